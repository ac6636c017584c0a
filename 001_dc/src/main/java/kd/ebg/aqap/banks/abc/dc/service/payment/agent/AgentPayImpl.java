package kd.ebg.aqap.banks.abc.dc.service.payment.agent;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.abc.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.abc.dc.service.payment.AbstractSinglePayImpl;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * An agent payment (代理支付, CFRT07): a single payment whose WaitFlag tells the bank whether it
 * is landed for processing (1, the default) or booked at once (0).
 */
public class AgentPayImpl extends AbstractSinglePayImpl {

    @Override
    protected void packBiz(Element root, Element corp, PaymentInfo info) {
        JDomUtils.addChild(corp, "WaitFlag", BankBusinessConfig.isWaitFlag() ? "1" : "0");
    }

    @Override
    public String getBizCode() {
        return "CFRT07";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("代理支付", "AgentPayImpl_0", "ebg-aqap-banks-abc-dc");
    }
}
