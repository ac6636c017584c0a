/*
 * Queries the bank for the per-person results of a salary batch under code 200201 and maps them
 * back onto the batch's payments. pack needs the bank reference from the first payment, which is
 * sent as serial_no. It also sends the batch number, the CORP_NO bank parameter and the submit
 * date. parse accepts only response code "0_0000". It reads the pipe-delimited result records,
 * either inline or from a downloaded file, and gives each a payment state. It then matches them by
 * account name and amount against every payment in the bank batch. Any other response, or zero
 * records, leaves the request's payments UNKNOWN.
 */
package kd.ebg.aqap.banks.lzb.dc.services.payment.salary;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.lzb.dc.services.Packer;
import kd.ebg.aqap.banks.lzb.dc.services.Parser;
import kd.ebg.aqap.banks.lzb.dc.services.proxy.ProxyQryResultDownload;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.business.util.CommonPayStatusMatchUtil;
import kd.ebg.aqap.business.util.pojo.BankResPaymentInfo;
import kd.ebg.aqap.business.util.pojo.MatchPayStatusModel;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.Sequence;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class I200201 extends AbstractQueryPayImpl implements IQueryPay {
    @Override
    public int getBatchSize() {
        // Up to 5000 payments go into one query, but pack takes identifiers only from the first
        // one, so all of them are expected to share a batch.
        return 5000;
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "200201";
    }

    @Override
    public String getBizDesc() {
        return "";
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        PaymentInfo paymentInfo = paymentInfos.get(0);
        // The head gets a freshly generated sequence for each query, not the payment's batch
        // sequence.
        Element root = Packer.buildHead(getBizCode(), Sequence.genSequence());
        Element body = JDomUtils.addChild(root, "body");
        String serialNo = paymentInfo.getBankRefID();
        // Without a bank reference the query cannot name the batch. Every payment in the request
        // is marked UNKNOWN with the message before the exception is thrown, so the state is
        // recorded even though packing fails.
        if (StringUtils.isEmpty(serialNo)) {
            String errorMsg = ResManager.loadKDString("serial_no返回为空，可能是提交付款时出现异常，请和银行确认后再手工修改付款状态。", "I200201_0",
                    "ebg-aqap-banks-lzb-dc",new Object[0]);
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, errorMsg, "", "");
            throw EBExceiptionUtil.serviceException(errorMsg);
        }


        JDomUtils.addChild(body, "batch_no", paymentInfo.getBankBatchSeqID());
        JDomUtils.addChild(body, "serial_no", serialNo);
        JDomUtils.addChild(body, "cms_corp_no", RequestContextUtils.getBankParameterValue("CORP_NO"));
        LocalDateTime submitSuccessTime = paymentInfo.getSubmitSuccessTime();
        // Falls back to the insert time when the payment has no submit success time.
        if (submitSuccessTime == null) {
            //无提交成功时间时取插入时间
            submitSuccessTime = paymentInfo.getInsertTime();
        }
        // BASIC_ISO_DATE writes the date as eight digits with no separators: year, month, then
        // day.
        JDomUtils.addChild(body, "tr_acdt", submitSuccessTime.format(DateTimeFormatter.BASIC_ISO_DATE));

        String xmlStr = JDomUtils.root2StringWithoutXMLDeclaration(root, RequestContextUtils.getCharset());
        return Packer.buildCommonMsg(xmlStr);
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String bankReturnDataXML) {

        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();

        Element root = JDomUtils.string2Root(bankReturnDataXML, EBContext.getContext().getCharsetName());
        BankResponse rsp = Parser.parseResponeCode(root);

        // Only "0_0000" counts as a successful query; every other code goes to the final else
        // branch.
        if ("0_0000".equals(rsp.getResponseCode())) {
            Element head = root.getChild("head");
            String file_flag = head.getChildTextTrim("file_flag");


            Element body = root.getChild("body");

            // toDigit turns a missing or non-numeric count into 0, so a reply without record_num
            // takes the no-results branch below.
            int recordNum = toDigit(body.getChildTextTrim("record_num"));
            int fieldNum = toDigit(body.getChildTextTrim("field_num"));
            if (recordNum == 0) {
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, ResManager.loadKDString("代发工资结果明细查询未返回结果，付款状态未知。", "I200201_1",
                        "ebg-aqap-banks-lzb-dc",new Object[0]), rsp.getResponseCode(), rsp.getResponseMessage());
                return new EBBankPayResponse(paymentInfos);
            }

            String data;
            // file_flag "1" means the results are fetched as the file named by file_name through
            // ProxyQryResultDownload; otherwise they are read inline from serial_record.
            if ("1".equalsIgnoreCase(file_flag)) {
                ProxyQryResultDownload proxyDownload = new ProxyQryResultDownload();
                String file_name = body.getChildTextTrim("file_name");
                data = proxyDownload.doBiz(file_name);
            } else {
                data = body.getChildTextTrim("serial_record");
            }
            // The records sit one after another in this flat array, fieldNum entries each. Because
            // the loop starts at i = 1, the first fieldNum entries are skipped. With fieldNum 12,
            // record 1 uses indexes 12 to 23: card 13, name 15, amount 17, status 21 and error
            // message 22. The array must hold at least fieldNum * recordNum + 11 entries, or the
            // loop throws ArrayIndexOutOfBoundsException.
            String[] content = StringUtils.split(data, "|");

            ArrayList<BankResPaymentInfo> bankResPaymentInfos = new ArrayList<kd.ebg.aqap.business.util.pojo.BankResPaymentInfo>(16);
            for (int i = 1; i <= recordNum; i++) {
                String STAT = content[fieldNum * i + 9];
                String CARD_NO = content[fieldNum * i + 1];
                String ACNAME = content[fieldNum * i + 3];
                String AMT = content[fieldNum * i + 5];
                String ERR_MSG = content[fieldNum * i + 10];

                BankResPaymentInfo bankResPaymentInfo = new BankResPaymentInfo(CARD_NO, ACNAME, AMT);
                bankResPaymentInfo.setBankStatus(STAT);
                bankResPaymentInfo.setBankMsg(ERR_MSG);
                // Status "6" maps to FAIL, "9" to SUCCESS and "3" to SUBMITED; any other code
                // leaves the record UNKNOWN.
                if ("6".equals(STAT)) {
                    bankResPaymentInfo.setPaymentState(PaymentState.FAIL);
                } else if ("9".equals(STAT)) {
                    bankResPaymentInfo.setPaymentState(PaymentState.SUCCESS);
                } else if ("3".equals(STAT)) {
                    bankResPaymentInfo.setPaymentState(PaymentState.SUBMITED);
                } else {
                    bankResPaymentInfo.setPaymentState(PaymentState.UNKNOWN);
                }
                bankResPaymentInfos.add(bankResPaymentInfo);
            }

            MatchPayStatusModel matchPayStatusModel = new MatchPayStatusModel();
            // Each bank record is matched to a payment by the "ACCOUNT_NAME_AMOUNT" rule.
            matchPayStatusModel.setMatchRule("ACCOUNT_NAME_AMOUNT");
            matchPayStatusModel.setBankResPaymentInfoList(bankResPaymentInfos);
            // Matching runs against every payment in the first payment's bank batch, not only the
            // ones in this request, and the response is built from that result.
            List<PaymentInfo> allPaymentInfo = CommonPayStatusMatchUtil.getAllPaymentInfoByBankBatchNo(paymentInfos.get(0).getBankBatchSeqID());
            return new EBBankPayResponse(CommonPayStatusMatchUtil.HandlePayStatus(matchPayStatusModel, allPaymentInfo));
        } else {
            // Any non-success code marks every payment in the request UNKNOWN and keeps the bank's
            // code and message.
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", rsp.getResponseCode(), rsp.getResponseMessage());
            return new EBBankPayResponse(paymentInfos);
        }
    }

    /**
     * Any parse failure, including a null or blank input, yields 0 instead of an exception.
     */
    public Integer toDigit(String num) {
        try {
            return Integer.parseInt(num);
        } catch (Exception e) {
            return 0;
        }
    }
}
