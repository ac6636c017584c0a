/*
 * Sends a whole salary batch as one bank transaction 300002 and records whether the bank took it.
 * pack walks every payment once, summing the amounts and appending one pipe-separated row per
 * payee after RECORD_HEADER. It then puts the batch totals, the payer details from the first
 * payment and that record string into the body. parse reads only the head: an accepted answer
 * leaves all payments SUBMITED, anything else UNKNOWN. QrySalPaymentImpl later fetches the
 * per-payee results.
 */
package kd.ebg.aqap.banks.jxnsb.cmp.services.payment.Salary;

import java.io.InputStream;
import java.math.BigDecimal;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.jxnsb.cmp.services.Common;
import kd.ebg.aqap.banks.jxnsb.cmp.services.Constants;
import kd.ebg.aqap.banks.jxnsb.cmp.services.Packer;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * Salary (300002): batch_no = the bank batch number; the payees as a record string in the message (header row, then
 * ACNO|ACNAME|AMT|POSTSCRIPT| per payee). 0_0000 = taken (SUBMITED), otherwise unknown; results by 200201.
 */
public class SalaryPaymentImpl extends AbstractPayImpl implements IPay {

    /**
     * Four columns, matching the field_num of 4 sent in pack; this header row fills the first four
     * fields of the record string, and the payee rows follow it.
     */
    public static final String RECORD_HEADER = "ACNO|ACNAME|AMT|POSTSCRIPT|";

    @Override
    public String pack(BankPayRequest request) {
        List<PaymentInfo> infos = request.getPaymentInfos();
        // Payer account, currency, name, batch number and postscript come from the first payment,
        // so every payment in a batch is expected to share them.
        PaymentInfo first = infos.get(0);
        StringBuilder records = new StringBuilder(RECORD_HEADER);
        BigDecimal total = BigDecimal.ZERO;
        for (PaymentInfo p : infos) {
            total = total.add(p.getAmount());
            // setScale(2) without a rounding mode turns 12.5 into 12.50 and throws
            // ArithmeticException for an amount with more than two decimals. A null explanation is
            // written as an empty field, so each row keeps four columns.
            records.append(p.getIncomeAccNo()).append('|').append(p.getIncomeAccName()).append('|').append(p.getAmount().setScale(2).toPlainString())
                    .append('|').append(p.getExplanation() == null ? "" : p.getExplanation()).append('|');
        }
        Element ap = Packer.createCommonHead(getBizCode(), Sequence.genSequence(), "0");
        Element body = ap.getChild(Constants.XML_body);
        JDomUtils.addChild(body, "batch_no", first.getBankBatchSeqID());
        JDomUtils.addChild(body, "pay_acno", first.getAccNo());
        JDomUtils.addChild(body, "pay_cur_code", first.getCurrency());
        JDomUtils.addChild(body, "pay_acname", first.getAccName());
        // With payees of 12.50 and 30.00, amt is 42.50, and count and record_num are both 2.
        JDomUtils.addChild(body, "amt", total.setScale(2).toPlainString());
        JDomUtils.addChild(body, "count", String.valueOf(infos.size()));
        JDomUtils.addChild(body, "postscript", first.getExplanation());
        JDomUtils.addChild(body, Constants.XML_record_num, String.valueOf(infos.size()));
        JDomUtils.addChild(body, Constants.XML_field_num, "4");
        JDomUtils.addChild(body, Constants.XML_serial_record, records.toString());
        return Common.pack(ap);
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String rspStr) {
        List<PaymentInfo> infos = request.getPaymentInfos();
        BankResponse response = Common.parseBankResponse(Common.read(rspStr).getChild(Constants.XML_head));
        // The body is not read; per-payee results come only from the 200201 query.
        PaymentState state = "0_0000".equals(response.getResponseCode()) ? PaymentState.SUBMITED : PaymentState.UNKNOWN;
        EBGBusinessUtils.setPaymentState(infos, state, state.getCnName(), response.getResponseCode(), response.getResponseMessage());
        return new EBBankPayResponse(infos);
    }

    @Override
    public String recv(InputStream inputStream) {
        return Common.parseRecvMsg(super.recv(inputStream));
    }

    @Override
    public int getBatchSize() {
        // the bank's fixed SALARY_BATCH_SIZE
        return 1000;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return QrySalPaymentImpl.class;
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return false;
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return Constants.CODE_Salary;
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("代发工资(300002)", "SalaryPaymentImpl_0", "ebg-aqap-banks-jxnsb-cmp");
    }
}
