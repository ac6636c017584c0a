package kd.ebg.aqap.banks.arcu.dc.services.payment.salary;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.arcu.dc.ARCUDCMetaDataImpl;
import kd.ebg.aqap.banks.arcu.dc.services.payment.common.CommonParser;
import kd.ebg.aqap.banks.arcu.dc.services.utils.ARCU_DC_Packer;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.utils.BigDecimalHelper;
import kd.ebg.aqap.business.payment.utils.PaymentAmountUtils;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * 代发工资（B2EAgentPayeeSalary）：按登录的代发协议号 BusiNo 代发，最多 200 笔一个请求，结果由 QrySalPaymentImpl 按批次查询。
 */
public class SalPaymentImpl extends AbstractPayImpl implements IPay {

    @Override
    public int getBatchSize() {
        return 200;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return QrySalPaymentImpl.class;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        PaymentInfo paymentInfo = paymentInfos.get(0);
        Element root = ARCU_DC_Packer.getCommonHeader(getBizCode(), paymentInfo.getBankBatchSeqId(), paymentInfo.getRequestTime());
        Element body = JDomUtils.addChild(root, "Body");
        JDomUtils.addChild(body, "PayerAcNo", paymentInfo.getAccNo());
        JDomUtils.addChild(body, "PayerAcName", paymentInfo.getAccName());
        // The agreement number the company signed with the bank for salary payments.
        JDomUtils.addChild(body, "BusiNo", RequestContextUtils.getBankParameterValue(ARCUDCMetaDataImpl.BusiNo));
        JDomUtils.addChild(body, "Currency", paymentInfo.getCurrency());
        JDomUtils.addChild(body, "TotalCount", String.valueOf(paymentInfos.size()));
        JDomUtils.addChild(body, "Amount", BigDecimalHelper.plain2(PaymentAmountUtils.getTotalAmount(paymentInfos)));
        Element list = JDomUtils.addChild(body, "List");
        for (PaymentInfo p : paymentInfos) {
            Element map = JDomUtils.addChild(list, "Map");
            JDomUtils.addChild(map, "PayeeAcNo", p.getIncomeAccNo());
            JDomUtils.addChild(map, "PayeeAcName", p.getIncomeAccName());
            JDomUtils.addChild(map, "Amount", BigDecimalHelper.plain2(p.getAmount()));
            JDomUtils.addChild(map, "Remark", p.getExplanation());
        }
        return JDomUtils.root2StringNoIndentLineNoSeparator(root, RequestContextUtils.getCharset());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String rspStr) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        CommonParser.parserCommonInfo(paymentInfos, rspStr);
        return new EBBankPayResponse(paymentInfos);
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        factory.setUri(ARCU_DC_Packer.getURI(true));
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return false;
    }

    @Override
    public String getDeveloper() {
        return "";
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
