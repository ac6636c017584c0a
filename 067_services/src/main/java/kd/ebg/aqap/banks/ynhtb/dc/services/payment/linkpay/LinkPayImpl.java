/*
 * Submits one linked payment to the bank under trade code 510010. AcctNo and AcctName come from
 * the third account, and SubAcctNo and SubAcctName come from the payment's own account. pack turns
 * the single PaymentInfo into an XML request. parse reads only the response head and marks the
 * payment submitted or unknown; the final outcome is fetched by QueryLinkPayImpl, which
 * defaultQueryClass names. The batch serial sent in the head is the value QueryLinkPayImpl later
 * sends as OldSeqNo, so the two classes must use the same value.
 */
package kd.ebg.aqap.banks.ynhtb.dc.services.payment.linkpay;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.ynhtb.dc.utils.YnhtbPacker;
import kd.ebg.aqap.banks.ynhtb.dc.utils.YnhtbParser;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.INativeLinkPayable;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class LinkPayImpl extends AbstractPayImpl implements INativeLinkPayable {

    @Override
    public int getBatchSize() {
        // Each request carries one payment, which is why pack reads only index 0.
        return 1;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return QueryLinkPayImpl.class;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        PaymentInfo paymentInfo = bankPayRequest.getPaymentInfos().get(0);

        Element root = YnhtbPacker.packRoot();
        Element reqData = JDomUtils.addChild(root, "ReqData");
        // The bank batch serial is used as the request serial; the status query later refers back
        // to this value.
        Element reqHead = YnhtbPacker.packReqHead("510010", paymentInfo.getBankBatchSeqID());
        JDomUtils.addChild(reqData, reqHead);

        Element reqParam = JDomUtils.addChild(reqData, "ReqParam");
        // getSameBank is unboxed, so it must be set before packing; true sends TfrType 0 and false
        // sends 1.
        Boolean same = paymentInfo.getSameBank();
        JDomUtils.addChild(reqParam, "TfrType", same ? "0" : "1");
        JDomUtils.addChild(reqParam, "AcctNo", paymentInfo.getThirdAccNo());
        JDomUtils.addChild(reqParam, "AcctName", paymentInfo.getThirdAccName());
        JDomUtils.addChild(reqParam, "SubAcctNo", paymentInfo.getAccNo());
        JDomUtils.addChild(reqParam, "SubAcctName", paymentInfo.getAccName());
        JDomUtils.addChild(reqParam, "AcctNo1", paymentInfo.getIncomeAccNo());
        JDomUtils.addChild(reqParam, "AcctName1", paymentInfo.getIncomeAccName());
        // For cross-bank transfers, PretreatmentImpl.checkParam has already required these two
        // values to be non-empty.
        JDomUtils.addChild(reqParam, "BranchNo1", paymentInfo.getIncomeCnaps());
        JDomUtils.addChild(reqParam, "BranchName1", paymentInfo.getIncomeBankName());
        JDomUtils.addChild(reqParam, "Ccy", paymentInfo.getCurrency());
        // toPlainString keeps the amount out of exponent form; for example, a BigDecimal of 1E+3
        // is sent as "1000".
        JDomUtils.addChild(reqParam, "Amount", paymentInfo.getAmount().toPlainString());
        // 0 marks an individual payee, and 1 marks any other payee.
        JDomUtils.addChild(reqParam, "CustType", paymentInfo.is2Individual() ? "0" : "1");
        JDomUtils.addChild(reqParam, "CertNo", paymentInfo.getBankDetailSeqId());
        JDomUtils.addChild(reqParam, "Memo", paymentInfo.getExplanation());
        return JDomUtils.root2String(root, RequestContextUtils.getCharset());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String rspStr) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        Element root = YnhtbParser.parseString2Root(rspStr);
        Element rspData = JDomUtils.getChildElement(root, "RspData");
        Element rspHead;
        if (rspData == null) {
            rspHead = JDomUtils.getChildElement(root, "RspHead");
        } else {
            rspHead = JDomUtils.getChildElement(rspData, "RspHead");
        }
        String rspCode = JDomUtils.getChildTextTrim(rspHead, "RspCode");
        String rspMsg = JDomUtils.getChildTextTrim(rspHead, "RspMsg");
        // Only the code 000000 counts as accepted. Any other code is recorded as UNKNOWN, not
        // FAIL, so the payment is not closed as failed here.
        if ("000000".equals(rspCode)) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED, PaymentState.SUBMITED.getCnName(), rspCode, rspMsg);
        } else {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, PaymentState.UNKNOWN.getCnName(), rspCode, rspMsg);
        }
        return new EBBankPayResponse(paymentInfos);
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "510010";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("联动支付", "LinkPayImpl_0", "ebg-aqap-banks-ynhtb-dc", new Object[0]);
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return false;
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        super.configFactory(factory);
        factory.setHttpHeader("Content-Type", "text/xml");
    }
}
