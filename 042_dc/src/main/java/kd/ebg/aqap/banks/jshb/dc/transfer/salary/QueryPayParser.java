/*
 * Turns the bank's reply to a salary-payment status query into payment states. parseQueryPay
 * unwraps the message and checks the header code. It then reads the detail records, either inline
 * or from a file named in the body, and uses parseRecord to split them into a table. Each row's
 * status code is mapped to a payment state, and the rows are matched by account, name and amount
 * to every payment in the same bank batch.
 */
package kd.ebg.aqap.banks.jshb.dc.transfer.salary;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.jshb.dc.utils.ParserUtil;
import kd.ebg.aqap.banks.jshb.dc.utils.TCommon;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.business.util.CommonPayStatusMatchUtil;
import kd.ebg.aqap.business.util.pojo.BankResPaymentInfo;
import kd.ebg.aqap.business.util.pojo.MatchPayStatusModel;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class QueryPayParser {

    private EBGLogger logger = EBGLogger.getInstance().getLogger(QueryPayParser.class);

    public EBBankPayResponse parseQueryPay(BankPayRequest bankPayRequest, String rspStr) {

        String encoding = RequestContextUtils.getCharset();
        // The raw reply is first unwrapped by TCommon and then parsed as XML in the request's
        // charset.
        String SrevStr = TCommon.parseRecvMsg(rspStr);
        Element root = JDomUtils.string2Root(SrevStr, encoding);

        BankResponse headRsp = ParserUtil.parseResponeCode(root);

        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();

        // Any code other than 0_0000 marks every payment in the request as unknown, keeps the bank
        // code and message, and skips the detail parsing.
        if (!"0_0000".equals(headRsp.getResponseCode())) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                    ResManager.loadKDString("交易未确认", "QueryPayParser_0", "ebg-aqap-banks-jshb-dc", new Object[0]),
                    headRsp.getResponseCode(), headRsp.getResponseMessage());
            return new EBBankPayResponse(paymentInfos);
        }

        Element body = root.getChild("body");
        String record_num = body.getChildTextTrim("record_num");
        String field_num = body.getChildTextTrim("field_num");
        // A missing count stays at -1; a non-numeric one makes parseInt throw
        // NumberFormatException.
        int recordNum = -1;
        if (!StringUtils.isEmpty(record_num)) {
            recordNum = Integer.parseInt(record_num);
        }
        int fieldNum = -1;
        if (!StringUtils.isEmpty(field_num)) {
            fieldNum = Integer.parseInt(field_num);
        }
        // With no records, for example when record_num is absent or 0, the payments are returned
        // with their states unchanged.
        if (recordNum <= 0) {
            return new EBBankPayResponse(paymentInfos);
        }
        String content;
        Element head = root.getChild("head");
        String file_flag = head.getChildTextTrim("file_flag");
        // file_flag 1 in the head means the records sit in a file fetched by name; otherwise they
        // are inline in serial_record. A fetch failure is rethrown as a service exception.
        if ("1".equals(file_flag)) {
            logger.info("###本次[代发工资结果明细查询]返回'文件'");
            String file_name = body.getChildTextTrim("file_name");
            try {
                content = ParserUtil.getDetailRspRecords(file_name);
            } catch (Exception e) {
                throw EBExceiptionUtil.serviceException(
                        ResManager.loadKDString("###[代发工资结果明细查询]获取文件失败", "QueryPayParser_6", "ebg-aqap-banks-jshb-dc", new Object[0]),
                        e);
            }
        } else {
            logger.info("###本次[代发工资结果明细查询]返回'报文'");
            content = body.getChildTextTrim("serial_record");
        }

        // recordNum and fieldNum from the body decide how the flat list of fields is cut into
        // rows.
        String[][] rs = parseRecord(content, recordNum, fieldNum);

        List<BankResPaymentInfo> bankResPaymentInfos = new ArrayList<>(16);
        String ACNO;
        String ACNAME;
        String AMT;
        String STAT;
        String ERR_MSG;
        String BATCH_NO;
        // Each row needs at least twelve fields because index 11 is read; a smaller fieldNum makes
        // this loop throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < rs.length; i++) {
            ACNO = rs[i][1];
            ACNAME = rs[i][3];
            AMT = rs[i][5];

            STAT = rs[i][9];
            ERR_MSG = rs[i][10];
            BATCH_NO = rs[i][11];

            BankResPaymentInfo bankResPaymentInfo = new BankResPaymentInfo(ACNO, ACNAME, AMT);
            bankResPaymentInfo.setBankStatus(STAT);
            bankResPaymentInfo.setBankMsg(ERR_MSG);
            // bank status codes: 1/5/6 success, F/3/4/8 failed, 0/2/7/9/A/R/S/Z still in process
            if (! ("1".equals(STAT))
                    &&! ("5".equals(STAT))
                    && ! ("6".equals(STAT))) {
                if (! ("F".equals(STAT))
                        &&! ("3".equals(STAT))
                        && ! ("4".equals(STAT))
                        && ! ("8".equals(STAT))) {
                    // Codes in none of the three sets, such as an empty field, end as UNKNOWN
                    // instead of failing the payment.
                    if (! ("0".equals(STAT))
                            &&! ("2".equals(STAT))
                            && ! ("7".equals(STAT))
                            && ! ("9".equals(STAT))
                            && ! ("A".equals(STAT))
                            &&! ("R".equals(STAT))
                            &&! ("S".equals(STAT))
                            && ! ("Z".equals(STAT))) {
                        bankResPaymentInfo.setPaymentState(PaymentState.UNKNOWN);
                    } else {
                        bankResPaymentInfo.setPaymentState(PaymentState.SUBMITED);
                    }
                } else {
                    bankResPaymentInfo.setPaymentState(PaymentState.FAIL);
                }
            } else {
                bankResPaymentInfo.setPaymentState(PaymentState.SUCCESS);
            }
            bankResPaymentInfos.add(bankResPaymentInfo);
        }

        MatchPayStatusModel matchPayStatusModel = new MatchPayStatusModel();
        // Each bank row is built only from account number, account name and amount, so matching
        // uses those three values.
        matchPayStatusModel.setMatchRule("ACCOUNT_NAME_AMOUNT");
        matchPayStatusModel.setBankResPaymentInfoList(bankResPaymentInfos);

        // Matching runs against every payment that shares the first payment's bank batch sequence,
        // not only those in this request, so the request must hold at least one payment.
        List<PaymentInfo> allPaymentInfo = CommonPayStatusMatchUtil.getAllPaymentInfoByBankBatchNo(paymentInfos.get(0).getBankBatchSeqID());

        return new EBBankPayResponse(CommonPayStatusMatchUtil.HandlePayStatus(matchPayStatusModel, allPaymentInfo));

    }

    private String[][] parseRecord(String serial_record, int recordNum, int fieldNum) {
        String[] allrecord = StringUtils.split(serial_record, "|");
        logger.info("###[代发工资结果明细查询] fieldNum =" + fieldNum + ", recordNum =" + recordNum + ", allrecord.length =" + allrecord.length);
        int rows = 0;
        if (fieldNum > 0) {
            // rows is the entry count divided by fieldNum, minus one, capped at recordNum and
            // floored at 0. With fieldNum 12, 36 entries and recordNum 5, rows = min(5, 3 - 1) =
            // 2. A fieldNum of 0 or less gives an empty table.
            rows = Math.max(0, Math.min(recordNum, allrecord.length / fieldNum - 1));
        }
        String[][] r2 = new String[rows][Math.max(fieldNum, 0)];

        // the first fieldNum entries are skipped; records start after them
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < fieldNum; j++) {
                // Continuing the example, row 0 takes entries 12 to 23 and row 1 takes entries 24
                // to 35.
                r2[i][j] = allrecord[(i + 1) * fieldNum + j];
            }
        }
        return r2;
    }

}
