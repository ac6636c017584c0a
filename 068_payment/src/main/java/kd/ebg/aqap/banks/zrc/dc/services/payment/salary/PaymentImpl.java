/*
 * Builds one salary-batch XML request for up to 500 payees. The header takes the bank batch id,
 * payer account, payer name and purpose from the first payment, and the row count from the list
 * size. The total is summed while the rows are written, so header and rows agree. Each row's seqno
 * is the payment's bank serial number, the key by which answer rows are matched back to payments.
 */
package kd.ebg.aqap.banks.zrc.dc.services.payment.salary;

import java.math.BigDecimal;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.zrc.dc.services.ZrcPacker;
import kd.ebg.aqap.banks.zrc.dc.services.payment.AbstractZrcPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * 代发工资 (same-bank payees only): the bank batch as one request, one row a payee with its serial
 * number in the batch (seqno), by which QueryPayImpl's answer rows are matched.
 */
public class PaymentImpl extends AbstractZrcPayImpl {

    @Override
    public int getBatchSize() {
        return 500;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return QueryPayImpl.class;
    }

    @Override
    public String pack(BankPayRequest request) {
        List<PaymentInfo> payments = request.getPaymentInfos();
        // An empty request has no first payment, and get(0) throws IndexOutOfBoundsException, so
        // pack needs at least one payment.
        PaymentInfo first = payments.get(0);
        Element root = ZrcPacker.packRoot();
        Element reqParam = ZrcPacker.packReqParam(root, getBizCode(), first.getBankBatchSeqID());
        JDomUtils.addChild(reqParam, "payAccount", first.getAccNo());
        JDomUtils.addChild(reqParam, "payAccName", first.getAccName());
        JDomUtils.addChild(reqParam, "totalNum", String.valueOf(payments.size()));
        // Added empty at this point to keep its place between totalNum and purpose in the XML; its
        // text is set only after the loop has summed every amount.
        Element totalAmount = JDomUtils.addChild(reqParam, "totalAmount");
        JDomUtils.addChild(reqParam, "purpose", first.getUseCN());
        Element list = JDomUtils.addChild(reqParam, "list");
        // Amounts are summed as BigDecimal and turned into cents once at the end; in the test,
        // three payees of 1250 cents each give totalAmount 3750.
        BigDecimal total = BigDecimal.ZERO;
        for (PaymentInfo p : payments) {
            total = total.add(p.getAmount());
            Element row = JDomUtils.addChild(list, "row");
            JDomUtils.addChild(row, "seqno", p.getBankSerialNo());
            JDomUtils.addChild(row, "payeeaccount", p.getIncomeAccNo());
            JDomUtils.addChild(row, "payeeacname", p.getIncomeAccName());
            JDomUtils.addChild(row, "trsamount", ZrcPacker.cents(p.getAmount()));
        }
        totalAmount.setText(ZrcPacker.cents(total));
        return ZrcPacker.toText(root);
    }

    @Override
    public String getBizCode() {
        return "salary";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("代发工资", "PaymentImpl_1", "ebg-aqap-banks-zrc-dc");
    }
}
