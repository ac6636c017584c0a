/*
 * Builds and parses CBE022 account-detail queries, paging through results 50 rows at a time. The
 * handler is used whenever BankBusinessConfig.is002Detail() is false. pack derives the starting
 * row from the framework's current page. parse reads the bank's total count, advances the current
 * page and decides whether another request is needed, so the page number carries state from one
 * parse to the next pack. Each returned row becomes a DetailInfo with debit/credit split, balance,
 * a timestamp, a refund mark, a receipt number and a structured JSON copy of the row.
 */
package kd.ebg.aqap.banks.qdb.dc.services.detail;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.qdb.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.qdb.dc.services.Packer;
import kd.ebg.aqap.banks.qdb.dc.services.Parser;
import kd.ebg.aqap.business.detail.atomic.AbstractDetailImpl;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.atomic.IHisDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.common.framework.match.MatchRule;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class CBE022 extends AbstractDetailImpl implements IDetail, IHisDetail {


    /**
     * Rows requested per page. pack uses it to compute the start position, and parse uses it to
     * decide when the total has been covered.
     */
    private static final int PAGE_SHOW_NUM = 50;


    @Override
    public String pack(BankDetailRequest bankDetailRequest) {

        String accNo = bankDetailRequest.getAcnt().getAccNo();
        // The common head supplies the opReq/ReqParam element that the query fields are appended
        // to.
        Element root = Packer.ccreateCommonHead("CBE022");
        Element ReqParam = root.getChild("opReq").getChild("ReqParam");
        JDomUtils.addChild(ReqParam, "accountNo", accNo);
        // Always queries with account type "D". Amount and search-key filters are sent as empty
        // values.
        JDomUtils.addChild(ReqParam, "accountType", "D");
        JDomUtils.addChild(ReqParam, "currencyType", bankDetailRequest.getBankCurrency());
        JDomUtils.addChild(ReqParam, "beginDate", bankDetailRequest.getStartDate().format(DateTimeFormatter.BASIC_ISO_DATE));
        JDomUtils.addChild(ReqParam, "endDate", bankDetailRequest.getEndDate().format(DateTimeFormatter.BASIC_ISO_DATE));
        JDomUtils.addChild(ReqParam, "beginAmount", "");
        JDomUtils.addChild(ReqParam, "endAmount", "");
        JDomUtils.addChild(ReqParam, "turnPageShowNum", String.valueOf(PAGE_SHOW_NUM));
        int pagePos = Integer.parseInt(getCurrentPage());
        // Start position is 1-based. Page 0 starts at row 1, page 1 at row 51, and page 2 at row
        // 101.
        JDomUtils.addChild(ReqParam, "turnPageBeginPos", (pagePos * PAGE_SHOW_NUM + 1) + "");
        JDomUtils.addChild(ReqParam, "queryFlag", "");
        JDomUtils.addChild(ReqParam, "moreRecInd", "");
        JDomUtils.addChild(ReqParam, "searchKeys", "");
        JDomUtils.addChild(ReqParam, "sqlInfo", "");
        JDomUtils.addChild(ReqParam, "ReqReserved1", "");
        JDomUtils.addChild(ReqParam, "ReqReserved2", "");
        // The XML is serialized without indentation or line separators in the request charset
        // before Packer wraps it with the transaction code.
        String xmlMsg = JDomUtils.root2StringNoIndentLineNoSeparator(root, RequestContextUtils.getCharset());
        return Packer.createRequestMsg("CBE022", xmlMsg);
    }

    @Override
    public EBBankDetailResponse parse(BankDetailRequest request, String response) {
        // Defaults to last page, so an error code, a "no data" reply, a missing result or a
        // missing total all end paging.
        setLastPage(true);
        List<DetailInfo> detailList = new ArrayList<>(8);
        BankAcnt acnt = request.getAcnt();
        BankResponse rsp = Parser.parseHeader(response);
        // Only "0000" counts as success. "000305" yields an empty list instead of an error, and
        // any other code throws with the code and message joined.
        if (!"0000".equals(rsp.getResponseCode())) {
            if ("000305".equals(rsp.getResponseCode())) {
                //000305 未查到相关交易
                return new EBBankDetailResponse(detailList);
            }
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("明细查询失败 :%s。", "", "ebg-aqap-banks-qdb-dc", new Object[0]), StringUtils.catWithSpace(rsp.getResponseCode(), rsp.getResponseMessage())));
        }
        Element root = JDomUtils.string2Root(Parser.getRespXml(response), RequestContextUtils.getCharset());
        Element opResult = root.getChild("opRep").getChild("opResult");
        if (null == opResult) {
            return new EBBankDetailResponse(detailList);
        }
        // When the total is absent, the current page is not advanced and the last-page flag stays
        // true.
        String turnPageTotalNum = opResult.getChildTextTrim("turnPageTotalNum");
        if (!StringUtils.isEmpty(turnPageTotalNum)) {
            int totalNum = Integer.parseInt(turnPageTotalNum);
            if (totalNum == 0) {
                return new EBBankDetailResponse(detailList);
            }
            int pagePos = Integer.parseInt(getCurrentPage());
            pagePos++;
            // The page is incremented first, then compared. With a total of 120: page 0 becomes 1
            // and 120 <= 50 is false; page 1 becomes 2 and 120 <= 100 is false; page 2 becomes 3
            // and 120 <= 150 is true. Three requests in all.
            setLastPage(totalNum <= pagePos * PAGE_SHOW_NUM);
            setCurrentPage(pagePos);
        }
        String moreRecInd = opResult.getChildTextTrim("moreRecInd");
        String searchKey = opResult.getChildTextTrim("searchKeys");
        String sqlInfo = opResult.getChildTextTrim("sqlInfo");
        Element list = opResult.getChild("list");
        List<Element> rowList = list.getChildren("row");
        for (int i = 0; i < rowList.size(); i++) {
            Element d = rowList.get(i);
            DetailInfo detailInfo = new DetailInfo();
            String oppositeAccNo = d.getChildTextTrim("oppositeAccNo");
            String oppositeAccName = d.getChildTextTrim("oppositeAccName");
            String transferAmt = d.getChildTextTrim("transferAmt");
            String onloanFlag = d.getChildTextTrim("onloanFlag");
            String ecTran = d.getChildTextTrim("ecTran");
            String orderFlowNo = d.getChildTextTrim("orderFlowNo");
            String subseq1 = d.getChildTextTrim("SUBSEQ1");
            String tellerID = d.getChildTextTrim("tellerID");
            String transferDate = d.getChildTextTrim("transferDate");
            String transferTime = d.getChildTextTrim("transferTime");
            String currencyType = d.getChildTextTrim("currencyType");
            String othbranch = d.getChildTextTrim("othbranch");
            String balance = d.getChildTextTrim("balance");
            String remark = d.getChildTextTrim("remark");
            //构造明细
            detailInfo.setCurrency(currencyType);
            detailInfo.setAccNo(request.getAcnt().getAccNo());
            detailInfo.setAccName(request.getAcnt().getAccName());
            detailInfo.setBankName(request.getAcnt().getBankName());
            detailInfo.setOppAccNo(oppositeAccNo);
            detailInfo.setOppAccName(oppositeAccName);
            detailInfo.setOppBankName(othbranch);
            // Only "C" is treated as credit. Any other or missing flag books transferAmt as a
            // debit.
            if ("C".equals(onloanFlag)) {
                detailInfo.setDebitAmount(Parser.ZERO);
                detailInfo.setCreditAmount(new BigDecimal(transferAmt));
            } else {
                detailInfo.setDebitAmount(new BigDecimal(transferAmt));
                detailInfo.setCreditAmount(Parser.ZERO);
            }
            // Balance stays unset when the row has none.
            if (StringUtils.isNotEmpty(balance)) {
                detailInfo.setBalance(new BigDecimal(balance));
            }
            detailInfo.setExplanation(remark);
            LocalDateTime transDateTime;
            // A missing time becomes midnight of transferDate. Otherwise the yyyyMMdd date and
            // HHmmss time are concatenated and parsed together.
            if (StringUtils.isEmpty(transferTime)) {
                transDateTime = LocalDateTime.parse(transferDate + "000000", DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
            } else {
                transDateTime = LocalDateTime.parse(transferDate + transferTime, DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
            }
            detailInfo.setTransTime(transDateTime);
            // Transaction date is derived from the parsed timestamp, so both always agree.
            detailInfo.setTransDate(transDateTime.toLocalDate());
            // An ecTran of "Y", in any letter case, marks the record as a refund.
            if ("Y".equalsIgnoreCase(ecTran)) {
                detailInfo.markRefund();
            }
            //用于生成回单号的标识字段
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("oppositeAccNo", oppositeAccNo);
            jsonObject.put("transferAmt", transferAmt);
            jsonObject.put("onloanFlag", onloanFlag);
            jsonObject.put("ecTran", ecTran);
            jsonObject.put("orderFlowNo", orderFlowNo);
            jsonObject.put("SUBSEQ1", subseq1);
            jsonObject.put("tellerID", tellerID);
            // The receipt number is produced by MatchRule from the account number, transferDate
            // and these row fields serialized as JSON, so changing the set of keys changes the
            // generated receipt numbers.
            String receiptNo = MatchRule.getInstance().getReceiptNo(acnt.getAccNo(), transferDate, jsonObject.toJSONString());
            detailInfo.setReceiptNo(receiptNo);
            // Keeps a structured JSON copy of the whole row element alongside the mapped fields.
            String jsonStr = MatchRule.getInstance().getDetailJsonWithStructuredData(d);
            detailInfo.setJsonMap(jsonStr);
            detailList.add(detailInfo);
        }

        return new EBBankDetailResponse(detailList);
    }


    @Override
    public boolean match(BankDetailRequest bankDetailRequest) {
        // This is the complement of CBE002's match, so for any configuration exactly one of the
        // two handlers applies.
        return !BankBusinessConfig.is002Detail();
    }

    @Override
    public boolean isSupportPage() {
        return true;
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        String url = Packer.getUrl();
        factory.setUri(url);
        Packer.setContentType(factory);
    }

    @Override
    public String getDeveloper() {
        return "567";
    }

    @Override
    public String getBizCode() {
        return "CBE022";
    }

    @Override
    public String getBizDesc() {
        return "CBE022";
    }
}
