/*
 * Builds and reads the bank messages for submitting one payment. pack turns a single PaymentInfo
 * into an XML request under transaction code CBE003 when payer and payee are at the same bank, or
 * CBE004 otherwise. It signs a pipe-joined digest of the key fields and prefixes the code with
 * "|#". parse reads the reply and marks the payments UNKNOWN or SUBMITED only, never SUCCESS or
 * FAIL. The final outcome comes from QryPaymentImpl, which defaultQueryClass names.
 */
package kd.ebg.aqap.banks.hsurb.dc.services.payment;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.hsurb.dc.services.utils.SignUtils;
import kd.ebg.aqap.banks.hsurb.dc.services.utils.TPacker;
import kd.ebg.aqap.banks.hsurb.dc.services.utils.TParser;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.datetime.DateTimeUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class PaymentImpl extends AbstractPayImpl implements IPay {
    private static final EBGLogger log =
            EBGLogger.getInstance().getLogger(PaymentImpl.class);



    @Override
    public void configFactory(ConnectionFactory factory) {
        // The URI and the charset come from per-bank parameters in the request context. pack and
        // parse read the same charset, so this header agrees with the encoding of the body.
        factory.setUri(RequestContextUtils.getBankParameterValue("HttpUri"));
        factory.setHttpHeader("content-type","text/xml; charset=" + RequestContextUtils.getCharset());
    }

    @Override
    public int getBatchSize() {     
        return 0;
    }


    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return QryPaymentImpl.class;
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // Returns false for every payment. PretreatmentImpl picks this class by name through
        // setImplClassName rather than through this check.
        return false;
    }

    public String pack(BankPayRequest bankPayRequest) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        // A null or empty list is rejected before any packing, so the get(0) below always has an
        // element.
        if (paymentInfos == null || paymentInfos.isEmpty()) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("付款单为空！", "PaymentImpl_0", "ebg-aqap-banks-hsurb-dc",
                            new Object[0]));
        }
        // Batches are refused, so exactly one payment is packed and later updated by parse.
        if (paymentInfos.size() > 1) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("不支持批量付款。", "PaymentImpl_1", "ebg-aqap-banks-hsurb-dc",
                            new Object[0]));
        }
        PaymentInfo paymentInfo = paymentInfos.get(0);

        String cid = RequestContextUtils.getBankParameterValue("CustomerId");
        String branchId = RequestContextUtils.getBankParameterValue("BranchId");
        // A 14-digit timestamp of the moment pack runs, placed in the common head.
        String d = DateTimeUtils.format(new Date(), "yyyyMMddHHmmss");
        String tr_code = "CBE003";
        // The same is2SameBank test decides the code here and, further down, whether the
        // cross-bank-only fields fastFlg, recBankCode and recBankName are added.
        if (!paymentInfo.is2SameBank()) {
            tr_code = "CBE004";
        }
        // The package id is used both as the head's request number and as serialNo. QryPaymentImpl
        // sends the same serialNo, which is what links the submit to its later query.
        Element QLBankData = TPacker.createCommonHead(tr_code,
                                                      cid,
                                                      paymentInfo.getPackageId(),
                                                      d);
        Element opReq = QLBankData.getChild("opReq");
        Element ReqParam = opReq.getChild("ReqParam");
        JDomUtils.addChild(ReqParam, "serialNo", paymentInfo.getPackageId());
        JDomUtils.addChild(ReqParam, "payAccount", paymentInfo.getAccNo());
        JDomUtils.addChild(ReqParam, "currencyType", paymentInfo.getCurrency());
        JDomUtils.addChild(ReqParam, "payAccountName", paymentInfo.getAccName());
        if (!paymentInfo.is2SameBank()) {
            // "1" when the payment is urgent, "0" otherwise, and only sent for cross-bank
            // transfers.
            JDomUtils.addChild(ReqParam, "fastFlg", paymentInfo.is2Urgent() ? "1" : "0");
        }
        JDomUtils.addChild(ReqParam, "recAccount", paymentInfo.getIncomeAccNo());
        JDomUtils.addChild(ReqParam, "recAccountName", paymentInfo.getIncomeAccName());
        if (!paymentInfo.is2SameBank()) {
            JDomUtils.addChild(ReqParam, "recBankCode", paymentInfo.getIncomeCnaps());
            JDomUtils.addChild(ReqParam, "recBankName", paymentInfo.getIncomeBankName());
        }
        // Truncates to two decimals rather than rounding, so 100.129 becomes "100.12". The same
        // string goes into tranAmt and into the signed text, which keeps the two identical.
        String amount =  paymentInfo.getAmount().setScale(2, BigDecimal.ROUND_DOWN).toPlainString();

        JDomUtils.addChild(ReqParam, "tranAmt", amount);
        JDomUtils.addChild(ReqParam, "payUse", paymentInfo.getUseCn());
        JDomUtils.addChild(ReqParam, "remark", paymentInfo.getExplanation());
        JDomUtils.addChild(ReqParam, "branchId", branchId);
        String str = "";
        
        // Fields are joined by "|" in a fixed order: payer account, payer name, payee account,
        // payee name, then amount. A cross-bank payment inserts the payee CNAPS code before the
        // amount. For example, "A|NameA|B|NameB|100.12". A null field is concatenated as the text
        // "null".
        if (paymentInfo.is2SameBank()){
        	str = paymentInfo.getAccNo() + "|" +paymentInfo.getAccName()+"|" +paymentInfo.getIncomeAccNo() + "|"+paymentInfo.getIncomeAccName()+"|" +amount;
        }
        else{
        	str = paymentInfo.getAccNo() + "|" +paymentInfo.getAccName()+"|" +paymentInfo.getIncomeAccNo() + "|"+paymentInfo.getIncomeAccName()+"|" +paymentInfo.getIncomeCnaps()+ "|" +amount;
        }
        // The plain text is sent next to its signature so the bank can check it against signData.
        JDomUtils.addChild(ReqParam, "signDataStr", str);
        String signData = SignUtils.sign(str);
        JDomUtils.addChild(ReqParam, "signData", signData);

        String encoding = RequestContextUtils.getCharset();

        String xmlMsg = JDomUtils.root2StringNoIndentLineNoSeparator(QLBankData, encoding);
        // Wire format is the transaction code, "|#", then the unindented XML, e.g.
        // "CBE004|#<...>".
        String msg = tr_code + "|#" + xmlMsg;

        return msg;
    }

    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String response) {

        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        String encoding = RequestContextUtils.getCharset();

        // The raw response goes through TParser.parseRsp with the context charset before being
        // parsed as an XML root.
        String xml = TParser.parseRsp(response, encoding);
        Element QLBankData = JDomUtils.string2Root(xml, encoding);
        Element opResult = QLBankData.getChild("opRep").getChild("opResult");

        // Without an opResult element the outcome cannot be read, so every payment is set to
        // UNKNOWN.
        if (opResult == null) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                    ResManager.loadKDString("交易结果未知",  "PaymentImpl_2", "ebg-aqap-banks-hsurb-dc"), "", "");
        } else {
            // getChildTextTrim returns null when errorCode is absent, and "".equals(null) is
            // false. So a missing errorCode, like a non-empty one, leads to UNKNOWN carrying the
            // bank's code and message rather than FAIL.
            if (!"".equals(opResult.getChildTextTrim("errorCode"))) {
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                        ResManager.loadKDString("交易结果未知", "PaymentImpl_2","ebg-aqap-banks-hsurb-dc"),opResult.getChildTextTrim("errorCode"),opResult.getChildTextTrim("errorMessage"));
            }
            else{
            	 // Only an empty errorCode counts as accepted. The payment stays SUBMITED until
            	 // the CBE005 query settles it.
            	 EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED,
                         ResManager.loadKDString("交易处理中", "PaymentImpl_3", "ebg-aqap-banks-hsurb-dc"), "", "");
			}
          
        }
        return new EBBankPayResponse(paymentInfos);
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        // One class serves both transaction codes, chosen per payment in pack.
        return "CBE003/CBE004";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("普通付款:行内转账(CBE003)， 跨行转账 (CBE004)。",
                                       "PaymentImpl_4", "ebg-aqap-banks-hsurb-dc");
    }


}
