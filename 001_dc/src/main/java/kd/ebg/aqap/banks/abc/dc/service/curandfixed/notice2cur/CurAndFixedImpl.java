package kd.ebg.aqap.banks.abc.dc.service.curandfixed.notice2cur;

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
import kd.ebg.aqap.common.model.CurAndFixedInfo;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.string.StrUtil;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 *
 * 直接支取通知存款（CFRT11）<br/>
 *
 */
public class CurAndFixedImpl extends AbstractCAFImpl implements ICurAndFixed {
    public int getBatchSize() {
        // Returns 0; pack and parse handle only the first record.
        return 0;
    }

    public String pack(BankCurAndFixedRequest bankCurAndFixedRequest) {
        // An empty list throws IndexOutOfBoundsException, and records after index 0 are not sent.
        CurAndFixedInfo curAndFixedInfo = bankCurAndFixedRequest.getCafInfos().get(0);
        BankAcnt acnt = bankCurAndFixedRequest.getHeader().getAcnt();
        Element root = ABC_DC_Packer.createABCRoot4New("CFRT11",
                curAndFixedInfo.getDetailSeqId());
        /*----------PAYBLK Cmp begin---------*/
        Element cmp = JDomUtils.addChild(root, "Cmp");
        JDomUtils.addChild(cmp, "DbProv", AcntNumberHelper.getAreaCodeByAcnt(acnt));
        JDomUtils.addChild(cmp, "DbAccNo", AcntNumberHelper.fixAccNoTo15Or19(curAndFixedInfo.getAccNo()));
        JDomUtils.addChild(cmp, "DbCur", curAndFixedInfo.getCurrency());
        // PmtHd is "0" here, whereas the fixed-to-current request sends it empty.
        JDomUtils.addChild(cmp, "PmtHd", "0");
        /*----------PAYBLK Cmp end---------*/
        /*----------PAYBLK Acc begin---------*/
        Element acc = JDomUtils.addChild(root, "Acc");
        // AccType is "02" here, against "01" in the fixed-to-current request.
        JDomUtils.addChild(acc, "AccType", "02");
        /*----------PAYBLK Acc end---------*/


         /*----------PAYBLK Amt begin---------*/
        JDomUtils.addChild(root, "Amt", curAndFixedInfo.getAmount());
        /*----------PAYBLK Amt end---------*/
        /*----------PAYBLK Corp begin---------*/
        Element corp = JDomUtils.addChild(root, "Corp");
        JDomUtils.addChild(corp, "Abstract", "1061");//摘要
        // NtcNo comes from the notify id field, which CreateNottiImpl.parse fills from the CFRT09
        // reply.
        JDomUtils.addChild(corp, "NtcNo", curAndFixedInfo.getNotifyId());//通知号码
        JDomUtils.addChild(corp, "AgtCrProv", "");//委托申请地联行号
        JDomUtils.addChild(corp, "NVoucherType", "");//凭证种类
        JDomUtils.addChild(corp, "NVoucherNo", "");//凭证号码
        JDomUtils.addChild(corp, "NVoucherBat", "");//凭证批号
        // The untagged request number is sent, and parse replaces the tagged one with the PrdSeq
        // that comes back.
        JDomUtils.addChild(corp, "PrdSeq", curAndFixedInfo.getReqNbrWithoutTag());
        /*----------PAYBLK Corp end---------*/
        return ABC_DC_Packer.covert2ABCMessage(root);
    }

    public EBBankCurAndFixedResponse parse(BankCurAndFixedRequest bankCurAndFixedRequest, String sessionID) {

        EBBankCurAndFixedResponse ebBankCurAndFixedResponse = new EBBankCurAndFixedResponse();
        List<CurAndFixedInfo> cafInfos = bankCurAndFixedRequest.getCafInfos();
        CurAndFixedInfo curAndFixedInfo = cafInfos.get(0);//只有一条
        Element root = ABC_DC_Parser.parseString2Root(sessionID);
        BankResponse rsp = ABC_DC_Parser.parseHeader(root);

        /*----------PAYBLK CFRT11 CfmFlag begin---------*/
        if (StrUtil.isEmpty(rsp.getResponseCode())) {//银行报文中没有这个节点
            // A missing or empty response code returns UNKNOWN before RespSource or Corp are read.
            CAFUtil.setState(curAndFixedInfo, CurAndFixedState.UNKNOWN, ResManager.loadKDString("银行响应报文不存在RespCode节点或该节点为空。", "CurAndFixedImpl_1", "ebg-aqap-banks-abc-dc", new Object[0]), rsp.getResponseCode(), rsp.getResponseMessage());
            ebBankCurAndFixedResponse.setDetails(cafInfos);
            return ebBankCurAndFixedResponse;
        }
        String respSource = root.getChildTextTrim("RespSource");//RespSource  0  成功  5  错误
        // Both conditions must hold. Code "0000" with RespSource "5" is FAIL, and code "0000" with
        // RespSource missing is UNKNOWN, because "5".equalsIgnoreCase(null) is false.
        if ("0".equalsIgnoreCase(respSource) && "0000".equalsIgnoreCase(rsp.getResponseCode())) {

            // A success reply is expected to carry Corp, since JDOM's getChild returns null when
            // it is absent.
            Element corp = root.getChild("Corp");
            String AllInt = corp.getChildTextTrim("AllInt");// 利息金额
            String PrtInt = corp.getChildTextTrim("PrtInt");// 应付利息
            // The interest date PrtDat is stored as the record's end date.
            String PrtDat = corp.getChildTextTrim("PrtDat");// 计息日期
            String BasicRate = corp.getChildTextTrim("BasicRate");// 基准利率
            String StartDate = corp.getChildTextTrim("StartDate");// 开户日
            String PrdSeq = corp.getChildTextTrim("PrdSeq");

            curAndFixedInfo.setFixInt(AllInt);
            curAndFixedInfo.setFixTaxInt(PrtInt);
            // Unlike CFRT14, the base rate is copied into the record here.
            curAndFixedInfo.setRate(BasicRate);
            curAndFixedInfo.setEndDate(PrtDat);
            curAndFixedInfo.setOpenDate(StartDate);
            curAndFixedInfo.setReqNbrWithTag(PrdSeq);
            // SUBMITED keeps an empty description and records the bank's code and message.
            CAFUtil.setState(curAndFixedInfo, CurAndFixedState.SUBMITED, "", rsp.getResponseCode(), rsp.getResponseMessage());
        } else if ("5".equalsIgnoreCase(respSource)) {
            CAFUtil.setState(curAndFixedInfo, CurAndFixedState.FAIL, "", rsp.getResponseCode(), rsp.getResponseMessage());
        } else {
            CAFUtil.setState(curAndFixedInfo, CurAndFixedState.UNKNOWN, ResManager.loadKDString("银行返回未知状态。", "CurAndFixedImpl_4", "ebg-aqap-banks-abc-dc", new Object[0]), rsp.getResponseCode(), rsp.getResponseMessage());
        }
        // The request's own list is returned, so the caller sees the fields and state written into
        // its first record.
        ebBankCurAndFixedResponse.setDetails(cafInfos);
        return ebBankCurAndFixedResponse;
    }

    public String getDeveloper() {
        return null;
    }

    public String getBizCode() {
        return "CFRT11";
    }

    public String getBizDesc() {
        return ResManager.loadKDString("直接支取通知存款。", "CurAndFixedImpl_5", "ebg-aqap-banks-abc-dc", new Object[0]);
    }
}
