/*
 * Sends one payment per 510001 request, covering same-bank, cross-bank and capital-allocation
 * transfers. The bank batch id becomes the head's serial number, which SingleQueryPayImpl later
 * sends back as OldSeqNo together with the submit date. The bank detail id goes out as CertNo.
 * Only the request side is defined here; reading the answer is inherited.
 */
package kd.ebg.aqap.banks.ynhtb.dc.services.payment.single;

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
 * 单笔转账 (510001), same-bank or cross-bank, also capital allocation: one payment a request, the
 * bank batch id as its serial number; the result comes from SingleQueryPayImpl.
 */
public class SinglePayImpl extends AbstractYnhtbPayImpl {

    @Override
    public int getBatchSize() {
        // One payment per request, so pack needs only the first entry.
        return 1;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return SingleQueryPayImpl.class;
    }

    @Override
    public String pack(BankPayRequest request) {
        PaymentInfo p = request.getPaymentInfos().get(0);
        Element root = YnhtbPacker.packRoot();
        // The serial is the bank batch id rather than a fresh sequence, so the status query can
        // name this request by it.
        Element reqParam = YnhtbPacker.packRequest(root, getBizCode(), p.getBankBatchSeqID());
        // 0 same bank, 1 another bank
        JDomUtils.addChild(reqParam, "TfrType", p.is2SameBank() ? "0" : "1");
        JDomUtils.addChild(reqParam, "AcctNo", p.getAccNo());
        JDomUtils.addChild(reqParam, "AcctName", p.getAccName());
        JDomUtils.addChild(reqParam, "AcctNo1", p.getIncomeAccNo());
        JDomUtils.addChild(reqParam, "AcctName1", p.getIncomeAccName());
        JDomUtils.addChild(reqParam, "BranchNo1", p.getIncomeCnaps());
        JDomUtils.addChild(reqParam, "BranchName1", p.getIncomeBankName());
        JDomUtils.addChild(reqParam, "Ccy", p.getCurrency());
        // toPlainString writes the amount as a decimal with its own scale and never in exponent
        // form; ZRC_DC sends cents instead.
        JDomUtils.addChild(reqParam, "Amount", p.getAmount().toPlainString());
        // 0 an individual payee, 1 a company
        JDomUtils.addChild(reqParam, "CustType", p.is2Individual() ? "0" : "1");
        // The bank detail id travels as CertNo, the same key that batch rows carry.
        JDomUtils.addChild(reqParam, "CertNo", p.getBankDetailSeqId());
        JDomUtils.addChild(reqParam, "Memo", p.getExplanation());
        return JDomUtils.root2String(root, RequestContextUtils.getCharset());
    }

    @Override
    public String getBizCode() {
        return "510001";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("单笔转账", "SinglePayImpl_0", "ebg-aqap-banks-ynhtb-dc", new Object[0]);
    }
}
