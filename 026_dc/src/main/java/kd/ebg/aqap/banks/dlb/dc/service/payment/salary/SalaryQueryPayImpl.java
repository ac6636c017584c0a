/*
 * Asks the bank for the results of a batch salary payment and turns each returned record into a
 * payment state. pack builds a 416B200201 XML request from batch-level values on the first
 * payment, namely the bank batch id, the serial_no system field and the submit time, plus the
 * cmsCorpNo bank parameter, and passes the string through DLBUtils.forStringLengthByte. parse
 * checks the reply header and reads pipe-separated records, either inline or from a downloaded
 * file. Each record becomes a BankResPaymentInfo, and these are matched by account name and amount
 * against every payment stored under the same bank batch number.
 */
package kd.ebg.aqap.banks.dlb.dc.service.payment.salary;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.dlb.dc.utils.DLBUtils;
import kd.ebg.aqap.banks.dlb.dc.utils.DLB_DC_Packer;
import kd.ebg.aqap.banks.lzb.dc.services.proxy.ProxyQryResultDownload;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.business.payment.utils.PaymentInfoSysFiled;
import kd.ebg.aqap.business.util.CommonPayStatusMatchUtil;
import kd.ebg.aqap.business.util.pojo.BankResPaymentInfo;
import kd.ebg.aqap.business.util.pojo.MatchPayStatusModel;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.Sequence;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * 工资代发 查询付款结果
 */
public class SalaryQueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {

    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(SalaryQueryPayImpl.class);

    /**
     * Up to 1000 payments go into one query, the same figure as the read-only salary batch size
     * setting.
     */
    @Override
    public int getBatchSize() {
        return 1000;
    }


    @Override
    public String pack(BankPayRequest bankPayRequest) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        //  对包组装
        Element xmlRoot = DLB_DC_Packer.builedHead("416B200201", Sequence.genSequence());
        //  对包体组装
        Element body = JDomUtils.addChild(xmlRoot, "body");

        // Only the first payment supplies the batch-level values; the rest of the list is not read
        // while packing.
        String serial_no = PaymentInfoSysFiled.get(paymentInfos.get(0), "serial_no");
        LocalDateTime submitSuccessTime = paymentInfos.get(0).getSubmitSuccessTime();
        // If the serial number or submit time is missing, pack throws a pay-unknown exception and
        // no request string is built.
        if (StringUtils.isEmpty(serial_no)) {
            throw EBExceiptionUtil.payUnknownException(ResManager.loadKDString("批量流水号serial_no为空。", "SalaryQueryPayImpl_3", "ebg-aqap-banks-dlb-dc"
                    , new Object[]{}));
        }
        if (submitSuccessTime == null) {
            throw EBExceiptionUtil.payUnknownException(ResManager.loadKDString("交易时间tr_acdt为空。", "SalaryQueryPayImpl_4", "ebg-aqap-banks-dlb-dc"
                    , new Object[]{}));
        }
        JDomUtils.addChild(body, "batch_no", paymentInfos.get(0).getBankBatchSeqId());
        JDomUtils.addChild(body, "serial_no", serial_no);
        JDomUtils.addChild(body, "cms_corp_no", RequestContextUtils.getBankParameterValue("cmsCorpNo"));
        // BASIC_ISO_DATE writes eight digits (year, month, day) with no separators, and the time
        // of day is dropped.
        JDomUtils.addChild(body, "tr_acdt", submitSuccessTime
                .format(DateTimeFormatter.BASIC_ISO_DATE));
        //  转换成字符串
    String xmlStr = JDomUtils.root2StringWithoutXMLDeclaration(xmlRoot, RequestContextUtils.getCharset());
    return DLBUtils.forStringLengthByte(xmlStr);
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String resultStr) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        String encoding = RequestContextUtils.getCharset();
        // 去除前12个无用字符
        Element root = JDomUtils.string2Root(resultStr.substring(12), encoding);
        Element head = root.getChild("head");
        String succ_flag = head.getChildTextTrim("succ_flag");
        String ret_code = head.getChildTextTrim("ret_code");
        String ret_info = head.getChildTextTrim("ret_info");
        // Flag and code are joined so a single comparison checks both. For example, flag 0 with
        // code 0000 gives 0_0000, the only value that lets parsing continue (compared
        // case-insensitively).
        String mergeCode = succ_flag + "_" + ret_code;
        //交易结果
        if (!"0_0000".equalsIgnoreCase(mergeCode)) {
            // Any other result marks every payment in this request UNKNOWN, not FAIL, and stores
            // the merged code and bank message on them.
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", mergeCode, ret_info);
            return new EBBankPayResponse(paymentInfos);
        }
        String file_flag = head.getChildTextTrim("file_flag");
        logger.info("返回file_flag:为" + file_flag);
        Element body = root.getChild("body");
        String record_num = body.getChildTextTrim("record_num");
        String field_num = body.getChildTextTrim("field_num");

        // A reported count of 0 also leaves every payment UNKNOWN, with an explanatory message
        // instead of a bank code.
        if ("0".equals(record_num)) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                    ResManager.loadKDString("交易结果未知,银行返回的记录数为0，无法确定交易状态","SalaryQueryPayImpl_1","ebg-aqap-banks-dlb-dc", new Object[]{}),
                    "", "");
            return new EBBankPayResponse(paymentInfos);
        }
        String data;
        // When file_flag is 1, the records are fetched by file_name through
        // ProxyQryResultDownload. Any other value, including a missing flag, reads them inline
        // from serial_record.
        if ("1".equalsIgnoreCase(file_flag)) {
            ProxyQryResultDownload proxyDownload = new ProxyQryResultDownload();
            String file_name = body.getChildTextTrim("file_name");
            data = proxyDownload.doBiz(file_name);
        } else {
            data = body.getChildTextTrim("serial_record");
        }
        // All records arrive as one flat pipe-separated sequence, so a record is found by
        // multiplying its index by field_num rather than by splitting lines.
        String[] content = StringUtils.split(data, "|");
        int recordNum = Integer.parseInt(record_num);
        int fieldNum = Integer.parseInt(field_num);

        List<BankResPaymentInfo> bankResPaymentInfos = new ArrayList<>(16);
        // 第0组为表头，记录从第1组开始
        for (int i = 1; i <= recordNum; i++) {
            // With field_num 12, record 1 starts at index 12: card number at 13, name at 15,
            // amount at 17, status at 21 and error message at 22. The largest offset, 10, means
            // each record needs at least 11 fields.
            String STAT = content[(fieldNum * i) + 9];
            String CARD_NO = content[(fieldNum * i) + 1];
            String ACNAME = content[(fieldNum * i) + 3];
            String AMT = content[(fieldNum * i) + 5];
            String ERR_MSG = content[(fieldNum * i) + 10];
            //组装包体Object数据
            BankResPaymentInfo bankResPaymentInfo = new BankResPaymentInfo(CARD_NO, ACNAME, AMT);
            bankResPaymentInfo.setBankStatus(STAT);
            // The raw status and message are kept alongside the mapped state. The branches below
            // map 6 to FAIL, 9 to SUCCESS, 3 to SUBMITED and any other code, including empty, to
            // UNKNOWN.
            bankResPaymentInfo.setBankMsg(ERR_MSG);
            //设置交易状态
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
        // Only card number, name and amount are read from each record, and the rule named here
        // matches on account name and amount.
        matchPayStatusModel.setMatchRule("ACCOUNT_NAME_AMOUNT");
        matchPayStatusModel.setBankResPaymentInfoList(bankResPaymentInfos);
        // Matching covers every payment stored under the first payment's bank batch number, not
        // only those in this request, and the response is built from what HandlePayStatus returns
        // for that full list.
        List<PaymentInfo> allPaymentInfo = CommonPayStatusMatchUtil.getAllPaymentInfoByBankBatchNo(paymentInfos.get(0).getBankBatchSeqID());
        EBBankPayResponse response = new EBBankPayResponse(CommonPayStatusMatchUtil.HandlePayStatus(matchPayStatusModel ,allPaymentInfo));
        return response;
    }


    @Override
    public String getDeveloper() {
        return "sk";
    }

    @Override
    public String getBizCode() {
        // The same business code is written into the request head in pack.
        return "416B200201";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("工资代发查询","SalaryQueryPayImpl_0","ebg-aqap-banks-dlb-dc", new Object[]{});
    }
}
