/*
 * Collects the bank's intraday statement files (MT942 or CAMT052) from the local receive directory
 * for the current bank version, and applies each one to details, payments and balances. Each file
 * is first stored raw in the database, then decrypted by the inherited handleDecryFile, and stored
 * again after decryption when PGP is on. The subclass's processFile then fills three lists:
 * details, linked payments and balances. OverseaDBHelper persists those lists, and the source file
 * is moved to the backup directory. preTask and afterTask bracket every run, even when it fails.
 */
package kd.ebg.aqap.proxy.oversea;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kd.bos.orm.util.Assert;
import kd.ebg.aqap.common.constant.BankFileTypeEnum;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.proxy.oversea.entity.OverseaBalance;
import kd.ebg.aqap.proxy.oversea.entity.OverseaDetail;
import kd.ebg.aqap.proxy.oversea.utils.OverseaDBHelper;
import kd.ebg.aqap.proxy.oversea.utils.OverseaFileStorageUtil;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.collect.CollectionUtil;
import kd.ebg.egf.common.utils.file.FileCommonUtils;

import org.apache.commons.io.FileUtils;

/**
 * MT942、CAMT052文件 处理定时器
 *
 */
public abstract class AbstractMT942Handler extends AbstractOverseaHandler {

    private EBGLogger logger = EBGLogger.getInstance().getLogger(AbstractMT942Handler.class);

    /**
     * 处理补录文件
     *
     * @param localFile 本地补录文件
     * @param detailInfos 保存解析的明细
     * @param payInfos 保存补录文件对应的支付单
     * @param balanceInfos 保存解析的余额对象
     */
    protected abstract void processFile(File localFile, List<OverseaDetail> detailInfos, List<PaymentInfo> payInfos,
                                        List<OverseaBalance> balanceInfos);

    /**
     * Handles each scanned file in turn. A failure in storing or decrypting a file is only logged,
     * and that file is skipped without being moved to backup. A runtime exception from
     * processFile, the database update or the move ends the loop, so later files wait for the next
     * run. That exception is also logged and rethrown after afterTask has run.
     */
    @Override
    public void run() {
        try {
            preTask();
            logger.infoIndex("开始处理银行日间对账单文件");

            EBContext context = EBContext.getContext();
            // The directory is chosen by the context's bank version ID, so the context must be set
            // up before run is called.
            Assert.notNull(context, "EBContext not init");

            //判断本地补录接收目录是否有文件
            String mt942FilePath = OverseaFileStorageUtil.getMT942FilePath(context.getBankVersionID());
            File destFile = FileCommonUtils.getFileByPath(mt942FilePath);
            List<File> files = OverseaFileStorageUtil.scanFiles(destFile);
            // An empty scan is not an error; the run just logs the directory and returns.
            if (CollectionUtil.isEmpty(files)) {
                logger.info("扫描银行MT942/CAMT052文件目录{}获取到文件数量为0,本次不处理", mt942FilePath);
                return;
            }
            logger.info("扫描银行MT942/CAMT052文件目录{}获取到文件数量：{}", mt942FilePath, files.size());

            files.forEach(file -> {
                File newFile = null;
                // 文件名包含 CAMT052/CAMT52 时按 CAMT052 处理
                try {
                    // Defaults to MT942. A name like "stmt_camt52_01.xml" becomes
                    // "STMT_CAMT52_01.XML", contains "CAMT52" and is stored as CAMT052.
                    // Locale.ENGLISH keeps the upper-casing independent of the server's default
                    // locale.
                    String fileType = BankFileTypeEnum.MT942.getName();
                    String fileName = file.getName().toUpperCase(Locale.ENGLISH);
                    if (fileName.contains("CAMT052") || fileName.contains("CAMT52")) {
                        fileType = BankFileTypeEnum.CAMT052.getName();
                    }
                    // 保存原始明细
                    saveFileContentToDB(FileUtils.readFileToString(file, RequestContextUtils.getCharset()), file.getName(), fileType);
                    // 解密本地MT942/CAMT052文件
                    newFile = handleDecryFile(file);
                    // Any value other than a case-insensitive "true", including a missing
                    // parameter, skips the second stored copy.
                    String needPgp = RequestContextUtils.getBankParameterValue("is_need_pgp");
                    // 如果是pgp 另存解密后的明细内容
                    if (Boolean.parseBoolean(needPgp)) {
                        String newName = newFile.getName();
                        newName = "decryption_" + newName;
                        // 保存解密后的明细内容
                        saveFileContentToDB(FileUtils.readFileToString(newFile, RequestContextUtils.getCharset()), newName, fileType);
                    }
                } catch (Exception e) {
                	// If the second save fails after decryption succeeded, newFile is already set,
                	// so the file is still parsed below.
                	logger.error("解密文件" + file.getName() + "异常", e);
                }
                // A null newFile means decryption threw or returned nothing; the file is then left
                // where it is.
                if (newFile == null || !newFile.exists()) {
                    return;
                }

                // The lists start empty for each file, so processFile only fills them and results
                // never mix between files.
                List<OverseaDetail> detailInfoList = new ArrayList<>(16);
                List<PaymentInfo> payInfoList = new ArrayList<>(16);
                List<OverseaBalance> balanceInfoList = new ArrayList<>(16);
                //1 调用抽象方法，具体实现解析本地补录文件+关联支付单
                processFile(newFile, detailInfoList, payInfoList, balanceInfoList);

                logger.info("银行的明细报告：文件名=" + file.getName() + ",明细记录条数=" + detailInfoList.size());

                //2 依据上面解析的结果更新明细、支付单状态和余额
                OverseaDBHelper.updateDetailAndPayStateAndBalanceFromMT942(detailInfoList, payInfoList, balanceInfoList);

                //3 备份本地补录文件
                OverseaFileStorageUtil.cutFile(file, OverseaFileStorageUtil.getMT942BakFilePath(context.getBankVersionID()));
                logger.info("备份银行的MT942/CAMT052明细报告成功：" + file.getName());
            });
        } catch (Exception e) {
        	logger.error("银行的MT942/CAMT052文件处理异常", e);
            throw e;
        } finally {
            this.afterTask();
        }
    }
}
