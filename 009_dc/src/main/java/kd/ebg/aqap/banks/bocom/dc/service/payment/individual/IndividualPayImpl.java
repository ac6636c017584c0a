/*
 * Submits payments to individuals of this bank as one 330003 batch and leaves status tracking to
 * IndividualQueryPayImpl. pack builds the whole message in PayPacker from the payments as an
 * array. parse reads the bank's submit answer onto the request's payments. match never claims a
 * payment on its own.
 */
package kd.ebg.aqap.banks.bocom.dc.service.payment.individual;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bocom.dc.service.BOCOM_DC_Parser;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;

/**
 * 代发/对私支付（330003, BTP, not real time, no online-banking approval): payments to
 * individuals with this bank, merged into one batch of up to 500 (PayPacker.pay330003).
 */
public class IndividualPayImpl extends AbstractPayImpl implements IPay {

    @Override
    public int getBatchSize() {
        // Up to 500 payments share one message; SingleIndividualPayImpl lowers this to one.
        return 500;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        // These batches are tracked by the 310207 batch result query, not the 310204 single query.
        return IndividualQueryPayImpl.class;
    }

    @Override
    public String pack(BankPayRequest request) {
        return PayPacker.pay330003(request.getPaymentInfoAsArray());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String response) {
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        // Only the submit answer is read here; the final state of each payment is left to the
        // query class.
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
        return "330003";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("代发/对私支付 BTP非实时（330003）", "IndividualPayImpl_0", "ebg-aqap-banks-bocom-dc");
    }
}
