/*
 * Builds the B2EBatchCollection request, which debits several counterparties into one of the
 * company's own accounts. Header-level fields come from the first payment and the totals from the
 * whole batch. Each payment becomes a Map whose payer is the counterparty, because here money
 * flows toward the payment's own account. Submission and reply parsing come from
 * AbstractArcuPayImpl.
 */
package kd.ebg.aqap.banks.arcu.dc.services.payment.batchcollection;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.arcu.dc.services.payment.batchpay.BtcQryPaymentImpl;
import kd.ebg.aqap.banks.arcu.dc.services.payment.common.AbstractArcuPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.utils.BigDecimalHelper;
import kd.ebg.aqap.business.payment.utils.PaymentAmountUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * 批量代收：本方账号向每笔的对方账号（收款方字段）扣收款项，最多 20 笔一个请求，结果由 BtcQryPaymentImpl 按批次查询。
 */
public class BtcCollectPaymentImpl extends AbstractArcuPayImpl {

    @Override
    public int getBatchSize() {
        // Caps one request at 20 payments; all of them share the header built from the first
        // payment.
        return 20;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return BtcQryPaymentImpl.class;
    }

    @Override
    protected void packBody(Element body, List<PaymentInfo> paymentInfos) {
        // The own account and currency are read from the first payment only, so every payment in a
        // batch is expected to share them.
        PaymentInfo paymentInfo = paymentInfos.get(0);
        JDomUtils.addChild(body, "PayeeAcNo", paymentInfo.getAccNo());//本方收款账号
        JDomUtils.addChild(body, "PayeeAcName", paymentInfo.getAccName());
        JDomUtils.addChild(body, "Currency", paymentInfo.getCurrency());
        // TotalCount is the number of Map entries written below.
        JDomUtils.addChild(body, "TotalCount", String.valueOf(paymentInfos.size()));
        // The batch total, for example 100.00 and 250.50 give 350.50.
        JDomUtils.addChild(body, "Amount", BigDecimalHelper.plain2(PaymentAmountUtils.getTotalAmount(paymentInfos)));
        Element list = JDomUtils.addChild(body, "List");
        for (PaymentInfo p : paymentInfos) {
            Element map = JDomUtils.addChild(list, "Map");
            // SysFlag 0 marks a debtor at this bank and 1 a debtor at another bank; UnionDeptId is
            // left blank for the first case.
            JDomUtils.addChild(map, "SysFlag", p.is2SameBank() ? "0" : "1");
            JDomUtils.addChild(map, "PayerAcNo", p.getIncomeAccNo());//被扣款账号
            JDomUtils.addChild(map, "PayerAcName", p.getIncomeAccName());
            JDomUtils.addChild(map, "PayerBankName", p.getIncomeBankName());
            JDomUtils.addChild(map, "UnionDeptId", p.is2SameBank() ? "" : p.getIncomeCnaps());
            JDomUtils.addChild(map, "Amount", BigDecimalHelper.plain2(p.getAmount()));
            JDomUtils.addChild(map, "Remark", p.getExplanation());
        }
    }

    @Override
    public String getBizCode() {
        return "B2EBatchCollection";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("批量代收", "BtcCollectPaymentImpl_0", "ebg-aqap-banks-arcu-dc", new Object[0]);
    }
}
