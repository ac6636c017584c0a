/*
 * Builds the CQRA15 query message for the first current-and-fixed info in a request and writes the
 * bank's answer back into that same info. pack lays out ACC, Cmp, Corp and Channel elements from
 * the header account and the info's account number and currency, and ABC_DC_Packer turns the tree
 * into the message. parse checks the reply code, reads the detail records from the batch file the
 * reply names, finds the record for the info's request number and copies its open and end dates
 * onto the info, which the returned response carries.
 */
package kd.ebg.aqap.banks.abc.dc.service.curandfixed.query;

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

public class CQRA15Impl extends AbstractQueryCAFImpl implements IQueryCurAndFixed {

    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(CQRA15Impl.class);

    /**
     * Only element 0 of getCafInfos() is used, so an empty list throws IndexOutOfBoundsException;
     * that info's detail sequence id also goes into the message header.
     */
    public String pack(BankCurAndFixedRequest bankCurAndFixedRequest) {
        //此处写入请求包
        CurAndFixedInfo curAndFixedInfo = bankCurAndFixedRequest.getCafInfos().get(0);
        BankAcnt acnt = bankCurAndFixedRequest.getHeader().getAcnt();
        Element root = ABC_DC_Packer.createABCRoot4New(getBizCode(), curAndFixedInfo.getDetailSeqId());

        Element ACC = JDomUtils.addChild(root, "ACC");
        JDomUtils.addChild(ACC, "AccType",  "9");
        JDomUtils.addChild(ACC, "AccSts", "0");

        Element cmp = JDomUtils.addChild(root, "Cmp");

        JDomUtils.addChild(cmp, "DbProv", AcntNumberHelper.getAreaCodeByAcnt(acnt));
        JDomUtils.addChild(cmp, "DbAccNo", AcntNumberHelper.fixAccNoTo15Or19(curAndFixedInfo.getAccNo()));
        JDomUtils.addChild(cmp, "DbCur", curAndFixedInfo.getCurrency());
        Element Corp = JDomUtils.addChild(root, "Corp");
        // IndCshRmt is "0" only when the currency converts to CNY, compared case-insensitively,
        // and "1" for every other currency.
        if ("CNY".equalsIgnoreCase(CurrencyUtils.convert2Iso(curAndFixedInfo.getCurrency()))) {
            JDomUtils.addChild(Corp, "IndCshRmt","0");
        } else {
            JDomUtils.addChild(Corp, "IndCshRmt", "1");
        }

        Element channel = JDomUtils.addChild(root, "Channel");
        JDomUtils.addChild(channel, "AssFlag","0");

        return ABC_DC_Packer.covert2ABCMessage(root);
    }

    /**
     * Every exit wraps the request's own list, so results travel by mutating its first info; a
     * non-"0000" code, an empty batch file name, zero records or no matching record return it
     * unchanged.
     */
    public EBBankCurAndFixedResponse parse(BankCurAndFixedRequest bankCurAndFixedRequest, String res) {
        //此处对应答包作解析
        EBBankCurAndFixedResponse ebBankCurAndFixedResponse = new EBBankCurAndFixedResponse();
        List<CurAndFixedInfo> reqCurAndFixedInfoList = bankCurAndFixedRequest.getCafInfos();
        CurAndFixedInfo curAndFixedInfo = reqCurAndFixedInfoList.get(0);
        Element root = ABC_DC_Parser.parseString2Root(res);

        BankResponse rsp = ABC_DC_Parser.parseHeader(root);
        if (!"0000".equalsIgnoreCase(rsp.getResponseCode())) {
            return new EBBankCurAndFixedResponse(reqCurAndFixedInfoList);
        }
        Element Cmp = root.getChild("Cmp");
        String BatchFileNameText = ParserUtils.checkUnNullableElement(Cmp, "BatchFileName");
        Element Cme = root.getChild("Cme");
        String RecordNumText = ParserUtils.checkUnNullableElement(Cme, "RecordNum");
        String FieldNumText = ParserUtils.checkUnNullableElement(Cme, "FieldNum");
        // Counts are parsed before the file-name check, so a non-numeric RecordNum or FieldNum
        // throws NumberFormatException even when no batch file is named.
        int RecordNum = Integer.parseInt(RecordNumText);
        int FieldNum = Integer.parseInt(FieldNumText);
        if (StringUtils.isEmpty(BatchFileNameText)) {
            // 不存在批量文件,直接返回
            return new EBBankCurAndFixedResponse(reqCurAndFixedInfoList);
        }
        if (RecordNum != 0) {
            String[] detailRspRecords = ResponseFileUtils.getDetailRspRecords(BatchFileNameText, "");
            // The file's fields come back as one flat array; the result of indexOf is used as the
            // first field of the matching record, and -1 means no match.
            int i = PriCafUtil.indexOf(detailRspRecords, FieldNum, 2,
                                       curAndFixedInfo.getReqNbrWithoutTag());
            if (i == -1) {
                return new EBBankCurAndFixedResponse(reqCurAndFixedInfoList);
            }
            // Math.min keeps the logged slice inside the array when the last record is short; with
            // FieldNum 12 and i 24 it copies indices 24 to 35.
            String[] qData = Arrays.copyOfRange(detailRspRecords, i, Math.min(i + FieldNum, detailRspRecords.length));
            logger.info("子账户序号{}查询{}对应明细是{}",curAndFixedInfo.getReqNbrWithoutTag(),getBizCode(),String.join("|",qData));
            String rate = detailRspRecords[i];
            // Dates sit at fixed offsets from the record start: with i 24, openDate is index 33
            // and endDate index 34.
            String openDate = detailRspRecords[i + 9];
            String endDate = detailRspRecords[i + 10];
            curAndFixedInfo.setOpenDate(openDate);
            curAndFixedInfo.setEndDate(endDate);
        }

        return new EBBankCurAndFixedResponse(reqCurAndFixedInfoList);

    }

    public String getDeveloper() {
        return null;
    }

    public String getBizCode() {
        return "CQRA15";
    }

    @Override
    public String getBizDesc() {
        return "CQRA15";
    }
}
