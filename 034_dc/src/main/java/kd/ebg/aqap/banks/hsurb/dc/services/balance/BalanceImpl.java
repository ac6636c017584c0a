/*
 * Builds and reads the CBE002 balance query for one account. pack takes the account, currency,
 * customer and branch parameters and the request sequence, and fills the common XML head from
 * TPacker. It then adds a pipe-joined signature source and, unless signPort is "1000", its
 * signature, and prefixes the trade code. parse undoes TParser's escaping, checks the result code
 * and that the returned account matches the request, and returns one BalanceInfo. configFactory
 * points the connection at the HttpUri parameter with an XML content type in the request charset,
 * the same charset both pack and parse use.
 */
package kd.ebg.aqap.banks.hsurb.dc.services.balance;

import com.google.common.collect.Lists;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.Date;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.hsurb.dc.services.utils.SignUtils;
import kd.ebg.aqap.banks.hsurb.dc.services.utils.TPacker;
import kd.ebg.aqap.banks.hsurb.dc.services.utils.TParser;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.datetime.DateTimeUtils;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class BalanceImpl extends AbstractBalanceImpl implements IBalance {
    private static final EBGLogger log = EBGLogger.getInstance().getLogger(BalanceImpl.class);

    public BalanceImpl() {
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        factory.setUri(RequestContextUtils.getBankParameterValue("HttpUri"));
        factory.setHttpHeader("content-type", "text/xml; charset=" +
                RequestContextUtils.getCharset());
        // 配置Http协议的编码
    }

    @Override
    public String pack(BankBalanceRequest ebRequest) {
        BankAcnt acnt = ebRequest.getAcnt();
        String acntNo = acnt.getAccNo();
        // The serial number is the bank request sequence of the current request context.
        String req_no = RequestContextUtils.getRequestContext().getBankRequestSeq(); //流水号
        String cid = RequestContextUtils.getBankParameterValue("CustomerId");
        String branchId = RequestContextUtils.getBankParameterValue("BranchId");
        // 获取请求时间
        String dateTime = DateTimeUtils.format(new Date(), "yyyyMMddHHmmss");

        String tr_code = "CBE002";
        // The parameters below go under opReq/ReqParam of the head built by TPacker.
        Element QLBankData = TPacker.createCommonHead(tr_code, cid, req_no, dateTime);
        Element opReq = QLBankData.getChild("opReq");
        Element ReqParam = opReq.getChild("ReqParam");
        // 账号
        JDomUtils.addChild(ReqParam, "accountNo", acntNo);
        // 币种
        JDomUtils.addChild(ReqParam, "currencyType", ebRequest.getBankCurrency());
        // 网点代码
        JDomUtils.addChild(ReqParam, "branchId", branchId);
        // 签名原始信息
        String signSource = cid + "|" + acntNo + "|" + branchId;
        // The plaintext source is sent alongside its signature, joined as customer id, account and
        // branch; for example C1, 6222 and 001 give "C1|6222|001".
        JDomUtils.addChild(ReqParam, "signDataStr", signSource);
        // signPort 为 1000 时不签名
        if (!"1000".equals(RequestContextUtils.getBankParameterValue("signPort"))) {
            //对签名原文进行签名
            String signData = SignUtils.sign(signSource);
            JDomUtils.addChild(ReqParam, "signData", signData);
        }
        String encoding = RequestContextUtils.getCharset();

        String xmlMsg = JDomUtils.root2StringNoIndentLineNoSeparator(QLBankData, encoding);
        // The wire format is the trade code, the separator "|#", then the single-line XML, for
        // example "CBE002|#<...>".
        String msg = tr_code + "|#" + xmlMsg;
        return msg;
    }

    /**
     * Checks run in order: a missing opResult, a non-success errorCode, a mismatched account and
     * an empty balance each raise a service exception instead of returning a partial result.
     */
    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest ebRequest, String bankResponse) {
        // 设置编码格式
        String encoding = RequestContextUtils.getCharset();
        // 对报文特殊字符进还原
        String xml = TParser.parseRsp(bankResponse, encoding);
        Element QLBankData = JDomUtils.string2Root(xml, encoding);
        Element opResult = QLBankData.getChild("opRep").getChild("opResult");
        if (opResult == null) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("余额查询失败，原因：opResult为空。", "BalanceImpl_0", "ebg-aqap-banks-hsurb-dc"));
        }
        String errorCode = opResult.getChildTextTrim("errorCode");
        String errorMessage = opResult.getChildTextTrim("errorMessage");
        String acno = opResult.getChildTextTrim("accountNo");
        // A missing or blank errorCode is treated as success; only a present code other than
        // "000000" fails.
        if (StringUtils.isNotEmpty(errorCode)) {
            if (!"000000".equals(errorCode)) {
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("余额查询失败，原因：errorCode = %1$s , errorMessage = %2$s",
                        "BalanceImpl_5", "ebg-aqap-banks-hsurb-dc"), errorCode, errorMessage));
            }
        }
        // The account comparison ignores case, and it rejects a reply that belongs to another
        // account.
        if (!acno.equalsIgnoreCase(ebRequest.getAcnt().getAccNo())) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("余额查询失败，账户不一致，查询账号： %1$s, 返回账号： %2$s", "BalanceImpl_6", "ebg-aqap-banks-hsurb-dc"),
                    ebRequest.getAcnt().getAccNo(), acno));
        }
        String cur_code = opResult.getChildTextTrim("currencyType");
        String balance = opResult.getChildTextTrim("balance");
        String use_balance = opResult.getChildTextTrim("balanceAvailable");
        BalanceInfo balanceInfo = new BalanceInfo();
        balanceInfo.setBankAcnt(ebRequest.getAcnt());
        // The currency recorded is the one the bank echoes back, not the requested one.
        balanceInfo.setBankCurrency(cur_code);
        if (!StringUtils.isEmpty(balance)) {
            balanceInfo.setCurrentBalance(new BigDecimal(balance));
            // The available balance is optional and stays unset when absent, while the current
            // balance is required.
            if (!StringUtils.isEmpty(use_balance)) {
                balanceInfo.setAvailableBalance(new BigDecimal(use_balance));
            }
            // The timestamp is the local time of parsing; no balance time is read from the reply.
            balanceInfo.setBalanceDateTime(LocalDateTime.now());// 查询时间
        } else {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("银行返回的当日余额为空，查询失败", "BalanceImpl_7", "ebg-aqap-banks-hsurb-dc"));
        }

        return new EBBankBalanceResponse(Lists.newArrayList(balanceInfo));
    }


    @Override
    public String getBizCode() {
        // Must stay equal to the trade code written by pack.
        return "CBE002";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("查询账户余额 (CBE002)", "BalanceImpl_4", "ebg-aqap-banks-hsurb-dc");
    }
}
