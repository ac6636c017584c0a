/*
 * Builds and interprets the bank's single cross-border payment request, transaction code 8931, for
 * one PaymentInfo at a time. match selects payments whose sub-business type is pay and whose
 * currency is not 01. pack gathers account, payee, amount, fee and country data plus per-account
 * settings from BankBusinessConfig into an XML body, signs it and wraps it. parse maps the
 * returned record status onto the payment, and follow-up status queries use QueryPayImpl from this
 * package.
 */
package kd.ebg.aqap.banks.spdb.dc.services.payment.foreign;

import com.google.common.collect.Sets;

import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.spdb.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.spdb.dc.services.CommonUtils;
import kd.ebg.aqap.banks.spdb.dc.services.Packer;
import kd.ebg.aqap.banks.spdb.dc.services.ParserRsp;
import kd.ebg.aqap.banks.spdb.dc.services.Signature;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.business.payment.utils.PaymentInfoSysFiled;
import kd.ebg.aqap.business.payment.utils.PaymentUtil;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.framework.utils.CurrencyUtils;
import kd.ebg.aqap.common.framework.utils.ParserUtils;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.utils.ISOCountryUtils;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.bank.info.CountryISOCode;
import kd.ebg.egf.common.utils.datetime.DateUtil;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class PayImpl extends AbstractPayImpl implements IPay {
    /**
     * Maps the payer fee type to the bank's costBurden code: 03 becomes 0, 01 becomes 1 and 02
     * becomes 3; any other fee type makes get return null, which is then passed as the costBurden
     * value.
     */
    private static Map<String, String> costBurdenMap = new HashMap<>(3);

    static {
        costBurdenMap.put("03", "0");
        costBurdenMap.put("01", "1");
        costBurdenMap.put("02", "3");
    }

    @Override
    public int getBatchSize() {
        return 1;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return QueryPayImpl.class;
    }

    @Override
    public String getDeveloper() {
        return "zhao ming";
    }

    @Override
    public String getBizCode() {
        return "8931";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("25.8 单笔跨境 8931","PayImpl_9",
                "ebg-aqap-banks-spdb-dc",new Object[0]);
    }


    @Override
    public boolean match(PaymentInfo info) {
        // The constants are the receivers and both tests ignore case, so a null sub-business type
        // fails the match, while a null currency counts as not 01 and passes.
        return "pay".equalsIgnoreCase(info.getSubBizType()) &&
                (!"01".equalsIgnoreCase(info.getCurrency()));
    }

    @Override
    public Set<String> getSupportCurrency() {
        return Sets.newHashSet("USD");
    }

    @Override
    public String pack(BankPayRequest request) {
        PaymentInfo[] paymentInfos = request.getPaymentInfoAsArray();
        PaymentInfo paymentInfo = paymentInfos[0];
        Element body = new Element("body");

        // 主要方式，预约日期
        JDomUtils.addChild(body, "appointDate",
                (paymentInfo.getBookingTime() == null) ? ""
                        : paymentInfo.getBookingTime().toLocalDate().format(DateTimeFormatter.BASIC_ISO_DATE));
        // 主要方式，预约标志
        PaymentUtil.setBookPayFlag(paymentInfos);

        // 主要方式，电子凭证号
        JDomUtils.addChild(body, "electronNumber", paymentInfo.getBankDetailSeqId());
        // businessKind is fixed at 4 for every payment packed here.
        String businessKind = "4";
        JDomUtils.addChild(body, "businessKind", businessKind);
        // applyMasterID comes from the bank parameter masterIds of the current request context,
        // not from the payment.
        JDomUtils.addChild(body, "applyMasterID",
                RequestContextUtils.getBankParameterValue("masterIds"));
        String contactNo = BankBusinessConfig.getContactNo(paymentInfo.getAccNo());
        // An empty contact number for the paying account stops packing with a service exception,
        // so nothing is signed or sent for that payment.
        if (StringUtils.isEmpty(contactNo)) {
            throw EBExceiptionUtil
                    .serviceException(ResManager.loadKDString("跨境支付联系方式为空，请在银企云账号管理附加属性上维护","PayImpl_10",
                            "ebg-aqap-banks-spdb-dc",new Object[0]));
        }
        JDomUtils.addChild(body, "contactWay", contactNo);
        // 币种和折算方式
        String currency = paymentInfo.getCurrency();
        JDomUtils.addChild(body, "payerCurrency", currency);
        String convert2Iso = CurrencyUtils.convert2Iso(currency);
        String payerTakeSendFlag;
        String bordersInOutFlag;
        // The ISO code only chooses two flags: CNY gives payerTakeSendFlag 0 and bordersInOutFlag
        // 0 for a same-city payee or 1 otherwise, while any other currency, such as USD, gives 1
        // and 2.
        if ("CNY".equalsIgnoreCase(convert2Iso)) {
            payerTakeSendFlag = "0";
            bordersInOutFlag = (paymentInfo.is2SameCity() ? "0" : "1");
        } else {
            payerTakeSendFlag = "1";
            bordersInOutFlag = "2";
        }
        // 币别折算方式,付款方自带钞/汇
        JDomUtils.addChild(body, "payerTakeSendFlag", payerTakeSendFlag);
        JDomUtils.addChild(body, "acctNo", paymentInfo.getAccNo());
        JDomUtils.addChild(body, "payerName", paymentInfo.getAccName());
        JDomUtils.addChild(body, "payeeAcctType", "0");
        //收款币别
        JDomUtils.addChild(body, "payeeCurrency", currency);
        JDomUtils.addChild(body, "payeeAcctNo", paymentInfo.getIncomeAccNo());
        JDomUtils.addChild(body, "payeeAcctName", paymentInfo.getIncomeAccName());
        JDomUtils.addChild(body, "payeeAddress", paymentInfo.getIncomeBankAddress());
        JDomUtils.addChild(body, "receiveBankNo", paymentInfo.getIncomeCnaps());
        //接收者银行名称,取收款人开户行 bic
        if (!StringUtils.isEmpty(paymentInfo.getIncomeSwiftCode())) {
            // A non-empty payee SWIFT code takes precedence over the payee bank name in
            // receiveBankName.
            JDomUtils.addChild(body, "receiveBankName", paymentInfo.getIncomeSwiftCode());
        } else {
            JDomUtils.addChild(body, "receiveBankName", paymentInfo.getIncomeBankName());
        }
        JDomUtils.addChild(body, "currency", currency);
        // amount and exchangeAmount are both the payment amount rounded half-up to two decimals,
        // for example 100.005 becomes 100.01 and 100.004 becomes 100.00; getAmount must not be
        // null here.
        JDomUtils.addChild(body, "amount", paymentInfo.getAmount().setScale(2, java.math.BigDecimal.ROUND_HALF_UP).toString());
        JDomUtils.addChild(body, "exchangeAmount", paymentInfo.getAmount().setScale(2, java.math.BigDecimal.ROUND_HALF_UP).toString());
        JDomUtils.addChild(body, "costBurden", costBurdenMap.get(paymentInfo.getPayerFeeType()));
        // A same-bank payee gets 0 for both ownItBankFlag and paddleMoneyWay; a payee at another
        // bank gets 1 and 2 respectively.
        JDomUtils.addChild(body, "ownItBankFlag", paymentInfo.is2SameBank() ? "0" : "1");
        JDomUtils.addChild(body, "bordersInOutFlag", bordersInOutFlag);
        String paddleMoneyWay = (paymentInfo.is2SameBank() ? "0" : "2");
        JDomUtils.addChild(body, "paddleMoneyWay", paddleMoneyWay);
        JDomUtils.addChild(body, "note", CommonUtils.getExplanation(paymentInfo));
        // The payee country is looked up by name first and, failing that, through getCountryInfo
        // with the same value; if both return null, packing aborts with a service exception naming
        // the country.
        CountryISOCode code = ISOCountryUtils.getInstance().getCountryInfoByName(paymentInfo.getIncomeCountry());
        if (null == code) {
            code = ISOCountryUtils.getInstance().getCountryInfo(paymentInfo.getIncomeCountry());
        }
        if (null == code) {
            throw EBExceiptionUtil
                    .serviceException(String.format(ResManager.loadKDString("无法识别收款人国家%s，请检查收款人国家信息。","PayImpl_29",
                            "ebg-aqap-banks-spdb-dc",new Object[0]), paymentInfo.getIncomeCountry()));
        }
        // countryCode takes the geteChart3 value of the matched country entry.
        JDomUtils.addChild(body, "countryCode", code.geteChart3());
        // interBanPayCode01 and, further down, registrationnNo come from per-account settings in
        // BankBusinessConfig keyed by the paying account number.
        JDomUtils.addChild(body, "interBanPayCode01", BankBusinessConfig.getInterBanPayCode01(paymentInfo.getAccNo()));
        // The fields from note02 to spareFlag are fixed to N, except latestShipDate, which is
        // today's date as formatted by DateUtil.formatDate and registrationnNo, taken from
        // configuration.
        JDomUtils.addChild(body, "note02", "N");
        JDomUtils.addChild(body, "whetherCollatePay", "N");
        JDomUtils.addChild(body, "payRemitNature", "N");
        JDomUtils.addChild(body, "latestShipDate", DateUtil.formatDate(new Date()));
        JDomUtils.addChild(body, "contractNo", "N");
        JDomUtils.addChild(body, "invoiceNo", "N");
        JDomUtils.addChild(body, "registrationnNo",
                BankBusinessConfig.getRegistrationnNo(paymentInfo.getAccNo()));
        JDomUtils.addChild(body, "entryUnitCode", "N");
        JDomUtils.addChild(body, "writePeople", "N");
        JDomUtils.addChild(body, "writePeopleTel", "N");
        JDomUtils.addChild(body, "declareDate", "N");
        JDomUtils.addChild(body, "elsePayAcctNo", "N");
        //代收代付款标志
        JDomUtils.addChild(body, "spareFlag", "N");

        // The whole body is serialized without XML declaration and signed, then wrapped with code
        // 8931; nothing may be added after serialization because the signature covers exactly this
        // string.
        String srcSign = JDomUtils.root2StringWithoutXMLDeclaration(body, RequestContextUtils.getCharset());
        Signature sign = Signature.getInstance();
        String signedMsg = sign.sign(srcSign);
        return Packer.packToReqMsg("8931", signedMsg);
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        PaymentInfo[] paymentInfos = request.getPaymentInfoAsArray();
        BankResponse rsp = ParserRsp.parseRsp(responseStr);
        // Any response code other than AAAAAAA leaves the payment UNKNOWN with the bank's code and
        // message, and the signed body is not read.
        if (!"AAAAAAA".equalsIgnoreCase(rsp.getResponseCode())) {
            EBGBusinessUtils.setPaymentState(paymentInfos[0], PaymentState.UNKNOWN, "", rsp.getResponseCode(),
                    rsp.getResponseMessage());
        } else {
            String rspData = Signature.getInstance().validateSignedData(responseStr);
            Element body = JDomUtils.string2Root(rspData, RequestContextUtils.getCharset());
            // backhostStatus and entrustSeqNo go through ParserUtils.getUnNullElementTextValue
            // with a display label each, while refuseReason is read directly and is null when the
            // element is absent.
            String backhostStatus = ParserUtils.getUnNullElementTextValue(body, "backhostStatus",
                    ResManager.loadKDString("记录状态","PayImpl_11",
                    "ebg-aqap-banks-spdb-dc",new Object[0]));
            String entrustSeqNo = ParserUtils.getUnNullElementTextValue(body, "entrustSeqNo",
                    ResManager.loadKDString("申请编号","PayImpl_12",
                    "ebg-aqap-banks-spdb-dc",new Object[0]));
            // Mapping: A, B, 0, 1 and 4 all give SUBMITED with the bank-processing message, 8 and
            // 9 give FAIL with refuseReason as the message, and any other value, such as 5, gives
            // UNKNOWN quoting the code.
            String refuseReason = body.getChildText("refuseReason");

            //设置支付状态为银行处理中
            if ("A".equalsIgnoreCase(backhostStatus)
                    || "B".equalsIgnoreCase(backhostStatus)
                    || "0".equalsIgnoreCase(backhostStatus)
                    || "1".equalsIgnoreCase(backhostStatus)) {
                EBGBusinessUtils.setPaymentState(paymentInfos[0], PaymentState.SUBMITED,
                        ResManager.loadKDString("银行处理中","PayImpl_8",
                        "ebg-aqap-banks-spdb-dc",new Object[0]), backhostStatus, "");
                // entrustSeqNo is stored as a system field on the PaymentInfo so it stays with the
                // payment; this happens in every branch except FAIL.
                PaymentInfoSysFiled.set(paymentInfos[0], "entrustSeqNo", entrustSeqNo);
            } else if ("4".equalsIgnoreCase(backhostStatus)) {
                EBGBusinessUtils.setPaymentState(paymentInfos[0], PaymentState.SUBMITED,
                        ResManager.loadKDString("银行处理中","PayImpl_8",
                        "ebg-aqap-banks-spdb-dc",new Object[0]), backhostStatus, "");
                PaymentInfoSysFiled.set(paymentInfos[0], "entrustSeqNo", entrustSeqNo);
            } else if ("8".equalsIgnoreCase(backhostStatus)
                    || "9".equalsIgnoreCase(backhostStatus)) {
                // The FAIL branch records no entrustSeqNo, only the status and the refuse reason.
                EBGBusinessUtils.setPaymentState(paymentInfos[0], PaymentState.FAIL, "", backhostStatus, refuseReason);
            } else {
                EBGBusinessUtils.setPaymentState(paymentInfos[0], PaymentState.UNKNOWN,
                        String.format(ResManager.loadKDString("返回未知交易状态码%s，请向银行核对该状态。","PayImpl_28",
                        "ebg-aqap-banks-spdb-dc",new Object[0]), backhostStatus), backhostStatus, "");
                PaymentInfoSysFiled.set(paymentInfos[0], "entrustSeqNo", entrustSeqNo);
            }
        }
        // The response wraps the request's own PaymentInfo list, with the state just set on its
        // first element.
        return new EBBankPayResponse(request.getPaymentInfos());
    }
}
