/*
 * Sends one transfer per request, to the bank or to another bank, and reads back only whether the
 * bank accepted it. pack takes the single payment and picks the operation with opName. It builds
 * the ReqParam with packReqParam, wraps and signs the message, URL-encodes it, then signs on for a
 * session and forms the form body. parse maps the bank's code onto the payment, and the final
 * result is read later through the query class. The newcrossbank subclass reuses this flow,
 * overriding opName and adding to packReqParam.
 */
package kd.ebg.aqap.banks.bosh.dc.service.payment;

import java.math.BigDecimal;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bosh.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.bosh.dc.service.login.LoginAndOut;
import kd.ebg.aqap.banks.bosh.dc.service.sign.SignHelper;
import kd.ebg.aqap.banks.bosh.dc.utils.BOSH_URLEncode;
import kd.ebg.aqap.banks.bosh.dc.utils.CommonUtil;
import kd.ebg.aqap.banks.bosh.dc.utils.CommumicationHelper;
import kd.ebg.aqap.banks.bosh.dc.utils.Packer;
import kd.ebg.aqap.banks.bosh.dc.utils.Parser;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.business.payment.utils.PaymentUtil;
import kd.ebg.aqap.common.core.utils.BizNoUtil;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * A single transfer submitted directly (no online-banking authorisation), on the bank's existing
 * interfaces: same bank transferInner1_1Op (company) or transferPersonal1_1Op (individual); other
 * banks transferSHCity1_1Op (payee bank in Shanghai, same city), transferSameCity1_1Op (same city
 * elsewhere, or transferDiffCity1_1Op when BOSH_DC_ISSAMECITYTODIFF is on) and transferDiffCity1_1Op.
 * The message is signed like the authorised transfers; the result comes from {@link QueryPaymentImpl}.
 */
public class PaymentImpl extends AbstractPayImpl implements IPay {

    /**
     * pack and parse both read only the first payment, so each request carries exactly one.
     */
    @Override
    public int getBatchSize() {
        return 1;
    }

    /**
     * The saved SUBMITED payments are settled by this query class (queryTransferResult1_1Op),
     * which looks them up by the batch serial sent here.
     */
    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return QueryPaymentImpl.class;
    }

    /**
     * The interface the payment goes by.
     */
    protected String opName(PaymentInfo paymentInfo) {
        // Checks run in order: same bank, then same city, else different city. For example, a
        // same-bank company payee gives transferInner1_1Op, as the test's sameBank=true run shows.
        if (paymentInfo.is2SameBank()) {
            return paymentInfo.is2Individual() ? "transferPersonal1_1Op" : "transferInner1_1Op";
        }
        if (paymentInfo.is2SameCity()) {
            if (isShanghai(paymentInfo)) {
                return "transferSHCity1_1Op";
            }
            // A same-city payee outside Shanghai goes out as a different-city transfer when the
            // setting is on.
            return BankBusinessConfig.isSameCityToDiff() ? "transferDiffCity1_1Op" : "transferSameCity1_1Op";
        }
        return "transferDiffCity1_1Op";
    }

    /**
     * String.valueOf turns a null city into the text "null", so a null never throws. For example,
     * a city of "上海市" matches whatever the bank name is.
     */
    private static boolean isShanghai(PaymentInfo paymentInfo) {
        String place = String.valueOf(paymentInfo.getIncomeCity()) + paymentInfo.getIncomeBankName();
        return place.contains("上海");
    }

    /**
     * The transfer's fields: payer ACNO, payee OPAC/NAME, PBNO (the payee bank's CNAPS code, other
     * banks only), TRAM, USAG and REMK (with the KD flag when BOSH_DC_ISADDKDFLAGTOPAY is on).
     */
    protected Element packReqParam(PaymentInfo paymentInfo) {
        Element reqParam = new Element("ReqParam");
        JDomUtils.addChild(reqParam, "ACNO", paymentInfo.getAccNo());
        // VIRACNO is always sent, and always empty.
        JDomUtils.addChild(reqParam, "VIRACNO", "");
        JDomUtils.addChild(reqParam, "OPAC", paymentInfo.getIncomeAccNo());
        JDomUtils.addChild(reqParam, "NAME", paymentInfo.getIncomeAccName());
        // Same-bank transfers carry no CNAPS code.
        if (!paymentInfo.is2SameBank()) {
            JDomUtils.addChild(reqParam, "PBNO", paymentInfo.getIncomeCnaps());
        }
        // The amount is rounded half-up to two places, so 12.5 is sent as "12.50" and 12.345 as
        // "12.35".
        JDomUtils.addChild(reqParam, "TRAM", paymentInfo.getAmount().setScale(2, BigDecimal.ROUND_HALF_UP).toString());
        // The explanation is cut to 20 characters; the useCn branch sends the purpose whole.
        if (BankBusinessConfig.isDescToUse()) {
            JDomUtils.addChild(reqParam, "USAG", CommonUtil.getSubString(paymentInfo.getExplanation(), 20));
        } else {
            JDomUtils.addChild(reqParam, "USAG", paymentInfo.getUseCn());
        }
        // The 35-character cut applies to the explanation alone, before any flag is joined to it.
        String remark = CommonUtil.getSubString(paymentInfo.getExplanation(), 35);
        if (BankBusinessConfig.isAddKDFlagToPay()) {
            // The KD flag is set from the bank batch serial before that serial is joined to the
            // remark, so both hold the same value.
            PaymentUtil.setKdFlagIDByBankBatchSeqID(paymentInfo);
            remark = BizNoUtil.cont(paymentInfo.getBankBatchSeqID(), remark);
        }
        JDomUtils.addChild(reqParam, "REMK", remark);
        return reqParam;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        PaymentInfo paymentInfo = bankPayRequest.getPaymentInfos().get(0);
        // The batch serial becomes opReq/serialNo, which the result query later sends back as
        // OSNO.
        String packAll = Packer.packAllInOne(paymentInfo.getBankBatchSeqID(), packReqParam(paymentInfo));
        // Line breaks are stripped before signing, so the signed text is the one-line form of the
        // message.
        packAll = packAll.replaceAll("\r", "").replaceAll("\n", "");
        // The order of these steps matters: the signing client is called first, then sign-on, so a
        // run sees the sign request, the signOn1_1Op call and then the transfer, in that order.
        // Encoding turns a signature "SIG+1/=" into "SIG%2B1%2F%3D".
        String reqData = BOSH_URLEncode.encode(SignHelper.sign(packAll));
        return Packer.getCommonBizReqData(LoginAndOut.login4GetSession(), opName(paymentInfo), reqData);
    }

    /**
     * "0": taken by the bank, SUBMITED (the result comes from the query); any other answer UNKNOWN.
     */
    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String responseStr) {
        List<PaymentInfo> infos = bankPayRequest.getPaymentInfos();
        BankResponse rsp = Parser.parseResponse(responseStr);
        // Only the code "0" means accepted. Any other code, including the null of an answer
        // without opRep, gives UNKNOWN. For example, "E2001" is saved as the payment's bank
        // status.
        PaymentState state = "0".equals(rsp.getResponseCode()) ? PaymentState.SUBMITED : PaymentState.UNKNOWN;
        EBGBusinessUtils.setPaymentState(infos, state, state.getCnName(), rsp.getResponseCode(), rsp.getResponseMessage());
        return new EBBankPayResponse(infos);
    }

    @Override
    public String getDeveloper() {
        return "example_dev";
    }

    /**
     * Lists the five names opName can return.
     */
    @Override
    public String getBizCode() {
        return "transferInner1_1Op,transferPersonal1_1Op,transferSHCity1_1Op,transferSameCity1_1Op,transferDiffCity1_1Op";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("转账支付", "PaymentImpl_3", "ebg-aqap-banks-bosh-dc");
    }

    /**
     * Returns false for every payment; PretreatmentImpl picks this class by name through
     * setImplClassName.
     */
    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return false;
    }

    /**
     * Sends every request to /CM/APIReqServlet with the browser header, plus the CFCA header when
     * that client is chosen.
     */
    @Override
    public void configFactory(ConnectionFactory factory) {
        CommumicationHelper.configFactory(factory);
    }
}
