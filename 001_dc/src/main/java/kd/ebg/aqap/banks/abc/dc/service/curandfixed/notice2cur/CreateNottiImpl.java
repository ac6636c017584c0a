package kd.ebg.aqap.banks.abc.dc.service.curandfixed.notice2cur;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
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
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 *
 * 活期&定期<br/>
 * 通知建立（CFRT09）<br/>
 *
 */
public class CreateNottiImpl extends AbstractCAFImpl implements ICurAndFixed {
    public int getBatchSize() {
        // Returns 0; only the first record of the list is packed and parsed.
        return 0;
    }

    public String pack(BankCurAndFixedRequest bankCurAndFixedRequest) {
        // An empty list throws IndexOutOfBoundsException here, and records after index 0 are
        // ignored.
        CurAndFixedInfo curAndFixedInfo = bankCurAndFixedRequest.getCafInfos().get(0);
        BankAcnt acnt = bankCurAndFixedRequest.getHeader().getAcnt();
        Element root = ABC_DC_Packer.createABCRoot4New("CFRT09",
                curAndFixedInfo.getDetailSeqId());
        /*----------PAYBLK Cmp begin---------*/
        Element cmp = JDomUtils.addChild(root, "Cmp");
        JDomUtils.addChild(cmp, "DbProv", AcntNumberHelper.getAreaCodeByAcnt(acnt));
        JDomUtils.addChild(cmp, "DbAccNo", AcntNumberHelper.fixAccNoTo15Or19(curAndFixedInfo.getAccNo()));
        JDomUtils.addChild(cmp, "DbCur", curAndFixedInfo.getCurrency());
        // The bank number comes from the record's fixed-account field, not from the header
        // account.
        JDomUtils.addChild(cmp, "BankNo", curAndFixedInfo.getFixedAcntBankNo());// 银行行号
        /*----------PAYBLK Cmp end---------*/


         /*----------PAYBLK Amt begin---------*/
        JDomUtils.addChild(root, "Amt", curAndFixedInfo.getAmount());
        /*----------PAYBLK Amt end---------*/


        /*----------PAYBLK Corp begin---------*/
        Element corp = JDomUtils.addChild(root, "Corp");
        JDomUtils.addChild(corp, "NtcDat", "");
        // OpCod is a constant for every request, and NtcDat and the voucher fields are sent empty.
        JDomUtils.addChild(corp, "OpCod", "1");
        JDomUtils.addChild(corp, "VoucherType", "");
        JDomUtils.addChild(corp, "VoucherBat", "");
        JDomUtils.addChild(corp, "VoucherNo", "");
        //未指定通知有效期时按类型取默认值
        String ntEndDate = curAndFixedInfo.getNtEndDate();
        // StringUtils.isEmpty lets both a null and an empty end date fall through to the computed
        // default.
        if (StringUtils.isEmpty(ntEndDate)) {
            // 类型01取今天+1天，其余取今天+7天
            if ("01".equals(curAndFixedInfo.getInftyp())) {
                // Type "01" gives tomorrow, and any other type, including null, gives today plus
                // seven days, both formatted as eight digits yyyyMMdd from LocalDate.now in the
                // system default zone.
                JDomUtils.addChild(corp, "EndDate",
                        LocalDate.now().plusDays(1).format(DateTimeFormatter.ofPattern("yyyyMMdd")));
            } else {
                JDomUtils.addChild(corp, "EndDate",
                        LocalDate.now().plusDays(7).format(DateTimeFormatter.ofPattern("yyyyMMdd")));
            }
        } else {
            // A supplied end date is sent unchanged, with no check or reformatting against
            // yyyyMMdd.
            JDomUtils.addChild(corp, "EndDate", ntEndDate);
        }

        // ActSeq and PrdSeq both carry the same untagged request number.
        JDomUtils.addChild(corp, "ActSeq", curAndFixedInfo.getReqNbrWithoutTag());
        // NtcNo goes out empty; the notice number is read from the reply's Corp in parse.
        JDomUtils.addChild(corp, "NtcNo", "");
        JDomUtils.addChild(corp, "ActInf", "0");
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

        /*----------PAYBLK CFRT09 CfmFlag begin---------*/
        if (StrUtil.isEmpty(rsp.getResponseCode())) {//银行报文中没有这个节点
            // A missing or empty response code ends parsing with UNKNOWN before RespSource or Corp
            // are read.
            CAFUtil.setState(curAndFixedInfo, CurAndFixedState.UNKNOWN, ResManager.loadKDString("银行响应报文不存在RespCode节点或该节点为空。", "CreateNottiImpl_0", "ebg-aqap-banks-abc-dc", new Object[0]), rsp.getResponseCode(), rsp.getResponseMessage());
            ebBankCurAndFixedResponse.setDetails(cafInfos);
            return ebBankCurAndFixedResponse;
        }
        String respSource = root.getChildTextTrim("RespSource");//RespSource  0  成功  5  错误

        // Code "0000" decides success regardless of RespSource, so "0000" with RespSource "5" is
        // still SUBMITED.
        if ("0000".equalsIgnoreCase(rsp.getResponseCode())) {
            CAFUtil.setState(curAndFixedInfo, CurAndFixedState.SUBMITED, ResManager.loadKDString("农行已受理", "CreateNottiImpl_1", "ebg-aqap-banks-abc-dc", new Object[0]), "", "");
            // A success reply is expected to carry Corp, since JDOM's getChild returns null when
            // it is absent.
            Element corp = root.getChild("Corp");
            String NoticeId = corp.getChildTextTrim("NtcNo");// 通知号码
            curAndFixedInfo.setNotifyId(NoticeId);// 通知号码
        } else if ("5".equalsIgnoreCase(respSource)) {
            // FAIL keeps an empty description and records the bank's code and message.
            CAFUtil.setState(curAndFixedInfo, CurAndFixedState.FAIL, "", rsp.getResponseCode(), rsp.getResponseMessage());
        } else {
            CAFUtil.setState(curAndFixedInfo, CurAndFixedState.UNKNOWN, ResManager.loadKDString("银行返回未知状态。", "CreateNottiImpl_3", "ebg-aqap-banks-abc-dc", new Object[0]), rsp.getResponseCode(), rsp.getResponseMessage());
        }
        // The request's own list is returned, carrying the state and notice number written above.
        ebBankCurAndFixedResponse.setDetails(cafInfos);
        return ebBankCurAndFixedResponse;
    }

    public String getDeveloper() {
        return null;
    }

    public String getBizCode() {
        return "CFRT09";
    }

    public String getBizDesc() {
        return ResManager.loadKDString("通知建立", "CreateNottiImpl_4", "ebg-aqap-banks-abc-dc", new Object[0]);
    }
}
