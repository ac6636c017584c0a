/*
 * Builds and reads the bank's status query for one overseas transfer. The request takes one of two
 * forms, chosen by whether the payment's "pay_submit" system field is set. With the field empty,
 * pack sends a DLXPYAQY request-status query. With it set, pack sends a DLMTCQRY statement query
 * over a date window. parse reads the same field to decide how to read the reply. When the first
 * query reports stt "P", parse sets "pay_submit" to "true", so the next pack call switches to the
 * statement form.
 */
package kd.ebg.aqap.banks.citic.amh.services.payment.oversea;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.citic.amh.BankBusinessConfig;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.business.payment.utils.PaymentInfoSysFiled;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.frame.Sequence;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * Single-payment status query for the DLXPYAQY/DLMTCQRY flow; it holds no state of its own between
 * pack and parse.
 */
public class CompanyQueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {

    //业务说明：海外资金转账请求状态查询
    //业务标识：DLXPYAQY

    // 银行批量接口是否支持1笔，0或1笔查询
    @Override
    public int getBatchSize() {
        // One payment per request, which is why pack and parse only read element 0 of the payment
        // list.
        return 1;
    }

    // 银行接口开发人员
    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "DLXPYAQY";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("海外资金转账请求状态查询", "CompanyQueryPayImpl_0",
                "ebg-aqap-banks-citic-amh", new Object[0]);
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        // The batch size of 1 means the list is expected to hold exactly one payment.
        List<PaymentInfo> paymentInfoList = bankPayRequest.getPaymentInfos();
        // 只有一笔
        PaymentInfo paymentInfo = paymentInfoList.get(0);
        // Empty means the payment has not yet reached the stage marked by parse, so the
        // request-status query is built; any value selects the statement query.
        String pay_issuccess = PaymentInfoSysFiled.get(paymentInfo, "pay_submit");
        StringBuilder qryTranNo = new StringBuilder();
        String bankRefId = paymentInfo.getBankRefID();
        // Both query forms send bankRefId (as qryEbkNo or refNum), so it is checked before either
        // branch runs.
        if (StringUtils.isEmpty(bankRefId)) {
            throw EBExceiptionUtil.payUnknownException(ResManager.loadKDString("BankRefID为空，无法同步交易结果", "CompanyQueryPayImpl_1",
                    "ebg-aqap-banks-citic-amh", new Object[0]));
        }
        if (StringUtils.isEmpty(pay_issuccess)) {
            Element Stream = JDomUtils.createRoot("stream");
            JDomUtils.addChild(Stream, "action", "DLXPYAQY");
            JDomUtils.addChild(Stream, "userName", RequestContextUtils.getBankParameterValue("username"));//网银用户名
            String dateStr = LocalDate.now().format(DateTimeFormatter.ofPattern("yyyyMMdd"));
            String prex = RequestContextUtils.getBankParameterValue("userprex");
            // The tranNo of this query is the "userprex" parameter, then today's date as yyyyMMdd,
            // then the value of Sequence.getAutoincrementNumber(7). The same string is sent as
            // both clientID and tranNo.
            qryTranNo.append(prex).append(dateStr).append(Sequence.getAutoincrementNumber(7));
            JDomUtils.addChild(Stream, "clientID", qryTranNo.toString());
            JDomUtils.addChild(Stream, "tranNo", qryTranNo.toString());
            JDomUtils.addChild(Stream, "version", "1.0.0");
            JDomUtils.addChild(Stream, "channelFlag", prex);
            // The transfer's own number is read from the "pay_tranNo" system field, not from
            // bankRefId; without it the bank request cannot be matched.
            String qryTranNo1 = PaymentInfoSysFiled.get(paymentInfo, "pay_tranNo");
            if (StringUtils.isEmpty(qryTranNo1)) {
                throw EBExceiptionUtil.payUnknownException(ResManager.loadKDString("qryTranNo为空，无法同步交易结果", "CompanyQueryPayImpl_4",
                        "ebg-aqap-banks-citic-amh", new Object[0]));
            }
            JDomUtils.addChild(Stream, "qryTranNo", qryTranNo1);
            JDomUtils.addChild(Stream, "qryEbkNo", bankRefId);
            JDomUtils.addChild(Stream, "qryMessType", "MT101");

            String charset = RequestContextUtils.getCharset();
            return JDomUtils.root2String(Stream, charset);
        } else {
            Element stream = JDomUtils.createRoot("stream");
            JDomUtils.addChild(stream, "action", "DLMTCQRY");
            JDomUtils.addChild(stream, "userName", RequestContextUtils.getBankParameterValue("username"));
            JDomUtils.addChild(stream, "accNo", bankPayRequest.getHeader().getAcnt().getAccNo());
            // The window start is the submit-success time, falling back to the insert time when
            // the payment has no submit time.
            LocalDateTime submitSuccessDate = paymentInfo.getSubmitSuccessTime() == null
                    ? paymentInfo.getInsertTime()
                    : paymentInfo.getSubmitSuccessTime();
            if (submitSuccessDate == null) {
                throw EBExceiptionUtil.payUnknownException(ResManager.loadKDString("数据异常，查询日期为null", "CompanyQueryPayImpl_2",
                        "ebg-aqap-banks-citic-amh", new Object[0]));
            }
            String startDate = submitSuccessDate.toLocalDate().format(DateTimeFormatter.ofPattern("yyyyMMdd"));
            String endDate = "";
            LocalDate localDateNow = LocalDate.now();
            // The day count is how many days the start lies before today, and it caps the window
            // at seven days. Started 10 days ago: count 10 > 6, so endDate is the start plus 6.
            // Started 3 days ago: endDate is today.
            long dayOfYear = ChronoUnit.DAYS.between(submitSuccessDate.toLocalDate(), localDateNow);
            if (dayOfYear > 6) {
                endDate = submitSuccessDate.toLocalDate().plusDays(6)
                        .format(DateTimeFormatter.ofPattern("yyyyMMdd"));
            } else {
                endDate = localDateNow.format(DateTimeFormatter.ofPattern("yyyyMMdd"));
            }

            JDomUtils.addChild(stream, "startDate", startDate);
            JDomUtils.addChild(stream, "endDate", endDate);
            JDomUtils.addChild(stream, "pageNumber", "10");
            JDomUtils.addChild(stream, "startRecord", "1");
            // A start of today (count 0) asks for message type AMH942; any earlier start asks for
            // AMH940.
            if (dayOfYear == 0) {
                JDomUtils.addChild(stream, "msgType", "AMH942");
            } else {
                JDomUtils.addChild(stream, "msgType", "AMH940");
            }
            JDomUtils.addChild(stream, "refNum", bankRefId);
            JDomUtils.addChild(stream, "foreignDCFlag", "D");
            String charset = RequestContextUtils.getCharset();
            return JDomUtils.root2String(stream, charset);
        }
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String resString) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        String charset = RequestContextUtils.getCharset();
        Element stream = JDomUtils.string2Root(resString, charset);
        // "status" is the reply-level result code; only "AAAAAAA" (any case) is read further.
        String status = stream.getChildText("status");
        String statusText = stream.getChildText("statusText");
        PaymentInfo paymentInfo = paymentInfos.get(0);
        String pay_submit = PaymentInfoSysFiled.get(paymentInfo, "pay_submit");
        if ("AAAAAAA".equalsIgnoreCase(status)) {
            // The same field test as in pack tells which of the two request forms this reply
            // answers.
            if (StringUtils.isEmpty(pay_submit)) {
                String stt = stream.getChildText("stt");
                String sttDesc = stream.getChildText("sttDesc");
                // stt maps F to FAIL and S or P to SUBMITED. Only P also sets "pay_submit", so
                // later queries use the statement form. Any other stt value leaves the state
                // unchanged.
                if ("F".equalsIgnoreCase(stt)) {
                    EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.FAIL, "", stt, sttDesc);
                } else if ("S".equalsIgnoreCase(stt)) {
                    EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED, "", status, statusText);
                } else if ("P".equalsIgnoreCase(stt)) {
                    PaymentInfoSysFiled.set(paymentInfos, "pay_submit", "true");
                    EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED, "", status, statusText);
                }
            } else {
                // A missing totalNum counts as 0, so an empty statement reply falls into the
                // no-record branch instead of failing the parse.
                String totalNumStr = stream.getChildText("totalNum");
                if (StringUtils.isEmpty(totalNumStr)) {
                    totalNumStr = "0";
                }
                int totalNum = Integer.parseInt(totalNumStr);
                // At least one statement record matching the reference counts as SUCCESS.
                if (totalNum >= 1) {
                    EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUCCESS, "", status, statusText);
                } else {
                    LocalDateTime submitSuccessDate = paymentInfo.getSubmitSuccessTime() == null
                            ? paymentInfo.getInsertTime()
                            : paymentInfo.getSubmitSuccessTime();
                    if (submitSuccessDate == null) {
                        throw EBExceiptionUtil.payUnknownException(ResManager.loadKDString("数据异常，查询日期为null", "CompanyQueryPayImpl_2",
                                "ebg-aqap-banks-citic-amh", new Object[0]));
                    }
                    // With no record found, the payment becomes UNKNOWN only once
                    // BankBusinessConfig reports a timeout from its start time. Before that, its
                    // state is left as it was so it can be queried again.
                    if (BankBusinessConfig.isPayStateTimeout(submitSuccessDate)) {
                        EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, ResManager.loadKDString("交易未确认", "CompanyQueryPayImpl_3",
                                "ebg-aqap-banks-citic-amh", new Object[0]), status, statusText);
                    }
                }
            }
        } else {
            // Any reply-level status other than "AAAAAAA" leaves the outcome unconfirmed, so the
            // payment is marked UNKNOWN with the bank's status and text.
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, ResManager.loadKDString("交易未确认", "CompanyQueryPayImpl_3",
                    "ebg-aqap-banks-citic-amh", new Object[0]), status, statusText);
        }
        // The response wraps the same payment objects whose states were set above.
        return new EBBankPayResponse(paymentInfos);
    }
}
