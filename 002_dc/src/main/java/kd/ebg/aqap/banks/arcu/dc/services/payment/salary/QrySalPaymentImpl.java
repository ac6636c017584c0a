/*
 * Builds the B2EAgentPayeeSalaryQry request for the result of one salary batch; reading the reply
 * is inherited from BtcQryPaymentImpl. The request names the agreement number from the bank
 * parameters plus the journal number and date of the original submission. Both are taken from the
 * first payment, so every payment in the batch has to share them.
 */
package kd.ebg.aqap.banks.arcu.dc.services.payment.salary;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import kd.ebg.aqap.banks.arcu.dc.ARCUDCMetaDataImpl;
import kd.ebg.aqap.banks.arcu.dc.services.payment.batchpay.BtcQryPaymentImpl;
import kd.ebg.aqap.banks.arcu.dc.services.utils.ARCU_DC_Packer;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.Sequence;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * 代发工资结果查询：按代发协议号与提交时的流水号查询一批代发；应答与批量付款结果查询相同，逐笔按账号、户名、金额匹配。
 */
public class QrySalPaymentImpl extends BtcQryPaymentImpl {

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        PaymentInfo paymentInfo = bankPayRequest.getPaymentInfos().get(0);
        // The query gets its own fresh journal number and time; the original journal number goes
        // in HistoryERPJnlNo.
        Element root = ARCU_DC_Packer.getCommonHeader(getBizCode(), Sequence.genSequence(), LocalDateTime.now());
        Element body = JDomUtils.addChild(root, "Body");
        JDomUtils.addChild(body, "BusiNo", RequestContextUtils.getBankParameterValue(ARCUDCMetaDataImpl.BusiNo));
        JDomUtils.addChild(body, "HistoryERPJnlNo", paymentInfo.getBankBatchSeqId());
        // When no request time was recorded, today's date is sent.
        JDomUtils.addChild(body, "HistoryERPTrsDate", (paymentInfo.getRequestTime() == null ? LocalDateTime.now()
                : paymentInfo.getRequestTime()).format(DateTimeFormatter.ofPattern("yyyyMMdd")));
        return JDomUtils.root2StringNoIndentLineNoSeparator(root, RequestContextUtils.getCharset());
    }

    @Override
    public String getBizCode() {
        return "B2EAgentPayeeSalaryQry";
    }
}
