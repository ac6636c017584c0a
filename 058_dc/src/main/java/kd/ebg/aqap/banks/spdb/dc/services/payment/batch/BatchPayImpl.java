/*
 * Sends a payroll batch to the bank as one signed 8802 request and records the bank's first answer
 * on every payment in it. pack builds the XML body from the first payment's account and batch
 * number, adds one list entry per payment, signs the serialized body and wraps it in the packet.
 * parse reads the packet's return code and marks all payments of the request alike. The lines'
 * final results come later from QueryBatchPayImpl, named by defaultQueryClass, which matches each
 * line by its bank detail number.
 */
package kd.ebg.aqap.banks.spdb.dc.services.payment.batch;

import java.math.BigDecimal;
import java.time.format.DateTimeFormatter;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.spdb.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.spdb.dc.services.CommonUtils;
import kd.ebg.aqap.banks.spdb.dc.services.Packer;
import kd.ebg.aqap.banks.spdb.dc.services.ParserRsp;
import kd.ebg.aqap.banks.spdb.dc.services.Signature;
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
 * 8802 大批量支付 (payroll when SALARY interface 8802 is chosen): one signed request for the batch, each line
 * with its own elecChequeNo (the bank detail number), by which 8804 reports it (QueryBatchPayImpl).
 */
public class BatchPayImpl extends AbstractPayImpl implements IPay {

    @Override
    public int getBatchSize() {
        // Up to 200 payments go into one 8802 request, and the totalNumber sent is the size of the
        // request's payment list.
        return 200;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return QueryBatchPayImpl.class;
    }

    @Override
    public String pack(BankPayRequest request) {
        // Account, account name, batch number and booking date come from the first payment only,
        // so every payment in one request is expected to share the paying account and the batch.
        PaymentInfo first = request.getPaymentInfos().get(0);
        Element body = new Element("body");
        JDomUtils.addChild(body, "elecChequeNo", first.getBankBatchSeqID());
        JDomUtils.addChild(body, "acctNo", first.getAccNo());
        JDomUtils.addChild(body, "acctName", first.getAccName());
        // With no booking time the bespeakDate element is sent empty; otherwise it is sent as
        // yyyyMMdd through BASIC_ISO_DATE.
        JDomUtils.addChild(body, "bespeakDate", first.getBookingTime() == null ? ""
                : first.getBookingTime().format(DateTimeFormatter.BASIC_ISO_DATE));
        JDomUtils.addChild(body, "totalNumber", String.valueOf(request.getPaymentInfos().size()));
        // totalAmount is added empty here and its text is set after the loop, once every line's
        // amount has been summed.
        Element totalAmount = JDomUtils.addChild(body, "totalAmount");
        // authMasterID carries the paying account's client ID only in authority mode; otherwise it
        // is an empty element.
        JDomUtils.addChild(body, "authMasterID", BankBusinessConfig.isPayByAuthority() ? CommonUtils.getClientID(first.getAccNo()) : "");
        Element lists = JDomUtils.addChild(body, "lists");
        lists.setAttribute("name", "batchList");
        BigDecimal total = BigDecimal.ZERO;
        for (PaymentInfo paymentInfo : request.getPaymentInfos()) {
            Element list = JDomUtils.addChild(lists, "list");
            // Each line's elecChequeNo is that payment's bank detail number, the key under which
            // the 8804 query reports the line.
            JDomUtils.addChild(list, "elecChequeNo", paymentInfo.getBankDetailSeqID());
            JDomUtils.addChild(list, "payeeAcctNo", paymentInfo.getIncomeAccNo());
            JDomUtils.addChild(list, "payeeName", paymentInfo.getIncomeAccName());
            JDomUtils.addChild(list, "payeeType", paymentInfo.is2Individual() ? "1" : "0");
            JDomUtils.addChild(list, "payeeBankName", paymentInfo.getIncomeBankName());
            JDomUtils.addChild(list, "payeeBankNo", paymentInfo.getIncomeCnaps());
            JDomUtils.addChild(list, "amount", paymentInfo.getAmount().setScale(2, BigDecimal.ROUND_HALF_UP).toString());
            JDomUtils.addChild(list, "sysFlag", paymentInfo.is2SameBank() ? "0" : "1");
            // A same-bank or same-city line sends 0 and every other line sends 1; unlike
            // remitLocation in 8801, no time-of-day rule applies here.
            JDomUtils.addChild(list, "remitLocation", paymentInfo.is2SameBank() || paymentInfo.is2SameCity() ? "0" : "1");
            JDomUtils.addChild(list, "note", CommonUtils.getExplanationForSalary(paymentInfo));
            // Each amount is rounded to cents before it is added, so the total equals the sum of
            // the sent line amounts. Two lines of 0.005 are each sent as 0.01, and the total reads
            // 0.02.
            total = total.add(paymentInfo.getAmount().setScale(2, BigDecimal.ROUND_HALF_UP));
        }
        totalAmount.setText(total.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
        String srcSign = JDomUtils.root2StringWithoutXMLDeclaration(body, RequestContextUtils.getCharset());
        // The body is serialized without an XML declaration in the request charset, and that text
        // is signed. The signed result is then packed under transaction code 8802.
        return Packer.packToReqMsg("8802", Signature.getInstance().sign(srcSign));
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        BankResponse rsp = ParserRsp.parseRsp(responseStr);
        // Only the success code AAAAAAA, compared ignoring case, has its signature validated, and
        // the validated content is not used further here.
        if ("AAAAAAA".equalsIgnoreCase(rsp.getResponseCode())) {
            Signature.getInstance().validateSignedData(responseStr);
            EBGBusinessUtils.setPaymentState(request.getPaymentInfos(), PaymentState.SUBMITED,
                    ResManager.loadKDString("银行处理中", "BatchPayImpl_0", "ebg-aqap-banks-spdb-dc"), rsp.getResponseCode(), rsp.getResponseMessage());
        } else {
            // Any other code leaves every payment UNKNOWN rather than failed, with the bank's code
            // and message kept on each payment.
            EBGBusinessUtils.setPaymentState(request.getPaymentInfos(), PaymentState.UNKNOWN, "", rsp.getResponseCode(), rsp.getResponseMessage());
        }
        return new EBBankPayResponse(request.getPaymentInfos());
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // Chosen only for salary payments, and only when the configuration selects 8802 for
        // salary.
        return isSalary(paymentInfo) && BankBusinessConfig.isUse8802ForSalary();
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "8802";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("大批量支付(8802)", "BatchPayImpl_1", "ebg-aqap-banks-spdb-dc");
    }
}
