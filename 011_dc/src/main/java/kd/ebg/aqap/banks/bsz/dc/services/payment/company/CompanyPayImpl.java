/*
 * Sends a single payment in one OPCB000001 request and records whether the bank accepted it. pack
 * copies payer, payee, bank, flags, amount and remark into Body, using the bank batch id as Head
 * SerialNo so QueryPayImpl can later ask by it. parse sets only SUBMITED or UNKNOWN, leaving the
 * final outcome to that query. IndividualPayImpl changes only pubPriFlag, while SalaryPayImpl
 * replaces pack and inherits parse, remark and the query class.
 */
package kd.ebg.aqap.banks.bsz.dc.services.payment.company;

import java.math.BigDecimal;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bsz.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.bsz.dc.services.BSZ_DC_Packer;
import kd.ebg.aqap.banks.bsz.dc.services.BSZ_DC_Parser;
import kd.ebg.aqap.banks.bsz.dc.services.payment.QueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.business.payment.utils.PaymentUtil;
import kd.ebg.aqap.common.core.utils.BizNoUtil;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * One payment to a company account (OPCB000001): payer and payee, the payee bank's CNAPS code,
 * same-bank flag, PubPriFlag 0 (company), amount, use and remark (with the KD flag when
 * bsz_dc_is_add_kd_flag is on). RetCode 000000 means taken; the result comes from {@link QueryPayImpl}.
 */
public class CompanyPayImpl extends AbstractPayImpl implements IPay {

    /** PubPriFlag: 0 company, 1 individual. */
    protected String pubPriFlag() {
        return "0";
    }

    @Override
    public String pack(BankPayRequest request) {
        // getBatchSize is 1, so the request holds exactly this one payment.
        PaymentInfo info = request.getPaymentInfos().get(0);
        Element message = BSZ_DC_Packer.createMessage(getBizCode(), info.getBankBatchSeqID());
        Element body = BSZ_DC_Packer.body(message);
        JDomUtils.addChild(body, "DetailSerialNo", info.getBankDetailSeqID());
        JDomUtils.addChild(body, "PayAcctNo", info.getAccNo());
        JDomUtils.addChild(body, "PayAcctName", info.getAccName());
        JDomUtils.addChild(body, "RecvAcctNo", info.getIncomeAccNo());
        JDomUtils.addChild(body, "RecvAcctName", info.getIncomeAccName());
        JDomUtils.addChild(body, "RecvBankName", info.getIncomeBankName());
        JDomUtils.addChild(body, "RecvBankNo", info.getIncomeCnaps());
        // 1 when the payee is at the same bank, else 0; the capital-allocation test case expects 0
        // for a payment not marked same-bank.
        JDomUtils.addChild(body, "SameBankFlag", info.is2SameBank() ? "1" : "0");
        JDomUtils.addChild(body, "PubPriFlag", pubPriFlag());
        JDomUtils.addChild(body, "Currency", request.getHeader().getBankCurrency());
        // Two decimals, half up: 100 becomes 100.00 and 12.345 becomes 12.35.
        JDomUtils.addChild(body, "Amount", info.getAmount().setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
        JDomUtils.addChild(body, "Purpose", info.getUseCn());
        JDomUtils.addChild(body, "Remark", remark(info));
        return BSZ_DC_Packer.toXml(message);
    }

    /**
     * The explanation, led by the detail serial and the KD separator when the KD flag is on.
     */
    public static String remark(PaymentInfo info) {
        // A null explanation becomes an empty remark rather than failing.
        String remark = info.getExplanation() == null ? "" : info.getExplanation();
        // With the flag on, the remark becomes the detail serial joined to the explanation; the
        // test expects serial + "_KD_" + 货款 inside Remark.
        if (BankBusinessConfig.isAddKDFlagToPay()) {
            PaymentUtil.setKdFlagIDByBankDetailSeqID(info);
            remark = BizNoUtil.cont(info.getBankDetailSeqID(), remark);
        }
        return remark;
    }

    /**
     * RetCode 000000: SUBMITED; any other answer leaves the payments UNKNOWN with the bank's code and message.
     */
    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        List<PaymentInfo> infos = request.getPaymentInfos();
        BankResponse rsp = BSZ_DC_Parser.parseHead(BSZ_DC_Parser.parseString2Root(responseStr));
        // Only RetCode 000000 means the bank took the payment; any other code gives UNKNOWN rather
        // than FAIL, and the test expects status_id 3 with the bank's code E0101 kept as
        // bank_status.
        PaymentState state = BSZ_DC_Parser.SUCCESS.equals(rsp.getResponseCode()) ? PaymentState.SUBMITED : PaymentState.UNKNOWN;
        // Every payment in the request gets the same state, code and message.
        EBGBusinessUtils.setPaymentState(infos, state, state.getCnName(), rsp.getResponseCode(), rsp.getResponseMessage());
        return new EBBankPayResponse(infos);
    }

    @Override
    public int getBatchSize() {
        return 1;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        // Subclasses inherit this, so company, individual and salary payments all get their
        // outcome from QueryPayImpl.
        return QueryPayImpl.class;
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return false;
    }

    @Override
    public String getDeveloper() {
        return "example_dev";
    }

    @Override
    public String getBizCode() {
        return "OPCB000001";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("对公付款", "CompanyPayImpl_0", "ebg-aqap-banks-bsz-dc");
    }
}
