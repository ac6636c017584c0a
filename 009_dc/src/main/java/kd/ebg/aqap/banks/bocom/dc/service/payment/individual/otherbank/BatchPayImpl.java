/*
 * Packs a batch of cross-bank payments to individuals into one 210229 message and reads the bank's
 * submit answer back onto them. pack first looks up the payroll contract for the payer account and
 * builds nothing without one. It then writes a header taken from the first payment, one rcd per
 * payment with the payee's account, name, bank number, bank name, amount and detail number, and
 * finally the count and the total. Status tracking goes to QueryAuthoritySalaryPaymentImpl.
 */
package kd.ebg.aqap.banks.bocom.dc.service.payment.individual.otherbank;

import java.math.BigDecimal;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bocom.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.bocom.dc.service.BOCOM_DC_Packer;
import kd.ebg.aqap.banks.bocom.dc.service.BOCOM_DC_Parser;
import kd.ebg.aqap.banks.bocom.dc.service.payment.BOCOMUseConvertor;
import kd.ebg.aqap.banks.bocom.dc.service.payment.salary.QueryAuthoritySalaryPaymentImpl;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.PaymentUtil;
import kd.ebg.aqap.common.core.utils.BizNoUtil;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * 跨行批量代发（210229）: payments to individuals with other banks, up to 500 in one batch under
 * the account's payroll contract (CAgrNo); each record names the payee's bank by CNAPS number.
 * The status comes from the cross-bank result query 310207.
 */
public class BatchPayImpl extends AbstractPayImpl implements IPay {

    @Override
    public int getBatchSize() {
        // At most 500 payments go in one message; SinglePayImpl narrows this to one.
        return 500;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        // The batch state comes from the 310207 result query of QueryAuthoritySalaryPaymentImpl,
        // which the payroll batches share.
        return QueryAuthoritySalaryPaymentImpl.class;
    }

    @Override
    public String pack(BankPayRequest request) {
        PaymentInfo[] paymentInfos = request.getPaymentInfoAsArray();
        PaymentInfo first = paymentInfos[0];
        // The contract is read for the first payment's account under a type derived from the
        // 210229 code and that payment, so every payment in the batch is taken to share that payer
        // account.
        String contract = BankBusinessConfig.getPayrollNo(first.getAccNo(), BOCOMUseConvertor.convert2BOCOMType(getBizCode(), first));
        if (StringUtils.isEmpty(contract)) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("协议编号不能为空，请在银企云账号附加属性维护。", "PayPacker_0",
                    "ebg-aqap-banks-bocom-dc"));
        }
        // The record count goes into the header along with the code.
        Element root = BOCOM_DC_Packer.packRoot(getBizCode(), paymentInfos.length);
        Element body = JDomUtils.addChild(root, "body");
        // cert_no is the bank batch number, by which the 310207 query later finds this batch.
        JDomUtils.addChild(body, "cert_no", first.getBankBatchSeqId());
        JDomUtils.addChild(body, "pay_acno", first.getAccNo());
        JDomUtils.addChild(body, "pay_acname", first.getAccName());
        JDomUtils.addChild(body, "CAgrNo", contract);
        String summary = first.getExplanation();
        // When this setting is on, every payment gets a KD flag derived from the batch number, and
        // the summary is combined with that number before it is passed through substringChinese
        // with the sub-summary setting, a limit of 60 and the request charset.
        if (BankBusinessConfig.isAddKDFlagToPay()) {
            PaymentUtil.setKdFlagIDByBankBatchSeqID(paymentInfos);
            summary = BizNoUtil.cont(first.getBankBatchSeqId(), summary);
        }
        JDomUtils.addChild(body, "summary",
                PaymentUtil.substringChinese(BankBusinessConfig.isNeedSubSummary(), summary, 60, RequestContextUtils.getCharset()));
        Element tran = JDomUtils.addChild(body, "tran");
        // The total is summed from the same amounts written into the records, so sum_amt matches
        // the rcd lines. For 100.00 and 50.00 the body ends with sum 2 and sum_amt 150.00.
        BigDecimal total = BigDecimal.ZERO;
        for (PaymentInfo paymentInfo : paymentInfos) {
            Element rcd = JDomUtils.addChild(tran, "rcd");
            JDomUtils.addChild(rcd, "rcv_acno", paymentInfo.getIncomeAccNo());
            JDomUtils.addChild(rcd, "rcv_acname", paymentInfo.getIncomeAccName());
            JDomUtils.addChild(rcd, "rcv_bank_no", paymentInfo.getIncomeCnaps());
            JDomUtils.addChild(rcd, "rcv_bank_name", paymentInfo.getIncomeBankName());
            // toPlainString never writes exponent form: an amount held as 1E+2 goes out as 100.
            JDomUtils.addChild(rcd, "amt", paymentInfo.getAmount().toPlainString());
            // busino carries each payment's own bank detail number, which tells the records of one
            // batch apart.
            JDomUtils.addChild(rcd, "busino", paymentInfo.getBankDetailSeqId());
            total = total.add(paymentInfo.getAmount());
        }
        JDomUtils.addChild(body, "sum", String.valueOf(paymentInfos.length));
        JDomUtils.addChild(body, "sum_amt", total.toPlainString());
        return JDomUtils.root2StringWithoutXMLDeclaration(root, RequestContextUtils.getCharset());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String response) {
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        // Only the submit answer is read here; the final state is left to the query class.
        BOCOM_DC_Parser.parsePay(paymentInfos, response);
        return new EBBankPayResponse(paymentInfos);
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // chosen by PretreatmentImpl
        return false;
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "210229";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("跨行批量代发（210229）", "BatchPayImpl_0", "ebg-aqap-banks-bocom-dc");
    }
}
