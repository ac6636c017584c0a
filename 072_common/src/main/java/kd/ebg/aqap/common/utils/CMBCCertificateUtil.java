package kd.ebg.aqap.common.utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.log.EBGLogger;

/**
 * The local CFCA configuration used with the platform certificates of CMBC_OPA and CIB_OPA. The
 * file lives in the folder named by the system property {@code ebg.cfca.dir}, by default
 * {@code ${java.io.tmpdir}/ebg/cfca}, next to a {@code cert} folder for the certificates.
 */
public class CMBCCertificateUtil {

    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(CMBCCertificateUtil.class);

    public static final String CONFIG_FILE_NAME = "cfca_config.properties";

    private CMBCCertificateUtil() {
    }

    /**
     * Makes sure the configuration file exists and returns it. An existing file is kept unless
     * overwrite is set; a new one names the certificate folder and the signing algorithms.
     */
    public static synchronized File checkOrCreateFile(boolean overwrite) {
        File dir = new File(System.getProperty("ebg.cfca.dir",
                System.getProperty("java.io.tmpdir") + File.separator + "ebg" + File.separator + "cfca"));
        File certDir = new File(dir, "cert");
        File config = new File(dir, CONFIG_FILE_NAME);
        if (config.isFile() && !overwrite) {
            return config;
        }
        try {
            Files.createDirectories(certDir.toPath());
            String content = "# CFCA local configuration for CMBC_OPA / CIB_OPA platform certificates\n"
                    + "cert.dir=" + certDir.getAbsolutePath().replace('\\', '/') + "\n"
                    + "sign.alg.sm2=SM3withSM2\n"
                    + "sign.alg.rsa=SHA256withRSA\n";
            Files.write(config.toPath(), content.getBytes(StandardCharsets.UTF_8));
            logger.info("生成CFCA本地配置文件：" + config.getAbsolutePath());
        } catch (IOException e) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString(
                    "生成CFCA本地配置文件%s失败。", "CMBCCertificateUtil_0", "ebg-aqap-common"), config.getAbsolutePath()), e);
        }
        return config;
    }
}
