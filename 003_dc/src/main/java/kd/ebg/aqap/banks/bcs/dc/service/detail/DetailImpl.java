/*
 * Queries an account's transaction details and turns the bank's reply into DetailInfo records.
 * pack builds an XML request for trade code 200110 with the account, currency and a yyyyMMdd date
 * range. parse checks the reply's return code and reads the record and field counts. It then takes
 * the pipe-separated record string either inline from the body or from a downloaded file, slices
 * it into a grid with parseRecord, and maps each row with parseR2. Rows with an unparsable date, a
 * missing amount or an unknown debit/credit flag are logged and skipped rather than failing the
 * whole query. A map local to each parse call counts repeated receipt numbers so that duplicates
 * get numbered suffixes.
 */
package kd.ebg.aqap.banks.bcs.dc.service.detail;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bcs.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.bcs.dc.service.proxy.FileDownLoadUtil;
import kd.ebg.aqap.banks.bcs.dc.util.Common;
import kd.ebg.aqap.banks.bcs.dc.util.Packer;
import kd.ebg.aqap.business.detail.atomic.AbstractDetailImpl;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.atomic.IHisDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.common.framework.match.MatchRule;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.apache.curator.shaded.com.google.common.collect.Maps;
import org.jdom2.Element;

/**
 * 交易明细查询
 */
public class DetailImpl extends AbstractDetailImpl implements IDetail, IHisDetail {

    EBGLogger log = EBGLogger.getInstance().getLogger(DetailImpl.class);

    @Override
    public String pack(BankDetailRequest request) {

        BankAcnt acnt = request.getAcnt();
        // The request sequence from the current context becomes the message's request number in
        // the common head.
        String req_no = RequestContextUtils.getRequestContext().getBankRequestSeq();
        // Same trade code that getBizCode reports.
        String tr_code = "200110";
        Element ap = Packer.createCommonHead(tr_code, req_no, "0");
        // body
        Element body = ap.getChild("body");
        JDomUtils.addChild(body, "acno", acnt.getAccNo());                      // 帐号
        JDomUtils.addChild(body, "cur_code", request.getBankCurrency());

        // TESTDATE is the login field declared in BcsDcMetaDataImpl; when set, it replaces both
        // ends of the range, so the requested dates are ignored.
        String TEST_DATE = RequestContextUtils.getParameter().getBankParameter("TESTDATE");//银行测试日期
        if (StringUtils.isNotEmpty(TEST_DATE)) {
            JDomUtils.addChild(body, "start_date", TEST_DATE);                  // 起始日期
            JDomUtils.addChild(body, "end_date", TEST_DATE);                    // 结束日期
        } else {
            JDomUtils.addChild(body, "start_date", request.getStartDate().format(DateTimeFormatter.ofPattern("yyyyMMdd"))); // 起始日期
            JDomUtils.addChild(body, "end_date", request.getEndDate().format(DateTimeFormatter.ofPattern("yyyyMMdd")));   // 结束日期
        }


        // The context charset is used here to serialize and again in parse to read the reply, so
        // both sides use the same encoding.
        String encoding = RequestContextUtils.getCharset();
        String xmlMsg = JDomUtils.root2StringWithoutXMLDeclaration(ap, encoding);
        xmlMsg = Common.createCommonMsg(xmlMsg);
        return xmlMsg;
    }


    public EBBankDetailResponse parse(BankDetailRequest request, String rspStr) {

        FileDownLoadUtil fileUtil = new FileDownLoadUtil();
        List<DetailInfo> details = new ArrayList<DetailInfo>(16);
        String encoding = RequestContextUtils.getCharset();
        // Common.parseRecvMsg undoes the wrapping added by Common.createCommonMsg in pack before
        // the XML is parsed.
        rspStr = Common.parseRecvMsg(rspStr);
        Element ap = JDomUtils.string2Root(rspStr, encoding);
        Element head = ap.getChild("head");
        Element body = ap.getChild("body");
        BankResponse response = Common.parseBankResponse(head);
        // Any code other than 0_0000 aborts the query with the bank's code and message.
        if (!"0_0000".equals(response.getResponseCode())) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("查询账户明细失败，原因：%1$s，%2$s。", "DetailImpl_4", "ebg-aqap-banks-bcs-dc"),
                    response.getResponseCode(), response.getResponseMessage()));
        }

        String record_num = body.getChildTextTrim("record_num");
        String field_num = body.getChildTextTrim("field_num");
        // -1 marks an absent count; the comment below notes both elements are missing when there
        // are no details.
        int recordNum = -1;
        if (!StringUtils.isEmpty(record_num)) {
            recordNum = Integer.parseInt(record_num);
        }
        int fieldNum = -1;
        if (!StringUtils.isEmpty(field_num)) {
            fieldNum = Integer.parseInt(field_num);
        }
        //如果没有交易明细是没有这两个值的

        if (recordNum <= 0) {//无交易明细信息
            // Reached when record_num is absent, zero or negative. An empty response is returned
            // before any file download or parseRecord call, so fieldNum is not validated in this
            // case.
            log.error("本次交易明细查询返回结果为空，无交易明细。");
            return new EBBankDetailResponse(details);
        }
        String file_flag = head.getChildTextTrim("file_flag");//文件标志 0-指定返回纪录串 1-指定返回文件
        String content = "";
        // With file_flag 1 the records are fetched by file name through FileDownLoadUtil. Any
        // download exception is rethrown as a service exception that keeps the cause.
        if ("1".equals(file_flag)) {
            String file_name = body.getChildTextTrim("file_name");
            try {
                content = fileUtil.doBiz(file_name);
                log.info("本次交易明细查询返回'文件', 明细内容：" + content);
            } catch (Exception e) {
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("[查询交易明细]获取文件失败。", "DetailImpl_1", "ebg-aqap-banks-bcs-dc"), e);
            }
        } else {
            content = body.getChildTextTrim("serial_record");
        }

        // The grid has recordNum rows of fieldNum columns, and the rows keep the bank's order.
        String[][] r2 = parseRecord(content, recordNum, fieldNum);

        // 避免重复流水打印
        Map<String, Integer> countMap = Maps.newHashMapWithExpectedSize(16);

        // countMap lives only for this call, so suffix numbering restarts with each query. Rows
        // for which parseR2 returns null are dropped.
        for (int k = 0; k < r2.length; k++) {
            String[] r2_k = r2[k];
            DetailInfo detailInfo = parseR2(r2_k, request, countMap);
            if (detailInfo == null) {
                continue;
            }
            details.add(detailInfo);
        }

        log.info("===解析<交易明细>报文结束===");

        return new EBBankDetailResponse(details);
    }

    /**
     * Fields are taken by fixed column index. Rows longer than 44 fields read the pay and receive
     * amounts from columns 43 and 44; shorter rows read them from 40 and 41.
     */
    private DetailInfo parseR2(String[] r2_k, BankDetailRequest req, Map<String, Integer> countMap) {

        // Columns are fixed by index, so a row needs at least 42 fields (index 41), and the 44/45
        // layout needs more than 44.
        String acno = r2_k[1];                  // 账号
        String tr_currency = r2_k[2];           // 币种
        String tr_acdt = r2_k[3];               // 交易日期yyyyMMdd
        String tr_time = r2_k[4];               // 交易时间HHmmss
        String tranDate = tr_acdt + tr_time;
        String host_serial_no = r2_k[5];        // 流水号
        String acname = r2_k[7];                // 户名
        String opp_acno = r2_k[8];              // 对方账号
        String opp_acname = r2_k[10];           // 对方户名
        String oppBank = r2_k[11];
        String crdr_flag = r2_k[23];            // 借贷标志 D-出账 C-入账
        String amt = r2_k[24];                  // 交易金额
        String balance = r2_k[25];              // 交易后帐面余额
        String summary = r2_k[34];              // 事由码表 达叙摘要
        String summary2 = r2_k[35];           // postScript
        String remark1=r2_k[37];
        String remark2=r2_k[38];
        String payamt;
        String rcvamt;
        // Row length equals the field_num the bank returned, so the layout choice follows that
        // count.
        if (r2_k.length > 44) {
            rcvamt = r2_k[44];
            payamt = r2_k[43];
        } else {
            payamt = r2_k[40];
            rcvamt = r2_k[41];
        }
        DetailInfo detailInfo = new DetailInfo();
        detailInfo.setAccNo(acno);
        detailInfo.setAccName(acname);
        detailInfo.setBankName(req.getAcnt().getBankName());
        detailInfo.setOppAccNo(opp_acno);
        detailInfo.setOppAccName(opp_acname);
        detailInfo.setOppBankName(oppBank);
        detailInfo.setCurrency(tr_currency);
        //交易日期
        try {
            // A bad date or time drops only this row after logging; the rest of the response still
            // parses.
            detailInfo.setTransDate(LocalDate.parse(tr_acdt, DateTimeFormatter.ofPattern("yyyyMMdd")));
            detailInfo.setTransTime(LocalDateTime.parse(tr_acdt + tr_time, DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));
        } catch (Exception e) {
            this.log.error("交易日期/时间解析报错", e);
            return null;
        }

        //借贷标志
        if ("D".equalsIgnoreCase(crdr_flag)) {//出账
            // Debits take their amount from the pay column, not from amt at index 24; amt only
            // goes into the JSON map. The opposite side is set to 0.00.
            if (!StringUtils.isNotEmpty(payamt)) {
                this.log.error("交易明细数据异常，付款金额为空");
                return null;
            }
            detailInfo.setDebitAmount(new BigDecimal(payamt));
            detailInfo.setCreditAmount(new BigDecimal("0.00"));
        } else if ("C".equalsIgnoreCase(crdr_flag)) {//入账
            if (!StringUtils.isNotEmpty(rcvamt)) {
                this.log.error("交易明细数据异常，收款金额为空");
                return null;
            }
            detailInfo.setDebitAmount(new BigDecimal("0.00"));
            detailInfo.setCreditAmount(new BigDecimal(rcvamt));
        } else {//非法标识
            // Any flag other than D or C, compared case-insensitively, drops the row with a
            // warning.
            this.log.warn("借贷标志crdr_flag返回非正常值：{}", crdr_flag);
            return null;
        }

        // 摘要postScript
        detailInfo.setExplanation(summary);
        // Explanation defaults to the summary column (34) and is overwritten with the postscript
        // column (35) when the config flag is on.
        if (BankBusinessConfig.isPostscript2Exp()) {
            detailInfo.setExplanation(summary2);
        }

        //余额
        if (StringUtils.isNotEmpty(balance)) {
            // Balance is left unset when the column is empty.
            detailInfo.setBalance(new BigDecimal(balance));
        }
        detailInfo.setBankDetailNo(host_serial_no);

        // mapStr insert
        JSONObject jsonObject = new JSONObject();
        // TR_ACDT, HOST_SERIAL_NO, cdFlag and Amount are the keys named by the detail rules in
        // BcsDcMetaDataImpl, so renaming them breaks that matching.
        jsonObject.put("TR_ACDT", tr_acdt);
        jsonObject.put("HOST_SERIAL_NO", host_serial_no);
        jsonObject.put("cdFlag", crdr_flag);
        jsonObject.put("Amount", amt);
        jsonObject.put("summary", summary);
        jsonObject.put("postscript", summary2);
        jsonObject.put("remark1", remark1);
        jsonObject.put("remark2", remark2);
        detailInfo.setJsonMap(jsonObject.toJSONString());

        // 交易明细匹配回单
        String transferDate = LocalDateUtil.formatDate(detailInfo.getTransDate());
        // The receipt number is derived from the account, the formatted transaction date and the
        // same JSON string stored on the detail.
        String receiptNo = MatchRule.getInstance()
                .getReceiptNo(acno, transferDate, jsonObject.toJSONString());
        // Example: the first row yielding receipt R stores 0 and keeps R; the second becomes
        // R-0001 and the third R-0002.
        if (countMap.containsKey(receiptNo)) {
            int count = countMap.get(receiptNo) + 1;
            countMap.put(receiptNo, count);
            receiptNo = receiptNo + "-" + String.format("%04d", count);
        } else {
            countMap.put(receiptNo, 0);
        }
        detailInfo.setReceiptNo(receiptNo);

        return detailInfo;
    }


    private String[][] parseRecord(String serial_record, int recordNum, int fieldNum) {
        String[] allrecord = StringUtils.split(serial_record, "|");
        int available = allrecord == null ? 0 : allrecord.length;
        // The first fieldNum tokens are skipped, so (recordNum + 1) * fieldNum tokens are
        // required, and the long cast stops that product from overflowing int. Example: 2 records
        // of 3 fields need 9 tokens.
        if (recordNum < 0 || fieldNum <= 0 || ((long) recordNum + 1) * fieldNum > available) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("交易明细记录数或字段数与返回内容不符：%1$s，%2$s。", "DetailImpl_5", "ebg-aqap-banks-bcs-dc"),
                    recordNum, fieldNum));
        }
        String[][] r2 = new String[recordNum][fieldNum];
        for (int i = 0; i < recordNum; i++) {
            for (int j = 0; j < fieldNum; j++) {
                // Record i starts at token (i + 1) * fieldNum; with 3 fields, record 0 takes
                // tokens 3 to 5 and record 1 takes tokens 6 to 8.
                r2[i][j] = allrecord[(i + 1) * fieldNum + j];
            }
        }
        return r2;
    }

    @Override
    public String getDeveloper() {
        return "dev";
    }

    /**
     * @return 交易编码
     */
    @Override
    public String getBizCode() {
        // Matches the tr_code sent by pack.
        return "200110";
    }

    /**
     * @return 交易描述
     */
    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("交易明细查询", "DetailImpl_3", "ebg-aqap-banks-bcs-dc");
    }

}
