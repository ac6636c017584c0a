/*
 * Submits one company transfer per request and records only whether the bank accepted it; the
 * final outcome comes later from CompanyPaymentQueryImpl, returned by defaultQueryClass, which
 * asks for the same KHLS. match declines every payment, and PretreatmentImpl is what names this
 * class as the handler. All amounts go out as whole hundredths.
 */
package kd.ebg.aqap.banks.ocbc.dc.services.payment.company;

import java.math.BigDecimal;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.ocbc.dc.services.OCBC_DC_Packer;
import kd.ebg.aqap.banks.ocbc.dc.services.OCBC_DC_Parser;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * A company transfer (srv006_transfer), one payment a request: KHLS the payment's serial number
 * (BankDetailSeqIdCreator), payer and payee, JYJE the amount in hundredths like every amount of
 * the bank, THBZ 1 within the bank / 0 to another bank. Its status: CompanyPaymentQueryImpl.
 */
public class PaymentImpl extends AbstractPayImpl implements IPay {

    @Override
    public int getBatchSize() {
        // Kept at 1 because pack sends only the first payment of the request.
        return 1;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return CompanyPaymentQueryImpl.class;
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        factory.setUri(OCBC_DC_Packer.getUri(getBizCode()));
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return false;
    }

    @Override
    public String pack(BankPayRequest request) {
        PaymentInfo paymentInfo = request.getPaymentInfos().get(0);
        Element root = OCBC_DC_Packer.createRoot(getBizCode());
        Element reqParam = OCBC_DC_Packer.getReqParam(root);
        // Must be the payment's stored serial, since CompanyPaymentQueryImpl later queries with
        // getBankDetailSeqID too.
        JDomUtils.addChild(reqParam, "KHLS", paymentInfo.getBankDetailSeqID());
        JDomUtils.addChild(reqParam, "FKZH", paymentInfo.getAccNo());
        JDomUtils.addChild(reqParam, "FKHM", paymentInfo.getAccName());
        // Currency comes from the request header, not from the payment.
        JDomUtils.addChild(reqParam, "BIZH", request.getHeader().getBankCurrency());
        // Moves the point two places and rounds half-up to a whole number, e.g. 12.50 becomes 1250
        // and 12.345 becomes 1235; toPlainString keeps exponent notation out.
        JDomUtils.addChild(reqParam, "JYJE", paymentInfo.getAmount().movePointRight(2).setScale(0, BigDecimal.ROUND_HALF_UP).toPlainString());
        JDomUtils.addChild(reqParam, "SKZH", paymentInfo.getIncomeAccNo());
        JDomUtils.addChild(reqParam, "SKHM", paymentInfo.getIncomeAccName());
        // SKHH carries the payee bank's CNAPS code and SKHMC its name.
        JDomUtils.addChild(reqParam, "SKHH", paymentInfo.getIncomeCnaps());
        JDomUtils.addChild(reqParam, "SKHMC", paymentInfo.getIncomeBankName());
        // Same bank gives 1, anything else 0, e.g. sameBank false sends 0.
        JDomUtils.addChild(reqParam, "THBZ", paymentInfo.is2SameBank() ? "1" : "0");
        JDomUtils.addChild(reqParam, "YT", paymentInfo.getExplanation());
        return OCBC_DC_Packer.toXml(root);
    }

    /**
     * 000000: the bank took the payment (SUBMITED); any other answer leaves it unknown.
     */
    @Override
    public EBBankPayResponse parse(BankPayRequest request, String rspStr) {
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        BankResponse response = OCBC_DC_Parser.parseHeader(JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset()).getChild("opRep"));
        // Only 000000 counts as accepted, setting SUBMITED; the transfer's result is still open
        // until the status query.
        if ("000000".equals(response.getResponseCode())) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED, ResManager.loadKDString("银行已受理", "PaymentImpl_0",
                    "ebg-aqap-banks-ocbc-dc", new Object[0]), response.getResponseCode(), response.getResponseMessage());
        } else {
            // A rejecting code is recorded as UNKNOWN, not FAIL, with the bank's code and message
            // kept.
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, ResManager.loadKDString("交易结果未知", "PaymentImpl_1",
                    "ebg-aqap-banks-ocbc-dc", new Object[0]), response.getResponseCode(), response.getResponseMessage());
        }
        return new EBBankPayResponse(paymentInfos);
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "srv006_transfer";
    }

    @Override
    public String getBizDesc() {
        // Display name loaded from resource key PaymentImpl_2.
        return ResManager.loadKDString("单笔转账", "PaymentImpl_2", "ebg-aqap-banks-ocbc-dc", new Object[0]);
    }
}
