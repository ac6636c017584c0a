/*
 * Builds the 300002 batch salary request for up to 500 payments and leaves the answer to
 * AbstractMyccbPayImpl, which keeps the bank's serial_no here because needsSerialNo is true. pack
 * walks the batch once, summing the amounts and appending one record per payee. It then fills the
 * body's batch fields from the first payment, so the payer account, currency, explanation and
 * package id are taken to be the same for the whole batch.
 */
package kd.ebg.aqap.banks.myccb.dc.services.payment.salary;

import java.math.BigDecimal;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.myccb.dc.services.Common;
import kd.ebg.aqap.banks.myccb.dc.services.Packer;
import kd.ebg.aqap.banks.myccb.dc.services.payment.AbstractMyccbPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.common.framework.utils.UseConvertor;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.Sequence;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * Batch salary (300002): the batch's payees travel in the message as a record string (file_flag
 * 0): a header of the six field names, then one row per payee, every field ending with "|". The
 * bank's serial_no is kept as the payments' system field SerialNo, which the result query
 * (QueryPayImpl, 200201) sends back with the batch number.
 */
public class PayImpl extends AbstractMyccbPayImpl {

    /**
     * The header row names the six fields that each payee row repeats, in this order.
     */
    private static final String RECORD_HEAD = "ACNO|CUR_CODE|ACNAME|CARDFLAG|AMT|POSTSCRIPT|";

    /**
     * Matches the number of fields in RECORD_HEAD and in each row; it is sent as field_num.
     */
    private static final int FIELD_NUM = 6;

    @Override
    protected boolean needsSerialNo() {
        // With this set, an answer of 0_0000 that has no serial_no is left UNKNOWN instead of
        // SUBMITED.
        return true;
    }

    @Override
    public int getBatchSize() {
        // At most 500 payments go into one request.
        return 500;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return QueryPayImpl.class;
    }

    @Override
    public String getBizCode() {
        return "300002";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("批量代发工资", "PayImpl_0", "ebg-aqap-banks-myccb-dc", new Object[0]);
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        PaymentInfo first = paymentInfos.get(0);
        // The head's req_no is a fresh sequence rather than the package id, which goes into
        // batch_no instead.
        Element ap = Packer.createCommonHead(getBizCode(), Sequence.genSequence(), "0");
        Element body = ap.getChild("body");
        BigDecimal total = BigDecimal.ZERO;
        StringBuilder records = new StringBuilder(RECORD_HEAD);
        for (PaymentInfo info : paymentInfos) {
            // The total keeps the amounts' own scale, e.g. 12.50 and 30.00 add up to 42.50.
            total = total.add(info.getAmount());
            // Row fields are payee account, currency, payee name, a card flag that is always 0,
            // the amount as plain text and the explanation, e.g. "6001|CNY|张三|0|12.50|货款|". Unlike
            // the external payment, amounts are not cut to two places here.
            records.append(info.getIncomeAccNo()).append('|').append(info.getCurrency()).append('|').append(info.getIncomeAccName())
                    .append('|').append('0').append('|').append(info.getAmount().toPlainString()).append('|')
                    .append(info.getExplanation()).append('|');
        }
        JDomUtils.addChild(body, "batch_no", first.getPackageId());
        JDomUtils.addChild(body, "pay_acno", first.getAccNo());
        JDomUtils.addChild(body, "pay_cur_code", first.getCurrency());
        JDomUtils.addChild(body, "pay_acname", first.getAccName());
        // supply item 1: expense reimbursement, 0: salary
        JDomUtils.addChild(body, "supply_item", UseConvertor.isReim(first) ? "1" : "0");
        JDomUtils.addChild(body, "amt", total.toPlainString());
        // count and record_num both hold the number of payees, e.g. 2 for a two-payee batch.
        JDomUtils.addChild(body, "count", String.valueOf(paymentInfos.size()));
        JDomUtils.addChild(body, "postscript", first.getExplanation());
        JDomUtils.addChild(body, "record_num", String.valueOf(paymentInfos.size()));
        JDomUtils.addChild(body, "field_num", String.valueOf(FIELD_NUM));
        JDomUtils.addChild(body, "serial_record", records.toString());
        String xmlMsg = JDomUtils.root2StringWithoutXMLDeclaration(ap, RequestContextUtils.getCharset());
        // Framed like the external payment: "0", then the ten-digit byte length, then the XML.
        return Common.createCommonMsg(xmlMsg);
    }
}
