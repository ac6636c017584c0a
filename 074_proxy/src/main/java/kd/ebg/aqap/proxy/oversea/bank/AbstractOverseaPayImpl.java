/*
 * Sends a payment request to a bank as a file. The request is packed into a message by the
 * subclass, written locally, and uploaded over SFTP. The upload uses either a JSch channel or the
 * SSHD utility, chosen by the bank parameter sftp_is_use_sshd. The local write always records the
 * message in the bank-file table; with is_need_pgp it signs and PGP-encrypts the message and moves
 * the plain copy to a sibling "_bak" directory. The upload result is turned into payment states by
 * parse. A process flag on EBContext marks the current stage, so an exception thrown before the
 * upload gets a message naming that stage.
 */
package kd.ebg.aqap.proxy.oversea.bank;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSchException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IPayTransfer;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.constant.BankFileTypeEnum;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.BankFile;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.model.repository.BankFileRepository;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.aqap.proxy.oversea.utils.FileContentWriterUtil;
import kd.ebg.aqap.proxy.oversea.utils.GetKeyStoreHelper;
import kd.ebg.aqap.proxy.oversea.utils.OverseaFileStorageUtil;
import kd.ebg.aqap.proxy.oversea.utils.OverseaSFTPUtils;
import kd.ebg.aqap.proxy.oversea.utils.PgpHelper;
import kd.ebg.aqap.proxy.oversea.utils.SSHDSftpUtil;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBExceptionEnum;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.file.FileCommonUtils;
import kd.sdk.ebg.trd.proxy.pgp.SDKPrivateKey;
import kd.sdk.ebg.trd.proxy.pgp.SDKPublicKey;
import kd.sdk.ebg.trd.proxy.pgp.SDKSecretKey;

import org.apache.commons.io.IOUtils;

/**
 * 境外，支付实现类
 *
 */
public abstract class AbstractOverseaPayImpl implements IPayTransfer, IPay {

    private EBGLogger logger = EBGLogger.getInstance().getLogger(AbstractOverseaPayImpl.class);

    //程序执行到哪里了

    public static final int PROCESS_PACK = EBExceptionEnum.PACK_EXCEPTION.getId();
    /**
     * The stage flags reuse the ids of the matching EBExceptionEnum values, so the flag on the
     * context names an exception category.
     */
    public static final int PROCESS_CONNECTION = EBExceptionEnum.CONNECTION_EXCEPTION.getId();
    public static final int PROCESS_CONNECTED = EBExceptionEnum.CONNECTED_EXCEPTION.getId();
    public static final int PROCESS_PARSE = EBExceptionEnum.PARSE_EXCEPTION.getId();

    @Override
    public EBBankPayResponse doBiz(BankPayRequest request) {
        try {
            // Packing and the local file write both run under the PACK flag, so a failure in
            // either is reported as a packing failure.
            EBContext.getContext().setProcessFlag(PROCESS_PACK);
            // 1 报文打包
            String requestStr = pack(request);

            //2 报文提前写入本地文件
            String fileName = getPayFileName(request);

            // The returned path is the encrypted file in PGP mode and the plain file otherwise;
            // that path is what gets uploaded.
            String filePath = writePayFile(requestStr, fileName);

            EBContext.getContext().setProcessFlag(PROCESS_CONNECTION);

            //sshd 模式
            String useSSHD = RequestContextUtils.getBankParameterValue("sftp_is_use_sshd");

            ChannelSftp cs = null;
            // In SSHD mode no channel is opened and cs stays null; sendPayFileToBank does not use
            // it then.
            if (!Boolean.parseBoolean(useSSHD)) {
                //3 创建连接,获取sftp连接
                cs = this.getSFTPConnect();
            }
            boolean upload;
            // From the upload onward, any Throwable, including an Error, is not wrapped. It is
            // stored on the context with setThrowableAfterSend and null is returned, so the caller
            // must check the context.
            try {
                //4 上传支付文件
                upload = this.sendPayFileToBank(filePath, cs, Boolean.parseBoolean(useSSHD));
                //5 处理响应报文
                EBBankPayResponse response = parse(request, String.valueOf(upload));
                return response;
            } catch (Throwable t) {
                EBContext.getContext().setThrowableAfterSend(t);
                return null;
            }

        } catch (Exception e) {
            EBContext.getContext().setExceptionMsg(e);
            //包装统一异常 抛出
            String errorMsg = "";
            // Example: a JSchException from getSFTPConnect arrives with the CONNECTION flag and
            // gets the connection message. A failure in writePayFile still has the PACK flag and
            // gets the packing message. Any other flag leaves the message empty.
            if (EBContext.getContext().getProcessFlag() == PROCESS_CONNECTION) {
                errorMsg = ResManager.loadKDString("创建付款连接时出现异常。",
                        "AbstractOverseaPayImpl_5", "ebg-aqap-proxy");
            } else if (PROCESS_PACK == EBContext.getContext().getProcessFlag()) {
                errorMsg = ResManager.loadKDString("打包银行付款请求报文出现异常。",
                        "AbstractOverseaPayImpl_6", "ebg-aqap-proxy");
            }

            throw EBExceiptionUtil.payFailException(errorMsg, e);
        }
    }

    /**
     * A hook that does nothing by default; subclasses may override it to validate payment fields
     * before signing.
     */
    public void preCheckInterface(BankPayRequest request) {
        //签名接口可以在这里实现付款要素的校验
        //默认实现，业务不用实现

    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String submitSuccess) {

        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();

        if (Boolean.parseBoolean(submitSuccess)) {

            EBGBusinessUtils.setPaymentStateWithoutBatchSizeCheck(paymentInfos, PaymentState.SUBMITED, ResManager.loadKDString("银行处理中",
                    "AbstractOverseaPayImpl_1", "ebg-aqap-proxy"), "", ResManager.loadKDString("文件上传至SFTP成功。",
                    "AbstractOverseaPayImpl_3", "ebg-aqap-proxy"));
        } else {
            EBGBusinessUtils.setPaymentStateWithoutBatchSizeCheck(paymentInfos, PaymentState.UNKNOWN, ResManager.loadKDString("交易未确认",
                    "AbstractOverseaPayImpl_2", "ebg-aqap-proxy"), "", ResManager.loadKDString("文件上传至SFTP失败，请确认付款结果。",
                    "AbstractOverseaPayImpl_4", "ebg-aqap-proxy"));
        }
        return new EBBankPayResponse(paymentInfos);
    }

    private ChannelSftp getSFTPConnect() throws JSchException {
        ChannelSftp cs;
        // A JSchException is not caught here; it reaches doBiz while the CONNECTION flag is set.
        cs = OverseaSFTPUtils.getInstance().connect();
        return cs;
    }

    /**
     * 上传支付文件到银行
     *
     * @param plainFilePath 待上传的支付文件路径
     * @param channelSftp sftp连接，sshd 模式下不使用
     * @param isUseSSHD 是否使用 sshd 模式上传
     * @return 是否上传成功
     */
    private boolean sendPayFileToBank(String plainFilePath, ChannelSftp channelSftp, boolean isUseSSHD) {
        logger.info("开始上传支付文件：" + plainFilePath);
        boolean uploadSuccess;
        // isUseSSHD comes from the same bank parameter that decided whether channelSftp was
        // opened.
        if (isUseSSHD) {
            uploadSuccess = SSHDSftpUtil.getInstance().upload(plainFilePath);
        } else {
            uploadSuccess = OverseaSFTPUtils.getInstance().upload(plainFilePath, channelSftp);
        }
        // A false result is only returned, not logged, and parse turns it into UNKNOWN.
        if (uploadSuccess) {
            logger.info("成功-上传支付文件。");
        }
        return uploadSuccess;
    }

    /**
     * 系统临时文件备份，如果支持pgp加密，则对文件加密处理后放在本地目录中
     *
     * @param payMsg 支付报文内容
     * @param payFileName 支付文件名
     * @return 待上传的支付文件路径
     * @throws Exception
     */
    protected String writePayFile(String payMsg, String payFileName) throws Exception {

        // The message is recorded in the database before any file is written. That save never
        // throws, so a failure there does not stop the payment.
        saveFileContent(payMsg, payFileName);

        String needPgp = RequestContextUtils.getBankParameterValue("is_need_pgp");
        // Only a case-insensitive "true" enables PGP; a missing parameter gives the plain path.
        if ("true".equalsIgnoreCase(needPgp)) {
            //签名 + pgp 加密
            return encryPgpFile(payMsg, payFileName);
        } else {
            EBContext context = EBContext.getContext();
            String paymentFileDir = OverseaFileStorageUtil.getOverseaPayFilePath(context.getBankVersionID());
            String filePath = paymentFileDir + File.separator + payFileName;
            logger.info("开始生成原始支付文件：" + filePath);
            // In plain mode the unencrypted file is written straight into the pay directory under
            // its final name and is not backed up.
            FileContentWriterUtil.writeUTF8FileContent(filePath, payMsg);
            logger.info("成功-生成原始支付文件");
            return filePath;
        }
    }


    private void saveFileContent(String payMsg, String payFileName) {

        // Catches Throwable, so errors such as a missing bank account on the context are only
        // logged. The record holds the message, PAY type, today's date, customer, bank version and
        // account number.
        try {
            BankFile bankFile = new BankFile();
            bankFile.setFileName(payFileName);
            bankFile.setFileType(BankFileTypeEnum.PAY.getName());
            bankFile.setTransDate(LocalDate.now());
            bankFile.setFileContent(payMsg);
            bankFile.setCustomID(EBContext.getContext().getCustomID());
            bankFile.setBankVersionId(EBContext.getContext().getBankVersionID());
            bankFile.setAccNo(EBContext.getContext().getBankAcnt().getAccNo());
            bankFile.setCreateTime(LocalDateTime.now());

            BankFileRepository bankFileRepository = SpringContextUtil.getBean(BankFileRepository.class);
            bankFileRepository.save(bankFile);
        } catch (Throwable e) {
            logger.error("付款原始文件入库异常,忽略", e);
        }

    }

    /**
     * 付款文件命名
     *
     * @param request 付款请求
     * @return 付款文件名
     */
    protected abstract String getPayFileName(BankPayRequest request);


    /**
     * pgp 签名并加密
     *
     * @param payMsg 支付报文内容
     * @param payFileName 支付文件名
     * @return 加密后的支付文件路径
     */
    protected String encryPgpFile(String payMsg, String payFileName) throws Exception {
        String paymentFileDir = getPayFilePath();
        // The bank's public key encrypts and the customer's private key signs. Both are read from
        // the key store by the aliases shown. The private key's passphrase is taken from the bank
        // parameter custom_pgp_private_key_ciper.
        String pgpPublicKey = GetKeyStoreHelper.getPgpPublicKey("bank_pgp_public_key");
        String pgpPrivateKey = GetKeyStoreHelper.getPgpPrivateKey("custom_pgp_private_key");
        String cipher = RequestContextUtils.getBankParameterValue("custom_pgp_private_key_ciper");
        char[] password = cipher.toCharArray();
        PgpHelper pgp = PgpHelper.getInstance();
        // The armored key text is read with the request charset. findSecretKey unlocks the signing
        // key with the passphrase before any file is touched.
        SDKSecretKey sKey = pgp.readSecretKey(IOUtils.toInputStream(pgpPrivateKey, RequestContextUtils.getCharset()));
        SDKPrivateKey prKey = pgp.findSecretKey(sKey, password);
        SDKPublicKey puKey = pgp.readPublicKey(IOUtils.toInputStream(pgpPublicKey, RequestContextUtils.getCharset()));

        //原始文件存放目录
        EBContext context = EBContext.getContext();
        // The plain copy goes into a separate directory, created if absent, so the pay directory
        // holds only the encrypted file to upload.
        String dir = OverseaFileStorageUtil.getOverseaIgnoreFilePath(context.getBankVersionID());
        File file = FileCommonUtils.getFileByPath(dir);
        if (!file.exists()) {
            file.mkdirs();
        }

        // With payFileName "PAY001.xml" the plain copy is "origin_PAY001.xml". The encrypted
        // output keeps "PAY001.xml" in the pay directory.
        String originPath = dir + File.separator + "origin_" + payFileName;
        File originFile = FileCommonUtils.getFileByPath(originPath);
        if (!originFile.exists()) {
            boolean newFile = originFile.createNewFile();
            logger.info("createNewFile:{}", newFile);
        }
        String filePath = paymentFileDir + File.separator + payFileName;
        logger.info("开始生成原始支付文件：" + originPath);
        FileContentWriterUtil.writeUTF8FileContent(originPath, payMsg);
        logger.info("生成原始支付文件成功。");

        logger.info("开始加密原始支付文件：" + filePath);
        // The input stream reads the plain copy just written. Both streams are closed by
        // try-with-resources before the plain copy is moved away.
        try (
                FileOutputStream fo = new FileOutputStream(FileCommonUtils.getFileByPath(filePath));
                FileInputStream fs = new FileInputStream(FileCommonUtils.getFileByPath(originPath))
        ) {
            pgp.encryptAndSign(fo, fs, puKey, prKey);
        }
        logger.info("生成加密支付文件成功。");

        //备份原始文件
        bakPayFile(originPath);
        return filePath;
    }

    /**
     * 备份本地文件
     *
     * @param plainFilePath 待备份的文件路径
     * @throws Exception
     */
    private void bakPayFile(String plainFilePath) throws Exception {
        logger.info("开始备份文件：" + plainFilePath);
        // The boolean from bakFile is ignored; a failed rename leaves the file in place and still
        // logs success.
        bakFile(FileCommonUtils.getFileByPath(plainFilePath));
        logger.info("成功-备份文件");


    }

    /**
     * 将本地文件备份到同级的xxx_bak目录
     *
     * @param file 待备份的文件
     */
    private boolean bakFile(File file) {
        // A missing file counts as already backed up.
        if (!file.exists()) {
            return true;
        }

        File dir = file.getParentFile();
        // The backup directory is a sibling of the file's directory. For ".../ignore/origin_a.xml"
        // it is ".../ignore_bak", created if absent.
        File destDir = FileCommonUtils.getFileByPath(dir.getParentFile() + File.separator + dir.getName() + "_bak");
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        File destFile = FileCommonUtils.getFileByPath(destDir.getAbsolutePath(), file.getName());
        int index = 1;
        // Existing names are not overwritten. If origin_a.xml is taken, origin_a.xml-1 is tried,
        // then origin_a.xml-2, and so on until a free name is found.
        while (destFile.exists()) {
            destFile = FileCommonUtils.getFileByPath(destDir.getAbsolutePath(), file.getName() + "-" + index);
            index++;
        }
        return file.renameTo(destFile);
    }

    /**
     * 获取付款文件根目录
     *
     * @return 以路径分隔符结尾的付款文件目录
     */
    private String getPayFilePath() {
        EBContext context = EBContext.getContext();
        String paymentFileDir = OverseaFileStorageUtil.getOverseaPayFilePath(context.getBankVersionID());
        // A separator is appended here, and callers then add another before the file name.
        String filePath = paymentFileDir + File.separator;
        return filePath;
    }

    /**
     * 将本地文件备份到xxx_bak目录
     *
     * @param bakDir 备份目录前缀，实际目录为其后加 _bak
     * @param file 待备份的文件
     * @return 是否备份成功
     */
    private boolean bakFile(String bakDir, File file) {
        if (!file.exists()) {
            return true;
        }
        // Unlike the single-argument version, the backup directory is bakDir with "_bak" appended,
        // not derived from the file's parent. The same numbered-suffix rule applies.
        File destDir = FileCommonUtils.getFileByPath(bakDir + "_bak");
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        File destFile = FileCommonUtils.getFileByPath(destDir.getAbsolutePath(), file.getName());
        int index = 1;
        while (destFile.exists()) {
            destFile = FileCommonUtils.getFileByPath(destDir.getAbsolutePath(), file.getName() + "-" + index);
            index++;
        }
        return file.renameTo(destFile);
    }
}
