/*
 * Builds and reads this bank's account transaction detail query. pack adds the account, currency
 * and date range to the common head from Packer, serialises it with the request charset, encodes
 * it and wraps it with Common.createCommonMsg. recv unwraps the reply text, and parse decodes it,
 * checks the response code and reads the record and field counts. It then takes the "|"-delimited
 * data either from a downloaded file or from the serial_record element. parseRecord cuts that data
 * into rows, and parseR2 maps each row to a DetailInfo, using a receipt-number map shared by all
 * rows of one reply.
 */
package kd.ebg.aqap.banks.jxnsb.cmp.services.detail;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Maps;

import java.io.InputStream;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.jxnsb.cmp.services.Common;
import kd.ebg.aqap.banks.jxnsb.cmp.services.Constants;
import kd.ebg.aqap.banks.jxnsb.cmp.services.Packer;
import kd.ebg.aqap.banks.jxnsb.cmp.services.proxy.FileDownLoad;
import kd.ebg.aqap.banks.jxnsb.cmp.services.utils.EncodeAnDecodeHandler;
import kd.ebg.aqap.business.detail.atomic.AbstractDetailImpl;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.atomic.IHisDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.business.util.ShowTipUtil;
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

import org.jdom2.Element;

public class DetailImpl extends AbstractDetailImpl implements IDetail, IHisDetail {

    private static final EBGLogger log = EBGLogger.getInstance().getLogger(DetailImpl.class);


    @Override
    public String getDeveloper() {
        return "EBG-Dev";
    }

    public DetailImpl() {
    }

    @Override
    public String getBizCode() {
        // The same code is written as tr_code in the head built by pack.
        return Constants.CODE_QueryDetail;
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("IESI109012，账户明细查询。", "DetailImpl_0", "ebg-aqap-banks-jxnsb-cmp");
    }

    @Override
    public String pack(BankDetailRequest rqst) {
        BankAcnt acnt = rqst.getAcnt();

        // The bank request sequence from the current request context becomes req_no in the head.
        String req_no = RequestContextUtils.getRequestContext().getBankRequestSeq();
        String tr_code = Constants.CODE_QueryDetail;
        Element ap = Packer.createCommonHead(tr_code, req_no, "0");

        // Relies on Packer.createCommonHead having already added a body element under ap.
        Element body = ap.getChild(Constants.XML_body);

        JDomUtils.addChild(body, "acno", acnt.getAccNo());
        JDomUtils.addChild(body, "cur_code", rqst.getBankCurrency());
        // Start and end dates are sent as 8-digit yyyyMMdd strings.
        JDomUtils.addChild(body, "start_date", rqst.getStartDate().format(DateTimeFormatter.ofPattern(Constants.Format_reqDate)));
        JDomUtils.addChild(body, "end_date", rqst.getEndDate().format(DateTimeFormatter.ofPattern(Constants.Format_reqDate)));

        String encoding = RequestContextUtils.getCharset();
        String xmlMsg = JDomUtils.root2StringWithoutXMLDeclaration(ap, encoding);

        // Encoding happens after serialisation, and parse reverses it with decode before any XML
        // parsing.
        xmlMsg = EncodeAnDecodeHandler.encode(xmlMsg);

        return Common.createCommonMsg(xmlMsg);
    }

    @Override
    public EBBankDetailResponse parse(BankDetailRequest rqst, String rspStr) {
        rspStr = EncodeAnDecodeHandler.decode(rspStr);
        List<DetailInfo> details = new ArrayList<>(8);
        String encoding = RequestContextUtils.getCharset();
        Element ap = JDomUtils.string2Root(rspStr, encoding);
        Element head = ap.getChild(Constants.XML_head);
        Element body = ap.getChild(Constants.XML_body);

        BankResponse response = Common.parseBankResponse(head);
        // Any other response code throws a service exception carrying the bank's code and message,
        // so no partial detail list is returned.
        if (!"0_0000".equals(response.getResponseCode())) {
            throw EBExceiptionUtil.serviceException(ShowTipUtil.getResponseErrorTips(response.getResponseCode(), response.getResponseMessage()));
        }

        String record_num = body.getChildTextTrim(Constants.XML_record_num);
        String field_num = body.getChildTextTrim(Constants.XML_field_num);
        // -1 marks a missing or empty count; a non-numeric value makes Integer.parseInt throw.
        int recordNum = -1;
        if (!StringUtils.isEmpty(record_num)) {
            recordNum = Integer.parseInt(record_num);
        }
        int fieldNum = -1;
        if (!StringUtils.isEmpty(field_num)) {
            fieldNum = Integer.parseInt(field_num);
        }

        // A zero, negative or missing record count returns an empty response without reading
        // file_flag or any record data.
        if (recordNum <= 0) {
            log.error("本次交易明细查询返回结果为空，无交易明细。");
            return new EBBankDetailResponse(details);
        }

        String file_flag = head.getChildTextTrim(Constants.XML_file_flag);
        String content = "";
        // The flag is read from the head; "1" means the records sit in a file named in the body,
        // and a download failure is rethrown as a service exception.
        if ("1".equals(file_flag)) {
            log.info("本次交易明细查询返回'文件'");
            String file_name = body.getChildTextTrim(Constants.XML_file_name);
            try {
                content = new FileDownLoad().doBiz(file_name);
            } catch (Exception e) {
                throw EBExceiptionUtil.serviceException(
                        ResManager.loadKDString("[查询交易明细]获取文件失败。", "DetailImpl_2", "ebg-aqap-banks-jxnsb-cmp"), e);
            }
        } else {
            log.info("本次交易明细查询返回'报文'");
            // Otherwise the records come inline as the text of serial_record.
            content = body.getChildTextTrim(Constants.XML_serial_record);
        }

        String[][] records = parseRecord(content, recordNum, fieldNum);

        // A new map per parse call, so receipt numbers are made unique only within one reply.
        Map<String, Integer> countMap = Maps.newHashMapWithExpectedSize(1);
        for (int k = 0; k < records.length; k++) {
            String[] record = records[k];
            DetailInfo detailInfo = parseR2(record, rqst, countMap);
            details.add(detailInfo);
        }

        log.info("===解析<交易明细>报文结束===");

        return new EBBankDetailResponse(details);
    }

    /**
     * Fields are taken by fixed position, so each row needs at least 45 fields (index 44 is the
     * highest read); shorter rows throw ArrayIndexOutOfBoundsException.
     */
    private DetailInfo parseR2(String[] record, BankDetailRequest req, Map<String, Integer> countMap) {
        String serialNo = record[0];
        String acno = record[1];
        String tr_currency = record[2];//交易币种
        String tr_acdt = record[3];
        String tr_time = record[4];
        String host_serial_no = record[5];//主机流水号
        String acname = record[7];
        String opp_acno = record[8];
        String opp_acname = record[10];
        String oppBank = record[11];
        String balance = record[25];


        String summary = record[34];
        String summary2 = record[35];

        String rcvamt = record[44];
        String payamt = record[43];
        DetailInfo detailInfo = new DetailInfo();

        detailInfo.setAccNo(acno);
        detailInfo.setAccName(acname);
        // The bank name comes from the request's account, not from the record.
        detailInfo.setBankName(req.getAcnt().getBankName());

        detailInfo.setOppAccNo(opp_acno);
        detailInfo.setOppAccName(opp_acname);
        detailInfo.setOppBankName(oppBank);

        detailInfo.setCurrency(tr_currency);
        detailInfo.setTransDate(LocalDate.parse(tr_acdt, DateTimeFormatter.ofPattern(Constants.Format_reqDate)));
        // An empty time becomes midnight, so tr_acdt plus "000000" still parses with the
        // 14-character pattern.
        if (StringUtils.isEmpty(tr_time)) {
            tr_time = "000000";
        }
        detailInfo.setTransTime(LocalDateTime.parse(tr_acdt + tr_time, DateTimeFormatter.ofPattern(Constants.Format_reqDateTime)));

        // Amounts are set only when present; a non-numeric value makes the BigDecimal constructor
        // throw.
        if (!StringUtils.isEmpty(payamt)) {
            detailInfo.setDebitAmount(new BigDecimal(payamt));
        }
        if (!StringUtils.isEmpty(rcvamt)) {
            detailInfo.setCreditAmount(new BigDecimal(rcvamt));
        }

        detailInfo.setExplanation(summary);
        if (StringUtils.isNotEmpty(balance)) {
            detailInfo.setBalance(new BigDecimal(balance));
        }


        // The raw identifying fields are kept as JSON, both as the detail's jsonMap and as input
        // to the receipt-number rule.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("tr_acdt", tr_acdt);
        jsonObject.put("rcvamt", rcvamt);
        jsonObject.put("payamt", payamt);
        jsonObject.put("host_serial_no", host_serial_no);
        jsonObject.put("serial_no", serialNo);

        String crdr_flag = record[23];
        String amt = record[24];
        jsonObject.put("amt", amt);
        jsonObject.put("crdr_flag", crdr_flag);


        detailInfo.setJsonMap(jsonObject.toString());

        // The account number passed here comes from the request, not from the record's acno.
        packReceiptNo(countMap, detailInfo, req.getAcnt().getAccNo(), jsonObject.toJSONString());
        detailInfo.setBankDetailNo(host_serial_no);

        return detailInfo;
    }

    public void packReceiptNo(Map<String, Integer> countMap, DetailInfo detailInfo, String accNo, String json) {
        //回单号重复时追加序号，使其在本次结果中唯一
        String transDate = LocalDateUtil.formatDate(detailInfo.getTransDate());
        // MatchRule derives the base receipt number from the account, the formatted transaction
        // date and the JSON.
        String receiptNo = MatchRule.getInstance().getReceiptNo(accNo, transDate, json);
        // The first occurrence keeps the base and stores 0; repeats get a 4-digit suffix, e.g.
        // base R seen three times gives R, R-0001, R-0002.
        if (countMap.containsKey(receiptNo)) {
            int count = countMap.get(receiptNo) + 1;
            countMap.put(receiptNo, count);
            receiptNo = receiptNo + "-" + String.format("%04d", count);
        } else {
            countMap.put(receiptNo, 0);
        }
        detailInfo.setReceiptNo(receiptNo);
    }

    /**
     * 按字段数把分隔后的记录拆成二维数组，跳过首行（表头）。
     */
    private String[][] parseRecord(String serial_record, int recordNum, int fieldNum) {
        String[] allrecord = StringUtils.split(serial_record, Constants.separator);
        // A null split result or a non-positive field count (including the -1 sentinel) yields no
        // rows.
        if (allrecord == null || fieldNum <= 0) {
            return new String[0][];
        }
        // Complete rows minus the header row: e.g. 100 tokens with fieldNum 45 gives 100/45 = 2,
        // minus 1 leaves 1 row; a trailing partial row is dropped.
        int available = allrecord.length / fieldNum - 1;
        // The row count is capped at the bank's record_num and clamped at zero when there is not
        // even a full header.
        int rows = Math.max(0, Math.min(recordNum, available));
        String[][] records = new String[rows][fieldNum];

        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < fieldNum; j++) {
                // Offset (i + 1) * fieldNum skips the header, so with 45 fields row 0 reads tokens
                // 45 to 89.
                records[i][j] = allrecord[(i + 1) * fieldNum + j];
            }
        }
        return records;
    }

    @Override
    public String recv(InputStream inputStream) {
        // The stream is read by the parent class, and the text is passed through
        // Common.parseRecvMsg before parse receives it.
        return Common.parseRecvMsg(super.recv(inputStream));
    }
}
