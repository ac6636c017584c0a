/*
 * Fills one BOC Remit Plus record of a transfer batch: the payee account, name and bank name, the
 * CNAPS number, then the charge fields. The batch frame, amounts, payment details, CustRef and
 * value date come from AbstractTransferPayImpl.
 */
package kd.ebg.aqap.banks.bochk.dc.services.payment.BOCRemitPlus;

import kd.ebg.aqap.banks.bochk.dc.BOCHK_DC_Constants;
import kd.ebg.aqap.banks.bochk.dc.services.payment.AbstractTransferPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * BOC Remit Plus (中银快汇): a remittance to an account with Bank of China on the mainland, the
 * payee's bank named by its CNAPS number.
 */
public class OverSeaPayImpl extends AbstractTransferPayImpl {

    @Override
    public String getNodeName() {
        return "BOCRemitPlus";
    }

    @Override
    public String getLabel() {
        return BOCHK_DC_Constants.getBOC_REMIT_PLUS();
    }

    @Override
    protected void packRecord(Element node, PaymentInfo paymentInfo) {
        JDomUtils.addChild(node, "BeneAcctNo", paymentInfo.getIncomeAccNo());
        JDomUtils.addChild(node, "BeneName", paymentInfo.getIncomeAccName());
        JDomUtils.addChild(node, "BeneBankName", paymentInfo.getIncomeBankName());
        // Taken straight from incomeCnaps, with no fallback to the local clearing code that
        // beneBankCode uses for other kinds.
        JDomUtils.addChild(node, "CnapsNum", paymentInfo.getIncomeCnaps());
        // Fee type 01 gives OUR, 02 gives BEN with an empty charge account and currency, and
        // anything else gives SHA.
        packCharges(node, paymentInfo);
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return OverSeaQueryPayImpl.class;
    }
}
