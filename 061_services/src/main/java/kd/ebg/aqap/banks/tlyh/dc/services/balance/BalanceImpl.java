/*
 * Queries one account's balance through an HTTP JSON gateway and turns the reply into the
 * framework's balance record. The framework calls configFactory to set the endpoint and headers,
 * pack to build the request body, and parse on the bank's reply. pack builds a reqData tree with a
 * head, which carries the service id and sequence numbers, and a body, which carries account,
 * currency and client fields. parse accepts only the "000000" return code and maps one balance
 * entry from the reply body.
 */
package kd.ebg.aqap.banks.tlyh.dc.services.balance;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;

import java.time.LocalDateTime;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.tlyh.dc.services.utils.Helper;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class BalanceImpl extends AbstractBalanceImpl implements IBalance {
    private EBGLogger logger = EBGLogger.getInstance().getLogger(BalanceImpl.class);
    /**
     * Service id written into the request head; getBizCode does not return it.
     */
    private static final String serviceId = "dpstAcctQueryBCDC";

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return null;
    }

    @Override
    public String getBizDesc() {
        return null;
    }

    /**
     * Runs the base configuration first, then points every balance request at /preSfpPOST with a
     * JSON content type.
     */
    @Override
    public void configFactory(ConnectionFactory factory) {
        super.configFactory(factory);
        factory.setUri("/preSfpPOST");
        factory.setHttpHeader("Content-Type", "application/json");

    }

    /**
     * Builds the reqData element tree and hands it to Helper.element2jsonStr, whose string is the
     * request body; clientName and clientNo come from the bank parameters of the current request
     * context.
     */
    @Override
    public String pack(BankBalanceRequest bankBalanceRequest) {
        BankAcnt bankAcnt = bankBalanceRequest.getAcnt();
        Element root = JDomUtils.createRoot("reqData");
        //head
        Element head = JDomUtils.addChild(root, "head");
        JDomUtils.addChild(head, "serviceId", serviceId);
        // bussSeqNo is the same constant on every call, while txSno below is a fresh 16-character
        // sequence per request.
        JDomUtils.addChild(head, "bussSeqNo", "123413241");
        JDomUtils.addChild(head, "txSno", Sequence.gen16Sequence());
        //body
        Element body = JDomUtils.addChild(root, "body");
        JDomUtils.addChild(body, "acctName", bankAcnt.getAccName());
        JDomUtils.addChild(body, "clientName", RequestContextUtils.getBankParameterValue("clientName"));
        JDomUtils.addChild(body, "ccy", bankBalanceRequest.getBankCurrency());
        JDomUtils.addChild(body, "clientNo", RequestContextUtils.getBankParameterValue("clientNo"));
        JDomUtils.addChild(body, "acctNo", bankAcnt.getAccNo());
        return Helper.element2jsonStr(root);
    }

    /**
     * An empty or null reply is logged and raised as a service exception before any JSON parsing
     * is attempted.
     */
    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest bankBalanceRequest, String respStr) {
        if (StringUtils.isEmpty(respStr)) {
            logger.info("银行响应内容为空");
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("银行响应内容为空。", "BalanceImpl_0", "ebg-aqap-banks-tlyh-dc", new Object[0]));
        }
        BalanceInfo balanceInfo = new BalanceInfo();
        JSONObject jsonObject = JSONObject.parseObject(respStr);
        JSONObject rspData = jsonObject.getJSONObject("rspData");
        JSONObject head = rspData.getJSONObject("head");
        BankResponse rsp = new BankResponse();
        rsp.setResponseCode(head.getString("errorCode"));
        rsp.setResponseMessage(head.getString("errorMsg"));
        // Success is only errorCode "000000", compared case-insensitively; any other code,
        // including a missing one, raises an exception carrying the bank's code and message.
        if (!"000000".equalsIgnoreCase(rsp.getResponseCode())) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("本次查询返回了非正常的返回码：%1$s;返回码描述：%2$s。", "BalanceImpl_3", "ebg-aqap-banks-tlyh-dc", new Object[0]), rsp.getResponseCode(), rsp.getResponseMessage()));
        }

        JSONObject body = rspData.getJSONObject("body");
        String acNo = body.getString("dmdAcctNo");
        String lastDayBal = body.getString("lastDayBal");
        String olAcctBal = body.getString("olAcctBal");
        String availBal = body.getString("avlblBal");
        String ccy = body.getString("ccy");

        // The account is resolved from the account number in the reply, matched against the
        // request's account list, rather than taken from the request account directly.
        setBankAcnt(balanceInfo, bankBalanceRequest.getBankAcntList(), acNo);
        setLastDayAvlBalance(balanceInfo, lastDayBal);
        setAvailableBalance(balanceInfo, availBal);
        setCurrentBalance(balanceInfo, olAcctBal);
        setBankCurrency(balanceInfo, ccy);
        // The balance time is the local clock when the reply is parsed, not a time reported by the
        // bank.
        setBalanceDateTime(balanceInfo, LocalDateTime.now());
        return new EBBankBalanceResponse(Lists.newArrayList(balanceInfo));
    }
}
