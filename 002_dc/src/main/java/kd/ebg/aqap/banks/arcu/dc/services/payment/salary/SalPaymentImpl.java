/*
 * Builds the B2EAgentPayeeSalary request, which pays many payees from one account under the salary
 * agreement. Payer, currency and agreement number are written once from the first payment, the
 * count and total from the whole batch, then one Map per payee. Submission, header and reply
 * handling come from AbstractArcuPayImpl; results are fetched by QrySalPaymentImpl.
 */
package kd.ebg.aqap.banks.arcu.dc.services.payment.salary;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.arcu.dc.ARCUDCMetaDataImpl;
import kd.ebg.aqap.banks.arcu.dc.services.payment.common.AbstractArcuPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.utils.BigDecimalHelper;
import kd.ebg.aqap.business.payment.utils.PaymentAmountUtils;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * 代发工资（B2EAgentPayeeSalary）：按登录的代发协议号 BusiNo 代发，最多 200 笔一个请求，结果由 QrySalPaymentImpl 按批次查询。
 */
public class SalPaymentImpl extends AbstractArcuPayImpl {

    @Override
    public int getBatchSize() {
        // Up to 200 payments share one request and the one journal number in its header.
        return 200;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return QrySalPaymentImpl.class;
    }

    @Override
    protected void packBody(Element body, List<PaymentInfo> paymentInfos) {
        // Only the first payment's payer and currency are sent, so the batch is expected to share
        // them.
        PaymentInfo paymentInfo = paymentInfos.get(0);
        JDomUtils.addChild(body, "PayerAcNo", paymentInfo.getAccNo());
        JDomUtils.addChild(body, "PayerAcName", paymentInfo.getAccName());
        // The agreement number the company signed with the bank for salary payments.
        JDomUtils.addChild(body, "BusiNo", RequestContextUtils.getBankParameterValue(ARCUDCMetaDataImpl.BusiNo));
        JDomUtils.addChild(body, "Currency", paymentInfo.getCurrency());
        // For example, three payments of 1000.00 each give TotalCount 3 and Amount 3000.00.
        JDomUtils.addChild(body, "TotalCount", String.valueOf(paymentInfos.size()));
        JDomUtils.addChild(body, "Amount", BigDecimalHelper.plain2(PaymentAmountUtils.getTotalAmount(paymentInfos)));
        Element list = JDomUtils.addChild(body, "List");
        for (PaymentInfo p : paymentInfos) {
            Element map = JDomUtils.addChild(list, "Map");
            // Unlike batch collection, no bank name, clearing number or same-bank flag is sent for
            // each payee.
            JDomUtils.addChild(map, "PayeeAcNo", p.getIncomeAccNo());
            JDomUtils.addChild(map, "PayeeAcName", p.getIncomeAccName());
            JDomUtils.addChild(map, "Amount", BigDecimalHelper.plain2(p.getAmount()));
            JDomUtils.addChild(map, "Remark", p.getExplanation());
        }
    }

    @Override
    public String getBizCode() {
        return "B2EAgentPayeeSalary";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("批量代收", "SalPaymentImpl_0", "ebg-aqap-banks-arcu-dc", new Object[0]);
    }
}
