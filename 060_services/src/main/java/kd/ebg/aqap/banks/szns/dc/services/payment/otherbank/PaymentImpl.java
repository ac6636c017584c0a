package kd.ebg.aqap.banks.szns.dc.services.payment.otherbank;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.szns.dc.services.SZNS_DC_Packer;
import kd.ebg.aqap.banks.szns.dc.services.SZNS_DC_Parser;
import kd.ebg.aqap.banks.szns.dc.services.payment.QryPaymentImpl;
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
 * 跨行转账 (B2ECrossBankTransfer), also capital allocation to another bank: one payment per request, the bank batch id as journal number; the
 * result comes from QryPaymentImpl.
 */
public class PaymentImpl extends AbstractPayImpl implements IPay {

    @Override
    public int getBatchSize() {
        return 1;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return QryPaymentImpl.class;
    }

    @Override
    public String pack(BankPayRequest request) {
        PaymentInfo p = request.getPaymentInfos().get(0);
        Element root = SZNS_DC_Packer.getCommonHeader(getBizCode(), p.getBankBatchSeqId());
        Element body = JDomUtils.addChild(root, "Body");
        JDomUtils.addChild(body, "PayerAcNo", p.getAccNo());
        JDomUtils.addChild(body, "PayerAcName", p.getAccName());
        JDomUtils.addChild(body, "PayeeAcNo", p.getIncomeAccNo());
        JDomUtils.addChild(body, "PayeeAcName", p.getIncomeAccName());
        JDomUtils.addChild(body, "PayeeBankName", p.getIncomeBankName());
        JDomUtils.addChild(body, "UnionDeptId", p.getIncomeCnaps());
        // 加急 (1) or ordinary (0) clearing
        JDomUtils.addChild(body, "Priority", p.is2Urgent() ? "1" : "0");
        JDomUtils.addChild(body, "Currency", p.getCurrency());
        JDomUtils.addChild(body, "Amount", BigDecimalHelper.plain2(p.getAmount()));
        JDomUtils.addChild(body, "Remark", p.getExplanation());
        return JDomUtils.root2StringNoIndentLineNoSeparator(root, RequestContextUtils.getCharset());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String rspStr) {
        SZNS_DC_Parser.parserPayResponse(request.getPaymentInfos(), rspStr);
        return new EBBankPayResponse(request.getPaymentInfos());
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        factory.setUri(SZNS_DC_Packer.getURI(true));
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return !paymentInfo.is2SameBank();
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "B2ECrossBankTransfer";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("跨行转账", "PaymentImpl_1", "ebg-aqap-banks-szns-dc", new Object[0]);
    }
}
