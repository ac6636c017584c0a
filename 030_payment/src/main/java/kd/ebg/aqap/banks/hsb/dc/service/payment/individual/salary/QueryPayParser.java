/*
 * Reads the bank's replies to the salary queries in two ways that share the same first steps:
 * check the response code, read record_num and field_num, and get the "|"-separated records either
 * from a downloaded file or from the inline serial_record text. parseQueryPay then turns each
 * 200201 record into a BankResPaymentInfo and lets CommonPayStatusMatchUtil match them to the
 * batch's payments by account, name and amount. parse stops after splitting and returns the counts
 * and tokens in a Dtl for I200100. Both set every payment UNKNOWN and return early on a non-0_0000
 * code or a zero record count.
 */
package kd.ebg.aqap.banks.hsb.dc.service.payment.individual.salary;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.hsb.dc.HSB_DC_Parser;
import kd.ebg.aqap.banks.hsb.dc.service.proxy.QueryPayFileDownLoad;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.business.util.CommonPayStatusMatchUtil;
import kd.ebg.aqap.business.util.pojo.BankResPaymentInfo;
import kd.ebg.aqap.business.util.pojo.MatchPayStatusModel;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class QueryPayParser {
    private static EBGLogger logger;

    static {
        logger = EBGLogger.getInstance().getLogger(QueryPayParser.class);
    }

    public static EBBankPayResponse parseQueryPay(List<PaymentInfo> paymentInfos, String rspStr) throws EBServiceException {
        String encoding = RequestContextUtils.getCharset();
        // Parsing starts at the first "<ap>"; a reply without it makes substring(-1) throw.
        rspStr = rspStr.substring(rspStr.indexOf("<ap>"));
        Element root = JDomUtils.string2Root(rspStr, encoding);
        BankResponse rsp = HSB_DC_Parser.parseResponeCode(root);
        if (!"0_0000".equalsIgnoreCase(rsp.getResponseCode())) {
            EBGBusinessUtils.setPaymentState(paymentInfos,
                    PaymentState.UNKNOWN,
                    ResManager.loadKDString("交易结果未知", "QueryPayParser_0", "ebg-aqap-banks-hsb-dc"),
                    rsp.getResponseCode(),
                    rsp.getResponseMessage());
            return new EBBankPayResponse(paymentInfos);
        }
        Element head = root.getChild("head");
        // Decides below where the records come from: "1" downloads a file, while anything else,
        // including a missing flag, uses serial_record.
        String file_flag = head.getChildTextTrim("file_flag");
        logger.info("返回file_flag:为" + file_flag);
        Element body = root.getChild("body");
        String record_num = body.getChildTextTrim("record_num");//记录数
        String field_num = body.getChildTextTrim("field_num");//字段数
        // Only the exact text "0" takes this branch; other text that parses to zero skips the loop
        // and hands an empty list to the matcher.
        if ("0".equalsIgnoreCase(record_num)) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                    ResManager.loadKDString("交易结果未知，银行放回的记录数为0，无法确定交易状态。", "QueryPayParser_10", "ebg-aqap-banks-hsb-dc"),
                    "", "");
            return new EBBankPayResponse(paymentInfos);
        }

        String[] splits = new String[0];
        if ("1".equalsIgnoreCase(file_flag)) {
            String file_name = body.getChildTextTrim("file_name");//文件名
            QueryPayFileDownLoad queryPayFileDownLoad = new QueryPayFileDownLoad();
            // The file name is passed to QueryPayFileDownLoad, and its whole content is split the
            // same way as the inline record.
            String content = queryPayFileDownLoad.doBiz(file_name);
            splits = StringUtils.split(content, "|");
        } else {
            String serial_record = body.getChildTextTrim("serial_record");//流水记录
            splits = StringUtils.split(serial_record, "|");
        }

        // Both counts must be integer text; a missing or non-numeric value makes parseInt throw
        // NumberFormatException.
        int recordNum = Integer.parseInt(record_num);//记录数
        int fieldNum = Integer.parseInt(field_num);//字段数
        String msg = "";
        List<BankResPaymentInfo> bankResPaymentInfos = new ArrayList<>(16);
        // Record i starts at fieldNum*i, so the first fieldNum tokens are never read as a record;
        // with fieldNum 12 and recordNum 2, tokens 12 to 35 are read and splits needs at least 36
        // entries.
        for (int i = 1; i <= recordNum; ++i) {
            StringBuilder buffer = new StringBuilder();
            for (int j = 0; j < fieldNum; ++j) {
                buffer.append(splits[fieldNum * i + j].trim()).append("|");
            }
            // The joined line is only logged.
            msg = buffer.toString();
            logger.info("第{}条付款数据的内容：{}", i, msg);

            // Fixed offsets need fieldNum of at least 12. With fieldNum 12 and i=1, the status is
            // at 21 and the batch number at 23. The status, account, name and amount are trimmed,
            // like the logged line.
            String STAT = splits[fieldNum * i + 9].trim();//付款状态
            String BATCH_NO = splits[fieldNum * i + 11];//批次号
            String CARD_NO = splits[fieldNum * i + 1].trim();  // 收方账号
            String ACNAME = splits[fieldNum * i + 3].trim();    //收款方帐号名称
            String AMT = splits[fieldNum * i + 5].trim();           //收方实际金额 AMT
            String ERR_MSG = splits[fieldNum * i + 10];//银行错误信息
            BankResPaymentInfo bankResPaymentInfo = new BankResPaymentInfo(CARD_NO, ACNAME, AMT);
            bankResPaymentInfo.setBankStatus(STAT);
            bankResPaymentInfo.setBankMsg(ERR_MSG);
            // Bank status 6 becomes FAIL, 9 becomes SUCCESS and 3 becomes SUBMITED; any other or
            // empty status stays UNKNOWN.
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
        // Bank rows are tied to payments by payee account, account name and amount, the three
        // values put into each BankResPaymentInfo.
        matchPayStatusModel.setMatchRule("ACCOUNT_NAME_AMOUNT");
        matchPayStatusModel.setBankResPaymentInfoList(bankResPaymentInfos);

        //获取当前查询状态的相关交易
        List<PaymentInfo> allPaymentInfo = CommonPayStatusMatchUtil.getAllPaymentInfoByBankBatchNo(paymentInfos.get(0).getBankBatchSeqID());

        return new EBBankPayResponse(CommonPayStatusMatchUtil.HandlePayStatus(matchPayStatusModel, allPaymentInfo));
    }




    /**
     * Follows the same steps as parseQueryPay up to the split but returns the raw tokens; an empty
     * Dtl has recordNum 0, which I200100.parse takes as the signal to stop.
     */
    public static Dtl parse(List<PaymentInfo> paymentInfos, String responseStr){
        String encoding = RequestContextUtils.getCharset();
        responseStr = responseStr.substring(responseStr.indexOf("<ap>"));
        Element root = JDomUtils.string2Root(responseStr, encoding);
        BankResponse rsp = HSB_DC_Parser.parseResponeCode(root);
        if (!"0_0000".equalsIgnoreCase(rsp.getResponseCode())) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                    ResManager.loadKDString("交易结果未知", "QueryPayParser_0", "ebg-aqap-banks-hsb-dc"),
                    rsp.getResponseCode(), rsp.getResponseMessage());
            return new Dtl();
        }

        Element head = root.getChild("head");
        String file_flag = head.getChildTextTrim("file_flag");
        Element body = root.getChild("body");
        String record_num = body.getChildTextTrim("record_num");//记录数
        String field_num = body.getChildTextTrim("field_num");//字段数
        if ("0".equalsIgnoreCase(record_num)) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                    ResManager.loadKDString("交易结果未知，银行放回的记录数为0，无法确定交易状态。", "QueryPayParser_10", "ebg-aqap-banks-hsb-dc"),
                    "", "");
            return new Dtl();
        }

        String[] splits;
        if ("1".equalsIgnoreCase(file_flag)) {
            String file_name = body.getChildTextTrim("file_name");//文件名
            final QueryPayFileDownLoad queryPayFileDownLoad = new QueryPayFileDownLoad();
            String content = queryPayFileDownLoad.doBiz(file_name);
            splits = StringUtils.split(content, "|");
        } else {
            String serial_record = body.getChildTextTrim("serial_record");//流水记录
            splits = StringUtils.split(serial_record, "|");
        }

        int recordNum = Integer.parseInt(record_num);//记录数
        int fieldNum = Integer.parseInt(field_num);//字段数

        // The counts are parsed but not checked against the token count; I200100 reads fields at
        // fieldNum*i and fieldNum*i+1.
        return new Dtl(recordNum, fieldNum, splits);
    }

}
