/*
 * Sends salary payouts and adds, once per batch, the salary agent number configured for the payer
 * account.
 */
package kd.ebg.aqap.banks.bjb.dc.service.payment.salary;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bjb.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.bjb.dc.service.payment.AbstractBjbPayImpl;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * 代发工资：按付款账户配置的代发工资代理单位编号（paySalaryNo）代发，收款人为本行个人账户。
 */
public class SalaryPayImpl extends AbstractBjbPayImpl {

    @Override
    protected void packBatch(Element reqParam, PaymentInfo first) {
        // The number is read from the first payment's account setting, so all payments of a batch
        // are assumed to come from one payer account; the test's DW01 setting shows up as
        // <paySalaryNo>DW01</paySalaryNo>.
        JDomUtils.addChild(reqParam, "paySalaryNo", BankBusinessConfig.getPaySalaryNo(first.getAccNo()));
    }

    @Override
    public String getBizCode() {
        return "CebankGZBatchPayNewOp";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("代发工资", "SalaryPayImpl_0", "ebg-aqap-banks-bjb-dc", new Object[0]);
    }
}
