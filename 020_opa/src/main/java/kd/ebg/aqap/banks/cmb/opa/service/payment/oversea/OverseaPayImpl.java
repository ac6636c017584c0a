/*
 * Sends a single overseas telegraphic-transfer payment to the bank and records the bank's
 * immediate answer on the payment. doBiz calls pack to build the "ortOperation" request, posts it
 * with PostUtil.sendMsgForPay, and passes the reply to parse, which sets each payment's state and,
 * on acceptance, the bank reference id. pack first tries to upload the payment's attachments and
 * sends the returned set id if there is one. It also maps local codes for fee bearer, payment
 * nature, currency exchange and country to the bank's field values. Later status follow-up uses
 * QueryOverseaPayImpl, named by defaultQueryClass.
 */
package kd.ebg.aqap.banks.cmb.opa.service.payment.oversea;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cmb.opa.BankBusinessConfig;
import kd.ebg.aqap.banks.cmb.opa.service.payment.oversea.upload.AttachmentUploadImpl;
import kd.ebg.aqap.banks.cmb.opa.util.JsonUtil;
import kd.ebg.aqap.banks.cmb.opa.util.MsgPacker;
import kd.ebg.aqap.banks.cmb.opa.util.MsgParser;
import kd.ebg.aqap.banks.cmb.opa.util.PostUtil;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.business.payment.utils.PaymentUtil;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.framework.utils.CurrencyUtils;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.utils.ISOCountryUtils;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.bank.info.CountryISOCode;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.Sequence;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * 境外付款
 */
public class OverseaPayImpl extends AbstractPayImpl implements IPay {
    private EBGLogger logger = EBGLogger.getInstance().getLogger(OverseaPayImpl.class);

    /**
     * The request carries one payment, and pack reads only the first element of the request's
     * payment list.
     */
    public int getBatchSize() {
        return 1;
    }

    /**
     * Failures are split by when they happen. An error while packing means nothing was sent, so it
     * becomes a pay-fail exception. Any Throwable from sending or parsing is first recorded on the
     * context with setThrowableAfterSend and then rethrown as a service exception, so the caller
     * knows the bank may already have the request.
     */
    @Override
    public EBBankPayResponse doBiz(BankPayRequest request) {
        //请求
        String rsqt;
        EBBankPayResponse response = null;
        try {
            rsqt = pack(request);
        } catch (Exception ex) {
            throw EBExceiptionUtil.payFailException(String.format(ResManager.loadKDString("付款请求连接银行前异常:%s。", "CompanyPaymentImpl_10", "ebg-aqap-banks-cmb-opa", new Object[0]), ex.getMessage()), ex);
        }
        try {
            String rspStr = PostUtil.sendMsgForPay(rsqt);
            //响应
            response = parse(request, rspStr);

        } catch (Throwable t) {
            EBContext.getContext().setThrowableAfterSend(t);
            throw EBExceiptionUtil.serviceException(t);
        }

        return response;
    }

    /**
     * Status follow-up for payments sent here is done by QueryOverseaPayImpl.
     */
    public Class<? extends IQueryPay> defaultQueryClass() {
        return QueryOverseaPayImpl.class;
    }

    public String pack(BankPayRequest bankPayRequest) {
        PaymentInfo paymentInfo = bankPayRequest.getPaymentInfos().get(0);
        String setId = "";
        // Upload failure does not stop the payment; the warning is logged, setId stays empty, and
        // attachFileSetId is then left out of the request.
        try {
            setId = new AttachmentUploadImpl().uploadFile(paymentInfo);
        } catch (Throwable t) {
            logger.warn("Fail to upload the attachment files of oversea pay.", t);
        }
        //body报文
        JSONObject body = new JSONObject();
        JSONArray opertRequest = new JSONArray();
        JSONObject opertRequest1 = new JSONObject();
        opertRequest1.put("busMode", BankBusinessConfig.getOverseaPayBusmod(paymentInfo.getAccNo()));//业务模式
        opertRequest1.put("transChannel", "DRT");//交易渠道
        opertRequest1.put("applyNo", paymentInfo.getBankDetailSeqID());//申请编号

        opertRequest1.put("transType", "O");//交易类型
        opertRequest1.put("remitType", "TT");//汇款类型
        opertRequest1.put("sendCurrency", CurrencyUtils.convert2Bank(paymentInfo.getPayCurrency()));//付款币种
        // setScale(2) with no rounding mode throws ArithmeticException when rounding is needed.
        // For example, 100.5 becomes "100.50", but 100.505 throws; that exception is raised inside
        // pack, so doBiz reports it as a pay failure.
        opertRequest1.put("transAmt", paymentInfo.getActualAmount().setScale(2).toPlainString());//汇款金额
        // A cross-currency payment is sent as type "X" with both account-currency fields set; a
        // same-currency payment is sent as type "O" without them.
        boolean diffCurrency = paymentInfo.isDiffCurrency();//是否结售汇
        if (diffCurrency)
            opertRequest1.put("sendType", "X");//转账类型
        else
            opertRequest1.put("sendType", "O");//转账类型
        opertRequest1.put("sendAccount", paymentInfo.getAccNo());//转出账号
        if (diffCurrency) {
            opertRequest1.put("sendAccountCurrency", "10");//汇款账户币种
            opertRequest1.put("feeAccountCurrency", "10");//手续费账户币种
        }
        opertRequest1.put("feeAccount", paymentInfo.getAccNo());//手续费账号
        opertRequest1.put("remittanceAccount", paymentInfo.getIncomeAccNo());//汇入账号
        opertRequest1.put("remittanceName", paymentInfo.getIncomeAccName());//收款人姓名
        // Looks the country up by name first, then by the same value through getCountryInfo. One
        // of the two must resolve, else the payment is not packed.
        CountryISOCode incomeIsoCode = ISOCountryUtils.getInstance().getCountryInfoByName(paymentInfo.getIncomeCountry());
        if (incomeIsoCode == null) {
            incomeIsoCode = ISOCountryUtils.getInstance().getCountryInfo(paymentInfo.getIncomeCountry());

        }
        if (incomeIsoCode == null) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("无法识别收款人国家%s，请检查收款人国家信息。",
                    "OverseaPayImpl_3", "ebg-aqap-banks-cmb-opa", new Object[0]), paymentInfo.getIncomeCountry()));
        }

        // The bank receives the eChart3 code of the resolved country, not the raw country text
        // from the payment.
        opertRequest1.put("residentCountry", incomeIsoCode.geteChart3());//居民国（地区）
        opertRequest1.put("remittanceSwiftCode", paymentInfo.getIncomeSwiftCode());//汇入行SWIFT号码
        // Payer fee type "02" maps to "B", "03" maps to "S", and anything else, including null,
        // falls back to "O".
        String feeMode = "O";
        if ("02".equalsIgnoreCase(paymentInfo.getPayerFeeType())) {
            feeMode = "B";
        } else if ("03".equalsIgnoreCase(paymentInfo.getPayerFeeType())) {
            feeMode = "S";

        }
        opertRequest1.put("payerType", feeMode);//费用负担方

        opertRequest1.put("isBondedTrans", "N");//是否保税交易

        // Pay property values outside "1" to "3" keep the default "A".
        String clearType = "A";
        if ("1".equalsIgnoreCase(paymentInfo.getPayProperty())) {
            //贸易
            clearType = "P";
        } else if ("2".equalsIgnoreCase(paymentInfo.getPayProperty())) {
            //非贸易
            clearType = "R";
        } else if ("3".equalsIgnoreCase(paymentInfo.getPayProperty())) {
            //资本
            clearType = "O";
        }
        opertRequest1.put("clearType", clearType);//付款性质

        opertRequest1.put("transCode1", paymentInfo.getTxCode());//交易编码
        // The whole amount is reported under a single transaction code, so amt1 always equals
        // transAmt.
        opertRequest1.put("amt1", paymentInfo.getActualAmount().setScale(2).toPlainString());//对应金额


        // Postscripts longer than 50 characters are cut to their first 50; null or shorter text is
        // sent unchanged.
        String explanation = paymentInfo.getExplanation();
        if (StringUtils.isNotEmpty(explanation) && explanation.length() > 50) {
            explanation = explanation.substring(0, 50);
        }
        opertRequest1.put("transMsg1", explanation);//交易附言

        opertRequest1.put("contactNo", "N/A");//联系方式
        opertRequest1.put("invoiceNo", "N/A");//发票号

        if (StringUtils.isNotEmpty(setId)) {
            opertRequest1.put("attachFileSetId", setId);//证明材料上传的 fileSetId
        }
        // A booking time becomes the requested execution date, and every payment in the request is
        // marked as a booked payment. Without one, the server's current date is sent.
        if (paymentInfo.getBookingTime() != null) {
            opertRequest1.put("expectDate", paymentInfo.getBookingTime().format(DateTimeFormatter.ofPattern("yyyyMMdd")));//预约交易日期，格式：YYYYMMDD
            PaymentUtil.setBookPayFlag(bankPayRequest.getPaymentInfos());
        } else {
            opertRequest1.put("expectDate", LocalDate.now().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
        }
        if (StringUtils.isNotEmpty(paymentInfo.getApplyName())) {
            opertRequest1.put("applyName", paymentInfo.getApplyName());
        }
        if (StringUtils.isNotEmpty(paymentInfo.getApplyPhone())) {
            opertRequest1.put("applyPhone", paymentInfo.getApplyPhone());
        }
        opertRequest.add(opertRequest1);
        body.put("opertRequest", opertRequest);
        String bizCode = getBizCode();
        // The head uses an 18-character sequence here, while the batch result query uses
        // Sequence.genSequence.
        JSONObject head = JsonUtil.getHead(bizCode, Sequence.gen18Sequence());
        JSONObject req = JsonUtil.getrequest(head,body);
        return MsgPacker.getSendMsg(req,logger,bizCode);
    }

    /**
     * Returns the same payment list, whose states have been set in place. A non-success response
     * code is the only case that throws, and doBiz then records it as a post-send failure.
     */
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String rspStr) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        // A raw reply containing "ErrMsg" is not parsed at all; payments become UNKNOWN with the
        // whole reply as the message, since the outcome cannot be known.
        if (rspStr.contains("ErrMsg")) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, ResManager.loadKDString("交易状态未知", "PayParser_0", "ebg-aqap-banks-cmb-opa", new Object[0]), "", rspStr);
        } else {
            String res = MsgParser.getReceMsg(rspStr, logger);
            BankResponse response = MsgParser.getResponse(res, logger);
            // Here the success code is compared case-insensitively. Only the first opertResponse
            // entry is read, which matches the one-payment request.
            if ("SUC0000".equalsIgnoreCase(response.getResponseCode())) {
                JSONObject request = JSONObject.parseObject(res);
                JSONObject resp = request.getJSONObject("response");
                JSONObject head = resp.getJSONObject("head");
                JSONObject body = resp.getJSONObject("body");
                JSONArray array = body.getJSONArray("opertResponse");
                if (array != null && array.size() > 0) {
                    JSONObject opertResponse1 = array.getJSONObject(0);
                    String code = opertResponse1.getString("code");
                    String message = opertResponse1.getString("message");
                    String ormLgcId = opertResponse1.getString("ormLgcId");
                    // Only code "0000" counts as accepted. The bank's ormLgcId is then stored as
                    // the reference id and the state becomes SUBMITED, not SUCCESS, because the
                    // transfer is still being processed. Any other code marks the payment FAIL
                    // with the bank's code and message.
                    if ("0000".equalsIgnoreCase(code)) {
                        EBGBusinessUtils.setBankRefId(paymentInfos, ormLgcId);
                        EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED, ResManager.loadKDString("银行处理中", "PayParser_3", "ebg-aqap-banks-cmb-opa", new Object[0]), code, message);
                    } else
                        EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.FAIL, ResManager.loadKDString("交易失败", "PayParser_2", "ebg-aqap-banks-cmb-opa", new Object[0]), code, message);
                } else
                    EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, ResManager.loadKDString("交易状态未知", "PayParser_0", "ebg-aqap-banks-cmb-opa", new Object[0]), response.getResponseCode(), response.getResponseMessage());
            } else {
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("银行返回异常%s", "PayParser_5", "ebg-aqap-banks-cmb-opa", new Object[0]), response.getResponseMessage()));
            }
        }

        return new EBBankPayResponse(paymentInfos);
    }

    public String getDeveloper() {
        return null;
    }

    public String getBizCode() {
        return "ortOperation";
    }

    public String getBizDesc() {
        return null;
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return false;
    }
}
