package kd.ebg.aqap.proxy.oversea;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.time.LocalDate;
import java.time.LocalDateTime;

import kd.ebg.aqap.common.framework.handler.AbstractBizHandler;
import kd.ebg.aqap.common.model.BankFile;
import kd.ebg.aqap.common.model.repository.BankFileRepository;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.aqap.proxy.oversea.utils.GetKeyStoreHelper;
import kd.ebg.aqap.proxy.oversea.utils.OverseaFileStorageUtil;
import kd.ebg.aqap.proxy.oversea.utils.PgpHelper;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.log.MDCUtil;
import kd.ebg.egf.common.utils.file.FileCommonUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.jdom2.Element;

/**
 * Base of the handlers of the files an oversea bank leaves on its SFTP server (statements,
 * intraday reports, payment acknowledgements). A run works in the handler's context (set by
 * initContext) between preTask and afterTask; the files found are saved as they came, decrypted
 * when the bank login uses PGP ("is_need_pgp"), then parsed.
 */
public abstract class AbstractOverseaHandler extends AbstractBizHandler {

    private EBGLogger logger = EBGLogger.getInstance().getLogger(AbstractOverseaHandler.class);

    /**
     * The thread's context before preTask, put back by afterTask.
     */
    private EBContext callerContext;

    /**
     * Installs the handler's context on the thread (the caller's own stays when the handler has
     * none).
     */
    protected void preTask() {
        callerContext = EBContext.getContext();
        if (context != null) {
            EBContext.setContext(context);
        }
        if (EBContext.getContext() != null) {
            MDCUtil.initMDC(EBContext.getContext());
        }
    }

    /**
     * Puts the caller's context back.
     */
    protected void afterTask() {
        EBContext.setContext(callerContext);
        callerContext = null;
    }

    /**
     * Saves the file's content as it came from the bank (aqap_bank_file). A failure is only logged.
     */
    protected void saveFileContentToDB(String content, String fileName, String fileType) {
        try {
            EBContext ebContext = EBContext.getContext();
            BankFile bankFile = new BankFile();
            bankFile.setFileName(fileName);
            bankFile.setFileType(fileType);
            bankFile.setTransDate(LocalDate.now());
            bankFile.setFileContent(content);
            bankFile.setCustomID(ebContext.getCustomID());
            bankFile.setBankVersionId(ebContext.getBankVersionID());
            bankFile.setAccNo(ebContext.getBankAcnt() == null ? null : ebContext.getBankAcnt().getAccNo());
            bankFile.setCreateTime(LocalDateTime.now());
            BankFileRepository bankFileRepository = SpringContextUtil.getBean(BankFileRepository.class);
            bankFileRepository.save(bankFile);
        } catch (Throwable e) {
            logger.error("银行文件" + fileName + "入库异常,忽略", e);
        }
    }

    /**
     * The file to parse: the file itself, or, when the bank login uses PGP, its decryption with the
     * customer's private key ("custom_pgp_private_key", pass phrase "custom_pgp_private_key_ciper"),
     * written under the same name to the bank version's ignore folder.
     */
    protected File handleDecryFile(File file) throws Exception {
        String needPgp = RequestContextUtils.getBankParameterValue("is_need_pgp");
        if (!Boolean.parseBoolean(needPgp)) {
            return file;
        }
        String privateKey = GetKeyStoreHelper.getPgpPrivateKey("custom_pgp_private_key");
        String cipher = RequestContextUtils.getBankParameterValue("custom_pgp_private_key_ciper");
        char[] password = cipher == null ? new char[0] : cipher.toCharArray();
        String dir = OverseaFileStorageUtil.getOverseaIgnoreFilePath(EBContext.getContext().getBankVersionID());
        File decrypted = FileCommonUtils.getFileByPath(dir, file.getName());
        logger.info("开始解密文件：" + file.getName());
        try (InputStream in = new FileInputStream(file);
             OutputStream out = new FileOutputStream(decrypted);
             InputStream keyIn = IOUtils.toInputStream(privateKey, RequestContextUtils.getCharset())) {
            PgpHelper.getInstance().decryptStream(in, out, keyIn, password);
        } catch (Exception e) {
            FileUtils.deleteQuietly(decrypted);
            throw e;
        }
        logger.info("解密文件成功：" + decrypted.getAbsolutePath());
        return decrypted;
    }

    /**
     * The root element of the XML file, read in the given charset.
     */
    protected Element getRootFromFile(File file, String charset) throws Exception {
        String content = FileUtils.readFileToString(file, charset);
        return JDomUtils.string2Root(content, charset);
    }
}
