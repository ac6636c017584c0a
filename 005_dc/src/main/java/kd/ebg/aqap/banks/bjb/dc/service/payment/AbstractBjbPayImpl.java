/*
 * Gives each BJB_DC pay interface the same pack and parse. pack builds one envelope through
 * BJB_DC_Packer for the whole request, filling the batch fields from the first payment and the
 * count and sum from all of them. It then lets the subclass add fields through two hooks. parse
 * reads only the envelope's retCode, so this step never reaches SUCCESS or FAIL. While packing,
 * getSummary may write the KD flag onto a payment, so pack changes its input.
 */
package kd.ebg.aqap.banks.bjb.dc.service.payment;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bjb.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.bjb.dc.service.BJB_DC_Packer;
import kd.ebg.aqap.banks.bjb.dc.service.BJB_DC_Parser;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.business.payment.utils.PaymentAmountUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.utils.BigDecimalHelper;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * What the bank's pay interfaces share: one request per bank batch (serialNo = bank batch serial
 * number) from the payer account, its count and total, and one row per payment carrying the
 * payment's bank detail serial number (seqNo), the payee, the amount and the summary. The
 * interfaces differ in the fields they add (packBatch, packRow). Results come from QueryPayImpl.
 */
public abstract class AbstractBjbPayImpl extends AbstractPayImpl implements IPay {

    /**
     * 并笔支付的最大笔数（batchPaySize，默认 60）
     */
    @Override
    public int getBatchSize() {
        return BankBusinessConfig.getBatchPaySize();
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return QueryPayImpl.class;
    }

    /**
     * This hook runs once, after totalAmount and before list, so a subclass's batch fields sit
     * between them; the default adds nothing.
     */
    protected void packBatch(Element reqParam, PaymentInfo first) {
    }

    /**
     * This hook runs for each row, after amount and before summary; the default adds nothing.
     */
    protected void packRow(Element row, PaymentInfo paymentInfo) {
    }

    @Override
    public String pack(BankPayRequest request) {
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        // The payer account, name, currency and batch number all come from the first payment, so
        // every payment is sent under that payment's account and batch.
        PaymentInfo first = paymentInfos.get(0);
        Element root = BJB_DC_Packer.createRoot(getBizCode(), first.getBankBatchSeqId());
        Element reqParam = BJB_DC_Packer.getReqParam(root);
        JDomUtils.addChild(reqParam, "payAccNo", first.getAccNo());
        JDomUtils.addChild(reqParam, "payAccName", first.getAccName());
        JDomUtils.addChild(reqParam, "currency", first.getCurrency());
        // totalNum and totalAmount cover every payment in the request; e.g. payments of 100.00 and
        // 200.00 give 2 and a total of 300.00.
        JDomUtils.addChild(reqParam, "totalNum", String.valueOf(paymentInfos.size()));
        JDomUtils.addChild(reqParam, "totalAmount", BigDecimalHelper.plain2(PaymentAmountUtils.getTotalAmount(paymentInfos)));
        packBatch(reqParam, first);
        Element list = JDomUtils.addChild(reqParam, "list");
        for (PaymentInfo p : paymentInfos) {
            Element row = JDomUtils.addChild(list, "row");
            JDomUtils.addChild(row, "seqNo", p.getBankDetailSeqId());
            JDomUtils.addChild(row, "recAccNo", p.getIncomeAccNo());
            JDomUtils.addChild(row, "recAccName", p.getIncomeAccName());
            JDomUtils.addChild(row, "amount", BigDecimalHelper.plain2(p.getAmount()));
            packRow(row, p);
            // When the KD flag setting is on, getSummary sets the payment's KD flag before the
            // summary is built.
            JDomUtils.addChild(row, "summary", BJB_DC_Packer.getSummary(p));
        }
        return BJB_DC_Packer.toXml(root);
    }

    /**
     * retCode 000000: the bank took the batch, SUBMITED. Any other code leaves it UNKNOWN, since
     * the bank may still have booked it; the query settles it.
     */
    @Override
    public EBBankPayResponse parse(BankPayRequest request, String rspStr) {
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        BankResponse response = BJB_DC_Parser.parseHead(JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset()));
        // Only the exact code 000000 counts; an answer without opRep has no code and falls to
        // UNKNOWN.
        if (BJB_DC_Parser.SUCCESS.equals(response.getResponseCode())) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED,
                    ResManager.loadKDString("银行已受理", "AbstractBjbPayImpl_0", "ebg-aqap-banks-bjb-dc", new Object[0]),
                    response.getResponseCode(), response.getResponseMessage());
        } else {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                    ResManager.loadKDString("交易结果未知", "AbstractBjbPayImpl_1", "ebg-aqap-banks-bjb-dc", new Object[0]),
                    response.getResponseCode(), response.getResponseMessage());
        }
        return new EBBankPayResponse(paymentInfos);
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return false;
    }

    @Override
    public String getDeveloper() {
        return "";
    }
}
