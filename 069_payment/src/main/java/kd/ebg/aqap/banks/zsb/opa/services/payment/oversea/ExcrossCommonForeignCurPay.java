/*
 * Builds one cross-border foreign-currency payment request for the bank service
 * "excross_commonForeignCurPay", sends it, and turns the reply into payment states. pay() reads
 * only the first PaymentInfo. It resolves the payer and payee countries through getOrThrow and
 * checks or trims names, addresses and postscripts with containsChinese and limitLength. If there
 * is an attachment, it uploads exactly one image through AttachmentUploadImpl under a context
 * built by newAttachmentRequest. It then sends the body map through SdkInit with a token and hands
 * the raw reply to parse. The thread's EBContext is replaced during the upload and restored before
 * sending, and SdkInit.init runs before any send.
 */
package kd.ebg.aqap.banks.zsb.opa.services.payment.oversea;

import com.alibaba.fastjson.JSONObject;

import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.zsb.opa.BankBusinessConfig;
import kd.ebg.aqap.banks.zsb.opa.services.token.TokenService;
import kd.ebg.aqap.banks.zsb.opa.services.utils.SdkInit;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankAttachmentRequest;
import kd.ebg.aqap.business.payment.bank.BankAttachmentResponse;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.AttachmentState;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.framework.utils.CurrencyUtils;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.utils.ISOCountryUtils;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.CountryISOCode;
import kd.ebg.egf.common.framework.service.file.PayAttachmentService;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.model.file.PayAttachment;
import kd.ebg.egf.common.utils.Sequence;
import kd.ebg.egf.common.utils.string.StringUtils;

public class ExcrossCommonForeignCurPay extends AbstractPayImpl implements IPay {
    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(ExcrossCommonForeignCurPay.class);

    @Override
    public int getBatchSize() {
        return 0;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        // Status checks for payments sent here go through ExcrossQueryCommForeignCurPayStatus,
        // which looks them up by the same tradeId (the bank detail sequence id).
        return ExcrossQueryCommForeignCurPayStatus.class;
    }

    @Override
    public EBBankPayResponse pay(BankPayRequest request) {
        try {
            SdkInit.init();
            List<PaymentInfo> paymentInfos = request.getPaymentInfos();
            BankAcnt payerAccount =  request.getAcnt();

            // The request is built for a single payment; any further entries in the list are
            // ignored.
            PaymentInfo info = paymentInfos.get(0);
            // Many optional fields below are put as empty strings rather than left out, so the
            // body always carries those keys.
            Map<String, Object> body = new HashMap<String, Object>(32);
            // A missing or unknown payee country aborts the payment here; the service exception is
            // then wrapped by the outer catch as a pay failure.
            CountryISOCode payeeCode = getOrThrow(info.getIncomeCountry(), ResManager.loadKDString("收款方国家地区(incomeCountry)必填。", "ExcrossCommonForeignCurPay_0", "ebg-aqap-banks-zsb-opa", new Object[0]));
            // A side counts as foreign when its two-letter code is not CN (case-insensitive), so
            // "HK" gives true and "cn" gives false.
            boolean isForeignPayee = !"CN".equalsIgnoreCase(payeeCode.geteChart2());

            logger.info("付款方账号所在国家地区 {}", info.getAccCountry());
            CountryISOCode payerCode = getOrThrow(info.getAccCountry(), ResManager.loadKDString("付款方账户国家地区必填。", "ExcrossCommonForeignCurPay_1", "ebg-aqap-banks-zsb-opa", new Object[0]));
            boolean isForeignPayer = !"CN".equalsIgnoreCase(payerCode.geteChart2());

            boolean isOversea = isForeignPayee || isForeignPayer;

            body.put("tradeId",info.getBankDetailSeqId());
            // The customer id comes from configuration keyed by the payer account number, unlike
            // the status query, which reads a bank parameter instead.
            body.put("customerId", BankBusinessConfig.getCustomerIDForWBPay(info.getAccNo()));
            // ISO currencies are translated to the bank's own code; any other value is passed
            // through unchanged.
            boolean isoCurrency = CurrencyUtils.isISOCurrency(info.getPayCurrency());
            if (isoCurrency) {
                body.put("txCcy", CurrencyUtils.convert2Bank(info.getPayCurrency()));
            } else {
                body.put("txCcy", info.getPayCurrency());
            }
            body.put("txAmt",info.getAmount().toPlainString());
            body.put("payerOrgCode","");
            body.put("payerAccNo", info.getAccNo());
            // Only FTN accounts send payerAccCcy, and it is taken from the payer account's
            // currency rather than the payment currency.
            if(info.getUseCN().equalsIgnoreCase("FTN")){
                String currency = payerAccount.getCurrency();

                currency = CurrencyUtils.convert2Bank(currency);
                body.put("payerAccCcy",currency);
            }
            body.put("subPayerAccNo","");

            String zhAccName = info.getAccName();
            // When the account has no English name, the Chinese name is used, which the oversea
            // checks below then reject if it contains Chinese.
            String enAccName = ensureNonNull(payerAccount.getEnAccName(), zhAccName);

            // A cross-bank payment with either side abroad needs the English name, address and
            // country. Same-bank or fully domestic payments send only the Chinese name, cut to 60
            // characters.
            if (!info.is2SameBank() && isOversea) {
                // The name-plus-address budget shrinks by the length of the payer country's
                // English short name; with a 5-character name the two may total at most 155
                // characters.
                int totalLength = 160 - payerCode.getSimpleEn().length();
                if (enAccName.length() + info.getPayerAddress().length() > totalLength) {
                    throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("账户户名与地址（payerAddress）合计长度不能超过%s个字符。",
                            "ExcrossCommonForeignCurPay_2", "ebg-aqap-banks-zsb-opa", new Object[0]), totalLength));
                }
                if (containsChinese(enAccName + info.getPayerAddress())) {
                    throw EBExceiptionUtil.serviceException(ResManager.loadKDString("账户户名与地址(payerAddress)不允许中文。",
                            "ExcrossCommonForeignCurPay_3", "ebg-aqap-banks-zsb-opa", new Object[0]));
                }
                String appendStr = enAccName + info.getPayerAddress();
                if(appendStr.contains("&") || appendStr.contains("/") || appendStr.contains("-")) {
                    throw EBExceiptionUtil.serviceException(ResManager.loadKDString("账户户名与地址（payerAddress）不得出现“&、/、-”等特殊字符。",
                            "ExcrossCommonForeignCurPay_4", "ebg-aqap-banks-zsb-opa", new Object[0]));
                }
                body.put("payerName", enAccName);
                body.put("payerAddress", info.getPayerAddress());
                // Uppercasing with Locale.ENGLISH keeps the result independent of the server's
                // default locale.
                body.put("payerCountry", payerCode.getSimpleEn().toUpperCase(Locale.ENGLISH));
            } else {
                body.put("payerName", limitLength(zhAccName, 60));
                body.put("payerAddress", "");
                body.put("payerCountry", "");
            }
            // BASIC_ISO_DATE writes the booking date as year, month and day digits without
            // separators.
            body.put("tradeDate", info.getBookingTime().format(DateTimeFormatter.BASIC_ISO_DATE));
            body.put("shareAccNo", "");
            String payeeBankFlag;// 0-境外  1-跨行 2-同行
            // Resulting pairs (payeeBankFlag, payeeBankNameId): same bank with foreign payee gives
            // (2, 0), same bank domestic (2, 2), other bank foreign (0, 0), other bank domestic
            // (1, 1).
            if (info.is2SameBank()) {
                payeeBankFlag = "2";
                if (isForeignPayee) {
                    body.put("payeeBankNameId", "0");
                } else {
                    body.put("payeeBankNameId", "2");
                }
            } else {
                if (isForeignPayee) {
                    payeeBankFlag = "0";
                    body.put("payeeBankNameId", "0");
                } else {
                    payeeBankFlag = "1";
                    body.put("payeeBankNameId", "1");
                }
            }
            body.put("payeeAccNo", info.getIncomeAccNo());
            String incomeAccName = info.getIncomeAccName();
            String incomeAddress = info.getIncomeAddress();
            body.put("payeeBankSwiftBic", info.getIncomeSwiftCode());
            
            // Overseas payee: English name and address share a combined limit, and the postscript
            // must contain no Chinese.
            if ("0".equalsIgnoreCase(payeeBankFlag)) {
            	// payeeEnglishName和payeeEnglishAddress须小于等于144个字符。
                int totalLength = 144 - 10 - 3;
                if (incomeAccName.length() + incomeAddress.length() > totalLength) {
                    throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("收款人户名与收款人地址合计长度不能超过%s个字符。",
                            "ExcrossCommonForeignCurPay_5", "ebg-aqap-banks-zsb-opa", new Object[0]), totalLength));
                }
                body.put("payeeEnglishName", incomeAccName);
                body.put("payeeEnglishAddress", incomeAddress);
                // recvCountry is the payee country's English short name as stored, not uppercased
                // like payerCountry.
                body.put("recvCountry", payeeCode.getSimpleEn());
                body.put("payeeBankNameAndAddr", "");
                body.put("payeeLocalBankno", info.getIncomeBankLocalClearingCode());
                body.put("payeeBankAccNo", "");
                body.put("midTransBank", "");
                if (containsChinese(info.getExplanation())) {
                    throw EBExceiptionUtil.serviceException(ResManager.loadKDString("附言不允许包含中文且第36，71，106位字符不可以为全角字符。",
                            "ExcrossCommonForeignCurPay_6", "ebg-aqap-banks-zsb-opa", new Object[0]));
                }
                // The postscript is cut to its first 140 characters after the Chinese check
                // passes.
                body.put("postscript", limitLength(info.getExplanation(), 140));
            } else if ("1".equalsIgnoreCase(payeeBankFlag)) {
                body.put("oppUser", limitLength(incomeAccName, 60));
                body.put("payeeAddress", limitLength(incomeAddress, 63));
                body.put("payeeBankName", "");
                body.put("postscript", limitLength(info.getExplanation(), 132));
                body.put("businessType", info.getBusinessTypeCode());
                body.put("payerAccProperty", "");
            } else {
                // Same bank: name and postscript are cut to 60 characters each.
                body.put("oppUser", limitLength(incomeAccName, 60));
                body.put("postscript", limitLength(info.getExplanation(), 60));
            }

            // Fee fields are blank for same-bank payments; only other-bank payments choose who
            // bears charges.
            if (info.is2SameBank()) {
                body.put("feeType", "");
                body.put("feeAccNo", "");
            } else {
                body.put("feeAccNo", info.getPayerFeeAccNo());
                String feeType;
                // 'OUR', 'BEN', 'SHA'
                if ("01".equalsIgnoreCase(info.getPayerFeeType())) {
                    feeType = "OUR";
                } else if ("02".equalsIgnoreCase(info.getPayerFeeType())) {
                    feeType = "BEN";
                    body.put("feeAccNo", "");// BEN时，传空
                } else {
                    feeType = "SHA";
                }
                body.put("feeType", feeType);
            }

            // A null or empty declare flag stops the payment before anything is sent.
            if (StringUtils.isEmpty(info.getDeclareFlag())) {
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("申报标识(declareFlag)必填。",
                        "ExcrossCommonForeignCurPay_7", "ebg-aqap-banks-zsb-opa", new Object[0]));
            }
            body.put("repInfoCate", info.getDeclareFlag());

            body.put("isRef", info.isBondGoodsFlag() ? "Y" : "N");
            body.put("tx1Code", info.getTxCode());
            // The whole payment amount goes into the first transaction-code slot; the second slot
            // is always blank.
            body.put("tx1Amt", info.getAmount().toPlainString());
            body.put("tx1Rem", info.getTxPostscript());

            body.put("tx2Code", "");
            body.put("tx2Amt", "");
            body.put("tx2Rem", "");

            // Missing contract or invoice numbers are sent as "N/A" rather than blank.
            String contractNo = ensureNonNull(info.getContractNo(), "N/A");
            String invoiceNo = ensureNonNull(info.getInvoiceNo(), "N/A");

            body.put("contrNo", contractNo);
            body.put("invoiNo", invoiceNo);
            body.put("regNo", "");// 保留字段

            body.put("crtUser", info.getApplyName());
            body.put("inptelc", info.getApplyPhone());

            // Pay property mapping: "1" gives P, "0" gives A, "2" gives R, and anything else,
            // including null, stays O.
            String pay_type = "O";// 默认其它 O
            if ("1".equalsIgnoreCase(info.getPayProperty())) {
                pay_type = "P";// 货款
            } else if ("0".equalsIgnoreCase(info.getPayProperty())) {
                pay_type = "A";// 年审
            } else if ("2".equalsIgnoreCase(info.getPayProperty())) {
                pay_type = "R";// 租赁
            }
            body.put("amtType", pay_type);

            // This field uses the payer country's three-letter code, while payerCountry uses its
            // English short name.
            body.put("country", payerCode.geteChart3());

            // 1-信用证项下 2-票汇 3-出口货款代付 5-汇出汇款 6-其它
            String payAttribute = "6";// 默认6-其它
            //汇款事由代码
            if ("D".equalsIgnoreCase(info.getPayAttribute())) {
                payAttribute = "3";
            } else if ("E".equalsIgnoreCase(info.getPayAttribute())) {
                payAttribute = "2";
            } else if ("M".equalsIgnoreCase(info.getPayAttribute())) {
                payAttribute = "5";
            } else if ("X".equalsIgnoreCase(info.getPayAttribute())) {
                payAttribute = "1";
            }
            body.put("payType", payAttribute);
            
            String fileId = "";
            // Attachments are looked up by the batch sequence id. More than one is rejected, and
            // none leaves fileId empty.
            List<PayAttachment> payAttachments = PayAttachmentService.getInstance()
                    .findByBankBatchSeqId(info.getBankBatchSeqID());
            if (payAttachments.size() > 1) {
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("仅支持上传1个影像附件。",
                        "ExcrossCommonForeignCurPay_8", "ebg-aqap-banks-zsb-opa", new Object[0]));
            }
            if (!payAttachments.isEmpty()) {
                // newAttachmentRequest installs a separate context for the upload. The finally
                // block puts the payment's context back even if the upload throws, so the later
                // send and error recording use the payment context.
                EBContext context = EBContext.getContext();
                AttachmentUploadImpl attachmentUpload = new AttachmentUploadImpl();
                BankAttachmentResponse attachmentResponse;
                try {
                    attachmentResponse = attachmentUpload
                            .doBiz(newAttachmentRequest(payAttachments,info));
                } finally {
                    EBContext.setContext(context);
                }
                // Only the first returned attachment is checked. SUCCESS yields its file id, FAIL
                // throws with the bank's message, and any other status throws a generic upload
                // failure.
                PayAttachment payAttachment = attachmentResponse.getPayAttachments().get(0);
                if (payAttachment.getStatus() != AttachmentState.SUCCESS.getId()) {
                    if (payAttachment.getStatus() == AttachmentState.FAIL.getId()) {
                        throw EBExceiptionUtil.serviceException(String
                                .format(ResManager.loadKDString("影像附件上传失败，%s。",
                                        "ExcrossCommonForeignCurPay_9", "ebg-aqap-banks-zsb-opa", new Object[0]),
                                        payAttachment.getBankMsg()));
                    }
                    throw EBExceiptionUtil.serviceException(ResManager.loadKDString("影像附件上传失败。",
                            "ExcrossCommonForeignCurPay_10", "ebg-aqap-banks-zsb-opa", new Object[0]));
                }
                fileId = attachmentResponse.getPayAttachments().get(0).getFileID();
            }
            body.put("fileId", fileId);

            body.put("rmk1", "");// 保留字段1
            body.put("rmk2", "");// 保留字段2
            body.put("rmk3", "");// 保留字段3

            String token = TokenService.getInstance().getToken();
            try {
                // Any Throwable from sending or parsing is recorded on the current context, and
                // the method then returns null instead of throwing.
                String rsp = SdkInit.send("excross_commonForeignCurPay",info.getBankDetailSeqId(), token, body);
                return  parse(request, rsp);
            } catch (Throwable t) {
                EBContext.getContext().setThrowableAfterSend(t);
            }
            return null;
        } catch (Exception e) {
            throw EBExceiptionUtil.payFailException(ResManager.loadKDString("打包银行付款请求报文出现异常。",
                    "PayImpl_5", "ebg-aqap-banks-zsb-opa", new Object[0]), e);
        }
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
       return null;
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String rspStr) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        JSONObject root = JSONObject.parseObject(rspStr);
        String statusCode = root.getString("resultcode");
        String statusDesc = root.getString("resultdesc");
        if (!"000000".equals(statusCode)) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", statusCode, statusDesc);
            return new EBBankPayResponse(paymentInfos);
        }
        JSONObject body = root.getJSONObject("body");
        String status = body.getString("payStatus");
        String desc = body.getString("desc");
        if ("1".equals(status) || "2".equals(status)) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED, "", status, desc);
        } else if ("3".equals(status)) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.FAIL, "", status, desc);
        } else {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", status, desc);
        }
        return new EBBankPayResponse(paymentInfos);
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "excross_commonForeignCurPay";
    }

    @Override
    public String getBizDesc() {
        return "";
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return false;
    }

    /**
     * Returns the default when the value is null or empty, so a blank English name falls back to
     * the Chinese one.
     */
    public String ensureNonNull(String value, String defaultStr) {
        if (StringUtils.isEmpty(value)) {
            return defaultStr;
        }
        return value;
    }

    public boolean containsChinese(String str) {
        if (StringUtils.isEmpty(str)) {
            return false;
        }
        // 中文字符及全角标点
        String regex = "[\\u4e00-\\u9fa5！，。（）《》“”？：；【】]";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(str);
        if (m.find()) {
            return true;
        }
        return false;
    }

    /**
     * Returns "" for null or empty input, otherwise the first limit characters; a 70-character
     * name with limit 60 keeps characters 0 to 59.
     */
    public String limitLength(String str, int limit) {
        if (StringUtils.isEmpty(str)) {
            return "";
        }
        return str.substring(0, Math.min(limit, str.length()));
    }

    /**
     * Tries the value as a country name first, then as a country code, and throws the caller's
     * message only when both lookups return null.
     */
    public CountryISOCode getOrThrow(String country, String message) {
        CountryISOCode code = ISOCountryUtils.getInstance().getCountryInfoByName(country);
        if (null == code) {
            code = ISOCountryUtils.getInstance().getCountryInfo(country);
        }
        if (code == null) {
            throw EBExceiptionUtil.serviceException(message);
        }
        return code;
    }
    
    
    /**
     * Builds a fresh EBContext from the first attachment's customer, bank version and login ids.
     * The batch sequence id fills the log fields, and new sequence numbers fill the rest. The
     * context is installed with an empty BankAcnt and initialized parameters, so the caller must
     * save and restore the previous context.
     */
    public BankAttachmentRequest newAttachmentRequest(List<PayAttachment> payAttachments,
            PaymentInfo paymentInfo) {
        PayAttachment payAttachment = payAttachments.get(0);
        EBContext context = EBContext.builder().createTime(System.currentTimeMillis())
                .customID(payAttachment.getCustomID())
                .logRequestSeqID(paymentInfo.getBankBatchSeqID()).bizName("attachmentUpload")
                .subBizName("attachmentUpload").bankVersionID(payAttachment.getBankVersionID())
                .bankLoginID(payAttachment.getBankLoginID())
                .logBizSeqID(paymentInfo.getBankBatchSeqID()).bizSeqID(Sequence.genSequence())
                .requestSeqID(Sequence.genSequence())
                .loggerBatchNo(paymentInfo.getBankBatchSeqID()).loggerDetailNo(Sequence.genSequence())
                .loggerBankNo(Sequence.genSequence()).build();
        BankAcnt bankAcnt = new BankAcnt();
        context.setBankAcnt(bankAcnt);
        EBContext.setContext(context);
        EBContext.initParameter();
        BankAttachmentRequest bankAttachmentRequest = new BankAttachmentRequest();
        bankAttachmentRequest.setPayAttachments(payAttachments);
        return bankAttachmentRequest;
    }
}
