package kd.ebg.aqap.banks.arcu.dc.services.payment.collection;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.arcu.dc.services.payment.MainQryPaymentImpl;
import kd.ebg.aqap.banks.arcu.dc.services.payment.common.CommonParser;
import kd.ebg.aqap.banks.arcu.dc.services.utils.ARCU_DC_Packer;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.utils.BigDecimalHelper;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * 资金归集（上划）：下属账户（付款账号）的资金划入主账户（收款账号），一笔一个请求，结果由 MainQryPaymentImpl 查询。
 */
public class CollectPaymentImpl extends AbstractPayImpl implements IPay {

    @Override
    public int getBatchSize() {
        return 1;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return MainQryPaymentImpl.class;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        PaymentInfo p = bankPayRequest.getPaymentInfos().get(0);
        Element root = ARCU_DC_Packer.getCommonHeader(getBizCode(), p.getBankBatchSeqId(), p.getRequestTime());
        Element body = JDomUtils.addChild(root, "Body");
        JDomUtils.addChild(body, "MainAcNo", p.getIncomeAccNo());
        JDomUtils.addChild(body, "MainAcName", p.getIncomeAccName());
        JDomUtils.addChild(body, "SubAcNo", p.getAccNo());
        JDomUtils.addChild(body, "SubAcName", p.getAccName());
        JDomUtils.addChild(body, "Currency", p.getCurrency());
        JDomUtils.addChild(body, "Amount", BigDecimalHelper.plain2(p.getAmount()));
        JDomUtils.addChild(body, "Remark", p.getExplanation());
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
        return "B2EFundCollect";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("资金归集", "CollectPaymentImpl_0", "ebg-aqap-banks-arcu-dc", new Object[0]);
    }
}
