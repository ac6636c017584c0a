package kd.ebg.aqap.banks.abc.dc.ext;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.utils.file.FileCommonUtils;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * The batch files of the front machine. An answer too long for one message says FileFlag 1 and
 * names a file the front machine has written into its file folder (bank login key
 * {@link #FILE_PATH}); a batch request names a file put there the same way. A file holds one
 * record per line, its fields separated by "|".
 */
public class ResponseFileUtils {

    /** Bank login key: the front machine's file folder. */
    public static final String FILE_PATH = "abc_dc_file_path";

    /**
     * All fields of the named answer file, record after record (a record's closing "|" ends it,
     * so record i starts at i * FieldNum).
     *
     * @param fileName BatchFileName of the answer
     * @param path     the folder; empty for the login's file folder
     */
    public static String[] getDetailRspRecords(String fileName, String path) {
        String folder = StringUtils.isEmpty(path) ? getFilePath() : path;
        try {
            List<String> lines = Files.readAllLines(FileCommonUtils.getFileByPath(folder, fileName).toPath(),
                    Charset.forName(RequestContextUtils.getCharset()));
            List<String> fields = new ArrayList<>(lines.size() * 32);
            for (String line : lines) {
                if (line.trim().isEmpty()) {
                    continue;
                }
                String[] record = StringUtils.split(line, "|");
                // "a|b|c|" closes the record: the empty text after the last "|" is no field
                int size = line.endsWith("|") ? record.length - 1 : record.length;
                fields.addAll(Arrays.asList(record).subList(0, size));
            }
            return fields.toArray(new String[0]);
        } catch (IOException e) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString(
                    "读取农行前置机文件%1$s失败：%2$s", "ResponseFileUtils_0", "ebg-aqap-banks-abc-dc"), fileName, e.getMessage()), e);
        }
    }

    /**
     * The login's front machine file folder.
     */
    public static String getFilePath() {
        String folder = RequestContextUtils.getBankParameterValue(FILE_PATH);
        if (StringUtils.isEmpty(folder)) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString(
                    "请在银行登录参数中配置农行前置机文件目录。", "ResponseFileUtils_1", "ebg-aqap-banks-abc-dc"));
        }
        return folder;
    }
}
