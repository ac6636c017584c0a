/*
 * Builds the daily transaction-detail query request and turns the bank's reply into DetailInfo
 * records. pack hands off to packDetail, which writes an XML tree holding the date range, account
 * type and number, area code and currency, then serializes it through ABC_DC_Packer. parse hands
 * off to parseDetail, which checks the reply header and reads the records, either from a named
 * file or from an inline pipe-separated field. It slices each record by fixed positions and
 * derives signed amounts, transaction type, times, matching JSON and a de-duplicated receipt
 * number. parse then stamps the request's account number, bank name and account name onto every
 * record.
 */
package kd.ebg.aqap.banks.abc.dc.service.detail;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.OutputStream;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.abc.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.abc.dc.ext.ResponseFileUtils;
import kd.ebg.aqap.banks.abc.dc.service.ABC_DC_Packer;
import kd.ebg.aqap.banks.abc.dc.service.ABC_DC_Parser;
import kd.ebg.aqap.banks.abc.dc.service.AcntNumberHelper;
import kd.ebg.aqap.banks.abc.dc.service.BCConvert;
import kd.ebg.aqap.banks.abc.dc.service.acctype.AccTypeEnum;
import kd.ebg.aqap.business.detail.atomic.AbstractDetailImpl;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.atomic.IHisDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.business.detail.utils.DetailSysFiled;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.framework.match.DetailFieldUtil;
import kd.ebg.aqap.common.framework.match.MatchRule;
import kd.ebg.aqap.common.framework.utils.ParserUtils;
import kd.ebg.aqap.common.model.DetailFieldConf;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.constant.PropertiesConstants;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.communication.util.IOUtils;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.string.StrUtil;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * 当日明细插件
 */
public class TodayDetailImpl extends AbstractDetailImpl implements IDetail, IHisDetail {

    EBGLogger logger = EBGLogger.getInstance().getLogger(TodayDetailImpl.class);

    /**
     * Chosen only when the configured detail choice equals "CQRA10", ignoring case; packDetail
     * also uses that same config value as the message code.
     */
    @Override
    public boolean match(BankDetailRequest request) {
        return "CQRA10".equalsIgnoreCase(BankBusinessConfig.getDetailChoose());
    }

    public String pack(BankDetailRequest request) {
        return packDetail(request);
    }

    /**
     * The account number from the request decides inside parseDetail whether field positions shift
     * by one, and afterwards supplies the account number, bank name and account name of every
     * record.
     */
    public EBBankDetailResponse parse(BankDetailRequest request, String responseStr) {
        List<DetailInfo> detailInfos = parseDetail(request.getAcnt().getAccNo(), responseStr);
        for (DetailInfo detailInfo : detailInfos) {
            detailInfo.setAccNo(request.getAcnt().getAccNo());
            detailInfo.setBankName(request.getAcnt().getBankName());
            detailInfo.setAccName(request.getAcnt().getAccName());
        }
        return new EBBankDetailResponse(detailInfos);
    }

    public String getDeveloper() {
        return "jane doe";
    }

    public String getBizCode() {
        return "CQRA10";
    }

    public String getBizDesc() {
        return ResManager.loadKDString("明细查询", "TodayDetailImpl_0", "ebg-aqap-banks-abc-dc", new Object[0]);
    }



    /**
     * Dates go out in the eight-digit year-month-day form of BASIC_ISO_DATE; LastJrnNo and
     * StartTime are always sent as empty elements, and each message gets a fresh value from
     * Sequence.genSequence.
     */
    private String packDetail(BankDetailRequest rqst) {
        BankAcnt acnt = rqst.getAcnt();
        LocalDate startDate = rqst.getStartDate();
        LocalDate endDate = rqst.getEndDate();
        Element root = ABC_DC_Packer.createABCRoot4New(BankBusinessConfig.getDetailChoose(), Sequence.genSequence());
        Element corp = JDomUtils.addChild(root, "Corp");
        JDomUtils.addChild(corp, "StartDate", startDate.format(DateTimeFormatter.BASIC_ISO_DATE));
        JDomUtils.addChild(corp, "EndDate", endDate.format(DateTimeFormatter.BASIC_ISO_DATE));
        Element channel = JDomUtils.addChild(root, "Channel");
        JDomUtils.addChild(channel, "LastJrnNo", "");
        Element cmp = JDomUtils.addChild(root, "Cmp");
        // When AccTypeEnum finds a type name for the account number, that name is sent separately
        // as DbAccType and removed from the front of the number before fixAccNoTo15Or19; for a
        // two-character type name the first two characters are cut. With no type name the whole
        // number is used.
        String accTypeName = AccTypeEnum.getAccNoType(acnt.getAccNo());
        if(StringUtils.isNotEmpty(accTypeName)) {
            JDomUtils.addChild(cmp, "DbAccType", accTypeName);
            JDomUtils.addChild(cmp, "DbAccNo", AcntNumberHelper.fixAccNoTo15Or19(acnt.getAccNo().substring(accTypeName.length())));
        }else{
            JDomUtils.addChild(cmp, "DbAccNo", AcntNumberHelper.fixAccNoTo15Or19(acnt.getAccNo()));
        }

        JDomUtils.addChild(cmp, "DbProv", AcntNumberHelper.getAreaCodeByAcnt(acnt));
        JDomUtils.addChild(cmp, "DbCur", rqst.getBankCurrency());
        JDomUtils.addChild(cmp, "StartTime", "");
        return ABC_DC_Packer.covert2ABCMessage(root);
    }

    /**
     * Returns an empty list for a no-record reply or a zero record count; throws a service
     * exception for a non-"0000" code, an empty amount or an unparsable date or time.
     */
    private static List<DetailInfo> parseDetail(String reqAccNo, String rspStr) {
        List<DetailInfo> detailList = new ArrayList(16);
        Element root = ABC_DC_Parser.parseString2Root(rspStr);
        BankResponse rsp = ABC_DC_Parser.parseHeader(root);
        String RespInfo = root.getChildTextTrim("RespInfo");
        // The no-record marker is tested before the response code, so a reply carrying it yields
        // an empty list whatever its code is.
        if (PropertiesConstants.getValue("NOT_RECORD").equalsIgnoreCase(RespInfo)) {
            return detailList;
        }
        if (!"0000".equalsIgnoreCase(rsp.getResponseCode())) {
            String errorMsg = String.format(ResManager.loadKDString("农行明细查询失败 ,银行返回 :%1$s %2$s", "TodayDetailImpl_4", "ebg-aqap-banks-abc-dc", new Object[0]), new Object[]{rsp.getResponseCode(), rsp.getResponseMessage()});
            throw EBExceiptionUtil.serviceException(errorMsg);
        }
        Element cme = root.getChild("Cme");
        String fieldNumStr = ParserUtils.checkUnNullableElement(cme, "FieldNum");
        String recordNumStr = ParserUtils.checkUnNullableElement(cme, "RecordNum");
        // A non-numeric RecordNum throws NumberFormatException; zero returns before FileFlag or
        // Cmp are read.
        int recordNum = Integer.parseInt(recordNumStr);
        if (0 == recordNum) {
            return detailList;
        }
        String fileFlag = ParserUtils.checkUnNullableElement(root, "FileFlag");
        Element cmp = root.getChild("Cmp");
        String[] splits;
        // Either branch yields one flat array holding the fields of all records back to back.
        // FileFlag "1" reads the file named by BatchFileName, and any other value splits
        // RespPrvData on "|".
        if ("1".equalsIgnoreCase(fileFlag)) {
            String fileName = ParserUtils.checkUnNullableElement(cmp, "BatchFileName");
            splits = ResponseFileUtils.getDetailRspRecords(fileName, "");
        } else {
            String respPrvData = ParserUtils.checkUnNullableElement(cmp, "RespPrvData");
            splits = StringUtils.split(respPrvData, "|");
        }
        int fieldNum = Integer.parseInt(fieldNumStr);
        Map<String, Integer> countMap = new HashMap<>(16);
        JSONObject receiptJson = new JSONObject();
        DetailFieldConf detailField = DetailFieldUtil.getInstance().getDetailField(EBContext.getContext().getBankVersionID(), "CQRA10");
        String accTypeName = AccTypeEnum.getAccNoType(reqAccNo);
        // An account whose number carries a type name makes every record one field longer at the
        // front, so all field positions below shift by one.
        int offset = StringUtils.isNotEmpty(accTypeName)?1:0;
        // Field k of record i sits at fieldNum * i + k + offset. With fieldNum 40, offset 1 and i
        // 2, the account number (k 1) is at 82 and the amount (k 18) is at 99.
        for (int i = 0; i < recordNum; i++) {
            // receiptJson is reused across records, so it is cleared first to keep one record's
            // keys out of the next.
            receiptJson.clear();
            //交易账号
            String accNo = splits[fieldNum * i + 1 + offset];
            //交易币种
            String currency = splits[fieldNum * i + 2 + offset];
            //交易日期
            String dateStr = splits[fieldNum * i + 3 + offset];
            String timeStr = splits[fieldNum * i + 4 + offset];

            String detailNo = splits[fieldNum * i + 5 + offset];

            String TrType = splits[fieldNum * i + 6 + offset];

            String flag = splits[fieldNum * i + 9 + offset];

            String oppDbProv = splits[fieldNum * i + 10 + offset];

            String oppAccNo = splits[fieldNum * i + 11 + offset];
            //对手账户名
            String oppAccName = splits[fieldNum * i + 13 + offset];
            //对手账户开户行名称
            String oppAccBank = splits[fieldNum * i + 14 + offset];

            // When ABC_DC_Parser.is17Lehgth() holds, the counterpart province code is put in front
            // of the counterpart account number and the result is trimmed.
            if(ABC_DC_Parser.is17Lehgth()){
                oppAccNo = (oppDbProv+oppAccNo).trim();
            }

            //交易金额
            String amountStr = splits[fieldNum * i + 18 + offset];
            String balanceStr = splits[fieldNum * i + 19 + offset];

            String voucherNo = splits[fieldNum * i + 25 + offset];
            //客户引用号
            String CustRef = splits[fieldNum * i + 26 + offset];
            String vchno = splits[fieldNum * i + 29 + offset];
            String Abs = splits[fieldNum * i + 30 + offset];

            String PostScript = splits[fieldNum * i + 31 + offset];
            String trFrom = splits[fieldNum * i + 32 + offset];

            DetailInfo detail = new DetailInfo();
            detail.setCurrency(currency);
            BigDecimal amout = null;
            // Only the amount is required; an empty balance simply leaves the balance unset
            // further down.
            if (StrUtil.isEmpty(amountStr)) {
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("农行报文格式错误，交易金额为空。", "TodayDetailImpl_2", "ebg-aqap-banks-abc-dc", new Object[0]));
            }
            //交易方向交易发生额
            amout = new BigDecimal(amountStr.trim());
            BigDecimal orgAmt = amout;
            BigDecimal targetAmt = orgAmt;
            // flag decides the sign of targetAmt, while the sign of the original amount decides
            // whether it is stored as debit or credit. "-100.00" with flag "1" gives a debit of
            // -100.00; "-100.00" with flag "0" gives a debit of 100.00; "50" with flag "4" gives a
            // credit of -50.
            if (("1".equalsIgnoreCase(flag)) || ("4".equalsIgnoreCase(flag))) {
                targetAmt = targetAmt.abs();
                targetAmt = targetAmt.multiply(new BigDecimal("-1"));
            } else {
                targetAmt = targetAmt.abs();
            }
            if (orgAmt.signum() < 0) {
                detail.setDebitAmount(targetAmt);
                detail.setCreditAmount(new BigDecimal("0.00"));
            } else {
                detail.setCreditAmount(targetAmt);
                detail.setDebitAmount(new BigDecimal("0.00"));
            }
            detail.setOppAccNo(oppAccNo);

            detail.setOppAccName(oppAccName);
            detail.setOppBankName(oppAccBank);
            boolean isEBGSubmit = false;
            // A CustRef containing "KD_" wins and is used whole as KDRetFlag and pay-detail
            // sequence id. Otherwise, if the converted postscript contains "_KD_", the text before
            // its first occurrence becomes the flag and only the text after it stays as the
            // explanation: "B12_KD_rent" gives flag "B12" and explanation "rent".
            String PostScriptHalf = BCConvert.qj2bj(PostScript);
            if (CustRef.indexOf("KD_") != -1) {
                DetailSysFiled.set(detail, "KDRetFlag", CustRef);
                detail.setPayBankDetailSeqID(CustRef);
                isEBGSubmit = true;
            } else if (PostScriptHalf.indexOf("_KD_") != -1) {
                String batchNO = PostScriptHalf
                        .substring(0, PostScriptHalf.indexOf("_KD_"));
                PostScriptHalf = PostScriptHalf
                        .substring(batchNO.length() + "_KD_".length());
                DetailSysFiled.set(detail, "KDRetFlag", batchNO);
                detail.setPayBankDetailSeqID(batchNO);
                isEBGSubmit = true;
            }
            // A trFrom value found in the bank-charge config adds its mapped text after a ";" to
            // the explanation and allows the bankcharge type.
            Map<String,String> bankChargeConfig = BankBusinessConfig.getBankChargeConfig();
            String trFromCn = bankChargeConfig.get(trFrom);
            boolean bankChargeFlag = false;
            if(trFromCn != null){
                bankChargeFlag = true;
                PostScriptHalf = StrUtil.join(";",PostScriptHalf,trFromCn);
            }

            detail.setSortField(timeStr);
            detail.setExplanation(PostScriptHalf);
            detail.setUseCN(TrType);
            // Abs codes are checked only for records not matched to a KD reference. 1022, 1023,
            // 1025 and 1055 give autotransup, and 1021, 1024, 1026 and 1056 give autotransdown.
            // bankcharge applies only when neither code list matches, so a KD-referenced record
            // can still be a bank charge.
            if (!isEBGSubmit && isTransUp(Abs))
                detail.setTransType("autotransup");
            else if (!isEBGSubmit && isTransDown(Abs))
                detail.setTransType("autotransdown");
            else if(bankChargeFlag){
                detail.setTransType("bankcharge");
            }
            try {
                // The first 14 characters of timeStr give the transaction time and dateStr gives
                // the date; only a DateTimeParseException is turned into a service exception.
                LocalDateTime transTime = LocalDateTime.parse(timeStr.substring(0, 14), DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
                detail.setTransTime(transTime);
                LocalDate transDate = LocalDate.parse(dateStr, DateTimeFormatter.BASIC_ISO_DATE);
                detail.setTransDate(transDate);
            } catch (DateTimeParseException e) {
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("格式化交易时间出现异常。", "TodayDetailImpl_3", "ebg-aqap-banks-abc-dc", new Object[0]), e);
            }
            if (!StrUtil.isEmpty(balanceStr)) {
                detail.setBalance(new BigDecimal(balanceStr.trim()));
            }


            // The matching key uses the first eight characters of timeStr as its date, not
            // dateStr.
            String fixedAccNo = AcntNumberHelper.fixAccNoTo15Or19(accNo);
            String fixedDateStr = timeStr.substring(0,8);
            StringBuilder sBuffer = new StringBuilder();
            String json = null;
            // With a field config present, the fieldNum raw fields starting at position fieldNum *
            // i are joined with the configured separator and passed to MatchRule, which returns
            // JSON that replaces the cleared object below.
            if (detailField != null) {
                StringBuilder sb = new StringBuilder();
                for (int j = fieldNum * i; j < fieldNum * i + fieldNum; j++) {
                    sb.append(splits[j]).append(detailField.getSplit());
                }
                json = MatchRule.getInstance().getDetailJsonWithNonStructuredData(detailField.getDetailFields(), sb.toString(), detailField.getSplit());
            }

            if (StringUtils.isNotEmpty(json)) {
                receiptJson = JSON.parseObject(json);
            }
            // These keys are written after any config-derived JSON, so they overwrite same-named
            // keys from it.
            receiptJson.put("accNo", fixedAccNo);
            receiptJson.put("transDate", fixedDateStr);
            receiptJson.put("serialNo", detailNo);
            receiptJson.put("CustRef", CustRef);
            receiptJson.put("TimeStab",timeStr);
            receiptJson.put("TrJrn",detailNo);

            // In master-push mode the counterpart account and the signed amount join the JSON; an
            // empty counterpart account is stored as "e".
            if (BankBusinessConfig.isPushedFromMaster()) {
                if(StrUtil.isEmpty(oppAccNo)){
                    oppAccNo = "0";
                    receiptJson.put("oppAccNo","e");
                }else{
                    oppAccNo = AcntNumberHelper.fixAccNoTo15Or19(oppAccNo);
                    receiptJson.put("oppAccNo",oppAccNo);
                }
                receiptJson.put("Amount", targetAmt);
                sBuffer.append(fixedAccNo).append('-').append(fixedDateStr).append('-').append(detailNo).append('-').append(oppAccNo).append('-').append(targetAmt.abs());
            } else {
                sBuffer.append(fixedAccNo).append('-').append(fixedDateStr).append('-').append(detailNo);
            }
            // Receipt numbers repeated within one response get a four-digit counter suffix: the
            // first R stays R with count 0, the second becomes "R-0001", the third "R-0002".
            // countMap is local, so counting restarts on each call.
            String receiptNo = MatchRule.getInstance().getReceiptNo(accNo,fixedDateStr, receiptJson.toJSONString());
            detail.setJsonMap(receiptJson.toJSONString());
            Integer value = countMap.get(receiptNo);
            if (value != null) {
                int count = value.intValue() + 1;
                countMap.put(receiptNo, Integer.valueOf(count));
                receiptNo = receiptNo + "-" + String.format("%04d", new Object[]{Integer.valueOf(count)});
            } else {
                countMap.put(receiptNo, Integer.valueOf(0));
            }
            detail.setReceiptNo(receiptNo);
            detail.setBankDetailNo(detailNo);

            // For trFrom "HRMS" the raw PostScript is stored as VouhNo, before the conversion and
            // without the KD prefix or charge text.
            if ("HRMS".equalsIgnoreCase(trFrom)) {
                DetailSysFiled.set(detail, "VouhNo", PostScript);
            }

            // bizRefNo is the date field followed directly by the serial number, with no
            // separator.
            StringBuilder bizNoBuffer = new StringBuilder();
            bizNoBuffer.append(dateStr).append(detailNo);
            DetailSysFiled.set(detail, "bizRefNo", bizNoBuffer.toString());
            detailList.add(detail);
        }
        return detailList;
    }

    /**
     * True only for the four listed Abs codes, ignoring case; a null abs returns false.
     */
    private static boolean isTransUp(String abs) {
        return (("1023".equalsIgnoreCase(abs)) || ("1025".equalsIgnoreCase(abs))
                || ("1022".equalsIgnoreCase(abs)) || ("1055"
                .equalsIgnoreCase(abs)));
    }

    /**
     * Same test as isTransUp against the other four codes; the two lists share no code, so at most
     * one can match.
     */
    private static boolean isTransDown(String abs) {
        return (("1024".equalsIgnoreCase(abs)) || ("1026".equalsIgnoreCase(abs))
                || ("1021".equalsIgnoreCase(abs)) || ("1056"
                .equalsIgnoreCase(abs)));
    }

    /**
     * Closes the stream through IOUtils.closeOutputStreamQuietly.
     */
    public void closeOutputStreamQuietly(OutputStream outputStream) {
        IOUtils.closeOutputStreamQuietly(outputStream);
    }
}
