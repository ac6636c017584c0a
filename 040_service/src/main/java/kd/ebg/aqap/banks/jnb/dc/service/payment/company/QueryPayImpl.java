/*
 * Asks the bank for the final results of a batch that PayImpl sent and sets each payment's state
 * from its per-transfer code. pack names the batch by putting its batch sequence ID, the journal
 * number PayImpl used, into HistoryERPJnlNo, while the head gets a fresh sequence of its own.
 * parse applies the same error, head-code and empty-list checks as PayImpl, then matches rows to
 * payments by TransferJnlNo. Unlike PayImpl, this class sets SUCCESS and FAIL.
 */
package kd.ebg.aqap.banks.jnb.dc.service.payment.company;

import java.time.LocalDateTime;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.jnb.dc.service.Packer;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class QueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {
    @Override
    public int getBatchSize() {
        return 10;
    }

    @Override
    public String getDeveloper() {
        return "Corvin";
    }

    @Override
    public String getBizCode() {
        return  "B2EBatchTrsResQry";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("支付结果同步","QueryPayImpl_0","ebg-aqap-banks-jnb-dc",new Object[0]);
    }

    @Override
    public String pack(BankPayRequest request) {
        Element root = JDomUtils.createRoot("Message");
        Element head = JDomUtils.addChild(root, "Head");
        // This literal is also the one configFactory uses for the request path.
        final String transCode = "B2EBatchTransferResQry";
        JDomUtils.addChild(head, "TransCode", transCode);
        JDomUtils.addChild(head, "ERPTrsTimestamp", LocalDateTime.now().format(Packer.DATE_TIME_SEPARATION_FORMATTER));
        // A new sequence is generated per query, so repeated status queries for one batch each
        // carry their own journal number.
        JDomUtils.addChild(head, "ERPJnlNo", Sequence.genSequence());

        Element body = JDomUtils.addChild(root, "Body");
        // Points the query at the batch whose journal number PayImpl sent as ERPJnlNo.
        JDomUtils.addChild(body, "HistoryERPJnlNo", request.getBankBatchSeqID());

        return JDomUtils.root2String(root, EBContext.getContext().getCharsetName());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();

        Element root = JDomUtils.string2Root(responseStr, EBContext.getContext().getCharsetName());
        Element error = root.getChild("error");
        // An error element leaves every payment UNKNOWN with its text, since no per-transfer codes
        // are available.
        if (null != error) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", "", error.getTextTrim());
            return new EBBankPayResponse(paymentInfos);
        }
        Element head = root.getChild("Head");
        String iBSReturnCode = head.getChildTextTrim("IBSReturnCode");
        String iBSReturnMsg = head.getChildTextTrim("IBSReturnMsg");

        // A failing head code marks all payments UNKNOWN rather than FAIL, keeping the bank's code
        // and message.
        if (!"000000".equals(iBSReturnCode)) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", iBSReturnCode, iBSReturnMsg);
            return new EBBankPayResponse(paymentInfos);
        }

        Element body = root.getChild("Body");
        Element list = body.getChild("List");
        // With no Map rows, all payments become UNKNOWN with the empty-node message.
        if (null == list  || list.getChildren() == null ||  list.getChildren().size() < 1) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                    ResManager.loadKDString("银行返回节点为空。","QueryPayImpl_1","ebg-aqap-banks-jnb-dc",new Object[0]), "", "");
            return new EBBankPayResponse(paymentInfos);
        }
        List<Element> maps = list.getChildren();
        for (int i = 0; i < maps.size(); i++) {
            Element map = maps.get(i);

            String returnCode = map.getChildTextTrim("ReturnCode");
            String returnMsg = map.getChildTextTrim("ReturnMsg");
            String transferJnlNo = map.getChildTextTrim("TransferJnlNo");
            // Lookup uses the TransferJnlNo that PayImpl packed; unmatched rows are skipped and
            // payments missing from the reply keep their state.
            PaymentInfo paymentInfo = EBGBusinessUtils.selectPaymentInfo(paymentInfos, transferJnlNo);
            if (null != paymentInfo) {
                // "000000" is the only code that sets SUCCESS.
                if ("000000".equals(returnCode)) {
                    EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUCCESS,
                            ResManager.loadKDString("交易成功","QueryPayImpl_3","ebg-aqap-banks-jnb-dc",new Object[0]),
                            returnCode, returnMsg);
                } else if ("000001".equals(returnCode)) {
                    // "000001" is the only code that sets FAIL.
                    EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.FAIL,
                            ResManager.loadKDString("交易失败","QueryPayImpl_4","ebg-aqap-banks-jnb-dc",new Object[0]),
                            returnCode, returnMsg);
                } else if ("000002".equals(returnCode) || "000004".equals(returnCode)) { // 处理中的异常码
                    // "000002" and "000004" keep the payment SUBMITED, still pending.
                    EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUBMITED,
                            ResManager.loadKDString("交易处理中","QueryPayImpl_5","ebg-aqap-banks-jnb-dc",new Object[0]),
                            returnCode, returnMsg);
                } else if ("000003".equals(returnCode)) {
                    // "000003" and any unlisted code both end UNKNOWN with the bank's code and
                    // message.
                    EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN,
                            ResManager.loadKDString("交易状态未知","QueryPayImpl_6","ebg-aqap-banks-jnb-dc",new Object[0]),
                            returnCode, returnMsg);
                } else {
                    EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN,
                            ResManager.loadKDString("交易状态未知","QueryPayImpl_6","ebg-aqap-banks-jnb-dc",new Object[0]),
                            returnCode, returnMsg);
                }
            }
        }
        return new EBBankPayResponse(paymentInfos);
    }

    @Override
    public void configFactory(ConnectionFactory connectionFactory) {
        StringBuilder sb = new StringBuilder();
        // Uses the same literal as the TransCode in pack rather than getBizCode, with SIGDATA=1 as
        // in PayImpl.
        sb.append("/eweb/").append("B2EBatchTransferResQry").append(".do").append("?")
                .append("userPassword").append("=").append(RequestContextUtils.getBankParameterValue("userPassword"))
                .append("&").append("SIGDATA").append("=1");
        connectionFactory.setUri(sb.toString());
    }
}
