/*
 * Fills one TeleTransfer record: payee country, the payee bank's SWIFT code and name, payee
 * account, name and address lines, the correspondent bank's account and SWIFT code, then the
 * charge fields. AbstractTransferPayImpl wraps the record with amounts, payment details, CustRef
 * and value date.
 */
package kd.ebg.aqap.banks.bochk.dc.services.payment.TeleTransfer;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bochk.dc.BOCHK_DC_Constants;
import kd.ebg.aqap.banks.bochk.dc.services.payment.AbstractTransferPayImpl;
import kd.ebg.aqap.banks.bochk.dc.services.payment.ins.InsUtils;
import kd.ebg.aqap.banks.bochk.dc.utils.MultiLinesUtils;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * Telegraphic transfer (电汇) abroad: the payee's bank by SWIFT code and country, the payee's
 * address in up to three SWIFT lines, a correspondent bank when a proxy account is given.
 */
public class TeleTransferPayImpl extends AbstractTransferPayImpl {

    @Override
    public String getNodeName() {
        return "TeleTransfer";
    }

    @Override
    public String getLabel() {
        return BOCHK_DC_Constants.getTELE_TRANSFER();
    }

    @Override
    protected void packRecord(Element node, PaymentInfo paymentInfo) {
        // InsUtils.getOrThrow receives the payee country together with the incomeCountry-required
        // message, and geteChart2() of its result is the code sent.
        String country = InsUtils.getOrThrow(paymentInfo.getIncomeCountry(), ResManager.loadKDString(
                "收款方国家地区(incomeCountry)必填。", "InsTeleTransfer_1", "ebg-aqap-banks-bochk-dc")).geteChart2();
        JDomUtils.addChild(node, "BeneCountryCode", country);
        JDomUtils.addChild(node, "BeneBankerSwiftCode", paymentInfo.getIncomeSwiftCode());
        JDomUtils.addChild(node, "BeneBankerName", paymentInfo.getIncomeBankName());
        JDomUtils.addChild(node, "RemitBeneAcctNo", paymentInfo.getIncomeAccNo());
        JDomUtils.addChild(node, "RemitBeneName", paymentInfo.getIncomeAccName());
        Element address = JDomUtils.addChild(node, "RemitBeneAddr");
        // Up to three lines of 35 positions, with a non-ASCII character counting two. An
        // 80-character ASCII address gives lines of 35, 35 and 10, and a 120-character one loses
        // its last 15. An empty address leaves RemitBeneAddr without lines.
        for (String line : MultiLinesUtils.build(paymentInfo.getIncomeAddress(), 3)) {
            JDomUtils.addChild(address, "Line", line);
        }
        // Both correspondent fields are added for every record, filled from the proxy account and
        // its bank's SWIFT code.
        JDomUtils.addChild(node, "CorreBeneBankerAcct", paymentInfo.getProxyAccNo());
        JDomUtils.addChild(node, "CorreBeneBankerSwiftCode", paymentInfo.getProxyBankSwiftCode());
        packCharges(node, paymentInfo);
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return TeleTransferQryPayImpl.class;
    }
}
