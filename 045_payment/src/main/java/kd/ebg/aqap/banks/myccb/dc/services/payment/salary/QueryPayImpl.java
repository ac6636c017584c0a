/*
 * Queries salary payment results for a batch size of 500 and matches the bank's per-person records
 * back to the payments. pack picks one of two request forms by BankBusinessConfig.salaryChoose:
 * 200201 asks about one batch by its package ID and serial number, and anything else sends 200100
 * with a one-day date range. parse checks the head code and the record count. It then takes the
 * detail either from a named file or from the serial_record text, splits it with parseRecord, maps
 * each row's status and hands the rows to CommonPayStatusMatchUtil.
 */
package kd.ebg.aqap.banks.myccb.dc.services.payment.salary;

import java.io.InputStream;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.myccb.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.myccb.dc.services.Common;
import kd.ebg.aqap.banks.myccb.dc.services.Packer;
import kd.ebg.aqap.banks.myccb.dc.services.detail.RespFileUtils;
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
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.Sequence;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class QueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {
    /**
     * 日志
     */
    private EBGLogger log = EBGLogger.getInstance().getLogger(QueryPayImpl.class);

    /**
     * Rows need at least twelve fields because parse reads field indexes up to 11.
     */
    private static final int MIN_FIELD_NUM = 12;

    @Override
    public int getBatchSize() {
        return 500;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        PaymentInfo[] paymentInfos = bankPayRequest.getPaymentInfoAsArray();
        String salaryChoose = BankBusinessConfig.salaryChoose();
        // Any other value, null included, falls through to the 200100 date query.
        if ("200201".equals(salaryChoose)) {
            return pack200201(paymentInfos);
        } else {
            return pack200100(paymentInfos);
        }
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String rspStr) {
        List<PaymentInfo> infos = bankPayRequest.getPaymentInfos();
        String encoding = RequestContextUtils.getCharset();
        Element ap = JDomUtils.string2Root(rspStr, encoding);
        Element head = ap.getChild("head");
        BankResponse response = Common.parseBankResponse(head);
        // A head code other than 0_0000 marks every payment in this request UNKNOWN with the
        // bank's code and message, without reading the body.
        if (!"0_0000".equals(response.getResponseCode())) {
            EBGBusinessUtils.setPaymentState(infos, PaymentState.UNKNOWN, ResManager.loadKDString("交易结果未知", "QueryPayImpl_0", "ebg-aqap-banks-myccb-dc", new Object[0]), response.getResponseCode(), response.getResponseMessage());
            return new EBBankPayResponse(infos);
        }
        Element body = ap.getChild("body");
        String record_num = body.getChildTextTrim("record_num");
        String field_num = body.getChildTextTrim("field_num");
        // Both counts start at -1 so that a missing value fails the checks below; a non-numeric
        // value makes Integer.parseInt throw NumberFormatException instead.
        int recordNum = -1;
        if (!StringUtils.isEmpty(record_num)) {
            recordNum = Integer.parseInt(record_num);
        }
        int fieldNum = -1;
        if (!StringUtils.isEmpty(field_num)) {
            fieldNum = Integer.parseInt(field_num);
        }
        // A zero, negative or absent record count gives no rows to match, so the payments are left
        // UNKNOWN with the raw record_num in the message.
        if (recordNum <= 0) {
            EBGBusinessUtils.setPaymentState(infos, PaymentState.UNKNOWN, String.format(ResManager.loadKDString("交易结果未知，银行返回记录条数=%1$s。", "QueryPayImpl_6", "ebg-aqap-banks-myccb-dc", new Object[0]), record_num), "", "");
            return new EBBankPayResponse(infos);
        }
        //file_flag=1文件, 否则报文
        String file_flag = head.getChildTextTrim("file_flag");
        String content;
        // file_flag comes from the head, not the body; with 1, the body's file_name is fetched
        // through RespFileUtils, and any failure becomes a service exception that wraps the cause.
        if ("1".equals(file_flag)) {
            log.info("###本次[代发工资结果明细查询]返回'文件'");
            String file_name = body.getChildTextTrim("file_name");
            try {
                content = RespFileUtils.getInstance().getRspFileData(file_name);
            } catch (Exception e) {
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("###[代发工资结果明细查询]获取文件失败", "QueryPayImpl_5", "ebg-aqap-banks-myccb-dc", new Object[0]), e);
            }
        } else {
            log.info("###本次[代发工资结果明细查询]返回'报文'");
            content = body.getChildTextTrim("serial_record");
        }

        log.info("###本次[代发工资结果明细查询]的具体内容：" + content);
        String[][] rs = parseRecord(content, recordNum, fieldNum);
        // A null result means the counts did not fit the content, so the payments stay UNKNOWN
        // rather than being matched against partial rows.
        if (rs == null) {
            EBGBusinessUtils.setPaymentState(infos, PaymentState.UNKNOWN, String.format(ResManager.loadKDString("交易结果未知，银行返回记录条数=%1$s。", "QueryPayImpl_6", "ebg-aqap-banks-myccb-dc", new Object[0]), record_num), "", "");
            return new EBBankPayResponse(infos);
        }
        ArrayList<BankResPaymentInfo> bankResPaymentInfos = new ArrayList<>(16);
        for (int i = 0; i < rs.length; i++) {
            // Fixed column positions within each row: 1 account number, 3 account name, 5 amount,
            // 9 status and 10 bank message.
            String ACNO = rs[i][1];
            String ACNAME = rs[i][3];
            String AMT = rs[i][5];
            String STAT = rs[i][9];
            String ERR_MSG = rs[i][10];
            String BATCH_NO = rs[i][11];
            BankResPaymentInfo bankResPaymentInfo = new BankResPaymentInfo(ACNO, ACNAME, AMT);
            bankResPaymentInfo.setBankStatus(STAT);
            bankResPaymentInfo.setBankMsg(ERR_MSG);
            // 9 maps to SUCCESS, 6 to FAIL, 3 to SUBMITED and anything else to UNKNOWN, with the
            // raw code and message kept on the row.
            if ("9".equalsIgnoreCase(STAT)) {
                bankResPaymentInfo.setPaymentState(PaymentState.SUCCESS);
            } else if ("6".equalsIgnoreCase(STAT)) {
                bankResPaymentInfo.setPaymentState(PaymentState.FAIL);
            } else if ("3".equalsIgnoreCase(STAT)) {
                bankResPaymentInfo.setPaymentState(PaymentState.SUBMITED);
            } else {
                bankResPaymentInfo.setPaymentState(PaymentState.UNKNOWN);
            }
            bankResPaymentInfos.add(bankResPaymentInfo);
        }

        MatchPayStatusModel matchPayStatusModel = new MatchPayStatusModel();
        // Each row carries account number, name and amount, and CommonPayStatusMatchUtil uses them
        // under the ACCOUNT_NAME_AMOUNT rule to pair rows with payments.
        matchPayStatusModel.setMatchRule("ACCOUNT_NAME_AMOUNT");
        matchPayStatusModel.setBankResPaymentInfoList(bankResPaymentInfos);
        // Payments are fetched by the first payment's bank batch sequence ID, so the match covers
        // every payment the util returns for that batch, not only those in this request.
        List<PaymentInfo> allPaymentInfo = CommonPayStatusMatchUtil.getAllPaymentInfoByBankBatchNo(infos.get(0).getBankBatchSeqID());
        return new EBBankPayResponse(CommonPayStatusMatchUtil.HandlePayStatus(matchPayStatusModel, allPaymentInfo));
    }

    private PaymentInfo findPaymentInfo(List<PaymentInfo> infos, String BATCH_NO, String ACNO, String ACNAME, String AMT) {
        String packageId = infos.get(0).getPackageId();
        for (PaymentInfo pay : infos) {
            if (packageId.equals(BATCH_NO) && pay.getIncomeAccNo().equals(ACNO) && pay.getIncomeAccName().equals(ACNAME) && pay.getAmount().toPlainString().equals(AMT)) {
                return pay;
            }
        }
        return null;
    }

    /**
     * Splits the pipe-separated content into recordNum rows of fieldNum fields. For recordNum 2
     * and fieldNum 12 it needs at least 36 entries, taking row 0 from indexes 12 to 23 and row 1
     * from 24 to 35; any extra trailing entries are ignored. The product is computed as a long so
     * that large counts cannot overflow int and slip past the length check. Returns null when
     * recordNum is not positive, fieldNum is below MIN_FIELD_NUM, or too few entries exist.
     */
    private String[][] parseRecord(String serial_record, int recordNum, int fieldNum) {
        String[] allrecord = StringUtils.split(serial_record, "|");
        log.info("###[代发工资结果明细查询] fieldNum =" + fieldNum + ", recordNum =" + recordNum + ", allrecord.length =" + allrecord.length);
        if (recordNum <= 0 || fieldNum < MIN_FIELD_NUM
                || ((long) recordNum + 1) * fieldNum > allrecord.length) {
            return null;
        }
        // the first fieldNum entries form the header row and are skipped
        String[][] r2 = new String[recordNum][fieldNum];
        for (int i = 0; i < recordNum; i++) {
            for (int j = 0; j < fieldNum; j++) {
                r2[i][j] = allrecord[(i + 1) * fieldNum + j];
            }
        }
        return r2;
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "200201/200100";
    }

    @Override
    public String getBizDesc() {
        return null;
    }

    private String pack200201(PaymentInfo[] paymentInfos) {
        String tr_code = "200201";
        String req_no = Sequence.genSequence();
        Element ap = Packer.createCommonHead(tr_code, req_no, "0");
        Element body = ap.getChild("body");
        // SerialNo is read from the first payment's system fields and, like the submit time, is
        // required even when testTime overrides the date; either one missing raises a pay-unknown
        // exception before the body is filled.
        String serial_no = PaymentInfoSysFiled.get(paymentInfos[0], "SerialNo");
        LocalDateTime submitSuccessTime = paymentInfos[0].getSubmitSuccessTime();
        if (StringUtils.isEmpty(serial_no)) {
            throw EBExceiptionUtil.payUnknownException(ResManager.loadKDString("流水号serial_no为空。", "QueryPayImpl_7",
                    "ebg-aqap-banks-myccb-dc", new Object[0]));
        }
        if (submitSuccessTime == null) {
            throw EBExceiptionUtil.payUnknownException(ResManager.loadKDString("交易日期tr_acdt为空。", "QueryPayImpl_8",
                    "ebg-aqap-banks-myccb-dc", new Object[0]));
        }

        JDomUtils.addChild(body, "batch_no", paymentInfos[0].getPackageId());
        JDomUtils.addChild(body, "serial_no", serial_no);
        JDomUtils.addChild(body, "cms_corp_no", "");
        // A non-empty testTime bank parameter replaces the submit date as tr_acdt.
        String time = RequestContextUtils.getParameter().getBankParameter("testTime");
        if (StringUtils.isEmpty(time))
            time = submitSuccessTime.format(DateTimeFormatter.ofPattern("yyyyMMdd"));
        JDomUtils.addChild(body, "tr_acdt", time);
        String encoding = RequestContextUtils.getCharset();
        String xmlMsg = JDomUtils.root2StringWithoutXMLDeclaration(ap, encoding);
        return Common.createCommonMsg(xmlMsg);
    }

    private String pack200100(PaymentInfo[] paymentInfos) {
        String tr_code = "200100";
        String req_no = Sequence.genSequence();
        Element ap = Packer.createCommonHead(tr_code, req_no, "0");
        Element body = ap.getChild("body");
        //查询开始日期
        String time = RequestContextUtils.getParameter().getBankParameter("testTime");
        if (StringUtils.isEmpty(time)) {
            LocalDateTime submitSuccessTime = paymentInfos[0].getSubmitSuccessTime();
            if (submitSuccessTime == null) {
                throw EBExceiptionUtil.payUnknownException(ResManager.loadKDString("交易日期start_date，end_date为空。", "QueryPayImpl_9",
                        "ebg-aqap-banks-myccb-dc", new Object[0]));
            }
            time = submitSuccessTime.format(DateTimeFormatter.ofPattern("yyyyMMdd"));
        }
        // start_date and end_date hold the same day, and unlike pack200201, the submit time is
        // only required here when testTime is empty.
        JDomUtils.addChild(body, "start_date", time);
        JDomUtils.addChild(body, "end_date", time);
        JDomUtils.addChild(body, "cms_corp_no", "");
        String encoding = RequestContextUtils.getCharset();
        String xmlMsg = JDomUtils.root2StringWithoutXMLDeclaration(ap, encoding);
        return Common.createCommonMsg(xmlMsg);
    }

    @Override
    public String recv(InputStream inputStream) {
        // Same receive path as the outer-payment query: the base class reads the stream and
        // Common.parseRecvMsg post-processes the text.
        String msg = super.recv(inputStream);
        return Common.parseRecvMsg(msg);
    }
}
