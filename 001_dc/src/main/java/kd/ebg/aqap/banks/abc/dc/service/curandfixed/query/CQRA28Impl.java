/*
 * Builds and reads the bank message for a single current-and-fixed query under business code
 * CQRA28. pack turns the first CurAndFixedInfo of the request into a request tree holding the
 * debit account, a date window and the product sequence, then returns it as a bank message. parse
 * reads the reply to that request. When the header is good, a batch file is named and the record
 * count is nonzero, it downloads the file and finds the record that matches the notify ID. If that
 * record's status field is "0", it copies the record's end date onto the same CurAndFixedInfo.
 * Results come back only by changing that info object, which the returned response wraps along
 * with the rest of the list.
 */
package kd.ebg.aqap.banks.abc.dc.service.curandfixed.query;

import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;

import kd.ebg.aqap.banks.abc.dc.ext.ResponseFileUtils;
import kd.ebg.aqap.banks.abc.dc.service.ABC_DC_Packer;
import kd.ebg.aqap.banks.abc.dc.service.ABC_DC_Parser;
import kd.ebg.aqap.banks.abc.dc.service.AcntNumberHelper;
import kd.ebg.aqap.banks.abc.dc.service.curandfixed.utils.PriCafUtil;
import kd.ebg.aqap.business.currentandfixed.atomic.AbstractQueryCAFImpl;
import kd.ebg.aqap.business.currentandfixed.atomic.IQueryCurAndFixed;
import kd.ebg.aqap.business.currentandfixed.bank.BankCurAndFixedRequest;
import kd.ebg.aqap.business.currentandfixed.bank.EBBankCurAndFixedResponse;
import kd.ebg.aqap.common.framework.utils.CurrencyUtils;
import kd.ebg.aqap.common.framework.utils.ParserUtils;
import kd.ebg.aqap.common.model.CurAndFixedInfo;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class CQRA28Impl extends AbstractQueryCAFImpl implements IQueryCurAndFixed {

    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(CQRA28Impl.class);

    @Override
    public String pack(BankCurAndFixedRequest bankRequest) {
        // 获取明细上的detailSeqId和ACCNO
        List<CurAndFixedInfo> baseInfoList = bankRequest.getCafInfos();
        // Only the first entry is packed, and an empty list fails here with an exception from
        // get(0).
        CurAndFixedInfo baseInfos = baseInfoList.get(0);
        BankAcnt acnt = bankRequest.getHeader().getAcnt();

        String detailSeqId = baseInfos.getDetailSeqId();

        Element root = ABC_DC_Packer.createABCRoot4New(this.getBizCode(), detailSeqId);
        Element cmp = JDomUtils.addChild(root, "Cmp");
        JDomUtils.addChild(cmp, "DbProv", AcntNumberHelper.getAreaCodeByAcnt(acnt)); //借方省份代码
        JDomUtils.addChild(cmp, "DbAccNo", AcntNumberHelper.fixAccNoTo15Or19(baseInfos.getAccNo())); //客户子账户号("15位转19位")
        JDomUtils.addChild(cmp, "DbCur", baseInfos.getCurrency()); //借方币种(账户的币种)
        // The creditor fields are sent as empty elements rather than being left out.
        JDomUtils.addChild(cmp, "CrCur", "");//贷方币种
        JDomUtils.addChild(cmp, "CrProv", "");//贷方省份代码
        JDomUtils.addChild(cmp, "CrAccNo", "");//贷方账号
        JDomUtils.addChild(cmp, "NotesStartDate", baseInfos.getTranDate().format(
                DateTimeFormatter.BASIC_ISO_DATE));//票据起始日
        // The window ends seven days after the transaction date. plusDays carries over month and
        // year ends, and BASIC_ISO_DATE writes both dates as yyyyMMdd with no separators.
        JDomUtils.addChild(cmp, "NotesEndDate", baseInfos.getTranDate().plusDays(7).format(
                DateTimeFormatter.BASIC_ISO_DATE));//票据截止日
        JDomUtils.addChild(cmp, "BankNo", baseInfos.getAcntBankNo());//查询扣款行号
        // Amt goes under the root, not under Cmp, and is left empty.
        JDomUtils.addChild(root, "Amt", "");//交易金额

        Element Corp = JDomUtils.addChild(root, "Corp");
        JDomUtils.addChild(Corp, "NtcDat", "");//保证金通知书日期
        JDomUtils.addChild(Corp, "OpCod", "");//非交易通知或交易通知标识
        JDomUtils.addChild(Corp, "VoucherType", "");//票据类型
        JDomUtils.addChild(Corp, "VoucherBat", "");//票据批次
        JDomUtils.addChild(Corp, "VoucherNo", "");//票据编号
        JDomUtils.addChild(Corp, "NtcNo", "");//非交易通知号码
        JDomUtils.addChild(Corp, "PrdSeq", baseInfos.getReqNbrWithoutTag());//产品序号，取申请受理编号

        // The currency is converted to its ISO code before the comparison, so only a value that
        // converts to CNY gets flag 0 and every other currency gets 1.
        if ("CNY".equalsIgnoreCase(CurrencyUtils.convert2Iso(baseInfos.getCurrency()))) {
            JDomUtils.addChild(Corp, "IndCshRmt", "0");//现汇现钞标志
        } else {
            JDomUtils.addChild(Corp, "IndCshRmt", "1");//现汇现钞标志
        }


        return ABC_DC_Packer.covert2ABCMessage(root);
    }

    @Override
    public EBBankCurAndFixedResponse parse(BankCurAndFixedRequest bankRequest, String responseXmlStr) {
        List<CurAndFixedInfo> baseInfoList = bankRequest.getCafInfos();
        // Only this first info can be updated; any later entries pass through untouched.
        CurAndFixedInfo baseInfos = baseInfoList.get(0);
        // 票据状态是否为可用
        boolean isSuccess = false;
        // 字符串转换并获取rootXML
        Element rootNode = ABC_DC_Parser.parseString2Root(responseXmlStr);
        // 解析返回的Header
        BankResponse header = ABC_DC_Parser.parseHeader(rootNode);

        // Any response code other than 0000 returns the list unchanged, and no end date is set.
        if (!"0000".equalsIgnoreCase(header.getResponseCode())) {
            return new EBBankCurAndFixedResponse(baseInfoList);
        } else {
            // 解析响应文件
            Element rsp = rootNode.getChild("Cmp");
            String batchFileName = ParserUtils.checkUnNullableElement(rsp, "BatchFileName");
            Element cme = rootNode.getChild("Cme");
            String FieldNum = ParserUtils.checkUnNullableElement(cme, "FieldNum");
            String recordNumStr = ParserUtils.checkUnNullableElement(cme, "RecordNum");

            // Integer.parseInt throws NumberFormatException if either count is not a plain
            // integer, so a malformed reply fails parsing instead of returning.
            int fieldNum = Integer.parseInt(FieldNum);
            int recordNum = Integer.parseInt(recordNumStr);

            // With no batch file there is nothing to download, so the list is returned unchanged.
            if (StringUtils.isEmpty(batchFileName)) {
                return new EBBankCurAndFixedResponse(baseInfoList);
            } else {
                // A record count of zero skips the download and falls through to the same
                // unchanged return.
                if (recordNum != 0) {
                    // 下载明细文件，再根据通知ID定位所需明细
                    String[] splits = ResponseFileUtils.getDetailRspRecords(batchFileName, "");


                    // splits holds every field of every record in one flat array. The returned
                    // index is treated as the first field of the matching record, which spans
                    // fieldNum entries, and -1 means no record matched the notify ID.
                    int index = PriCafUtil.indexOf(splits, fieldNum, 6, baseInfos.getNotifyId());
                    if (index == -1) {
                        return new EBBankCurAndFixedResponse(baseInfoList);
                    }
                    // qData is used only for the log line. Math.min keeps the copy inside the
                    // array when the last record is short. For example, fieldNum 20 and index 40
                    // copy splits[40] through splits[59].
                    String[] qData = Arrays.copyOfRange(splits, index, Math.min(index + fieldNum, splits.length));
                    logger.info("子账户序号{}查询{}对应明细是{}",
                            baseInfos.getReqNbrWithoutTag(), getBizCode(), String.join("|", qData));

                    // 票据状态为0时可用
                    if ("0".equalsIgnoreCase(splits[index + 12].trim())) {
                        isSuccess = true;
                    }
                    // The end date is read at offset 5 from the record start, just as the status
                    // was read at offset 12. With index 40 these are splits[45] and splits[52].
                    // Any status other than 0 leaves the end date as it was.
                    if (isSuccess) {
                        // 存储返回的结束日
                        String endDate = splits[index + 5];
                        // The end date is stored exactly as read, without trimming or format
                        // conversion.
                        baseInfos.setEndDate(endDate);
                    }
                }

                // Every path returns the request's own list, so the caller sees the result only
                // through the end date set on the first info.
                return new EBBankCurAndFixedResponse(baseInfoList);
            }
        }
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        // This code is used both to create the request root and in the log line in parse.
        return "CQRA28";
    }

    @Override
    public String getBizDesc() {
        return null;
    }
}
