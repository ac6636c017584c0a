/*
 * Reads bank payment status reports and updates the matching PaymentInfo records. processFile
 * chooses a parser by file name: names containing ACK or REJ are read as whole-batch reports, and
 * names containing BANSTA as per-transaction reports, with the batch check winning when both
 * match. Both parsers find the batch by OrgnlMsgId through OverseaDBHelper, set new states with
 * EBGBusinessUtils and return the loaded payments to the caller.
 */
package kd.ebg.aqap.banks.scbsg.h2h.services.handler;

import com.google.common.collect.Lists;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.proxy.oversea.AbstractACKHandler;
import kd.ebg.aqap.proxy.oversea.utils.JDom11Utils;
import kd.ebg.aqap.proxy.oversea.utils.OverseaDBHelper;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.collect.CollectionUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.apache.commons.io.FileUtils;
import org.jdom2.Element;
import org.jdom2.Namespace;

public class SCBSG_H2H_PAY_ACK_Handler extends AbstractACKHandler {

    private EBGLogger logger = EBGLogger.getInstance().getLogger(SCBSG_H2H_PAY_ACK_Handler.class);


    @Override
    public List<PaymentInfo> processFile(File file) {
        String name = file.getName();
        List<PaymentInfo> list = Lists.newArrayList();
        try {
            if (isFileLevelACK(name)) {
                list = processFileLevelACK(file);
            } else if (isTransactionLevelACK(name)) {
                list = processTransactionLevelACK(file);
            }
        } catch (Exception e) {
            logger.error(String.format(ResManager.loadKDString("处理付款应答报告[%1$s]出错。", "SCBSG_H2H_PAY_ACK_Handler_4", "ebg-aqap-banks-scbsg-h2h",
                new Object[]{}), file.getName()), e);
        }
        return list;
    }

    /**
     * 交易级应答
     */
    private List<PaymentInfo> processTransactionLevelACK(File file) throws Exception {
        // First collects each OrgnlPmtInfAndSts status keyed by OrgnlEndToEndId. It then loads the
        // batch's payments and applies the status whose key equals each payment's bankDetailSeqID.
        Element root = getRootFromFile(file, "UTF-8");
        Namespace ns = root.getNamespace();
        Element cstrpt = JDom11Utils.getUnNullChildElement(root, "CstmrPmtStsRpt", ns);
        Element orgnlgst = JDom11Utils.getUnNullChildElement(cstrpt, "OrgnlGrpInfAndSts", ns);
        // OrgnlMsgId is the batch ID used to load this report's payments from the database.
        String bankBatchSeqId = JDom11Utils.getUnNuLLChildText(orgnlgst, "OrgnlMsgId", ns);

        List<Element> pmtList = cstrpt.getChildren("OrgnlPmtInfAndSts", ns);
        // Keyed by OrgnlEndToEndId; a repeated ID keeps only the last status seen.
        Map<String, PayGen> map = new HashMap<>(16);
        for (Element ele : pmtList) {
            Element TxInfAndSts = JDom11Utils.getChildElement(ele, "TxInfAndSts", ns);
            String bankDetailSeqId = TxInfAndSts.getChildText("OrgnlEndToEndId", ns);

            String TxSts = TxInfAndSts.getChildText("TxSts", ns);
            Element StsRsnInf = TxInfAndSts.getChild("StsRsnInf", ns);
            // The message defaults to the status code. It is replaced by StsRsnInf/AddtlInf when a
            // reason block exists, which leaves it null if that block has no AddtlInf.
            String txMsg = TxSts;

            if (StsRsnInf != null) {
                txMsg = StsRsnInf.getChildText("AddtlInf", ns);
            }
            PayGen payGen = new PayGen();
            payGen.setErrorCode(TxSts);
            payGen.setErrorMsg(txMsg);

            map.put(bankDetailSeqId, payGen);
        }

        List<PaymentInfo> payInfoList = OverseaDBHelper.getPaymentInfoByBatchId(bankBatchSeqId);
        if (CollectionUtil.isNotEmpty(payInfoList)) {
            logger.info(String.format("根据批次号%s找到%s笔付款记录待更新", bankBatchSeqId, payInfoList.size()));
        }

        for (PaymentInfo paymentInfo : payInfoList) {
            // 已成功的付款不再更新状态
            if (PaymentState.SUCCESS.getId() == paymentInfo.getStatus()) {
                continue;
            }
            // Payments whose bankDetailSeqID has no entry in the map keep their state but are
            // still returned.
            PayGen payGen = map.get(paymentInfo.getBankDetailSeqID());
            if (payGen != null) {
                String status = payGen.getErrorCode();
                String txMsg = payGen.getErrorMsg();
                // RJCT maps to FAIL, and ACSP maps to SUCCESS unless its message contains
                // PROCESSING. ACCP and PDNG map to SUBMITED, and any other code maps to UNKNOWN.
                // Code comparisons ignore case.
                if ("RJCT".equalsIgnoreCase(status)) {
                    EBGBusinessUtils.setPaymentState(paymentInfo,
                        PaymentState.FAIL,
                        ResManager.loadKDString("交易失败", "SCBSG_H2H_PAY_ACK_Handler_0", "ebg-aqap-banks-scbsg-h2h",
                            new Object[]{}),
                        status, txMsg);
                } else if ("ACSP".equalsIgnoreCase(status)) {
                    // The PROCESSING test is case-sensitive, and a null or empty message counts as
                    // not processing, so ACSP with an empty reason becomes SUCCESS.
                    if (StringUtils.isNotEmpty(txMsg) && txMsg.contains("PROCESSING")) {
                        EBGBusinessUtils.setPaymentState(paymentInfo,
                            PaymentState.SUBMITED,
                            ResManager.loadKDString("银行处理中", "SCBSG_H2H_PAY_ACK_Handler_2", "ebg-aqap-banks-scbsg-h2h",
                                new Object[]{}),
                            status, txMsg);
                    } else {
                        EBGBusinessUtils.setPaymentState(paymentInfo,
                            PaymentState.SUCCESS,
                            ResManager.loadKDString("交易成功", "SCBSG_H2H_PAY_ACK_Handler_1", "ebg-aqap-banks-scbsg-h2h",
                                new Object[]{}),
                            status, txMsg);
                    }
                } else if ("ACCP".equalsIgnoreCase(status) || "PDNG".equalsIgnoreCase(status)) {
                    EBGBusinessUtils.setPaymentState(paymentInfo,
                        PaymentState.SUBMITED,
                        ResManager.loadKDString("银行处理中", "SCBSG_H2H_PAY_ACK_Handler_2", "ebg-aqap-banks-scbsg-h2h",
                            new Object[]{}),
                        status, txMsg);
                } else {
                    EBGBusinessUtils.setPaymentState(paymentInfo,
                        PaymentState.UNKNOWN,
                        ResManager.loadKDString("交易未确认", "SCBSG_H2H_PAY_ACK_Handler_3", "ebg-aqap-banks-scbsg-h2h",
                            new Object[]{}),
                        status, txMsg);
                }
            }

        }
        return payInfoList;
    }

    /**
     * Applies the single group status GrpSts to every payment of the batch, after logging the full
     * file text.
     */
    private List<PaymentInfo> processFileLevelACK(File file) throws Exception {
        logger.info(String.format("ack file: %s content:\r\n %s", file.getName(), FileUtils.readFileToString(file, "UTF-8")));
        Element root = getRootFromFile(file, "UTF-8");
        Namespace ns = root.getNamespace();
        Element cstrpt = JDom11Utils.getUnNullChildElement(root, "CstmrPmtStsRpt", ns);
        Element orgnlgst = JDom11Utils.getUnNullChildElement(cstrpt, "OrgnlGrpInfAndSts", ns);
        String batchId = JDom11Utils.getUnNuLLChildText(orgnlgst, "OrgnlMsgId", ns);
        List<PaymentInfo> payInfoList = OverseaDBHelper.getPaymentInfoByBatchId(batchId);
        String GrpSts = orgnlgst.getChildText("GrpSts", ns);

        Element StsRsnInf = orgnlgst.getChild("StsRsnInf", ns);
        String txMsg = GrpSts;

        if (StsRsnInf != null) {
            txMsg = StsRsnInf.getChildText("AddtlInf", ns);
        }
        // When no payments are found for the batch, no state is set and the lookup result is
        // returned unchanged.
        if (CollectionUtil.isNotEmpty(payInfoList)) {
            List<PaymentInfo> list = payInfoList.stream()
                .filter(
                    paymentInfo -> {
                        // One payment already in FAIL or SUCCESS is enough to leave the whole
                        // batch untouched, so a later report cannot overturn a final state.
                        return paymentInfo.getStatus().equals(PaymentState.FAIL.getId()) || paymentInfo.getStatus().equals(PaymentState.SUCCESS.getId());
                    }
                ).collect(Collectors.toList());
            if (CollectionUtil.isNotEmpty(list)) {
                logger.info(String.format("批次号%s付款记录已是终态，不再更新状态", batchId));
                return payInfoList;
            }
            logger.info(String.format("根据批次号%s找到%s笔付款记录待更新", batchId, payInfoList.size()));
            // Any four-character code starting with AC, such as ACCP or ACSP, only marks the batch
            // SUBMITED; here ACSP never yields SUCCESS, unlike the per-transaction path. RJCT
            // fails every payment and anything else sets UNKNOWN. The AC test is case-sensitive;
            // the RJCT test is not.
            if (GrpSts.startsWith("AC") && GrpSts.length() == 4) {
                EBGBusinessUtils.setPaymentStateWithoutBatchSizeCheck(payInfoList,
                    PaymentState.SUBMITED,
                    ResManager.loadKDString("银行处理中", "SCBSG_H2H_PAY_ACK_Handler_2", "ebg-aqap-banks-scbsg-h2h",
                        new Object[]{}),
                    GrpSts, txMsg);
            } else if (GrpSts.equalsIgnoreCase("RJCT")) {
                EBGBusinessUtils.setPaymentStateWithoutBatchSizeCheck(payInfoList, PaymentState.FAIL,
                    ResManager.loadKDString("交易失败", "SCBSG_H2H_PAY_ACK_Handler_0", "ebg-aqap-banks-scbsg-h2h",
                        new Object[]{}),
                    GrpSts, txMsg);
            } else {
                EBGBusinessUtils.setPaymentStateWithoutBatchSizeCheck(payInfoList, PaymentState.UNKNOWN,
                    ResManager.loadKDString("交易未确认", "SCBSG_H2H_PAY_ACK_Handler_3", "ebg-aqap-banks-scbsg-h2h",
                        new Object[]{}),
                    GrpSts, txMsg);
            }
        }
        return payInfoList;


    }

    @Override
    public void initContext(EBContext ebContext) {
        this.context = ebContext;
    }

    @Override
    public boolean isNeedToProcessFile(String fileName) {
        return isFileLevelACK(fileName) || isTransactionLevelACK(fileName);
    }

    private boolean isFileLevelACK(String fileName) {
        // Plain substring tests: ACK or REJ anywhere in the name, in upper case, selects the
        // batch-level parser.
        return fileName.contains("ACK") || fileName.contains("REJ");
    }

    private boolean isTransactionLevelACK(String fileName) {
        // A name containing BANSTA together with ACK or REJ never reaches the per-transaction
        // parser, because processFile tests the batch-level pattern first.
        return fileName.contains("BANSTA");
    }

    /**
     * Holds one transaction's status code (errorCode) and message (errorMsg) between reading the
     * report and updating payments.
     */
    private static class PayGen {
        private String errorCode;
        private String errorMsg;

        public PayGen() {
        }

        public String getErrorCode() {
            return errorCode;
        }

        public void setErrorCode(String errorCode) {
            this.errorCode = errorCode;
        }

        public String getErrorMsg() {
            return errorMsg;
        }

        public void setErrorMsg(String errorMsg) {
            this.errorMsg = errorMsg;
        }
    }


}
