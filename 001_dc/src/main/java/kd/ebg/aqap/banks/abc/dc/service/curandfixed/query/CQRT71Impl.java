/*
 * Builds and reads the bank message for business code CQRT71, which looks up the outcome of one
 * current-and-fixed transaction by its detail serial number. pack sends only that serial number,
 * under Cme. parse maps the reply onto the first CurAndFixedInfo through CAFUtil.setState. A
 * failed header gives an unknown state; otherwise the TransSta code selects success, failure,
 * unknown or submitted. The bank message is taken from Postscript when it is present and from
 * RespPrvData otherwise. The request's own list is returned, so the state change on that info is
 * the result.
 */
package kd.ebg.aqap.banks.abc.dc.service.curandfixed.query;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.abc.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.abc.dc.service.ABC_DC_Packer;
import kd.ebg.aqap.banks.abc.dc.service.ABC_DC_Parser;
import kd.ebg.aqap.business.currentandfixed.atomic.AbstractQueryCAFImpl;
import kd.ebg.aqap.business.currentandfixed.atomic.IQueryCurAndFixed;
import kd.ebg.aqap.business.currentandfixed.bank.BankCurAndFixedRequest;
import kd.ebg.aqap.business.currentandfixed.bank.EBBankCurAndFixedResponse;
import kd.ebg.aqap.business.currentandfixed.util.CAFUtil;
import kd.ebg.aqap.common.entity.biz.status.CurAndFixedState;
import kd.ebg.aqap.common.framework.utils.ParserUtils;
import kd.ebg.aqap.common.model.CurAndFixedInfo;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class CQRT71Impl extends AbstractQueryCAFImpl implements IQueryCurAndFixed {
    @Override
    public String pack(BankCurAndFixedRequest bankRequest) {
        // Only the first info is queried, and an empty list throws from get(0).
        CurAndFixedInfo baseInfos = bankRequest.getCafInfos().get(0);

        // 明细流水号
        String detailSeqId = baseInfos.getDetailSeqId();

        // Unlike CQRA28, the root here is built from the business code alone, so the serial number
        // travels only in SerialNo.
        Element root = ABC_DC_Packer.createABCRoot4New(this.getBizCode());
        Element Cme = JDomUtils.addChild(root, "Cme");
        JDomUtils.addChild(Cme, "SerialNo", detailSeqId); //流水号

        return ABC_DC_Packer.covert2ABCMessage(root);
    }

    @Override
    public EBBankCurAndFixedResponse parse(BankCurAndFixedRequest bankRequest, String responseXmlStr) {
        CurAndFixedInfo baseInfos = bankRequest.getCafInfos().get(0);
        Element rootNode = ABC_DC_Parser.parseString2Root(responseXmlStr);
        BankResponse header = ABC_DC_Parser.parseHeader(rootNode);
        String rspCode = header.getResponseCode();
        // A non-0000 code means the query itself failed, not the transaction. The state is
        // therefore set to UNKNOWN, with the header's code and message, rather than to FAIL.
        if (!"0000".equalsIgnoreCase(rspCode)) {
            // 查询接口返回失败，状态置为未知
            CAFUtil.setState(baseInfos, CurAndFixedState.UNKNOWN,
                    ResManager.loadKDString("同步失败", "ABC_DC_QueryParser_0", "ebg-aqap-banks-abc-dc",
                            new Object[0]), header.getResponseCode(), header.getResponseMessage());
            return new EBBankCurAndFixedResponse(bankRequest.getCafInfos());
        }
        Element rsp = rootNode.getChild("Cmp");
        Element Corp = rootNode.getChild("Corp");
        // Postscript starts empty so that, when Corp is absent, the isNotEmpty checks below fall
        // back to RespPrvData.
        String Postscript = "";
        if (Corp != null) {
            Postscript = ParserUtils.getUnNullElementTextValue(Corp, "Postscript", "<Postscript>");
        }
        // 交易状态
        String transState = JDomUtils.getChildText(rsp, "TransSta");
        String RespPrvData = JDomUtils.getChildText(rsp, "RespPrvData");
        // Mapping: 4 is SUCCESS, 5 and 8 are FAIL, B depends on configuration, 9 is UNKNOWN, and
        // any other value is SUBMITED. The case-insensitive comparison matters only for B.
        if ("4".equalsIgnoreCase(transState)) {
            // Every branch passes the header code and prefers Postscript as the message. For
            // example, an empty Postscript with RespPrvData present records RespPrvData.
            CAFUtil.setState(baseInfos, CurAndFixedState.SUCCESS,
                    ResManager.loadKDString("交易成功", "ABC_DC_QueryParser_1", "ebg-aqap-banks-abc-dc",
                            new Object[0]), header.getResponseCode(),
                    StringUtils.isNotEmpty(Postscript) ? Postscript : RespPrvData);
        } else if ("5".equalsIgnoreCase(transState) || "8".equalsIgnoreCase(transState)) {
            CAFUtil.setState(baseInfos, CurAndFixedState.FAIL,
                    ResManager.loadKDString("交易失败", "ABC_DC_QueryParser_2", "ebg-aqap-banks-abc-dc",
                            new Object[0]), header.getResponseCode(),
                    StringUtils.isNotEmpty(Postscript) ? Postscript : RespPrvData);
        } else if ("B".equalsIgnoreCase(transState)) {
            // B counts as failed only when the configured value equals true, ignoring case. Any
            // other value, or null, leaves B as UNKNOWN.
            if ("true".equalsIgnoreCase(BankBusinessConfig.cqrt71IsFail())) {
                // 状态B且配置为true时视为交易失败
                CAFUtil.setState(baseInfos, CurAndFixedState.FAIL,
                        ResManager.loadKDString("交易失败", "ABC_DC_QueryParser_2", "ebg-aqap-banks-abc-dc",
                                new Object[0]), header.getResponseCode(),
                        StringUtils.isNotEmpty(Postscript) ? Postscript : RespPrvData);
            } else {
                CAFUtil.setState(baseInfos, CurAndFixedState.UNKNOWN,
                        ResManager.loadKDString("交易未确认", "ABC_DC_QueryParser_3", "ebg-aqap-banks-abc-dc",
                                new Object[0]), header.getResponseCode(),
                        StringUtils.isNotEmpty(Postscript) ? Postscript : RespPrvData);
            }
        } else if ("9".equalsIgnoreCase(transState)) {
            CAFUtil.setState(baseInfos, CurAndFixedState.UNKNOWN,
                    ResManager.loadKDString("交易未确认", "ABC_DC_QueryParser_3", "ebg-aqap-banks-abc-dc",
                            new Object[0]), header.getResponseCode(),
                    StringUtils.isNotEmpty(Postscript) ? Postscript : RespPrvData);
        } else {
            // 其他状态视为处理中
            CAFUtil.setState(baseInfos, CurAndFixedState.SUBMITED,
                    ResManager.loadKDString("交易处理中", "ABC_DC_QueryParser_4", "ebg-aqap-banks-abc-dc",
                            new Object[0]), header.getResponseCode(),
                    StringUtils.isNotEmpty(Postscript) ? Postscript : RespPrvData);
        }
        // Both paths return the same request list, so results reach the caller through the state
        // set on the first info.
        return new EBBankCurAndFixedResponse(bankRequest.getCafInfos());
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        // This business code is also used to create the request root in pack.
        return "CQRT71";
    }

    @Override
    public String getBizDesc() {
        return "";
    }
}
