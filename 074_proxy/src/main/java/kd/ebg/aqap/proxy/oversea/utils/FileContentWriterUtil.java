package kd.ebg.aqap.proxy.oversea.utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.utils.file.FileCommonUtils;

import org.apache.commons.io.FileUtils;

/**
 * 写本地文件内容
 */
public class FileContentWriterUtil {

    private FileContentWriterUtil() {
    }

    /**
     * Writes the text to the file in UTF-8, replacing any earlier content. Missing parent folders
     * are created. A write failure is an EBServiceException.
     */
    public static void writeUTF8FileContent(String filePath, String content) {
        File file = FileCommonUtils.getFileByPath(filePath);
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            FileUtils.writeStringToFile(file, content == null ? "" : content, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("写文件%s失败。",
                    "FileContentWriterUtil_0", "ebg-aqap-proxy"), filePath), e);
        }
    }
}
