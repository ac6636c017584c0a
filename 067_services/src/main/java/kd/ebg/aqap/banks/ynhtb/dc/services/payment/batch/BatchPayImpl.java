/*
 * Packs a whole bank batch of up to 200 payments into one 510003 request and leaves the outcome to
 * BatchQueryPayImpl. pack writes the header from the first payment and one TranInfo row per
 * payment, with that payment's bank detail id as CertNo. The same loop sums the total amount.
 * packRow fills the payee part of a row and is the hook SalaryPayImpl overrides to send a shorter
 * row under 510005.
 */
package kd.ebg.aqap.banks.ynhtb.dc.services.payment.batch;

import java.math.BigDecimal;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.ynhtb.dc.services.payment.AbstractYnhtbPayImpl;
import kd.ebg.aqap.banks.ynhtb.dc.utils.YnhtbPacker;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * 批量转账 (510003): the bank batch as one request, one TranInfo a payment (its bank detail id as
 * CertNo); results come from BatchQueryPayImpl.
 */
public class BatchPayImpl extends AbstractYnhtbPayImpl {

    @Override
    public int getBatchSize() {
        // Up to 200 payments per request; the batch query uses the same limit.
        return 200;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return BatchQueryPayImpl.class;
    }

    @Override
    public String pack(BankPayRequest request) {
        List<PaymentInfo> payments = request.getPaymentInfos();
        PaymentInfo first = payments.get(0);
        Element root = YnhtbPacker.packRoot();
        // The first payment's bank batch id is the request serial, the value the status query
        // later sends as OldSeqNo.
        Element reqParam = YnhtbPacker.packRequest(root, getBizCode(), first.getBankBatchSeqID());
        JDomUtils.addChild(reqParam, "AcctNo", first.getAccNo());
        JDomUtils.addChild(reqParam, "AcctName", first.getAccName());
        JDomUtils.addChild(reqParam, "Ccy", first.getCurrency());
        JDomUtils.addChild(reqParam, "TotalNum", String.valueOf(payments.size()));
        // TotalAmt is added empty before List so that it precedes the rows in the XML. It is
        // filled once the loop has summed every amount.
        Element totalAmt = JDomUtils.addChild(reqParam, "TotalAmt");
        Element list = JDomUtils.addChild(reqParam, "List");
        BigDecimal total = BigDecimal.ZERO;
        for (PaymentInfo p : payments) {
            // This is an exact BigDecimal sum: rows of 10.00 and 2.50 give 12.50, which
            // toPlainString writes as "12.50".
            total = total.add(p.getAmount());
            Element row = JDomUtils.addChild(list, "TranInfo");
            // CertNo is written before packRow runs, so it leads every row, salary rows included.
            // It is the key the batch query matches results by.
            JDomUtils.addChild(row, "CertNo", p.getBankDetailSeqId());
            packRow(row, p);
        }
        totalAmt.setText(total.toPlainString());
        return JDomUtils.root2String(root, RequestContextUtils.getCharset());
    }

    /** The payee's part of a row. */
    protected void packRow(Element row, PaymentInfo p) {
        // 0 means same bank and 1 another bank; CustType below is 0 for an individual payee and 1
        // otherwise.
        JDomUtils.addChild(row, "TfrType", p.is2SameBank() ? "0" : "1");
        JDomUtils.addChild(row, "AcctNo1", p.getIncomeAccNo());
        JDomUtils.addChild(row, "AcctName1", p.getIncomeAccName());
        JDomUtils.addChild(row, "BranchNo1", p.getIncomeCnaps());
        JDomUtils.addChild(row, "BranchName1", p.getIncomeBankName());
        JDomUtils.addChild(row, "Amount", p.getAmount().toPlainString());
        JDomUtils.addChild(row, "CustType", p.is2Individual() ? "0" : "1");
        JDomUtils.addChild(row, "Memo", p.getExplanation());
    }

    @Override
    public String getBizCode() {
        return "510003";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("批量转账", "BatchPayImpl_0", "ebg-aqap-banks-ynhtb-dc", new Object[0]);
    }
}
