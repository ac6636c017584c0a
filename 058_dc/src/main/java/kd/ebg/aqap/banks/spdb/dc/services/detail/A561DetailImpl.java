/*
 * Builds and parses paged account-detail queries sent to the bank under transaction code A561.
 * pack writes the account, date range, page size and starting record into an XML body, signs it
 * and wraps it in a request message. parse checks the response code, verifies the signature, moves
 * the paging cursor forward and turns each returned entry into a DetailInfo with amounts,
 * timestamps, balance, a JSON payload and a receipt number. The cursor held by the base class is
 * shared state: pack sends it and parse advances it, so each parse must follow the pack that
 * produced its response.
 */
package kd.ebg.aqap.banks.spdb.dc.services.detail;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Maps;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.spdb.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.spdb.dc.services.Packer;
import kd.ebg.aqap.banks.spdb.dc.services.ParserRsp;
import kd.ebg.aqap.banks.spdb.dc.services.Signature;
import kd.ebg.aqap.business.detail.atomic.AbstractDetailImpl;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.atomic.IHisDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.common.framework.match.MatchRule;
import kd.ebg.aqap.common.framework.utils.ParserUtils;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.constant.PropertiesConstants;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class A561DetailImpl extends AbstractDetailImpl implements IDetail, IHisDetail {
    // 设置请求的笔数
    public static final Integer queryNumber = 10;

    /**
     * The cursor is a starting record index, not a page number; a cursor of "0" is rewritten to
     * "1" so the first request starts at the first record.
     */
    @Override
    public String pack(BankDetailRequest rqst) {
        String currentPage = getCurrentPage();
        if ("0".equals(currentPage)) {
            setCurrentPage("1");
        }
        Element body = new Element("body");

        String acntNum = rqst.getAcnt().getAccNo();
        // BASIC_ISO_DATE gives the eight-digit yyyyMMdd form the bank expects for both ends of the
        // range.
        String beginDate = rqst.getStartDate().format(DateTimeFormatter.BASIC_ISO_DATE);
        String endDate = rqst.getEndDate().format(DateTimeFormatter.BASIC_ISO_DATE);

        JDomUtils.addChild(body, "acctNo", acntNum);
        JDomUtils.addChild(body, "dateBeginDate", beginDate);
        JDomUtils.addChild(body, "dateEndDate", endDate);

        // 设置每页的记录数
        JDomUtils.addChild(body, "queryNumber", queryNumber.toString());
        // beginNumber carries the cursor, which parse advances by queryNumber each call, giving 1,
        // 11, 21 and so on.
        JDomUtils.addChild(body, "beginNumber", getCurrentPage());

        // The body is serialized without an XML declaration in the request charset; that exact
        // string is what gets signed and then wrapped with the A561 code.
        String srcSign = JDomUtils.root2StringWithoutXMLDeclaration(body, RequestContextUtils.getCharset());
        Signature sign = Signature.getInstance();

        String signedMsg = sign.sign(srcSign);

        return Packer.packToReqMsg("A561", signedMsg);
    }

    @Override
    public EBBankDetailResponse parse(BankDetailRequest bankDetailRequest, String rspStr) {
        // lastPage is set to true first, so an empty result or a thrown error stops paging; it is
        // only recalculated once a total count has been read.
        setLastPage(true);
        BankResponse rsp = ParserRsp.parseRsp(rspStr);
        // "AAAAAAA" marks success; EGG0521 is treated as no records and returns an empty list, and
        // any other code throws with the code and message joined.
        if (!"AAAAAAA".equalsIgnoreCase(rsp.getResponseCode())) {
            if ("EGG0521".equalsIgnoreCase(rsp.getResponseCode())) {
                List<DetailInfo> infos = new ArrayList<>(0);
                return new EBBankDetailResponse(infos);
            } else {
                String errorMsg = String.format(ResManager.loadKDString("定期存款查询失败 :%s。", "DetailImpl_25",
                        "ebg-aqap-banks-spdb-dc", new Object[0]), StringUtils
                        .catWithSpace(rsp.getResponseCode(), rsp.getResponseMessage()));
                throw EBExceiptionUtil.serviceException(errorMsg);
            }
        }

        List<DetailInfo> detailInfos = new ArrayList<>(16);

        // The signature is checked and the signed content extracted before any XML is read from
        // the response.
        String rspData = Signature.getInstance().validateSignedData(rspStr);
        Element body = JDomUtils.string2Root(rspData, RequestContextUtils.getCharset());

        // The total may come back as either totalNumber or totalCount
        String totalCount = JDomUtils.getChildText(body, "totalNumber");
        // When totalNumber is absent, totalCount is read through a helper that takes a field label
        // for reporting.
        if (StringUtils.isEmpty(totalCount)) {
            totalCount = ParserUtils.getUnNullElementTextValue(body, "totalCount",
                    ResManager.loadKDString("交易总笔数", "DetailImpl_1", "ebg-aqap-banks-spdb-dc", new Object[0]));
        }

        // Worked paging example with total 25: cursor 1 becomes 11 and 10 >= 25 is false; 11
        // becomes 21 and 20 >= 25 is false; 21 becomes 31 and 30 >= 25 is true, so the third page
        // is the last. With total 0 the first call already yields 10 >= 0.
        int total = Integer.parseInt(totalCount);
        int nextPageTag = Integer.parseInt(getCurrentPage());
        nextPageTag += queryNumber.intValue();
        setCurrentPage(nextPageTag);

        setLastPage((nextPageTag - 1) >= total);

        // Account number and currency come from the response body, not from each entry, so every
        // record on the page shares them.
        String acctNo = body.getChildText("acctNo");
        String currency = body.getChildTextTrim("currency");

        /**
         * 解析报文体
         */
        Element lists = body.getChild("lists");
        List<Element> list = lists.getChildren("list");

        // Duplicate receipt numbers are counted only within this one page, because the map is
        // created anew on each parse call.
        Map<String, Integer> countMap = Maps.newHashMapWithExpectedSize(1);

        for (int i = 0; i < list.size(); i++) {

            DetailInfo detailInfo = new DetailInfo();
            Element element = list.get(i);

            String oppositeBankName = element.getChildTextTrim("oppositeBankName");
            detailInfo.setOppBankName(oppositeBankName);

            String subAccount = element.getChildTextTrim("subAccount");
            detailInfo.setOppAccNo(subAccount);

            String tellerJnlNo = element.getChildTextTrim("tellerJnlNo");
            detailInfo.setBankDetailNo(tellerJnlNo);

            String subAcctName = element.getChildTextTrim("subAcctName");
            detailInfo.setOppAccName(subAcctName);

            String remark = element.getChildTextTrim("remark");
            detailInfo.setExplanation(remark);

            String crDtFlag = element.getChildText("debitFlag");
            String amount = element.getChildText("transAmount");
            element.getChildTextTrim("oldChannel");
            element.getChildTextTrim("oldTransCode");
            element.getChildTextTrim("oldTransDate");

            element.getChildTextTrim("oldEntrustSeqNo");
            element.getChildTextTrim("oldElecChequeNo");

            //名称统一匹配银企平台
            String transTime = element.getChildTextTrim("transTime");
            String transDate = element.getChildText("transDate");
            String balance = element.getChildText("acctBalance");

            // debitFlag "0" means a debit and "1" a credit; any other value leaves both amounts
            // unset, and an empty or non-numeric amount makes the BigDecimal constructor throw.
            if ("0".equalsIgnoreCase(crDtFlag)) {
                detailInfo.setCreditAmount(new BigDecimal("0.00"));
                detailInfo.setDebitAmount(new BigDecimal(amount));
            } else if ("1".equalsIgnoreCase(crDtFlag)) {
                detailInfo.setCreditAmount(new BigDecimal(amount));
                detailInfo.setDebitAmount(new BigDecimal("0.00"));
            }

            detailInfo.setAccNo(acctNo);
            detailInfo.setCurrency(currency);

            // 这里的时间进行了特殊处理
            try {
                detailInfo.setTransDate(LocalDate.parse(transDate, DateTimeFormatter.BASIC_ISO_DATE));
                if (StringUtils.isEmpty(transTime)) {
                    transTime = "000000";
                }
                detailInfo.setTransTime(LocalDateTime
                        .parse(transDate + transTime, DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));
            } catch (Exception e) {
                throw EBExceiptionUtil.serviceException("time parse error");
            }

            // The balance is optional and is set only when the entry carries one.
            if (StringUtils.isNotEmpty(balance)) {
                detailInfo.setBalance(new BigDecimal(balance));
            }

            String serialNo = element.getChildTextTrim("tellerJnlNo");

            // The JSON is built from the whole entry, then seqNum, seqNo and transTime are added;
            // transTime here already holds the midnight default if it was empty.
            String jsonStr = MatchRule.getInstance().getDetailJsonWithStructuredData(element);

            JSONObject jsonObject = JSONObject.parseObject(jsonStr);
            String summonsNumber = element.getChildTextTrim("summonsNumber");
            jsonObject.put("seqNum", summonsNumber);
            jsonObject.put("seqNo", serialNo);
            jsonObject.put("transTime", transTime);
            // Only when the bank parameter api is "true" are Amount and cdFlag added, and jsonStr
            // is replaced by the enriched JSON, so only in that mode does the receipt number see
            // these fields. setJsonMap stores the enriched object in both modes.
            if ("true".equals(RequestContextUtils.getBankParameterValue("api"))) {
                jsonObject.put("Amount", amount);
                String explanation = jsonStr;
                {
                    boolean cashSweep = false;
                    if (StringUtils.isNotEmpty(explanation)) {
                        cashSweep = isCashSweep(explanation, cashSweep);
                    }
                    // cdFlag becomes UNKNOW when the raw JSON contains either configured keyword;
                    // the new-API setting then overwrites it with flag@summonsNumber, for example
                    // "1@" followed by the number.
                    if (cashSweep) {
                        jsonObject.put("cdFlag", "UNKNOW");
                    }
                    String bankLoginID = bankDetailRequest.getAcnt().getBankLoginId();
                    if (BankBusinessConfig.isUseNewApi(bankLoginID, RequestContext.get().getTenantId())) {
                        jsonObject.put("cdFlag", String.format("%s@%s", crDtFlag, summonsNumber));
                    }
                }
                jsonStr = jsonObject.toJSONString();
            }

            detailInfo.setJsonMap(jsonObject.toJSONString());
            String accNo = bankDetailRequest.getAcnt().getAccNo();

            // 银行交易流水号允许重复，重复时退票据号第一次出现的流水号保持，剩余的流水号后加数字（四位数），每出现一次自增1
            String receiptNo = MatchRule.getInstance().getReceiptNo(accNo, transDate, jsonStr);
            if (countMap.containsKey(receiptNo)) {
                int count = countMap.get(receiptNo) + 1;
                countMap.put(receiptNo, count);
                receiptNo = receiptNo + "-" + String.format("%04d", count);
            } else {
                countMap.put(receiptNo, 0);
            }
            detailInfo.setReceiptNo(receiptNo);
            detailInfos.add(detailInfo);
        }
        return new EBBankDetailResponse(detailInfos);
    }

    /**
     * Returns true if the text contains either configured property value; otherwise it returns the
     * passed-in flag unchanged.
     */
    private boolean isCashSweep(String explanation, boolean cashSweep) {
        if (explanation.contains(PropertiesConstants.getValue("P00302"))) {
            cashSweep = true;
        }
        if (explanation.contains(PropertiesConstants.getValue("P00301"))) {
            cashSweep = true;
        }
        return cashSweep;
    }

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
     * Reports paging support, which matches the cursor and lastPage handling in pack and parse.
     */
    @Override
    public boolean isSupportPage() {
        return true;
    }

    /**
     * Selection ignores the request and depends only on the A561 detail switch in the bank
     * business config.
     */
    @Override
    public boolean match(BankDetailRequest request) {
        return BankBusinessConfig.isUseDetailA561();
    }
}
