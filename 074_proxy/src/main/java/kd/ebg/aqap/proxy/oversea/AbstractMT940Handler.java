/*
 * Runs the daily statement job over one bank version's statement directory. For each file found,
 * run() saves the raw content, decrypts the file, saves the decrypted content when PGP is enabled,
 * and hands the decrypted file to the subclass's processFile. It then writes the collected
 * details, payment states and balances and moves the original to a backup directory. preTask opens
 * the run and afterTask closes it, and afterTask runs even when the run throws.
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

public abstract class AbstractMT940Handler extends AbstractOverseaHandler {
    private EBGLogger logger = EBGLogger.getInstance().getLogger(AbstractMT940Handler.class);

    /**
     * Implementations fill the three lists. run creates fresh lists for every file and passes them
     * to the database helper afterwards.
     */
    protected abstract void processFile(File file,
            List<OverseaDetail> detailInfoList,
            List<PaymentInfo> payInfoList,
            List<OverseaBalance> balanceInfoList);

    public void run() {
        try {
            this.preTask();
            logger.infoIndex("开始处理银行日终对账单文件");
            EBContext context = EBContext.getContext();
            // A missing thread context fails the run immediately, and afterTask still runs through
            // the finally block.
            Assert.notNull(context, "EBContext not init");
            String mt940FilePath = OverseaFileStorageUtil.getMT940FilePath(context.getBankVersionID());
            // The directory is derived from the context's bank version ID.
            List<File> files = OverseaFileStorageUtil.scanFiles(FileCommonUtils.getFileByPath(mt940FilePath));
            // With no files, the run ends early.
            if (CollectionUtil.isEmpty(files)) {
                logger.info("扫描MT940/CAMT053文件目录{}获取到文件数量为0,本次不处理", mt940FilePath);
                return;
            }

            logger.info("扫描MT940/CAMT053文件目录{}获取到文件数量：{}", new Object[]{mt940FilePath, files.size()});
            files.forEach(file -> {
                File newFile = null;
                try {
                    // Type defaults to MT940. Worked case: "stmt_camt053_x.xml" upper-cases to
                    // "STMT_CAMT053_X.XML", contains "CAMT053" and is typed CAMT053.
                    String fileType = BankFileTypeEnum.MT940.getName();
                    String fileName = file.getName().toUpperCase(Locale.ENGLISH);
                    if (fileName.contains("CAMT053") || fileName.contains("CAMT53")) {
                        fileType = BankFileTypeEnum.CAMT053.getName();
                    }
                    //先保存原始文件内容
                    saveFileContentToDB(FileUtils.readFileToString(file, RequestContextUtils.getCharset()), file.getName(), fileType);
                    //解密文件
                    newFile = this.handleDecryFile(file);
                    // Only a parameter value that Boolean.parseBoolean accepts as true stores a
                    // second copy, named with the prefix "decryption_".
                    String needPgp = RequestContextUtils.getBankParameterValue("is_need_pgp");

                    if (Boolean.parseBoolean(needPgp)) {
                        //再保存解密后文件内容
                        String newName = newFile.getName();
                        newName = "decryption_" + newName;
                        saveFileContentToDB(FileUtils.readFileToString(newFile, RequestContextUtils.getCharset()), newName, fileType);
                    }
                } catch (Exception e) {
                    logger.error("解密文件" + file.getName() + "异常", e);
                }
                // The decrypted file, not the original, is what gets parsed.
                if (newFile != null && newFile.exists()) {
                    List<OverseaDetail> detailInfoList = new ArrayList<>(16);
                    List<PaymentInfo> payInfoList = new ArrayList<>(16);
                    List<OverseaBalance> balanceInfoList = new ArrayList<>(16);
                    this.processFile(newFile, detailInfoList, payInfoList, balanceInfoList);
                    logger.info("银行的明细报告：文件名=" + file.getName() + ",明细记录条数=" + detailInfoList.size());
                    // Writes whatever the subclass collected, even when parsing failed partway and
                    // left the lists partly filled.
                    OverseaDBHelper.updateDetailAndPayStateAndBalanceFromMT940(detailInfoList, payInfoList, balanceInfoList);
                    // The original file is moved to backup only after the database update. An
                    // exception from these steps leaves the file in place and ends the loop for
                    // the remaining files.
                    OverseaFileStorageUtil.cutFile(file, OverseaFileStorageUtil.getMT940BakFilePath(context.getBankVersionID()));
                    logger.info("备份银行的MT940/CAMT053明细报告成功：" + file.getName());
                }

            });
        } catch (Exception e) {
            logger.error("银行的MT940/CAMT053文件处理异常", e);
            // The error is logged and then rethrown to the caller.
            throw e;
        } finally {
            this.afterTask();
        }

    }
}
