package kd.ebg.aqap.business.payment.utils;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * State helpers for bank plug-ins: every state a bank reports goes onto the payment entries
 * through these methods, so status id, status name, status text and the bank's own code and
 * message are always set together.
 */
public class EBGBusinessUtils {

    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(EBGBusinessUtils.class);

    /**
     * Sets one entry. The status text is kept as given (callers that want the state's label pass
     * it). The bank message is added through PaymentInfo.setBankMsg, which keeps the first bank
     * answer next to the latest.
     */
    public static void setPaymentState(PaymentInfo paymentInfo, PaymentState state, String statusMsg, String bankStatus, String bankMsg) {
        if (paymentInfo == null) {
            return;
        }
        paymentInfo.setStatus(state.getId());
        paymentInfo.setStatusName(state.getEnName());
        paymentInfo.setStatusMsg(statusMsg == null ? "" : statusMsg);
        paymentInfo.setBankStatus(bankStatus);
        paymentInfo.setBankMsg(bankMsg);
    }

    /**
     * Sets one state on every entry of a bank batch. The entries must all belong to one bank batch,
     * because a single bank answer covers one batch only; more entries than the batch was packaged
     * with are reported in the log.
     */
    public static void setPaymentState(List<PaymentInfo> paymentInfos, PaymentState state, String statusMsg, String bankStatus, String bankMsg) {
        checkBatchSize(paymentInfos);
        setPaymentStateWithoutBatchSizeCheck(paymentInfos, state, statusMsg, bankStatus, bankMsg);
    }

    public static void setPaymentState(PaymentInfo[] paymentInfos, PaymentState state, String statusMsg, String bankStatus, String bankMsg) {
        setPaymentState(paymentInfos == null ? null : Arrays.asList(paymentInfos), state, statusMsg, bankStatus, bankMsg);
    }

    /**
     * Like setPaymentState for a list, for entries gathered from more than one bank batch (for
     * example from a bank's acknowledgement file).
     */
    public static void setPaymentStateWithoutBatchSizeCheck(List<PaymentInfo> paymentInfos, PaymentState state, String statusMsg, String bankStatus, String bankMsg) {
        if (paymentInfos == null) {
            return;
        }
        for (PaymentInfo paymentInfo : paymentInfos) {
            setPaymentState(paymentInfo, state, statusMsg, bankStatus, bankMsg);
        }
    }

    public static void setPaymentFailState(PaymentInfo paymentInfo, String statusMsg, String bankStatus, String bankMsg) {
        setPaymentState(paymentInfo, PaymentState.FAIL, statusMsg, bankStatus, bankMsg);
    }

    public static void setPaymentFailState(List<PaymentInfo> paymentInfos, String statusMsg, String bankStatus, String bankMsg) {
        setPaymentState(paymentInfos, PaymentState.FAIL, statusMsg, bankStatus, bankMsg);
    }

    /**
     * Records the bank's answer without deciding the outcome: the status id and name stay, only
     * the status text and the bank's code and message change.
     */
    public static void setPaymentsWithoutStauts(List<PaymentInfo> paymentInfos, String statusMsg, String bankStatus, String bankMsg) {
        if (paymentInfos == null) {
            return;
        }
        for (PaymentInfo paymentInfo : paymentInfos) {
            if (StringUtils.isNotEmpty(statusMsg)) {
                paymentInfo.setStatusMsg(statusMsg);
            }
            paymentInfo.setBankStatus(bankStatus);
            paymentInfo.setBankMsg(bankMsg);
        }
    }

    public static void setBankRefId(List<PaymentInfo> paymentInfos, String bankRefId) {
        if (paymentInfos == null) {
            return;
        }
        for (PaymentInfo paymentInfo : paymentInfos) {
            paymentInfo.setBankRefID(bankRefId);
        }
    }

    /**
     * The entry whose bank detail number (the number the entry was sent to the bank with) equals
     * the given one, or null.
     */
    public static PaymentInfo selectPaymentInfo(List<PaymentInfo> paymentInfos, String bankDetailSeqID) {
        if (paymentInfos == null || StringUtils.isEmpty(bankDetailSeqID)) {
            return null;
        }
        for (PaymentInfo paymentInfo : paymentInfos) {
            if (bankDetailSeqID.equals(paymentInfo.getBankDetailSeqID())) {
                return paymentInfo;
            }
        }
        return null;
    }

    public static PaymentInfo selectPaymentInfo(PaymentInfo[] paymentInfos, String bankDetailSeqID) {
        return selectPaymentInfo(paymentInfos == null ? null : Arrays.asList(paymentInfos), bankDetailSeqID);
    }

    /**
     * The entry of the given bank batch whose serial number inside the batch (set when the batch
     * was packaged, from "1") equals the given one, or null.
     */
    public static PaymentInfo selectPaymentInfo(List<PaymentInfo> paymentInfos, String bankBatchSeqID, String bankSerialNo) {
        if (paymentInfos == null || StringUtils.isEmpty(bankSerialNo)) {
            return null;
        }
        String serialNo = bankSerialNo.trim();
        for (PaymentInfo paymentInfo : paymentInfos) {
            if (Objects.equals(bankBatchSeqID, paymentInfo.getBankBatchSeqID())
                    && serialNo.equals(paymentInfo.getBankSerialNo())) {
                return paymentInfo;
            }
        }
        return null;
    }

    public static PaymentInfo selectPaymentInfo(PaymentInfo[] paymentInfos, String bankBatchSeqID, String bankSerialNo) {
        return selectPaymentInfo(paymentInfos == null ? null : Arrays.asList(paymentInfos), bankBatchSeqID, bankSerialNo);
    }

    /**
     * A query-pay answer carrying the given entries, with the batch number, count and total taken
     * from them.
     */
    public static EBBankPayResponse buildQueryPayResponse(List<PaymentInfo> paymentInfos) {
        EBBankPayResponse response = new EBBankPayResponse(paymentInfos);
        if (paymentInfos != null && !paymentInfos.isEmpty()) {
            response.setBankBatchSeqID(paymentInfos.get(0).getBankBatchSeqID());
            response.setTotalCount(paymentInfos.size());
            BigDecimal total = BigDecimal.ZERO;
            for (PaymentInfo paymentInfo : paymentInfos) {
                if (paymentInfo.getAmount() != null) {
                    total = total.add(paymentInfo.getAmount());
                }
            }
            response.setTotalAmount(total);
        }
        return response;
    }

    private static void checkBatchSize(List<PaymentInfo> paymentInfos) {
        if (paymentInfos == null || paymentInfos.size() <= 1) {
            return;
        }
        String bankBatchSeqID = paymentInfos.get(0).getBankBatchSeqID();
        for (PaymentInfo paymentInfo : paymentInfos) {
            if (!Objects.equals(bankBatchSeqID, paymentInfo.getBankBatchSeqID())) {
                logger.error("批量设置付款状态的记录不属于同一银行批次：{}，{}", bankBatchSeqID, paymentInfo.getBankBatchSeqID());
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("批量设置付款状态的记录不属于同一银行批次：%1$s，%2$s。", "EBGBusinessUtils_0", "ebg-aqap-business", new Object[0]),
                        bankBatchSeqID, paymentInfo.getBankBatchSeqID()));
            }
        }
        Integer totalCount = paymentInfos.get(0).getTotalCount();
        if (totalCount != null && totalCount > 0 && paymentInfos.size() > totalCount) {
            // A bank batch number reused for a resubmitted payment (payment_fix_serial_num) leaves
            // more stored entries than the batch was packaged with; the state is still set.
            logger.warn("批量设置付款状态的记录数{}超过银行批次{}的总笔数{}", paymentInfos.size(), bankBatchSeqID, totalCount);
        }
    }
}
