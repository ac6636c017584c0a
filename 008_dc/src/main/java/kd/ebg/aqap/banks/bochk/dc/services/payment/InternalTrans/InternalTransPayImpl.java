package kd.ebg.aqap.banks.bochk.dc.services.payment.InternalTrans;

import kd.ebg.aqap.banks.bochk.dc.BOCHK_DC_Constants;
import kd.ebg.aqap.banks.bochk.dc.services.payment.AbstractTransferPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * Transfer to an account with BOCHK or one of its participating banks (行内/参与行转账), the
 * participating bank named by its local clearing code (empty for BOCHK itself).
 */
public class InternalTransPayImpl extends AbstractTransferPayImpl {

    @Override
    public String getNodeName() {
        return "InternalTransfer";
    }

    @Override
    public String getLabel() {
        return BOCHK_DC_Constants.getINTERNAL_TRANS();
    }

    @Override
    protected void packRecord(Element node, PaymentInfo paymentInfo) {
        JDomUtils.addChild(node, "BeneBankCode", beneBankCode(paymentInfo));
        JDomUtils.addChild(node, "BeneAcctNo", paymentInfo.getIncomeAccNo());
        JDomUtils.addChild(node, "BeneName", paymentInfo.getIncomeAccName());
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return InternalTransQueryPayImpl.class;
    }
}
