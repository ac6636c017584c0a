/*
 * Builds and sends one signed 8801 payment per request and records the bank's first answer on it.
 * pack fills the body from the single payment, taking payeeType from getPayeeType, which the
 * individual PayImpl overrides, and taking remitLocation from the configured rule. parse maps the
 * return code to SUBMITED, to the state the I8801 status table gives, or to UNKNOWN. match takes
 * pay and allocation payments to non-individual payees, and RouteQuery follows up their state.
 */
package kd.ebg.aqap.banks.spdb.dc.services.payment.company;

import java.math.BigDecimal;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.spdb.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.spdb.dc.services.CommonUtils;
import kd.ebg.aqap.banks.spdb.dc.services.Packer;
import kd.ebg.aqap.banks.spdb.dc.services.ParserRsp;
import kd.ebg.aqap.banks.spdb.dc.services.Signature;
import kd.ebg.aqap.banks.spdb.dc.services.payment.SPDBStatus;
import kd.ebg.aqap.business.bankstatus.Status;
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
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * 8801 单笔支付 to a company (and, by the routing, transfers and allocations). The payment is found again by
 * 8804 under its elecChequeNo, the bank batch number; in authority mode (网银授权) it waits for the online
 * banking approval, which EY03 reports. A 8801 code of the I8801Status table fails the payment; any other
 * refusal leaves it unknown.
 */
public class CompanyPaymentImpl extends AbstractPayImpl implements IPay {

    @Override
    public int getBatchSize() {
        // One payment per request: pack and parse read only the first entry of the list.
        return 1;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return RouteQuery.class;
    }

    /** payeeType of 8801: 0 company, 1 individual. */
    protected String getPayeeType() {
        // Overridden by subclasses; PayImpl sends 1.
        return "0";
    }

    @Override
    public String pack(BankPayRequest request) {
        PaymentInfo paymentInfo = request.getPaymentInfos().get(0);
        Element body = new Element("body");
        JDomUtils.addChild(body, "elecChequeNo", paymentInfo.getBankBatchSeqID());
        JDomUtils.addChild(body, "acctNo", paymentInfo.getAccNo());
        JDomUtils.addChild(body, "acctName", paymentInfo.getAccName());
        JDomUtils.addChild(body, "bespeakDate", paymentInfo.getBookingTime() == null ? ""
                : paymentInfo.getBookingTime().format(DateTimeFormatter.BASIC_ISO_DATE));
        JDomUtils.addChild(body, "payeeAcctNo", paymentInfo.getIncomeAccNo());
        JDomUtils.addChild(body, "payeeName", paymentInfo.getIncomeAccName());
        JDomUtils.addChild(body, "payeeType", getPayeeType());
        JDomUtils.addChild(body, "payeeBankName", paymentInfo.getIncomeBankName());
        JDomUtils.addChild(body, "payeeBankNo", paymentInfo.getIncomeCnaps());
        // Unlike an 8802 line, an 8801 body also carries the payee bank's address.
        JDomUtils.addChild(body, "payeeAddress", paymentInfo.getIncomeBankAddress());
        JDomUtils.addChild(body, "amount", paymentInfo.getAmount().setScale(2, BigDecimal.ROUND_HALF_UP).toString());
        // sysFlag 0 marks a same-bank payment and 1 a cross-bank one, so a payee at another bank,
        // as in the test, sends 1.
        JDomUtils.addChild(body, "sysFlag", paymentInfo.is2SameBank() ? "0" : "1");
        JDomUtils.addChild(body, "remitLocation", remitLocation(paymentInfo));
        // The note comes from CommonUtils.getExplanation. The test expects the last 13 characters
        // of the bank detail number, then _KD_, then the explanation.
        JDomUtils.addChild(body, "note", CommonUtils.getExplanation(paymentInfo));
        JDomUtils.addChild(body, "authMasterID", BankBusinessConfig.isPayByAuthority()
                ? CommonUtils.getClientID(paymentInfo.getAccNo()) : "");
        String srcSign = JDomUtils.root2StringWithoutXMLDeclaration(body, RequestContextUtils.getCharset());
        return Packer.packToReqMsg("8801", Signature.getInstance().sign(srcSign));
    }

    /**
     * remitLocation of a cross-bank payment (SPDB_DC_TIMES_LIMITED): 0 same city, 1 other city. "1": same city
     * only before 14:00; "2": by the payee's city; "3": always other city. A same-bank payment sends 0.
     */
    static String remitLocation(PaymentInfo paymentInfo) {
        if (paymentInfo.is2SameBank()) {
            return "0";
        }
        // The rule is read as a string code. Null, or any value other than 2 or 3, takes the
        // time-limited branch at the end.
        String rule = BankBusinessConfig.isSameCityTimeLimitOn();
        if ("3".equals(rule)) {
            return "1";
        }
        boolean sameCity = paymentInfo.is2SameCity();
        if ("2".equals(rule)) {
            return sameCity ? "0" : "1";
        }
        // For example, a same-city payment at 13:59 sends 0, while one at 14:00 or later sends 1,
        // because isBefore excludes 14:00 itself. The running server's local clock decides.
        return sameCity && LocalTime.now().isBefore(LocalTime.of(14, 0)) ? "0" : "1";
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        PaymentInfo paymentInfo = request.getPaymentInfos().get(0);
        BankResponse rsp = ParserRsp.parseRsp(responseStr);
        if ("AAAAAAA".equalsIgnoreCase(rsp.getResponseCode())) {
            // Only a successful answer has its signature checked and its body read, to obtain the
            // acceptNo.
            Element body = JDomUtils.string2Root(Signature.getInstance().validateSignedData(responseStr), RequestContextUtils.getCharset());
            String acceptNo = body.getChildTextTrim("acceptNo");
            // In authority mode the message says the payment awaits online banking authorization;
            // otherwise it says the bank is processing it.
            String msg = BankBusinessConfig.isPayByAuthority()
                    ? ResManager.loadKDString("待网银授权", "CompanyPaymentImpl_0", "ebg-aqap-banks-spdb-dc")
                    : ResManager.loadKDString("银行处理中", "CompanyPaymentImpl_1", "ebg-aqap-banks-spdb-dc");
            // When present, the acceptNo is kept as the bank message in place of the response
            // message.
            EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUBMITED, msg, rsp.getResponseCode(),
                    acceptNo == null ? rsp.getResponseMessage() : acceptNo);
        } else if (SPDBStatus.i8801Status.contains(rsp.getResponseCode())) {
            Status status = SPDBStatus.i8801Status.get(rsp.getResponseCode());
            EBGBusinessUtils.setPaymentState(paymentInfo, status.getEbgState(), status.getStatusDesc(), rsp.getResponseCode(),
                    rsp.getResponseMessage());
        } else {
            // An unlisted refusal code, such as EGG9999 in the test, leaves the payment UNKNOWN.
            EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN, "", rsp.getResponseCode(), rsp.getResponseMessage());
        }
        return new EBBankPayResponse(request.getPaymentInfos());
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // Individual payees are left to PayImpl, which matches only pay, so neither class matches
        // an allocation to an individual.
        return (isPay(paymentInfo) || isAllocation(paymentInfo)) && !paymentInfo.is2Individual();
    }

    private static boolean isPay(PaymentInfo paymentInfo) {
        return "pay".equalsIgnoreCase(paymentInfo.getSubBizType());
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "8801";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("单笔支付(8801)", "CompanyPaymentImpl_2", "ebg-aqap-banks-spdb-dc");
    }
}
