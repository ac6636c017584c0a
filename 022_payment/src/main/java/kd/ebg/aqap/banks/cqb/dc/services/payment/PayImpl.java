package kd.ebg.aqap.banks.cqb.dc.services.payment;

import kd.ebg.aqap.banks.cqb.dc.services.CQB_DC_Packer;
import kd.ebg.aqap.banks.cqb.dc.services.CQB_DC_Parser;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;

/**
 * 批量转账 (4406): payments, salaries and cross-bank allocations of one bank batch, same-bank or cross-bank,
 * company or individual payees; their results come from QueryPayImpl (4407).
 */
public class PayImpl extends AbstractPayImpl implements IPay {

    public int getBatchSize() {
        // One payment a bank batch: each 4407 status query names one payment.
        return 1;
    }

    public Class<? extends IQueryPay> defaultQueryClass() {
        return QueryPayImpl.class;
    }

    public String pack(BankPayRequest bankPayRequest) {
        return CQB_DC_Packer.packPay(bankPayRequest);
    }

    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String responseMsg) {
        return CQB_DC_Parser.parsePay(bankPayRequest, responseMsg);
    }

    /** Chosen by PretreatmentImpl. */
    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return false;
    }

    public String getDeveloper() {
        return null;
    }

    public String getBizCode() {
        return "4406";
    }

    public String getBizDesc() {
        return null;
    }
}
