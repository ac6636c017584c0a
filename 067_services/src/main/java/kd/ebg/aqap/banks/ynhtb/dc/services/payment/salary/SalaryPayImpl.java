package kd.ebg.aqap.banks.ynhtb.dc.services.payment.salary;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.ynhtb.dc.services.payment.batch.BatchPayImpl;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * 代发工资 (510005): a salary batch as one request, one TranInfo a payee (account, name, amount,
 * use); its results come from the batch result query.
 */
public class SalaryPayImpl extends BatchPayImpl {

    @Override
    protected void packRow(Element row, PaymentInfo p) {
        JDomUtils.addChild(row, "AcctNo1", p.getIncomeAccNo());
        JDomUtils.addChild(row, "AcctName1", p.getIncomeAccName());
        JDomUtils.addChild(row, "Amount", p.getAmount().toPlainString());
        JDomUtils.addChild(row, "Memo", p.getUseCN());
    }

    @Override
    public String getBizCode() {
        return "510005";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("代发工资", "SalaryPayImpl_0", "ebg-aqap-banks-ynhtb-dc", new Object[0]);
    }
}
