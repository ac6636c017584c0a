/*
 * Builds the outgoing request for one cross-border outward remittance (business code 210250) and
 * reads the bank's reply to it. pack takes the first PaymentInfo and resolves the payer-account
 * and income countries through ISOCountryUtils, trying a code lookup before a name lookup. It then
 * maps internal codes such as fee type, declare flag and pay property to the bank's field values
 * and fills the body under the root from BOCOM_DC_Packer. parse reads the reply with
 * BOCOM_DC_Parser: code "0000" marks the payments SUBMITED and records the returned bizId as the
 * bank reference, and any other code marks them UNKNOWN. Status follow-up is bound to
 * QueryOverSeaPayImpl.
 */
package kd.ebg.aqap.banks.bocom.dc.service.payment.oversea;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bocom.dc.service.BOCOM_DC_Packer;
import kd.ebg.aqap.banks.bocom.dc.service.BOCOM_DC_Parser;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.business.payment.utils.PaymentUtil;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.utils.ISOCountryUtils;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.bank.info.CountryISOCode;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class OverSeaPayImpl extends AbstractPayImpl implements IPay {


    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return false;
    }

    @Override
    public int getBatchSize() {
        // A batch size of 1 matches pack, which only ever reads element 0 of the payment list.
        return 1;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return QueryOverSeaPayImpl.class;
    }


    @Override
    public String pack(BankPayRequest bankPayRequest) {
        // Only index 0 is packed; an empty payment list makes get(0) throw
        // IndexOutOfBoundsException before any XML is built.
        PaymentInfo paymentInfo = bankPayRequest.getPaymentInfos().get(0);
        Element root = BOCOM_DC_Packer.packRoot(this.getBizCode());
        Element body = JDomUtils.addChild(root, "body");
        // certNo carries the per-payment bank detail sequence id, not a batch id.
        JDomUtils.addChild(body, "certNo", paymentInfo.getBankDetailSeqID());


        JDomUtils.addChild(body, "remitChnl", "");
        JDomUtils.addChild(body, "chnSubId", "");
        ISOCountryUtils isoCountryUtils = ISOCountryUtils.getInstance();
        // The payer-account country is looked up as a code first, then as a name; a null result
        // here is allowed and only stops the English-name switch further down.
        CountryISOCode accCountryISOCode = isoCountryUtils.getCountryInfo(paymentInfo.getAccCountry());
        if(accCountryISOCode == null){
            accCountryISOCode = isoCountryUtils.getCountryInfoByName(paymentInfo.getAccCountry());
        }
        // The income country must resolve either as a code or as a name, else the payment is not
        // packed: its three-letter code is read in several fields below.
        CountryISOCode countryISOCode = isoCountryUtils.getCountryInfo(paymentInfo.getIncomeCountry());
        if(countryISOCode == null){
            countryISOCode = isoCountryUtils.getCountryInfoByName(paymentInfo.getIncomeCountry());
        }
        if (countryISOCode == null) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("无法识别收款人国家%s，请检查收款人国家信息。",
                    "OverSeaPayImpl_2", "ebg-aqap-banks-bocom-dc", new Object[0]), paymentInfo.getIncomeCountry()));
        }
        JDomUtils.addChild(body, "targetCountryCode", countryISOCode.geteChart3());
        // remitKind is "2" when the income country resolves to "CHN" and "1" for every other
        // country, e.g. "USA" gives "1"; rcvType further down uses the same rule.
        JDomUtils.addChild(body, "remitKind", "CHN".equalsIgnoreCase(countryISOCode.geteChart3()) ? "2" : "1");
        JDomUtils.addChild(body, "realFundType", paymentInfo.getBusinessTypeCode());
        JDomUtils.addChild(body, "outAcct", paymentInfo.getAccNo());
        JDomUtils.addChild(body, "payCcy", paymentInfo.getPayCurrency());
        // payAmt is sent empty; the amount itself goes in pyrInstructAmt below.
        JDomUtils.addChild(body, "payAmt", "");
        JDomUtils.addChild(body, "remitWay", "1");//汇款方式+音讯方式(打印)
        String accName = paymentInfo.getAccName();
        String enAccName = bankPayRequest.getAcnt().getEnAccName();
        // The payer name switches to the account's English name when either resolved country is
        // not CHN and an English name exists. Both checks write the same value, so their order
        // does not matter. Example: account country CHN, income country USA and enAccName "ABC
        // Ltd" give pyrName "ABC Ltd". If both countries are CHN, or enAccName is empty,
        // getAccName is kept.
        if(accCountryISOCode!= null && !"CHN".equals(accCountryISOCode.geteChart3()) && StringUtils.isNotEmpty(enAccName)) {
            accName = enAccName;
        }
        if(countryISOCode!= null && !"CHN".equals(countryISOCode.geteChart3()) && StringUtils.isNotEmpty(enAccName)) {
            accName = enAccName;
        }
        JDomUtils.addChild(body, "pyrName", accName);//付款账户户名
        JDomUtils.addChild(body, "pyrAddress", paymentInfo.getPayerAddress());
        JDomUtils.addChild(body, "remitCcy", paymentInfo.getPayCurrency());//原币标志
        // toPlainString keeps the amount out of exponent notation, e.g. an amount held as 1E+3 is
        // sent as "1000".
        JDomUtils.addChild(body, "pyrInstructAmt", paymentInfo.getActualAmount().toPlainString());
        JDomUtils.addChild(body, "pyrPhone", paymentInfo.getApplyPhone());
        JDomUtils.addChild(body, "pyeAcct", paymentInfo.getIncomeAccNo());
        JDomUtils.addChild(body, "pyeName", paymentInfo.getIncomeAccName());
        JDomUtils.addChild(body, "pyeAddress", paymentInfo.getIncomeAddress());
        JDomUtils.addChild(body, "fullAmtReceiveFlag", "2");
        JDomUtils.addChild(body, "sameNameAcctTransferFlag", "");
        JDomUtils.addChild(body, "isFixPayAmt", "2");
        JDomUtils.addChild(body, "clearBkNo", "");
        JDomUtils.addChild(body, "pyeOpenAcctBkSwift", paymentInfo.getIncomeSwiftCode());
        JDomUtils.addChild(body, "pyeOpenAcctBkName", "");
        JDomUtils.addChild(body, "pyeOpenAcctBkAddress", "");
        JDomUtils.addChild(body, "midBkBIC", "");
        JDomUtils.addChild(body, "midBkName", "");
        JDomUtils.addChild(body, "midBkAddress", "");
        JDomUtils.addChild(body, "benbankagentAcct", "");
        JDomUtils.addChild(body, "msgPyrAcct", "");
        JDomUtils.addChild(body, "msgPyrName", "");
        JDomUtils.addChild(body, "msgPyrAddress", "");
        JDomUtils.addChild(body, "remitNote", paymentInfo.getTxPostscript());
        JDomUtils.addChild(body, "sedtorecInf", paymentInfo.getExplanation());
        JDomUtils.addChild(body, "bussnessTransNo", "");
        // Payer fee type "02" gives feeFlag "3", "03" gives "2", and any other value, including
        // null, keeps "1".
        String feeFlag = "1";//费用承担方式
        if("02".equalsIgnoreCase(paymentInfo.getPayerFeeType())) {
            feeFlag = "3";
        }else if("03".equalsIgnoreCase(paymentInfo.getPayerFeeType())) {
            feeFlag = "2";
        }
        JDomUtils.addChild(body, "feeFlag", feeFlag);
        JDomUtils.addChild(body, "feeCcy", "");
        JDomUtils.addChild(body, "deductFeeAcct", "");
        JDomUtils.addChild(body, "isReplaceRemitInfo", "");
        // Declare flag "1" gives remitType "2", "2" gives "1", and anything else leaves the field
        // empty.
        String remitType = "";//汇款类型
        if("1".equalsIgnoreCase(paymentInfo.getDeclareFlag())) {
            remitType = "2";
        }else if("2".equalsIgnoreCase(paymentInfo.getDeclareFlag())) {
            remitType = "1";
        }
        JDomUtils.addChild(body, "remitType", remitType);
        JDomUtils.addChild(body, "tranCode1", paymentInfo.getTxCode());
        JDomUtils.addChild(body, "tranCode2", "");
        JDomUtils.addChild(body, "correspondingAmt1", paymentInfo.getTxAmount());
        JDomUtils.addChild(body, "correspondingAmt2", "");
        JDomUtils.addChild(body, "note1", paymentInfo.getTxPostscript());
        JDomUtils.addChild(body, "note2", "");
        // reqCountryCode repeats the income country's three-letter code already sent as
        // targetCountryCode.
        JDomUtils.addChild(body, "reqCountryCode", countryISOCode.geteChart3());
        // bondedGoodsType is "1" when the bonded-goods flag is set and "2" otherwise.
        JDomUtils.addChild(body, "bondedGoodsType", paymentInfo.isBondGoodsFlag() ? "1" : "2");
        // Pay property "1" maps to "P", "0" to "A" and "2" to "R"; any other value, null included,
        // keeps "O".
        String fundType = "O";//资金来源
        if("1".equalsIgnoreCase(paymentInfo.getPayProperty())){
            fundType = "P";//自有资金
        }else if("0".equalsIgnoreCase(paymentInfo.getPayProperty())) {
            fundType = "A";//外汇贷款
        }else if("2".equalsIgnoreCase(paymentInfo.getPayProperty())) {
            fundType = "R";//人民币贷款
        }
        JDomUtils.addChild(body, "fundType", fundType);
        JDomUtils.addChild(body, "safeApprovalNo", "");
        JDomUtils.addChild(body, "contractNo", paymentInfo.getContractNo());
        JDomUtils.addChild(body, "invoiceNo", paymentInfo.getInvoiceNo());
        JDomUtils.addChild(body, "contactName", paymentInfo.getApplyName());
        JDomUtils.addChild(body, "payExchangeNature", paymentInfo.getPayAttribute());
        JDomUtils.addChild(body, "rcvType", "CHN".equalsIgnoreCase(countryISOCode.geteChart3()) ? "2" : "1");
        JDomUtils.addChild(body, "unitCode", paymentInfo.getSocialCode());
        JDomUtils.addChild(body, "applyCommitDate", "");
        //处理 "已预约，正在复核" 状态
        LocalDateTime now = LocalDateTime.now();
        // Only a booking time strictly after the current local time is sent, formatted as
        // yyyyMMdd, and it also sets the book-pay flag through PaymentUtil. A null booking time,
        // or one equal to or before now, sends an empty OrderRemitDate and leaves the flag unset.
        if (null != paymentInfo.getBookingTime() && paymentInfo.getBookingTime().isAfter(now)) {
            //用户设置的预约时间，必须晚于当前时间
            JDomUtils.addChild(body, "OrderRemitDate", paymentInfo.getBookingTime().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
            PaymentUtil.setBookPayFlag(paymentInfo);
        } else {
            JDomUtils.addChild(body, "OrderRemitDate", "");
        }
        JDomUtils.addChild(body, "payExchangeUseing", "");
        JDomUtils.addChild(body, "exceptionFlag", "");

        // The message is written without an XML declaration in the request charset, the same
        // charset parse uses to read the reply.
        return JDomUtils.root2StringWithoutXMLDeclaration(root, RequestContextUtils.getCharset());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String responseStr) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        Element ap = JDomUtils.string2Root(responseStr, RequestContextUtils.getCharset());
        BankResponse rsp = BOCOM_DC_Parser.parseRoot(ap);
        // Any code other than "0000" (compared case-insensitively) sets UNKNOWN rather than a
        // failed state, and carries the bank's code and message.
        if (!"0000".equalsIgnoreCase(rsp.getResponseCode())) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", rsp.getResponseCode(), rsp.getResponseMessage());
        } else {
            //提交成功,解析出流水号
            Element body = ap.getChild("body");
            // The bank reference is stored only when the reply has a body; a "0000" reply without
            // one still marks the payments SUBMITED.
            if (body != null) {
                String bizId = body.getChildText("bizId");
                EBGBusinessUtils.setBankRefId(paymentInfos, bizId);
            }
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED, "", rsp.getResponseCode(),
                    ResManager.loadKDString("付款提交成功", "BOCOM_DC_PayParser_0", "ebg-aqap-banks-bocom-dc"));
        }
        return new EBBankPayResponse(paymentInfos);
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        // This code is also passed to BOCOM_DC_Packer.packRoot in pack to build the message root.
        return "210250";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("国际业务汇出汇款交易", "OverSeaPayImpl_1", "ebg-aqap-banks-bocom-dc");
    }
}
