/*
 * Builds the CQRA25 query message for the first current-and-fixed info in a request and checks the
 * bank's answer for it. pack fills ACC, Cmp, Channel and Corp elements from the header account and
 * the info, adding the account name and the request number as PrdSeq, and ABC_DC_Packer turns the
 * tree into the message. parse finds the matching record in the batch file the reply names only to
 * log it, so the returned response wraps the request's list with no field changed.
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

public class CQRA25Impl extends AbstractQueryCAFImpl implements IQueryCurAndFixed {

    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(CQRA25Impl.class);

    /**
     * Only element 0 of getCafInfos() is used, so an empty list throws IndexOutOfBoundsException.
     */
    public String pack(BankCurAndFixedRequest bankCurAndFixedRequest) {
        //此处写入请求包
        CurAndFixedInfo curAndFixedInfo = bankCurAndFixedRequest.getCafInfos().get(0);
        BankAcnt acnt = bankCurAndFixedRequest.getHeader().getAcnt();
        Element root = ABC_DC_Packer.createABCRoot4New(getBizCode(), curAndFixedInfo.getDetailSeqId());

        Element ACC = JDomUtils.addChild(root, "ACC");
        JDomUtils.addChild(ACC, "AccType",  "02");
        JDomUtils.addChild(ACC, "AccSts", "0");

        Element cmp = JDomUtils.addChild(root, "Cmp");

        JDomUtils.addChild(cmp, "DbProv", AcntNumberHelper.getAreaCodeByAcnt(acnt));
        JDomUtils.addChild(cmp, "DbAccNo", AcntNumberHelper.fixAccNoTo15Or19(curAndFixedInfo.getAccNo()));
        JDomUtils.addChild(cmp, "DbCur", curAndFixedInfo.getCurrency());

        Element channel = JDomUtils.addChild(root, "Channel");
        JDomUtils.addChild(channel, "AssFlag","0");

        Element Corp = JDomUtils.addChild(root, "Corp");
        JDomUtils.addChild(Corp, "DbAccName", curAndFixedInfo.getAccName());
        // IndCshRmt is "0" only when the currency converts to CNY, compared case-insensitively,
        // and "1" otherwise; the raw currency is what goes into DbCur.
        if ("CNY".equalsIgnoreCase(CurrencyUtils.convert2Iso(curAndFixedInfo.getCurrency()))) {
            JDomUtils.addChild(Corp, "IndCshRmt","0");
        } else {
            JDomUtils.addChild(Corp, "IndCshRmt", "1");
        }

        // PrdSeq carries the same request number that parse later searches the batch file for.
        JDomUtils.addChild(Corp, "PrdSeq", curAndFixedInfo.getReqNbrWithoutTag());

        return ABC_DC_Packer.covert2ABCMessage(root);
    }

    /**
     * Every exit returns a response built from the request's list; a non-"0000" code, an empty
     * batch file name, zero records or no match all end before any record is logged.
     */
    public EBBankCurAndFixedResponse parse(BankCurAndFixedRequest bankCurAndFixedRequest, String res) {
        //此处对应答包作解析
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
            // indexOf gets the field count, the constant 9 and the request number; its result is
            // taken as the first field of the matching record, with -1 for no match.
            int i = PriCafUtil.indexOf(detailRspRecords, FieldNum, 9,
                                       curAndFixedInfo.getReqNbrWithoutTag());
            if (i == -1) {
                return new EBBankCurAndFixedResponse(reqCurAndFixedInfoList);
            }
            // Math.min keeps the logged slice inside the array when the last record is short; with
            // FieldNum 10 and i 30 it copies indices 30 to 39.
            String[] qData = Arrays.copyOfRange(detailRspRecords, i, Math.min(i + FieldNum, detailRspRecords.length));
            logger.info("子账户序号{}查询{}对应明细是{}",curAndFixedInfo.getReqNbrWithoutTag(),getBizCode(),String.join("|",qData));
        }

        return new EBBankCurAndFixedResponse(reqCurAndFixedInfoList);

    }

    public String getDeveloper() {
        return null;
    }

    public String getBizCode() {
        return "CQRA25";
    }

    @Override
    public String getBizDesc() {
        return null;
    }
}
