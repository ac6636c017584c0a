/*
 * Fills one LocalBankTransfer record of a transfer batch with the payee bank's code and name, the
 * payee account and name, and the charge fields. Everything around the record comes from
 * AbstractTransferPayImpl.
 */
package kd.ebg.aqap.banks.bochk.dc.services.payment.LocalBankTrans;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bochk.dc.BOCHK_DC_Constants;
import kd.ebg.aqap.banks.bochk.dc.services.payment.AbstractTransferPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * Transfer to another bank in Hong Kong (本地银行转账, through CHATS), the payee's bank named by
 * its local clearing code, which is required.
 */
public class LocalBankTransPayImpl extends AbstractTransferPayImpl {

    @Override
    public String getNodeName() {
        return "LocalBankTransfer";
    }

    @Override
    public String getLabel() {
        return BOCHK_DC_Constants.getLOCAL_BANK_TRANS();
    }

    @Override
    protected void packRecord(Element node, PaymentInfo paymentInfo) {
        // Uses the local clearing code first, and the payee's CNAPS when that is empty.
        String bankCode = beneBankCode(paymentInfo);
        // With neither code, the exception leaves pack and fails the whole batch rather than one
        // record; the finally in pack still returns the access ticket.
        if (StringUtils.isEmpty(bankCode)) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("本地银行转账须填写收款银行本地清算代码。",
                    "LocalBankTransPayImpl_0", "ebg-aqap-banks-bochk-dc"));
        }
        JDomUtils.addChild(node, "BeneBankCode", bankCode);
        JDomUtils.addChild(node, "BeneBankName", paymentInfo.getIncomeBankName());
        JDomUtils.addChild(node, "BeneAcctNo", paymentInfo.getIncomeAccNo());
        JDomUtils.addChild(node, "BeneName", paymentInfo.getIncomeAccName());
        // Fee type 01 gives OUR, 02 gives BEN without a charge account, and anything else gives
        // SHA.
        packCharges(node, paymentInfo);
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return LocalBankTransQueryPayImpl.class;
    }
}
