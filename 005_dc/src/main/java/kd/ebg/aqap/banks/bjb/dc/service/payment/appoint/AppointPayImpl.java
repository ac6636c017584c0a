/*
 * Fills each payment row for the new pre-contract transfer interface. It marks same-bank or
 * cross-bank, corporate or individual, and gives the payee bank name, the CNAPS code for
 * cross-bank payments only, and the Chinese use.
 */
package kd.ebg.aqap.banks.bjb.dc.service.payment.appoint;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bjb.dc.service.payment.AbstractBjbPayImpl;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * 对公、对私付款（新银企预约转账交易接口）：一批付款提交为一张预约单；对私时标明个人账户。
 */
public class AppointPayImpl extends AbstractBjbPayImpl {

    @Override
    protected void packRow(Element row, PaymentInfo p) {
        // A same-bank payment gets 0; for it recBankNo is sent empty.
        JDomUtils.addChild(row, "sysFlag", p.is2SameBank() ? "0" : "1");//0 本行 1 跨行
        JDomUtils.addChild(row, "accType", p.is2Individual() ? "1" : "0");//0 对公 1 对私
        JDomUtils.addChild(row, "recBankName", p.getIncomeBankName());
        // The CNAPS code is left empty for same-bank payments because the bank identifies its own
        // branch itself.
        JDomUtils.addChild(row, "recBankNo", p.is2SameBank() ? "" : p.getIncomeCnaps());
        JDomUtils.addChild(row, "purpose", p.getUseCN());
    }

    @Override
    public String getBizCode() {
        return "CebankPayWithNewPrecontractOp";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("新预约单付款申请", "AppointPayImpl_0", "ebg-aqap-banks-bjb-dc", new Object[0]);
    }
}
