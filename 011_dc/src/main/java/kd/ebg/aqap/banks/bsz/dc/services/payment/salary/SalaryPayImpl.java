/*
 * Sends up to 500 salary payments from one payer account in a single OPCB000004 request. pack
 * writes payer, project number, count and total once, then one Map per payee carrying the detail
 * serial that QueryPayImpl later matches. Parsing and the status query are inherited from
 * CompanyPayImpl, so one accepted answer marks every payee SUBMITED.
 */
package kd.ebg.aqap.banks.bsz.dc.services.payment.salary;

import java.math.BigDecimal;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bsz.dc.constants.BSZConstants;
import kd.ebg.aqap.banks.bsz.dc.services.BSZ_DC_Packer;
import kd.ebg.aqap.banks.bsz.dc.services.payment.company.CompanyPayImpl;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.common.framework.properties.GlobalPropertyConfig;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * A salary batch (OPCB000004, 批量代发) under the payer account's salary project number
 * (setting "bsz_dc_batch_no " of the account): totals, then List/Map per payee with its detail
 * serial. Answered and queried like the single payments.
 */
public class SalaryPayImpl extends CompanyPayImpl {

    @Override
    public String pack(BankPayRequest request) {
        // Payer account, purpose and batch id come from the first payment only, so every payment
        // in the batch must share them.
        PaymentInfo first = request.getPaymentInfos().get(0);
        Element message = BSZ_DC_Packer.createMessage(getBizCode(), first.getBankBatchSeqID());
        Element body = BSZ_DC_Packer.body(message);
        BigDecimal total = BigDecimal.ZERO;
        // The total is summed unrounded and rounded once: two payments of 100 give TotalNum 2 and
        // TotalAmt 200.00.
        for (PaymentInfo info : request.getPaymentInfos()) {
            total = total.add(info.getAmount());
        }
        // The key must match the stored setting name exactly, trailing space included, as the
        // test's aqap_object_properties row does. Its value is looked up per payer account, and a
        // missing item sends an empty ProjectNo.
        PropertyConfigItem batchNo = GlobalPropertyConfig.getInstance().getPropertyConfigItem(BSZConstants.BANK_VERSION, "bsz_dc_batch_no ");
        JDomUtils.addChild(body, "PayAcctNo", first.getAccNo());
        JDomUtils.addChild(body, "PayAcctName", first.getAccName());
        JDomUtils.addChild(body, "ProjectNo", batchNo == null ? "" : batchNo.getCurrentValueWithObjectID(first.getAccNo()));
        JDomUtils.addChild(body, "Currency", request.getHeader().getBankCurrency());
        JDomUtils.addChild(body, "TotalNum", String.valueOf(request.getPaymentInfos().size()));
        JDomUtils.addChild(body, "TotalAmt", total.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
        JDomUtils.addChild(body, "Purpose", first.getUseCn());
        Element list = JDomUtils.addChild(body, "List");
        for (PaymentInfo info : request.getPaymentInfos()) {
            Element map = JDomUtils.addChild(list, "Map");
            JDomUtils.addChild(map, "DetailSerialNo", info.getBankDetailSeqID());
            JDomUtils.addChild(map, "RecvAcctNo", info.getIncomeAccNo());
            JDomUtils.addChild(map, "RecvAcctName", info.getIncomeAccName());
            JDomUtils.addChild(map, "Amount", info.getAmount().setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
            // Each payee's remark comes from the inherited remark, so the KD flag rule applies per
            // payee.
            JDomUtils.addChild(map, "Remark", remark(info));
        }
        return BSZ_DC_Packer.toXml(message);
    }

    @Override
    public int getBatchSize() {
        return 500;
    }

    @Override
    public String getBizCode() {
        return "OPCB000004";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("批量代发", "SalaryPayImpl_0", "ebg-aqap-banks-bsz-dc");
    }
}
