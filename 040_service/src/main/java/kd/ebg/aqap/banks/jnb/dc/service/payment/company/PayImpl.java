/*
 * Submits a batch of outgoing transfers to the bank and records the bank's immediate answer for
 * each payment. pack writes one Map per payment, uses the batch sequence as the head journal
 * number and each payment's detail sequence as TransferJnlNo. parse matches each returned Map back
 * to a payment through that TransferJnlNo. An accepted transfer is only marked SUBMITED here;
 * QueryPayImpl, named as the default query class, later sends the same batch sequence to read
 * final results. The request path carries SIGDATA=1.
 */
package kd.ebg.aqap.banks.jnb.dc.service.payment.company;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.jnb.dc.service.Packer;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.route.PayTypeEnum;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.framework.utils.UseConvertor;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class PayImpl extends AbstractPayImpl implements IPay {
    @Override
    public int getBatchSize() {
        return 10;
    }

    /**
     * Links this payment class to the status query that later settles payments left SUBMITED or
     * UNKNOWN here.
     */
    public Class<? extends IQueryPay> defaultQueryClass() {
        return QueryPayImpl.class;
    }

    @Override
    public String getDeveloper() {
        return "Corvin";
    }

    @Override
    public String getBizCode() {
        return "B2EBatchTransfer";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("支付","PayImpl_0","ebg-aqap-banks-jnb-dc",new Object[0]);
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        if (!PayTypeEnum.PAY_FOR_CAPITAL_ALLOCATION.getName().equalsIgnoreCase(paymentInfo.getSubBizType())
                && !UseConvertor.isTransfer(paymentInfo) || paymentInfo.is2SameBank()) {
            return true;
        }
        return true;
    }

    @Override
    public String pack(BankPayRequest request) {
        PaymentInfo[] paymentInfos = request.getPaymentInfoAsArray();
        Element root = JDomUtils.createRoot("Message");
        Element head = JDomUtils.addChild(root, "Head");
        final String transCode = "B2EBatchTransfer";
        JDomUtils.addChild(head, "TransCode", transCode);
        JDomUtils.addChild(head, "ERPTrsTimestamp", LocalDateTime.now().format(Packer.DATE_TIME_SEPARATION_FORMATTER));
        // The batch sequence ID is the journal number; QueryPayImpl sends the same ID back as
        // HistoryERPJnlNo to fetch this batch's results.
        JDomUtils.addChild(head, "ERPJnlNo", request.getBankBatchSeqID());

        Element body = JDomUtils.addChild(root, "Body");
        Element list = JDomUtils.addChild(body, "List");
        for (int i = 0; i < paymentInfos.length; i++) {
            Element map = JDomUtils.addChild(list, "Map");

            // "001" marks a same-bank transfer and "002" any other.
            JDomUtils.addChild(map, "TransferType", paymentInfos[i].is2SameBank() ? "001" : "002"); // 转账类型
            // Both parse and QueryPayImpl look payments up by this value when the bank echoes it
            // in its reply.
            JDomUtils.addChild(map, "TransferJnlNo", paymentInfos[i].getBankDetailSeqId()); // 转账流水号
            JDomUtils.addChild(map, "PayerAcName", paymentInfos[i].getAccName());
            JDomUtils.addChild(map, "PayerAcNo", paymentInfos[i].getAccNo());
            JDomUtils.addChild(map, "PayerCurrency", paymentInfos[i].getCurrency());
            JDomUtils.addChild(map, "PayerBankAcType", ""); // 先空着
            JDomUtils.addChild(map, "PayeeAcName", paymentInfos[i].getIncomeAccName());
            JDomUtils.addChild(map, "PayeeAcNo", paymentInfos[i].getIncomeAccNo());
            JDomUtils.addChild(map, "PayeeBankAcType", "");
            JDomUtils.addChild(map, "Amount", paymentInfos[i].getAmount().toString());
            // The payee's CNAPS code taken from the payment.
            JDomUtils.addChild(map, "UnionDeptId", paymentInfos[i].getIncomeCnaps());
            // 金额超过五万时加急
            BigDecimal five_wang = new BigDecimal("50000.00");
            // The test is strictly greater: 50000.01 is sent with Priority "1", while exactly
            // 50000.00 falls to the merge flag and gets "0" when is2Merge is false.
            if (paymentInfos[i].getAmount().compareTo(five_wang) > 0) {
                JDomUtils.addChild(map, "Priority", "1");
            } else {
                JDomUtils.addChild(map, "Priority", paymentInfos[i].is2Merge() ? "1" : "0");
            }
            JDomUtils.addChild(map, "Remark", paymentInfos[i].getExplanation());
        }

        return JDomUtils.root2String(root, EBContext.getContext().getCharsetName());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();

        Element root = JDomUtils.string2Root(responseStr, EBContext.getContext().getCharsetName());
        // An error element replaces the normal reply, so every payment in the batch is set UNKNOWN
        // with its text, as there are no per-payment results.
        Element error = root.getChild("error");
        if (null != error) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", "", error.getTextTrim());
            return new EBBankPayResponse(paymentInfos);
        }
        Element head = root.getChild("Head");
        String iBSReturnCode = head.getChildTextTrim("IBSReturnCode");
        String iBSReturnMsg = head.getChildTextTrim("IBSReturnMsg");

        // A failing head code sets all payments UNKNOWN, not FAIL, carrying the code and message.
        if (!"000000".equals(iBSReturnCode)) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", iBSReturnCode, iBSReturnMsg);
            return new EBBankPayResponse(paymentInfos);
        }

        Element body = root.getChild("Body");
        Element list = body.getChild("List");
        // A reply with no Map rows also leaves every payment UNKNOWN, with the empty-node message.
        if (null == list || list.getChildren() == null ||  list.getChildren().size() < 1) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                    ResManager.loadKDString("银行返回节点为空。","PayImpl_1","ebg-aqap-banks-jnb-dc",new Object[0]), "", "");
            return new EBBankPayResponse(paymentInfos);
        }
        List maps = list.getChildren();
        for (int i = 0; i < maps.size(); i++) {
            Element map = (Element) maps.get(i);
            String returnCode = map.getChildTextTrim("ReturnCode");
            String returnMsg = map.getChildTextTrim("ReturnMsg");
            String transferJnlNo = map.getChildTextTrim("TransferJnlNo");
            // Rows matching no payment are ignored, and payments absent from the reply are not
            // changed by this loop.
            PaymentInfo paymentInfo = EBGBusinessUtils.selectPaymentInfo(paymentInfos, transferJnlNo); // 按本方流水匹配，并非对方流水
            if (null != paymentInfo) {
                // "000000" means the bank accepted the transfer, so the state is SUBMITED, not
                // SUCCESS; final states are set by the status query.
                if ("000000".equals(returnCode)) {
                    EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUBMITED,
                            ResManager.loadKDString("交易处理中","PayImpl_3","ebg-aqap-banks-jnb-dc",new Object[0]),
                            returnCode, ResManager.loadKDString("交易成功","PayImpl_4","ebg-aqap-banks-jnb-dc",new Object[0]));
                } else if ("000002".equals(returnCode)) { // 处理中的异常码
                    // "000002" also stays SUBMITED but keeps the bank's own message instead of the
                    // fixed success text.
                    EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUBMITED,
                            ResManager.loadKDString("交易处理中","PayImpl_3","ebg-aqap-banks-jnb-dc",new Object[0]),
                            returnCode, returnMsg);
                } else {
                    // Any other code leaves the payment UNKNOWN with the bank's code and message.
                    EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN,
                            ResManager.loadKDString("交易状态未知","PayImpl_5","ebg-aqap-banks-jnb-dc",new Object[0]),
                            returnCode, returnMsg);
                }
            }
        }
        return new EBBankPayResponse(paymentInfos);
    }

    @Override
    public void configFactory(ConnectionFactory connectionFactory) {
        StringBuilder sb = new StringBuilder();
        // Same path pattern as the detail query, but with SIGDATA=1.
        sb.append("/eweb/").append(getBizCode()).append(".do").append("?")
                .append("userPassword").append("=").append(RequestContextUtils.getBankParameterValue("userPassword"))
                .append("&").append("SIGDATA").append("=1");
        connectionFactory.setUri(sb.toString());
    }
}
