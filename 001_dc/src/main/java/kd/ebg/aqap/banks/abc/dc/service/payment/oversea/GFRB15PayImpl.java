/*
 * Builds and reads the bank messages for a single outbound payment under business code GFRB15.
 * pack takes the one PaymentInfo in the request and builds a Cmp section with the payer and payee
 * account fields. It then adds a Biz section with the amount, party details and fee bearer, and
 * hands the tree to ABC_DC_Packer to produce the message string. parse checks the response header,
 * keeps the bank's SeqNo and SeqType on the payment and marks it submitted. GQLT28QueryPayImpl,
 * the default status query, later reads those two values back to ask for the final state.
 */
package kd.ebg.aqap.banks.abc.dc.service.payment.oversea;

import java.math.RoundingMode;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.abc.dc.service.ABC_DC_Packer;
import kd.ebg.aqap.banks.abc.dc.service.ABC_DC_Parser;
import kd.ebg.aqap.banks.abc.dc.service.AcntNumberHelper;
import kd.ebg.aqap.banks.abc.dc.service.acctype.AccTypeEnum;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.business.util.ShowTipUtil;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class GFRB15PayImpl extends AbstractPayImpl implements IPay {

    /**
     * Only one payment goes into each message, which is why pack and parse only ever touch index 0
     * of the payment list.
     */
    @Override
    public int getBatchSize() {
        return 1;
    }

    /**
     * A payment sent here is followed up by GQLT28QueryPayImpl, whose pack depends on the seqNo
     * and seqType that parse below stores on the payment.
     */
    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return GQLT28QueryPayImpl.class;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        PaymentInfo paymentInfo = bankPayRequest.getPaymentInfos().get(0);
        // The root carries both the biz code and this payment's bank detail sequence id.
        Element root = ABC_DC_Packer.createABCRoot4New(getBizCode(), paymentInfo.getBankDetailSeqId());
        Element cmp = JDomUtils.addChild(root, "Cmp");
        // 银行账号以FT开头,进行分行号截取
        if(paymentInfo.getAccNo().startsWith(AccTypeEnum.FTE.getType()) || paymentInfo.getAccNo().startsWith(AccTypeEnum.FTN.getType())) {
            JDomUtils.addChild(cmp, "DbAccType", AccTypeEnum.getAccNoType(paymentInfo.getAccNo()));
            JDomUtils.addChild(cmp, "DbProv", paymentInfo.getAccNo().substring(3, 5));
        }
        else{
            JDomUtils.addChild(cmp, "DbAccType", "");
            JDomUtils.addChild(cmp, "DbProv",  AcntNumberHelper.getAreaCodeByPaymentInfo(paymentInfo,false));
        }
        // Both payer branches send the account number through fixAccNoTo15.
        JDomUtils.addChild(cmp, "DbAccNo", AcntNumberHelper.fixAccNoTo15(paymentInfo.getAccNo()));   //付款方账号

        // 收款银行账号以FTE/FTN/NRA开头,进行分行号截取
        String incomeAccNo = paymentInfo.getIncomeAccNo();
        // Payee accounts prefixed FTE, FTN or NRA get a type, a two-character CrProv and the
        // fixAccNoTo15 form. Any other payee sends an empty type and province with the account
        // number unchanged. incomeAccNo must be non-null, because startsWith is called on it
        // directly.
        if (incomeAccNo.startsWith(AccTypeEnum.FTE.getType()) || incomeAccNo.startsWith(AccTypeEnum.FTN.getType()) || incomeAccNo.startsWith(AccTypeEnum.NRA.getType())) {
            JDomUtils.addChild(cmp, "CrAccType", AccTypeEnum.getAccNoType(paymentInfo.getIncomeAccNo()));
            JDomUtils.addChild(cmp, "CrProv", paymentInfo.getIncomeAccNo().substring(3, 5));
            JDomUtils.addChild(cmp, "CrAccNo", AcntNumberHelper.fixAccNoTo15(paymentInfo.getIncomeAccNo()));
        } else {
            JDomUtils.addChild(cmp, "CrAccType", "");
            JDomUtils.addChild(cmp, "CrProv", "");
            JDomUtils.addChild(cmp, "CrAccNo", paymentInfo.getIncomeAccNo());
        }

        // The amount is rounded to two decimals half up, so 12.345 becomes "12.35" and 100 becomes
        // "100.00".
        String amout = paymentInfo.getAmount().setScale(2, RoundingMode.HALF_UP).toString();
        Element biz = JDomUtils.addChild(root, "Biz");
        JDomUtils.addChild(biz, "Amt", amout);
        JDomUtils.addChild(biz, "PayName", paymentInfo.getAccName());
        JDomUtils.addChild(biz, "PayAddr", paymentInfo.getPayerAddress());
        JDomUtils.addChild(biz, "RecvName", paymentInfo.getIncomeAccName());
        JDomUtils.addChild(biz, "RecvAddr", paymentInfo.getIncomeAddress());
        JDomUtils.addChild(biz, "RecvBkSC", paymentInfo.getIncomeSwiftCode());
        JDomUtils.addChild(biz, "RecvBkName", paymentInfo.getIncomeBankName());
        String feeType = paymentInfo.getPayerFeeType();
        // For a same-bank payee without an FTE, FTN or NRA prefix, the code is looked up in
        // NormalFeeTypeMap. That map has no entry for shared fees "03", so that case is rejected
        // before the lookup. Every other payee uses FeeTypeMap, where for example "02" becomes
        // "CRED".
        if (isNormalAccForAbc(paymentInfo)) {
            if("03".equals(feeType)){
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("普通账号（农行）不支持共同承担费用","GFRB15PayImpl_0",
                        "ebg-aqap-banks-abc-dc", new Object[]{}));
            }
            JDomUtils.addChild(biz, "FeeBear", NormalFeeTypeMap.get(feeType));
        }
        else {
            JDomUtils.addChild(biz, "FeeBear", FeeTypeMap.get(feeType));
        }
        JDomUtils.addChild(biz, "ApplName", paymentInfo.getApplyName());
        return ABC_DC_Packer.covert2ABCMessage(root);
    }

    /**
     * Returns true only when the payment is flagged as same-bank and the payee account has none of
     * the FTE, FTN or NRA prefixes. The check compares literal strings rather than the AccTypeEnum
     * values used in pack.
     */
    private boolean isNormalAccForAbc(PaymentInfo paymentInfo) {
        if(!paymentInfo.is2SameBank())
            return false;
        //NRA,FTE,FTN之外其它为当前行普通账号
        String incomeAccNo = paymentInfo.getIncomeAccNo();
        if(!(incomeAccNo.startsWith("FTE") ||
                incomeAccNo.startsWith("FTN") ||
                incomeAccNo.startsWith("NRA")))
        {
            return true;
        }
        return false;
    }

    /**
     * Returns the FTE, FTN or NRA prefix of accNo, tested in that order, or an empty string when
     * none matches.
     */
    private String getBankAccType(String accNo){
        String type;
        if(accNo.startsWith("FTE"))
            type = "FTE";
        else if(accNo.startsWith("FTN"))
            type = "FTN";
        else if(accNo.startsWith("NRA"))
            type = "NRA";
        else
            type = "";
        return type;
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String responseStr) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        Element root = ABC_DC_Parser.parseString2Root(responseStr);
        BankResponse rsp = ABC_DC_Parser.parseHeader(root);
        // Any header code other than "0000" throws with the bank's code and message, so no payment
        // state is set on this path.
        if (!"0000".equals(rsp.getResponseCode())) {
            throw EBExceiptionUtil.serviceException(ShowTipUtil.getResponseErrorTips(rsp.getResponseCode(), rsp.getResponseMessage()));
        }

        // On success, the bank's SeqNo and SeqType from Biz are kept on the first payment.
        // GQLT28QueryPayImpl.pack refuses to query when either of them is empty.
        Element bizElement = root.getChild("Biz");

        String seqNo = bizElement.getChildText("SeqNo");
        String seqType = bizElement.getChildText("SeqType");
        paymentInfos.get(0).setBiz("seqNo", seqNo);
        paymentInfos.get(0).setBiz("seqType", seqType);
        // Acceptance by the bank only moves every payment to SUBMITED; the final outcome comes
        // from the status query.
        EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED, PaymentState.SUBMITED.getCnName(), rsp.getResponseCode(), rsp.getResponseMessage());
        return new EBBankPayResponse(paymentInfos);
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "GFRB15";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("FT账户人民币汇款","GFRB15PayImpl_1", "ebg-aqap-banks-abc-dc", new Object[]{});
    }

    /**
     * Returns false for every payment.
     */
    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return false;
    }

    /**
     * Maps payer fee type codes to FeeBear values for payees that are not normal same-bank
     * accounts. NormalFeeTypeMap serves the normal case and covers only "01" and "02".
     */
    private static final Map<String, String> FeeTypeMap = new HashMap<>(3);

    private static final Map<String, String> NormalFeeTypeMap = new HashMap<>(2);

    static {
        FeeTypeMap.put("01", "DEBT");
        FeeTypeMap.put("02", "CRED");
        FeeTypeMap.put("03", "SHAR");

        NormalFeeTypeMap.put("02", "2");
        NormalFeeTypeMap.put("01", "1");
    }
}
