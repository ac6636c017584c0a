/*
 * Cancels one notice on a deposit. pack reads only the first CurAndFixedInfo of the request and
 * sends its account, currency, notice number and PrdSeq under CFRT10. parse sets the state of that
 * same first entry from the answer and returns the whole list. The request serial is the entry's
 * detail ID rather than a fresh sequence, so this cancel keeps the same ReqSeqNo each time it is
 * sent.
 */
package kd.ebg.aqap.banks.abc.dc.service.curandfixed.cancel;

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
 * 活期&定期<br/>
 * 取消通知（CFRT10）: cancels the notice (NtcNo) that CFRT09 set up for the deposit. An accepted
 * cancel is NTS_CANCEL_SUBMITTED (CQRA28 then tells whether the notice is gone), RespSource 5
 * (error) is NTS_CANCEL_FAILED, anything else unknown.
 */
public class CFRT10Impl extends AbstractCAFImpl implements ICurAndFixed {

    public int getBatchSize() {
        return 0;
    }

    public String pack(BankCurAndFixedRequest bankCurAndFixedRequest) {
        CurAndFixedInfo curAndFixedInfo = bankCurAndFixedRequest.getCafInfos().get(0);
        BankAcnt acnt = bankCurAndFixedRequest.getHeader().getAcnt();
        Element root = ABC_DC_Packer.createABCRoot4New(getBizCode(), curAndFixedInfo.getDetailSeqId());
        Element cmp = JDomUtils.addChild(root, "Cmp");
        // The province code comes from the header's account, while the number comes from the
        // entry's own account number. getAreaCodeByAcnt fails if the header account has neither a
        // configured code nor a 17-digit number.
        JDomUtils.addChild(cmp, "DbProv", AcntNumberHelper.getAreaCodeByAcnt(acnt));
        JDomUtils.addChild(cmp, "DbAccNo", AcntNumberHelper.fixAccNoTo15Or19(curAndFixedInfo.getAccNo()));
        JDomUtils.addChild(cmp, "DbCur", curAndFixedInfo.getCurrency());
        Element corp = JDomUtils.addChild(root, "Corp");
        JDomUtils.addChild(corp, "NtcNo", curAndFixedInfo.getNotifyId());// 通知号码
        JDomUtils.addChild(corp, "PrdSeq", curAndFixedInfo.getReqNbrWithoutTag());
        return ABC_DC_Packer.covert2ABCMessage(root);
    }

    public EBBankCurAndFixedResponse parse(BankCurAndFixedRequest bankCurAndFixedRequest, String response) {
        List<CurAndFixedInfo> cafInfos = bankCurAndFixedRequest.getCafInfos();
        CurAndFixedInfo curAndFixedInfo = cafInfos.get(0);//只有一条
        Element root = ABC_DC_Parser.parseString2Root(response);
        BankResponse rsp = ABC_DC_Parser.parseHeader(root);
        String respSource = root.getChildTextTrim("RespSource");//RespSource  0  成功  5  错误
        // The checks run in this order: no RespCode, then "0000", then RespSource. For example,
        // RespCode E001 with RespSource 5 gives NTS_CANCEL_FAILED, but E001 with RespSource 0 or
        // none falls to UNKNOWN. Only the error source marks the cancel as refused.
        if (StrUtil.isEmpty(rsp.getResponseCode())) {
            CAFUtil.setState(curAndFixedInfo, CurAndFixedState.UNKNOWN, ResManager.loadKDString("银行响应报文不存在RespCode节点或该节点为空。", "CFRT10Impl_0", "ebg-aqap-banks-abc-dc", new Object[0]), rsp.getResponseCode(), rsp.getResponseMessage());
        } else if ("0000".equalsIgnoreCase(rsp.getResponseCode())) {
            CAFUtil.setState(curAndFixedInfo, CurAndFixedState.NTS_CANCEL_SUBMITTED, ResManager.loadKDString("农行已受理取消通知", "CFRT10Impl_1", "ebg-aqap-banks-abc-dc", new Object[0]), rsp.getResponseCode(), rsp.getResponseMessage());
        } else if ("5".equalsIgnoreCase(respSource)) {
            // No text of its own here; the bank's code and message are still stored with the
            // state.
            CAFUtil.setState(curAndFixedInfo, CurAndFixedState.NTS_CANCEL_FAILED, "", rsp.getResponseCode(), rsp.getResponseMessage());
        } else {
            CAFUtil.setState(curAndFixedInfo, CurAndFixedState.UNKNOWN, ResManager.loadKDString("银行返回未知状态。", "CFRT10Impl_2", "ebg-aqap-banks-abc-dc", new Object[0]), rsp.getResponseCode(), rsp.getResponseMessage());
        }
        return new EBBankCurAndFixedResponse(cafInfos);
    }

    public String getDeveloper() {
        return null;
    }

    /**
     * Also the CCTransCode of the request, since pack builds the head from getBizCode.
     */
    public String getBizCode() {
        return "CFRT10";
    }

    public String getBizDesc() {
        return ResManager.loadKDString("取消通知", "CFRT10Impl_3", "ebg-aqap-banks-abc-dc", new Object[0]);
    }
}
