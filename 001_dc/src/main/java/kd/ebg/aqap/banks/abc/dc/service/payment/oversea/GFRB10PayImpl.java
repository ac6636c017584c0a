/*
 * Builds and parses the GFRB10 foreign-currency outward remittance request, one payment per
 * message. pack maps the PaymentInfo to Cmp, biz and Corp sections. The payer account is taken
 * apart differently when it starts with the NRA type prefix. The beneficiary country decides both
 * the remittance way and the other-bank flag. parse passes the reply to PayParser, and status
 * queries default to GQLT16QueryPayImpl.
 */
package kd.ebg.aqap.banks.abc.dc.service.payment.oversea;

import java.math.BigDecimal;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.abc.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.abc.dc.service.ABC_DC_Packer;
import kd.ebg.aqap.banks.abc.dc.service.AcntNumberHelper;
import kd.ebg.aqap.banks.abc.dc.service.acctype.AccTypeEnum;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.PaymentUtil;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.utils.ISOCountryUtils;
import kd.ebg.egf.common.constant.PropertiesConstants;
import kd.ebg.egf.common.framework.bank.info.CountryISOCode;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class GFRB10PayImpl extends AbstractPayImpl implements IPay {

    @Override
    public int getBatchSize() {
        // pack only reads the first PaymentInfo, so a batch must hold exactly one payment.
        return 1;
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // Returns false for every payment, so this class is never chosen through match.
        return false;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return GQLT16QueryPayImpl.class;
    }

    /**
     * Drops the NRA prefix. The next two characters become DbProv and the rest DbAccNo: after the
     * prefix, "11AAAA" gives DbProv "11" and DbAccNo "AAAA". The remainder needs at least two
     * characters.
     */
    public void handle_NRA_AccNo(Element cmp, String accNo) {
        String substringAccNo = accNo.substring(AccTypeEnum.NRA.getType().length());
        String provCode = substringAccNo.substring(0, 2);
        JDomUtils.addChild(cmp, "DbProv", provCode);
        JDomUtils.addChild(cmp, "DbAccNo", substringAccNo.substring(2));
    }

    public void handle_NRA_AcType(Element biz) {
        //NRA: D0
        JDomUtils.addChild(biz, "ac_type", "D0");
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        PaymentInfo info = bankPayRequest.getPaymentInfos().get(0);
        // The message sequence is the payment's BankDetailSeqId rather than a new sequence. This
        // ties the request to that payment.
        Element eleRoot = ABC_DC_Packer.createABCRoot4New(getBizCode(), info.getBankDetailSeqId());

        // When the config flag is set, the KD flag ID is derived from the BankDetailSeqID before
        // the body is built.
        if (BankBusinessConfig.isAddKDFlagToPay()) {
            PaymentUtil.setKdFlagIDByBankDetailSeqID(info);
        }

        // Rounds half-up to two decimals: 10.005 becomes "10.01" and 7 becomes "7.00".
        String amout = info.getAmount().setScale(2, BigDecimal.ROUND_HALF_UP).toString();
        //报文体
        JDomUtils.addChild(eleRoot, "Amt", amout);
        JDomUtils.addChild(eleRoot, "ccy", info.getPayCurrency());
        Element cmp = JDomUtils.addChild(eleRoot, "Cmp");

        // The same prefix test picks both the account split and the ac_type value, so the two
        // always agree.
        boolean isNRA = info.getAccNo().startsWith(AccTypeEnum.NRA.getType());
        if (isNRA) {
            //付款账户
            handle_NRA_AccNo(cmp, info.getAccNo());
        } else {
            //付款账户
            JDomUtils.addChild(cmp, "DbProv", AcntNumberHelper.getAreaCodeByPaymentInfo(info, false));
            JDomUtils.addChild(cmp, "DbAccNo", AcntNumberHelper.fixAccNoTo15Or19(info.getAccNo()));
        }
        JDomUtils.addChild(cmp, "DbCur", info.getCurrency());
        //收款账户
        JDomUtils.addChild(cmp, "CrAccNo", info.getIncomeAccNo());
        Element biz = JDomUtils.addChild(eleRoot, "biz");
        if (isNRA) {
            handle_NRA_AcType(biz);
        } else {
            //付款账户类型
            JDomUtils.addChild(biz, "ac_type", BankBusinessConfig.getOverseaAccType(info.getAccNo()));
        }

        boolean isForeign = false;
        //收款方地址国家
        CountryISOCode countryInfo = ISOCountryUtils.getInstance().getCountryInfoByName(info.getIncomeCountry());
        if (countryInfo == null) {
            countryInfo = ISOCountryUtils.getInstance().getCountryInfo(info.getIncomeCountry());
        }
        // Foreign means a known country whose three-letter code is not CHN, compared without
        // regard to case.
        if (countryInfo != null && !countryInfo.geteChart3().equalsIgnoreCase("CHN")) {
            isForeign = true;
        }
        String rem_way = "";
        // Foreign gives 1. Otherwise, a city containing the configured AcntNumberHelper_34 text
        // counts as local (3 for same bank, 4 for another bank), and any other city as remote (5
        // or 6).
        if (isForeign) {
            //境外汇款：1 对外付款
            rem_way = "1";
        } else if (info.getIncomeCity().contains(PropertiesConstants.getValue("AcntNumberHelper_34"))) {
            //本地汇款
            if (info.is2SameBank()) {
                //农行
                rem_way = "3";
            } else {
                //他行
                rem_way = "4";
            }
        } else {
            //异地汇款
            if (info.is2SameBank()) {
                //异地农行
                rem_way = "5";
            } else {
                //异地他行
                rem_way = "6";
            }
        }
        JDomUtils.addChild(biz, "rem_way", rem_way);
        // Payer fee type "02" maps to B and "03" to S. Any other value, null included, becomes O.
        String feeMode = "O";
        if ("02".equalsIgnoreCase(info.getPayerFeeType())) {
            feeMode = "B";
        } else if ("03".equalsIgnoreCase(info.getPayerFeeType())) {
            //费用承担方式
            feeMode = "S";
        }
        JDomUtils.addChild(biz, "charges_details", feeMode);

        //收款方
        JDomUtils.addChild(biz, "beneficiary", info.getIncomeAccName());

        JDomUtils.addChild(biz, "bene_addr1", info.getIncomeAddress());

        JDomUtils.addChild(biz, "bene_addr2", info.getIncomeCity());

        JDomUtils.addChild(biz, "ac_bank_fld", "A");
        //收款行swift code
        JDomUtils.addChild(biz, "ac_bank_name", ABC_DC_Packer.checkNotNull(info.getIncomeSwiftCode(), ResManager.loadKDString("收款方swift code不能为空", "GFRB10PayImpl_1", "ebg-aqap-banks-abc-dc")));

        JDomUtils.addChild(biz, "int_bank_fld", "");

        JDomUtils.addChild(biz, "int_bank_name", "");
        //收款方类型
        JDomUtils.addChild(biz, "bene_type", info.is2Individual() ? "1" : "0");
        //汇款附言
        JDomUtils.addChild(biz, "pay_details", info.getExplanation());
        // The explanation fills both pay_details and postscript.
        JDomUtils.addChild(biz, "postscript", info.getExplanation());
        //附言代码 必填
        JDomUtils.addChild(biz, "usage", ABC_DC_Packer.checkNotNull(info.getBusinessTypeCode(), ResManager.loadKDString("汇款用途不能为空", "GFRB10PayImpl_2", "ebg-aqap-banks-abc-dc")));

        JDomUtils.addChild(biz, "country", countryInfo != null ? countryInfo.geteChart3() : "");
        // Pay property "1" maps to P, "0" to A and "2" to R. Anything else stays O.
        String pay_type = "O";
        if ("1".equalsIgnoreCase(info.getPayProperty())) {
            pay_type = "P";
        } else if ("0".equalsIgnoreCase(info.getPayProperty())) {
            pay_type = "A";
        } else if ("2".equalsIgnoreCase(info.getPayProperty())) {
            pay_type = "R";
        }
        JDomUtils.addChild(biz, "pay_type", pay_type);

        JDomUtils.addChild(biz, "pay_attr", ABC_DC_Packer.checkNotNull(info.getPayAttribute(), ResManager.loadKDString("申报业务类型不能为空", "GFRB10PayImpl_3", "ebg-aqap-banks-abc-dc")));
        //交易编码
        JDomUtils.addChild(biz, "tx_code1", info.getTxCode());

        JDomUtils.addChild(biz, "tc_amt1", info.getTxAmount());

        JDomUtils.addChild(biz, "tx_rem1", info.getTxPostscript());
        //是否保税货物
        JDomUtils.addChild(biz, "is_ref", info.isBondGoodsFlag() ? "Y" : "N");
        //申报信息
        JDomUtils.addChild(biz, "crt_user", ABC_DC_Packer.checkNotNull(info.getApplyName(), ResManager.loadKDString("申请人姓名不能为空", "GFRB10PayImpl_4", "ebg-aqap-banks-abc-dc")));
        JDomUtils.addChild(biz, "inp_telc", ABC_DC_Packer.checkNotNull(info.getApplyPhone(), ResManager.loadKDString("申请人电话不能为空", "GFRB10PayImpl_5", "ebg-aqap-banks-abc-dc")));
        //业务文件代号 合同号
        JDomUtils.addChild(biz, "contr_no", info.getContractNo());
        //invoi_no
        JDomUtils.addChild(biz, "invoi_no", info.getInvoiceNo());
        //是否拆分
        JDomUtils.addChild(biz, "cap_accu_flag", "0");

        Element corp = JDomUtils.addChild(eleRoot, "Corp");
        // Uses the same foreign/same-bank split as rem_way: 2 for international, 0 for same bank,
        // 1 for other domestic banks.
        String othBankFlag = "";
        if (isForeign) {
            //国际
            othBankFlag = "2";
        } else if (info.is2SameBank()) {
            othBankFlag = "0";
        } else {
            othBankFlag = "1";
        }
        JDomUtils.addChild(corp, "OthBankFlag", othBankFlag);
        return ABC_DC_Packer.covert2ABCMessage(eleRoot);
    }

    /**
     * Hands the request's payment list and the reply to PayParser.parse, then wraps that same list
     * in the response.
     */
    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String responseStr) {
        List<PaymentInfo> list = bankPayRequest.getPaymentInfos();
        PayParser.parse(list, responseStr);
        return new EBBankPayResponse(list);
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "GFRB10";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("外币汇出汇款", "GFRB10PayImpl_0", "ebg-aqap-banks-abc-dc");
    }
}
