/*
 * Builds and reads the single-record CFRT14 request that moves a fixed deposit back to the current
 * account. pack reads only the first CurAndFixedInfo and the header account, fills the Amt, Acc,
 * Cmp, Channel and Corp blocks under a root made for the code and the record's detail sequence id,
 * and has the packer serialise the tree. parse treats its sessionID argument as the reply XML. It
 * sets that same first record to SUBMITED, FAIL or UNKNOWN, copies dates and interest into it on
 * success, and returns the request's own list as the details.
 */
package kd.ebg.aqap.banks.abc.dc.service.curandfixed.fixed2cur;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.abc.dc.service.ABC_DC_Packer;
import kd.ebg.aqap.banks.abc.dc.service.ABC_DC_Parser;
import kd.ebg.aqap.banks.abc.dc.service.AcntNumberHelper;
import kd.ebg.aqap.business.currentandfixed.atomic.AbstractCAFImpl;
import kd.ebg.aqap.business.currentandfixed.atomic.ICurAndFixed;
import kd.ebg.aqap.business.currentandfixed.bank.BankCurAndFixedRequest;
import kd.ebg.aqap.business.currentandfixed.bank.EBBankCurAndFixedResponse;
import kd.ebg.aqap.business.currentandfixed.util.CAFUtil;
import kd.ebg.aqap.common.entity.biz.status.CurAndFixedState;
import kd.ebg.aqap.common.framework.utils.CurrencyUtils;
import kd.ebg.aqap.common.model.CurAndFixedInfo;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.string.StrUtil;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 *
 * 活期&定期<br/>
 * 定期转活期（CFRT14）
 *
 */
public class CurAndFixedImpl extends AbstractCAFImpl implements ICurAndFixed {
    /**
     * Returns 0; pack and parse both work on the first record of the list whatever this value is.
     */
    public int getBatchSize() {
        return 0;
    }

    public String pack(BankCurAndFixedRequest bankCurAndFixedRequest) {
        // Only index 0 is used, so an empty list throws IndexOutOfBoundsException before any
        // message is built, and any further records are never sent.
        CurAndFixedInfo curAndFixedInfo = bankCurAndFixedRequest.getCafInfos().get(0);
        BankAcnt acnt = bankCurAndFixedRequest.getHeader().getAcnt();
        // The transaction code here must match getBizCode, which returns the same literal.
        Element root = ABC_DC_Packer.createABCRoot4New("CFRT14",
                curAndFixedInfo.getDetailSeqId());
        /*----------PAYBLK Amt begin---------*/
        JDomUtils.addChild(root, "Amt", curAndFixedInfo.getAmount());
        /*----------PAYBLK Amt end---------*/

         /*----------PAYBLK Acc begin---------*/
        Element acc = JDomUtils.addChild(root, "Acc");
        // Account type and status are constants for every request and are not taken from the
        // record.
        JDomUtils.addChild(acc, "AccType", "01");
        JDomUtils.addChild(acc, "AccSts", "0");
        /*----------PAYBLK Acc end---------*/


        /*----------PAYBLK Cmp begin---------*/
        Element cmp = JDomUtils.addChild(root, "Cmp");
        JDomUtils.addChild(cmp, "DbProv", AcntNumberHelper.getAreaCodeByAcnt(acnt));
        // The account number goes through AcntNumberHelper before sending, while the province code
        // comes from the header account rather than the record.
        JDomUtils.addChild(cmp, "DbAccNo", AcntNumberHelper.fixAccNoTo15Or19(curAndFixedInfo.getAccNo()));
        // DbCur carries the record's currency as given, but the CNY test below compares its ISO
        // conversion, so either form of the code reaches the same flag.
        JDomUtils.addChild(cmp, "DbCur", curAndFixedInfo.getCurrency());
        JDomUtils.addChild(cmp, "PmtHd", "");
        /*----------PAYBLK Cmp end---------*/


        /*----------PAYBLK Channel begin---------*/
        Element channel = JDomUtils.addChild(root, "Channel");
        JDomUtils.addChild(channel, "AssFlag", "0");
        /*----------PAYBLK Channel end---------*/


        /*----------PAYBLK Corp begin---------*/
        Element corp = JDomUtils.addChild(root, "Corp");
        // A currency that converts to "CNY" in any case gives CshDraFlag 0, and any other result,
        // for example "USD", gives 1.
        if ("CNY".equalsIgnoreCase(CurrencyUtils.convert2Iso(curAndFixedInfo.getCurrency()))) {
            JDomUtils.addChild(corp, "CshDraFlag", "0");
        } else {
            JDomUtils.addChild(corp, "CshDraFlag", "1");
        }
        // The request number is sent without its tag, and parse later overwrites the tagged number
        // with the PrdSeq the bank returns.
        JDomUtils.addChild(corp, "PrdSeq", curAndFixedInfo.getReqNbrWithoutTag());
        JDomUtils.addChild(corp, "NtcNo", "");
        JDomUtils.addChild(corp, "VoucherProv", "");
        JDomUtils.addChild(corp, "VoucherType", "");
        JDomUtils.addChild(corp, "VoucherBat", "");
        JDomUtils.addChild(corp, "VoucherNo", "");
        JDomUtils.addChild(corp, "Abstract", "1061");
        JDomUtils.addChild(corp, "AlterFlag", "0");
        /*----------PAYBLK Corp end---------*/

        return ABC_DC_Packer.covert2ABCMessage(root);
    }

    public EBBankCurAndFixedResponse parse(BankCurAndFixedRequest bankCurAndFixedRequest, String sessionID) {

        EBBankCurAndFixedResponse ebBankCurAndFixedResponse = new EBBankCurAndFixedResponse();
        List<CurAndFixedInfo> cafInfos = bankCurAndFixedRequest.getCafInfos();
        // Only the first record gets a state, matching pack, which sent only that one.
        CurAndFixedInfo curAndFixedInfo = cafInfos.get(0);//只有一条
        Element root = ABC_DC_Parser.parseString2Root(sessionID);
        BankResponse rsp = ABC_DC_Parser.parseHeader(root);

        /*----------PAYBLK CFRT14 CfmFlag begin---------*/
        if (StrUtil.isEmpty(rsp.getResponseCode())) {//银行报文中没有这个节点
            // A missing or empty response code yields UNKNOWN and returns at once, without looking
            // at RespSource or Corp.
            CAFUtil.setState(curAndFixedInfo, CurAndFixedState.UNKNOWN, ResManager.loadKDString("银行响应报文不存在RespCode节点或该节点为空。", "CurAndFixedImpl_1", "ebg-aqap-banks-abc-dc", new Object[0]), rsp.getResponseCode(), rsp.getResponseMessage());
            ebBankCurAndFixedResponse.setDetails(cafInfos);
            return ebBankCurAndFixedResponse;
        }
        // RespSource is consulted only when the response code is not "0000".
        String respSource = root.getChildTextTrim("RespSource");//RespSource  0  成功  5  错误

        // Decision order: code "0000" means SUBMITED whatever RespSource says. Otherwise
        // RespSource "5" means FAIL, and any other pair, for example code "1234" with RespSource
        // "0", means UNKNOWN.
        if ("0000".equalsIgnoreCase(rsp.getResponseCode())) {
            CAFUtil.setState(curAndFixedInfo, CurAndFixedState.SUBMITED, ResManager.loadKDString("农行已受理", "CurAndFixedImpl_2", "ebg-aqap-banks-abc-dc", new Object[0]), "", "");
            // A success reply is expected to carry Corp, since JDOM's getChild returns null when
            // the element is absent.
            Element corp = root.getChild("Corp");
            String EndDate = corp.getChildTextTrim("EndDate");
            String StartDate = corp.getChildTextTrim("StartDate");
            String BasicRate = corp.getChildTextTrim("BasicRate");
            String PrtInt = corp.getChildTextTrim("PrtInt");
            // The single AllInt value is stored as fixed interest, actual interest and closing
            // interest alike.
            String AllInt = corp.getChildTextTrim("AllInt");
            String PrdSeq = corp.getChildTextTrim("PrdSeq");
            // 到期日
            curAndFixedInfo.setEndDate(EndDate);
            //开户日
            curAndFixedInfo.setOpenDate(StartDate);
            //应付利息税
            curAndFixedInfo.setFixTaxInt(PrtInt);
            // 应付利息
            curAndFixedInfo.setFixInt(AllInt);
            // 利息金额Fixed Actual Interest
            curAndFixedInfo.setFixActInt(AllInt);
            //存入利息
            curAndFixedInfo.setCloseInt(AllInt);
            // 流水号
            curAndFixedInfo.setReqNbrWithTag(PrdSeq);
        } else if ("5".equalsIgnoreCase(respSource)) {
            // The failure keeps an empty description and passes the bank's own code and message
            // through.
            CAFUtil.setState(curAndFixedInfo, CurAndFixedState.FAIL, "", rsp.getResponseCode(), rsp.getResponseMessage());
        } else {
            CAFUtil.setState(curAndFixedInfo, CurAndFixedState.UNKNOWN, ResManager.loadKDString("银行返回未知状态。", "CurAndFixedImpl_4", "ebg-aqap-banks-abc-dc", new Object[0]), rsp.getResponseCode(), rsp.getResponseMessage());
        }
        // The returned details are the request's list object, so the caller sees the state written
        // into its record.
        ebBankCurAndFixedResponse.setDetails(cafInfos);
        return ebBankCurAndFixedResponse;
    }

    public String getDeveloper() {
        return null;
    }

    public String getBizCode() {
        return "CFRT14";
    }

    public String getBizDesc() {
        return null;
    }
}
