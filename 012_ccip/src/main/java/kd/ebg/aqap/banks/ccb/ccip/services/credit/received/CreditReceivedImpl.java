/*
 * Queries the credits one account received over a date range and hands them back as JSON without
 * mapping them to a model. After the sign-on it sends the account and the two dates, checks the
 * bank's status, then turns each LIST1 row into a JSON object through MatchRule's structured-data
 * conversion. Nothing is saved; the caller reads the array from extData.
 */
package kd.ebg.aqap.banks.ccb.ccip.services.credit.received;

import com.alibaba.fastjson.JSONArray;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.ccb.ccip.services.CCBHCBankResponse;
import kd.ebg.aqap.banks.ccb.ccip.services.CommonParser;
import kd.ebg.aqap.banks.ccb.ccip.services.LoginUtils;
import kd.ebg.aqap.banks.cexim.dc.util.CommonPacker;
import kd.ebg.aqap.banks.cexim.dc.util.JDomExtUtils;
import kd.ebg.aqap.business.credit.queryCreditReceived.bank.BankQueryCreditReceivedDetailRequest;
import kd.ebg.aqap.business.credit.queryCreditReceived.bank.BankQueryCreditReceivedDetailResponse;
import kd.ebg.aqap.business.util.ShowTipUtil;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.entity.biz.credit.QueryCreditReceivedRequest;
import kd.ebg.aqap.common.entity.biz.credit.QueryCreditReceivedRequestBody;
import kd.ebg.aqap.common.framework.match.MatchRule;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.bank.impl.AbstractBankXmlImpl;
import kd.ebg.egf.common.log.EBGLogger;

import org.jdom2.Element;

/**
 * The letters of credit an account received in a date range (P1CMSERL2: AccNo, StDt, EdDt):
 * the answer's LIST1 rows (LC_No, CcyCd, Amt, Issu_Bnk_Nm, Rcv_Dt...) come back as a JSON array in
 * the response's extData, one object per credit with the row's fields.
 */
public class CreditReceivedImpl extends AbstractBankXmlImpl
        implements IBankService<BankQueryCreditReceivedDetailRequest, BankQueryCreditReceivedDetailResponse, QueryCreditReceivedRequest> {

    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(CreditReceivedImpl.class);

    @Override
    public BankQueryCreditReceivedDetailResponse doBiz(BankQueryCreditReceivedDetailRequest request) {
        QueryCreditReceivedRequestBody query = request.getQueryCreditReceivedRequest().getBody();
        // The sign-on comes first; a refused sign-on throws before the query is built.
        LoginUtils.login(logger);
        Element root = new Element("Transaction");
        root.addContent(CommonPacker.packCommonHeader(getBizCode(), Sequence.genSequence()));
        Element req = CommonPacker.packComEntity("00000886", Sequence.genSequence());
        JDomExtUtils.addChild(JDomExtUtils.addChild(root, "Transaction_Body"), req);
        JDomExtUtils.addChildCDData(req, "AccNo", query.getAccNo());
        // The request dates arrive with hyphens and the bank takes them without, so yyyy-MM-dd
        // becomes yyyyMMdd; a date that already has no hyphens passes through unchanged.
        JDomExtUtils.addChildCDData(req, "StDt", query.getStartDate().replace("-", ""));
        JDomExtUtils.addChildCDData(req, "EdDt", query.getEndDate().replace("-", ""));
        String charset = EBContext.getContext().getCharsetName();
        String bankMsg = LoginUtils.exchange(JDomExtUtils.root2String(root, charset));
        CCBHCBankResponse bankResp = CommonParser.getBankPreResponse(bankMsg);
        // A front machine that did not deliver was already thrown on by exchange; here the bank's
        // SYS_TX_STATUS must be 00, or the query fails with the bank's code and description.
        if (!bankResp.isSuccess()) {
            throw EBExceiptionUtil.serviceException(ShowTipUtil.getResponseErrorTips(bankResp.getResponseCode(), bankResp.getResponseMessage()));
        }
        Element answer = JDomExtUtils.getChildElement(JDomExtUtils.getChildElement(JDomExtUtils.string2Root(bankMsg, charset),
                "Transaction_Body"), "response");
        JSONArray credits = new JSONArray();
        // Each row becomes one array element, in the bank's order. With no LIST1 rows the array
        // stays empty and extData is "[]".
        for (Element row : answer.getChildren("LIST1")) {
            // The structured-data JSON string is parsed back into an object, so the array holds
            // objects rather than quoted strings.
            credits.add(com.alibaba.fastjson.JSON.parseObject(MatchRule.getInstance().getDetailJsonWithStructuredData(row)));
        }
        BankQueryCreditReceivedDetailResponse response = new BankQueryCreditReceivedDetailResponse();
        response.setHeader(request.getHeader());
        response.setExtData(credits.toJSONString());
        return response;
    }

    @Override
    public boolean match(QueryCreditReceivedRequest request) {
        // Always true; the class does not filter requests itself.
        return true;
    }

    @Override
    public String getDeveloper() {
        return "devname";
    }

    @Override
    public String getBizCode() {
        return "P1CMSERL2";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("来证查询", "CreditReceivedImpl_0", "ebg-aqap-banks-ccb-ccip", new Object[0]);
    }
}
