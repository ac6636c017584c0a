package kd.ebg.aqap.banks.abc.dc.service.payment;

import java.math.RoundingMode;
import java.util.List;

import kd.ebg.aqap.banks.abc.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.abc.dc.service.ABC_DC_Packer;
import kd.ebg.aqap.banks.abc.dc.service.AcntNumberHelper;
import kd.ebg.aqap.banks.abc.dc.service.payment.oversea.PayParser;
import kd.ebg.aqap.banks.abc.dc.utils.MessageUtil;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * One payment per request. The request serial (ReqSeqNo) is the payment's bank detail number,
 * with the KD mark when the bank setting asks for it, and QueryPayImpl asks for the state by it.
 * Amt, then Cmp (payer Db*, payee Cr*) and Corp (cross-bank flag, names, bank, use, postscript);
 * each kind adds its own fields. The answer is read like every pay answer (PayParser): "0000" =
 * the bank took it, SUBMITED until the query tells its state.
 */
public abstract class AbstractSinglePayImpl extends AbstractPayImpl implements IPay {

    @Override
    public int getBatchSize() {
        return 1;
    }

    /**
     * Chosen by PretreatmentImpl only.
     */
    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return false;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return QueryPayImpl.class;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        PaymentInfo info = bankPayRequest.getPaymentInfos().get(0);
        if (BankBusinessConfig.isAddKDFlagToPay()) {
            kd.ebg.aqap.business.payment.utils.PaymentUtil.setKdFlagIDByBankDetailSeqID(info);
        }
        Element root = ABC_DC_Packer.createABCRoot4New(getBizCode(), PaymentUtil.getBankDetailSeqId(info.getBankDetailSeqID()));
        JDomUtils.addChild(root, "Amt", info.getAmount().setScale(2, RoundingMode.HALF_UP).toString());
        Element cmp = JDomUtils.addChild(root, "Cmp");
        packAccounts(cmp, info, bankPayRequest.getHeader().getBankCurrency());
        Element corp = JDomUtils.addChild(root, "Corp");
        // 农行内部结算账号池的收款账号即使同为农行也按跨行处理
        boolean otherBank = !info.is2SameBank() || BankBusinessConfig.isInnerPoolTransfer(info.getAccNo(), info.getIncomeAccNo());
        JDomUtils.addChild(corp, "OthBankFlag", otherBank ? "1" : "0");
        JDomUtils.addChild(corp, "DbAccName", info.getAccName());
        JDomUtils.addChild(corp, "CrAccName", info.getIncomeAccName());
        JDomUtils.addChild(corp, "CrBankName", info.getIncomeBankName());
        JDomUtils.addChild(corp, "CrBankNo", StringUtils.isEmpty(info.getIncomeCnaps()) ? "" : info.getIncomeCnaps());
        JDomUtils.addChild(corp, "WhyUse", MessageUtil.getFixed30PostScript(StringUtils.isEmpty(info.getUseCN()) ? info.getExplanation() : info.getUseCN()));
        JDomUtils.addChild(corp, "Postscript", MessageUtil.getFixed30PostScript(info.getExplanation()));
        packBiz(root, corp, info);
        return ABC_DC_Packer.covert2ABCMessage(root);
    }

    /**
     * The payer (Db*) and the payee (Cr*), in the bank's code of the currency.
     */
    protected void packAccounts(Element cmp, PaymentInfo info, String bankCurrency) {
        JDomUtils.addChild(cmp, "DbProv", AcntNumberHelper.getAreaCodeByPaymentInfo(info, false));
        JDomUtils.addChild(cmp, "DbAccNo", AcntNumberHelper.fixAccNoTo15Or19(info.getAccNo()));
        JDomUtils.addChild(cmp, "DbCur", bankCurrency);
        JDomUtils.addChild(cmp, "CrProv", AcntNumberHelper.getAreaCodeByPaymentInfo(info, true));
        JDomUtils.addChild(cmp, "CrAccNo", info.is2SameBank() ? AcntNumberHelper.fixAccNoTo15Or19(info.getIncomeAccNo()) : info.getIncomeAccNo());
        JDomUtils.addChild(cmp, "CrCur", bankCurrency);
    }

    /**
     * The kind's own fields; none by default.
     */
    protected void packBiz(Element root, Element corp, PaymentInfo info) {
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String responseStr) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        PayParser.parse(paymentInfos, responseStr);
        return new EBBankPayResponse(paymentInfos);
    }

    @Override
    public String getDeveloper() {
        return null;
    }
}
