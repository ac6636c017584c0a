package kd.ebg.aqap.proxy.oversea.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.file.FileCommonUtils;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * 境外文件本地存储目录
 *
 * Every bank version of a customer has its own folder under the storage root (system property
 * {@code ebg.oversea.root}, default {@code ${user.dir}/oversea}):
 * {@code <root>/<customID>/<bankVersion>/<kind>}, the customer being the one of the current
 * EBContext. The getters create the folder when it is missing.
 */
public class OverseaFileStorageUtil {

    private static EBGLogger logger = EBGLogger.getInstance().getLogger(OverseaFileStorageUtil.class);

    public static final String ROOT_PROPERTY = "ebg.oversea.root";

    private OverseaFileStorageUtil() {
    }

    /**
     * 从银行SFTP下载的文件的临时目录
     */
    public static String getDownloadFileTempPath(String bankVersion) {
        return getPath(bankVersion, "download_temp");
    }

    /**
     * 待处理的日终对账单（MT940/CAMT053）目录
     */
    public static String getMT940FilePath(String bankVersion) {
        return getPath(bankVersion, "mt940");
    }

    /**
     * 已处理的日终对账单备份目录
     */
    public static String getMT940BakFilePath(String bankVersion) {
        return getPath(bankVersion, "mt940_bak");
    }

    /**
     * 待处理的日间报告（MT942/CAMT052）目录
     */
    public static String getMT942FilePath(String bankVersion) {
        return getPath(bankVersion, "mt942");
    }

    /**
     * 已处理的日间报告备份目录
     */
    public static String getMT942BakFilePath(String bankVersion) {
        return getPath(bankVersion, "mt942_bak");
    }

    /**
     * 待处理的付款应答（ACK）文件目录
     */
    public static String getXmlAckFilePath(String bankVersion) {
        return getPath(bankVersion, "ack");
    }

    /**
     * 已处理的付款应答文件备份目录
     */
    public static String getXmlAckBakFilePath(String bankVersion) {
        return getPath(bankVersion, "ack_bak");
    }

    /**
     * 待上传的付款文件目录
     */
    public static String getOverseaPayFilePath(String bankVersion) {
        return getPath(bankVersion, "pay");
    }

    /**
     * 不上传、不扫描的本地文件目录（付款原文、解密后的文件）
     */
    public static String getOverseaIgnoreFilePath(String bankVersion) {
        return getPath(bankVersion, "ignore");
    }

    /**
     * The files (not folders) directly in the folder, by name. A missing folder gives an empty
     * list.
     */
    public static List<File> scanFiles(File dir) {
        List<File> files = new ArrayList<>(16);
        File[] list = dir == null ? null : dir.listFiles(File::isFile);
        if (list != null) {
            Arrays.sort(list, Comparator.comparing(File::getName));
            files.addAll(Arrays.asList(list));
        }
        return files;
    }

    /**
     * Moves the file into the folder (created when missing). A file of the same name already there
     * is kept: the moved file then gets "-1", "-2"... appended to its name. Returns whether the
     * file was moved.
     */
    public static boolean cutFile(File file, String destDir) {
        if (file == null || !file.isFile()) {
            return false;
        }
        File dir = FileCommonUtils.getFileByPath(destDir);
        if (!dir.exists() && !dir.mkdirs()) {
            logger.error("创建目录失败：" + destDir);
            return false;
        }
        File dest = FileCommonUtils.getFileByPath(dir.getAbsolutePath(), file.getName());
        int index = 1;
        while (dest.exists()) {
            dest = FileCommonUtils.getFileByPath(dir.getAbsolutePath(), file.getName() + "-" + index);
            index++;
        }
        try {
            Files.move(file.toPath(), dest.toPath());
            return true;
        } catch (IOException e) {
            logger.error("移动文件" + file.getAbsolutePath() + "到" + dest.getAbsolutePath() + "失败", e);
            return false;
        }
    }

    private static String getPath(String bankVersion, String kind) {
        EBContext context = EBContext.getContext();
        String customID = context == null || StringUtils.isEmpty(context.getCustomID()) ? "default" : context.getCustomID();
        String root = System.getProperty(ROOT_PROPERTY);
        if (StringUtils.isEmpty(root)) {
            root = System.getProperty("user.dir") + File.separator + "oversea";
        }
        String path = root + File.separator + customID + File.separator + bankVersion + File.separator + kind;
        File dir = FileCommonUtils.getFileByPath(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return path;
    }
}
