package kd.ebg.aqap.proxy.oversea;

import java.io.File;
import java.util.List;

import kd.bos.orm.util.Assert;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.proxy.oversea.utils.OverseaDBHelper;
import kd.ebg.aqap.proxy.oversea.utils.OverseaFileStorageUtil;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.collect.CollectionUtil;
import kd.ebg.egf.common.utils.file.FileCommonUtils;

/**
 * Payment acknowledgement files: for each file in the bank version's ACK folder, decrypts it,
 * lets the bank's handler set the states of the payments it reports on, saves those states and
 * moves the file to the ACK backup folder.
 */
public abstract class AbstractACKHandler extends AbstractOverseaHandler {

    private EBGLogger logger = EBGLogger.getInstance().getLogger(AbstractACKHandler.class);

    /**
     * The payments the file reports on, with the states the file gives them.
     */
    public abstract List<PaymentInfo> processFile(File file);

    /**
     * A file that cannot be decrypted stays in place and is tried again on the next run.
     */
    @Override
    public void run() {
        try {
            preTask();
            logger.infoIndex("开始处理银行付款应答文件");
            EBContext context = EBContext.getContext();
            Assert.notNull(context, "EBContext not init");
            String ackFilePath = OverseaFileStorageUtil.getXmlAckFilePath(context.getBankVersionID());
            List<File> files = OverseaFileStorageUtil.scanFiles(FileCommonUtils.getFileByPath(ackFilePath));
            if (CollectionUtil.isEmpty(files)) {
                logger.info("扫描付款应答文件目录{}获取到文件数量为0,本次不处理", ackFilePath);
                return;
            }
            logger.info("扫描付款应答文件目录{}获取到文件数量：{}", ackFilePath, files.size());
            for (File file : files) {
                File newFile;
                try {
                    newFile = handleDecryFile(file);
                } catch (Exception e) {
                    logger.error("解密文件" + file.getName() + "异常", e);
                    continue;
                }
                List<PaymentInfo> payInfoList = processFile(newFile);
                logger.info("银行的付款应答：文件名=" + file.getName() + ",付款记录条数=" + (payInfoList == null ? 0 : payInfoList.size()));
                OverseaDBHelper.updatePayState(payInfoList);
                OverseaFileStorageUtil.cutFile(file, OverseaFileStorageUtil.getXmlAckBakFilePath(context.getBankVersionID()));
                logger.info("备份银行的付款应答文件成功：" + file.getName());
            }
        } catch (Exception e) {
            logger.error("银行的付款应答文件处理异常", e);
            throw e;
        } finally {
            afterTask();
        }
    }
}
