/*
 * Fetches account transaction details from the bank one page at a time and turns each returned XML
 * record into a DetailInfo. commonDetail runs the loop. It stores the starting record number in
 * the inherited current-page value and calls the inherited doBiz. The pack and parse methods each
 * read that same value. When the configured account type is "notice", pack and parse use the FB21
 * request and its parser. Otherwise they use the 8924 request and its parser. Each parser sets the
 * inherited last-page flag from the bank's total count, and commonDetail reads that flag to decide
 * whether to ask for another page.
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
import java.util.Objects;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.spdb.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.spdb.dc.services.Check;
import kd.ebg.aqap.banks.spdb.dc.services.Packer;
import kd.ebg.aqap.banks.spdb.dc.services.ParserRsp;
import kd.ebg.aqap.banks.spdb.dc.services.Signature;
import kd.ebg.aqap.business.detail.atomic.AbstractDetailImpl;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.atomic.IHisDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.common.core.utils.BizNoUtil;
import kd.ebg.aqap.common.framework.match.MatchRule;
import kd.ebg.aqap.common.framework.properties.BankAcntPropertyConfig;
import kd.ebg.aqap.common.framework.utils.ParserUtils;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.constant.PropertiesConstants;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.egf.common.utils.string.StringLength;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class DetailImpl extends AbstractDetailImpl implements IDetail, IHisDetail {
    private static final EBGLogger log = EBGLogger.getInstance().getLogger(DetailImpl.class);
    /**
     * Page size, and the amount commonDetail adds to the starting record number after each page.
     * The notice request and the total < queryNumber check in parseDetail read this constant, but
     * packDetail writes the literal "20". Changing the value here therefore changes the step size
     * without changing the page size sent in the 8924 request.
     */
    public static final int queryNumber = 20;

    /**
     * Collects every page into one response. Each pass calls doBiz, appends the details it
     * returns, advances the record number by queryNumber and then reads the last-page flag the
     * parser just set. A page with an empty detail list ends the loop at once. That is how an
     * EGG0521 reply stops paging, because both parsers return an empty list for it.
     */
    public EBBankDetailResponse commonDetail(BankDetailRequest request) {
        List<DetailInfo> result = new ArrayList<>(1);
        // 起始记录号从"1"开始
        setCurrentPage("1");
        boolean isLastPage = false;
        // Resets the inherited flag so that a true value left over from an earlier call on this
        // instance does not end this run after the first page.
        setLastPage(false);
        while (!isLastPage) {
            EBBankDetailResponse detailResponse = doBiz(request);
            // The break below only applies when both the response and its detail list are
            // non-null. Otherwise the loop relies on the last-page flag alone.
            if (Objects.nonNull(detailResponse) && Objects.nonNull(detailResponse.getDetails())) {
                if (detailResponse.getDetails().size() == 0) {
                    break;//明细没返回,没下一页,跳出
                }
                result.addAll(detailResponse.getDetails());
            }
            // 起始记录号按每页条数递增
            int nextTag = Integer.parseInt(getCurrentPage());
            // The record number is a start offset, not a page index. The pages therefore begin at
            // 1, 21, 41 and so on, and the parser compares this value against the bank's total.
            nextTag += queryNumber;
            setCurrentPage(nextTag);
            // Reads the flag written by parseDetail or parseNoticeDepositDetail during the doBiz
            // call above.
            isLastPage = isLastPage();
        }
        return new EBBankDetailResponse(result);
    }

    /**
     * Current and historical queries share the same paging loop. Only the request's own start and
     * end dates separate them.
     */
    @Override
    public EBBankDetailResponse detail(BankDetailRequest request) {
        return commonDetail(request);
    }

    @Override
    public EBBankDetailResponse hisDetail(BankDetailRequest request) {
        return commonDetail(request);
    }

    @Override
    public String pack(BankDetailRequest request) {
        if ("notice".equalsIgnoreCase(BankAcntPropertyConfig.getAccType(request.getAcnt().getAccNo()))) {
            return packNoticeDepositDetail(request, getCurrentPage());
        }
        return packDetail(request, getCurrentPage());
    }

    /**
     * Builds the 8924 body from the account number, both dates in yyyyMMdd form, the page size and
     * the starting record number. It then signs the serialized body and wraps the signed text with
     * the transaction code.
     */
    public String packDetail(BankDetailRequest rqst, String pageTag) {
        Element body = new Element("body");

        String acntNum = rqst.getAcnt().getAccNo();
        String beginDate = rqst.getStartDate().format(DateTimeFormatter.BASIC_ISO_DATE);
        String endDate = rqst.getEndDate().format(DateTimeFormatter.BASIC_ISO_DATE);

        JDomUtils.addChild(body, "acctNo", acntNum);
        JDomUtils.addChild(body, "beginDate", beginDate);
        JDomUtils.addChild(body, "endDate", endDate);
        JDomUtils.addChild(body, "queryNumber", "20");
        JDomUtils.addChild(body, "beginNumber", pageTag);

        // The signature is computed over this exact serialized text in the context charset, so the
        // body must be complete before this step.
        String srcSign = JDomUtils.root2StringWithoutXMLDeclaration(body, RequestContextUtils.getCharset());
        Signature sign = Signature.getInstance();
        String signedMsg = sign.sign(srcSign);
        return Packer.packToReqMsg("8924", signedMsg);
    }


    /**
     * Same signing and packing steps as packDetail, but for the FB21 transaction. The page size
     * here comes from queryNumber, and beginNumber comes before queryNumber in the body.
     */
    public String packNoticeDepositDetail(BankDetailRequest rqst, String pageTag) {
        Element body = new Element("body");
        String accNo = rqst.getAcnt().getAccNo();
        String startDate = rqst.getStartDate().format(DateTimeFormatter.BASIC_ISO_DATE);
        String endDate = rqst.getEndDate().format(DateTimeFormatter.BASIC_ISO_DATE);
        JDomUtils.addChild(body, "acctNo", accNo);
        JDomUtils.addChild(body, "beginDate", startDate);
        JDomUtils.addChild(body, "endDate", endDate);
        JDomUtils.addChild(body, "beginNumber", pageTag);
        JDomUtils.addChild(body, "queryNumber", Integer.toString(queryNumber));
        String srcSign = JDomUtils.root2StringWithoutXMLDeclaration(body, RequestContextUtils.getCharset());
        Signature sign = Signature.getInstance();
        String signedMsg = sign.sign(srcSign);
        return Packer.packToReqMsg("FB21", signedMsg);
    }

    @Override
    public EBBankDetailResponse parse(BankDetailRequest request, String responseStr) {
        if ("notice".equalsIgnoreCase(BankAcntPropertyConfig.getAccType(request.getAcnt().getAccNo()))) {
            return new EBBankDetailResponse(parseNoticeDepositDetail(request, responseStr));
        }
        return new EBBankDetailResponse(parseDetail(request, responseStr));
    }

    /**
     * Parses an FB21 reply. It checks the response code, reads the total to set the last-page
     * flag, then maps each list record to a DetailInfo with amounts, dates, balance, JSON data and
     * a receipt number that is unique within this page.
     */
    public List<DetailInfo> parseNoticeDepositDetail(BankDetailRequest rqst, String rspStr) {
        BankResponse rsp = ParserRsp.parseRsp(rspStr);
        // Any code other than AAAAAAA is treated as a failure and raises a service exception with
        // the code and message, except EGG0521. That code returns an empty list, which makes
        // commonDetail stop.
        if (!"AAAAAAA".equalsIgnoreCase(rsp.getResponseCode())) {
            if ("EGG0521".equalsIgnoreCase(rsp.getResponseCode())) {// 无查询结果, 退出
                return new ArrayList<>(16);
            }
            String errorMsg = String.format(ResManager.loadKDString("定期存款查询失败 :%s。", "DetailImpl_25", "ebg-aqap-banks-spdb-dc", new Object[0]),
                    StringUtils.catWithSpace(rsp.getResponseCode(), rsp.getResponseMessage()));
            throw EBExceiptionUtil.serviceException(errorMsg);
        }

        List<DetailInfo> detailInfos = new ArrayList<>(16);
        // The XML is parsed from the payload returned by signature validation, not from the raw
        // reply.
        String rspData = Signature.getInstance().validateSignedData(rspStr);
        Element body = JDomUtils.string2Root(rspData, RequestContextUtils.getCharset());
        String totalCount = JDomUtils.getChildText(body, "totalNumber");
        // totalNumber is read first. totalCount is used only when totalNumber is empty and is
        // fetched as a mandatory field.
        if (StringUtils.isEmpty(totalCount)) {
            // 交易总笔数
            totalCount = ParserUtils.getUnNullElementTextValue(body, "totalCount", ResManager.loadKDString("交易总笔数", "DetailImpl_1", "ebg-aqap-banks-spdb-dc", new Object[0]));
        }
        // A non-numeric total makes parseInt throw a NumberFormatException.
        int total = Integer.parseInt(totalCount);
        int nextPageTag = Integer.parseInt(getCurrentPage());
        // The page is last once the starting record number reaches the total. With a total of 45,
        // starts 1, 21 and 41 give false and a start of 61 gives true.
        setLastPage(nextPageTag >= total);//是否查询完
        Element lists = body.getChild("lists");
        // If the lists element is absent, getChild returns null and this call fails with a
        // NullPointerException.
        List<Element> list = lists.getChildren("list");
        // Created once per reply, so receipt-number suffixes restart on every page.
        Map<String, Integer> countMap = Maps.newHashMapWithExpectedSize(1);
        for (int i = 0; i < list.size(); i++) {
            DetailInfo detailInfo = new DetailInfo();
            // The account number and currency come from the reply body and are the same for every
            // record.
            String acctNo = body.getChildText("acctNo");
            String currency = body.getChildTextTrim("currency");
            Element element = list.get(i);
            String crDtFlag = element.getChildText("crDtFlag");
            String amount = element.getChildText("amount");
            String transDate = element.getChildText("transDate");
            String balance = element.getChildText("balance");
            String subSeqNo = element.getChildText("subSeqNo");

            // Flag "0" fills the debit amount and "1" fills the credit amount. Any other flag
            // leaves both amounts unset, but the record is still added to the list. A missing
            // amount makes new BigDecimal throw.
            if ("0".equalsIgnoreCase(crDtFlag)) {
                // 贷方金额
                detailInfo.setCreditAmount(new BigDecimal("0.00"));
                // 借方金额
                detailInfo.setDebitAmount(new BigDecimal(amount));
            } else if ("1".equalsIgnoreCase(crDtFlag)) {
                // 贷方金额
                detailInfo.setCreditAmount(new BigDecimal(amount));
                // 借方金额
                detailInfo.setDebitAmount(new BigDecimal("0.00"));
            }
            detailInfo.setAccNo(acctNo);
            detailInfo.setCurrency(currency);
            // A transDate that is not eight digits in yyyyMMdd form is only logged, and the record
            // is kept without a date or time. The time is set to midnight by appending "000000".
            try {
                detailInfo.setTransDate(LocalDate.parse(transDate, DateTimeFormatter.BASIC_ISO_DATE));
                //交易时间
                detailInfo.setTransTime(LocalDateTime.parse(transDate + "000000", DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));
            } catch (Exception e) {
                log.error("日期格式化失败", e);
            }
            if (StringUtils.isNotEmpty(balance)) {
                detailInfo.setBalance(new BigDecimal(balance));
            }

            // The record element is turned into a JSON string. seqNum is then added from subSeqNo
            // to the object that is stored as the JsonMap.
            String jsonStr = MatchRule.getInstance().getDetailJsonWithStructuredData(element);
            JSONObject jsonObject = JSONObject.parseObject(jsonStr);
            jsonObject.put("seqNum", subSeqNo);
            // The extra fields are added only when the bank parameter "api" is exactly "true".
            if ("true".equals(RequestContextUtils.getBankParameterValue("api"))) {
                jsonObject.put("Amount", amount);
                // 设置归集标识
                String explanation = jsonStr;
                boolean cashSweep = false;
                if (StringUtils.isNotEmpty(explanation)) {
                    // The cash-sweep keywords are searched for in the raw JSON text of the record,
                    // not in a note field.
                    cashSweep = isCashSweep(explanation, cashSweep);
                }
                if (cashSweep) {
                    jsonObject.put("cdFlag", "UNKNOW");
                }
                // When the new API is enabled, cdFlag is overwritten with flag@subSeqNo, for
                // example "1@12". This replaces any "UNKNOW" value set just above.
                if (BankBusinessConfig.isUseNewApi(rqst.getAcnt().getBankLoginId(), RequestContext.get().getTenantId())) {
                    String seqNum = element.getChildText("subSeqNo");
                    jsonObject.put("cdFlag", String.format("%s@%s", crDtFlag, seqNum));
                }
                // jsonStr is refreshed only in the api branch. Otherwise the receipt number is
                // derived from the JSON without seqNum, while the stored JsonMap always includes
                // it.
                jsonStr = jsonObject.toJSONString();
            }
            detailInfo.setJsonMap(jsonObject.toJSONString());

            String accNo = rqst.getAcnt().getAccNo();
            String receiptNo = MatchRule.getInstance().getReceiptNo(accNo, transDate, jsonStr);
            // 每个receiptNo对应一个流水号序列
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
        return detailInfos;
    }

    /**
     * Parses an 8924 reply. The error handling and total lookup are the same as the FB21 parser.
     * Each child of lists goes to the per-record parser, which shares one countMap so duplicate
     * receipt numbers are numbered across the whole page.
     */
    private List<DetailInfo> parseDetail(BankDetailRequest rqst, String rspStr) {
        BankResponse rsp = ParserRsp.parseRsp(rspStr);
        BankAcnt reqAcnt = rqst.getAcnt();
        if (!"AAAAAAA".equalsIgnoreCase(rsp.getResponseCode())) {
            if ("EGG0521".equalsIgnoreCase(rsp.getResponseCode())) {
                log.info("查询交易明细返回响应码EGG0521, 本次查询结束.");
                return new ArrayList<>(16);
            }
            String errorMsg = String.format(ResManager.loadKDString("明细查询失败 :%s。", "DetailImpl_26", "ebg-aqap-banks-spdb-dc", new Object[0]),
                    StringUtils.catWithSpace(rsp.getResponseCode(), rsp.getResponseMessage()));
            throw EBExceiptionUtil.serviceException(errorMsg);
        }

        String rspData = Signature.getInstance().validateSignedData(rspStr);
        Element body = JDomUtils.string2Root(rspData, RequestContextUtils.getCharset());
        String totalCount = JDomUtils.getChildText(body, "totalNumber");
        if (StringUtils.isEmpty(totalCount)) {
            // 交易总笔数
            totalCount = ParserUtils.getUnNullElementTextValue(body, "totalCount", ResManager.loadKDString("交易总笔数", "DetailImpl_1", "ebg-aqap-banks-spdb-dc", new Object[0]));
        }
        int total = Integer.parseInt(totalCount);
        int nextPageTag = Integer.parseInt(getCurrentPage());
        // Paging also stops when the total is under the page size. A total of 15 ends after the
        // first request. A total of 20 does not, so a second request starts at 21.
        setLastPage(nextPageTag >= total || total < queryNumber);//是否查询完

        String acctNo = body.getChildText("acctNo");
        String currency = body.getChildText("currency");


        String logMsg = String.format(ResManager.loadKDString("本次请求帐号:%s", "DetailImpl_3", "ebg-aqap-banks-spdb-dc", new Object[0]), reqAcnt.getAccNo()) +
                String.format(ResManager.loadKDString("交易总笔数:%s", "DetailImpl_4", "ebg-aqap-banks-spdb-dc", new Object[0]), totalCount) +
                String.format(ResManager.loadKDString("帐号:%s", "DetailImpl_5", "ebg-aqap-banks-spdb-dc", new Object[0]), acctNo) +
                String.format(ResManager.loadKDString("帐户币种:%s", "DetailImpl_6", "ebg-aqap-banks-spdb-dc", new Object[0]), currency);
        log.info(logMsg);

        Element lists = Check.checkNoNullChildElement(body, "lists");
        @SuppressWarnings("unchecked")
        List<Element> localList = lists.getChildren();
        // Every child of lists is processed, whatever its element name.
        int count = localList.size();
        log.info("lists包含的子节点数:" + count);
        List<DetailInfo> localArrayList = new ArrayList<>(16);
        Map<String, Integer> countMap = Maps.newHashMapWithExpectedSize(1);
        for (int i = 0; i < count; i++) {
            Element element = localList.get(i);
            DetailInfo detail = parseDetail(element, reqAcnt, currency, countMap);
            // The per-record parser returns null for an unknown debit/credit flag, and such
            // records are left out.
            if (null != detail)
                localArrayList.add(detail);
        }
        return localArrayList;
    }

    /**
     * Maps one 8924 record to a DetailInfo. The amount, flag, date and time fields are mandatory.
     * The record gets a sort key from date, time and seqNum, a receipt number deduplicated through
     * countMap, and up or down marks from configured keywords.
     */
    private DetailInfo parseDetail(Element element, BankAcnt acnt, String currency, Map<String, Integer> countMap) {
        String voucherNo = element.getChildText("voucherNo");
        String seqNo = element.getChildText("seqNo");
        String txAmount = ParserUtils.getUnNullElementTextValue(element, "txAmount", ResManager.loadKDString("交易金额", "DetailImpl_7", "ebg-aqap-banks-spdb-dc", new Object[0]));
        String balance = element.getChildText("balance");
        String tranFlag = ParserUtils.getUnNullElementTextValue(element, "tranFlag", ResManager.loadKDString("借贷标志", "DetailImpl_8", "ebg-aqap-banks-spdb-dc", new Object[0]));
        String transDate = ParserUtils.getUnNullElementTextValue(element, "transDate", ResManager.loadKDString("交易日期", "DetailImpl_9", "ebg-aqap-banks-spdb-dc", new Object[0]));
        String transTime = ParserUtils.getUnNullElementTextValue(element, "transTime", ResManager.loadKDString("交易时间", "DetailImpl_10", "ebg-aqap-banks-spdb-dc", new Object[0]));
        String note = element.getChildText("note");
        String remark = element.getChildText("remark");
        String payeeBankNo = element.getChildText("payeeBankNo");
        String payeeBankName = element.getChildText("payeeBankName");
        String payeeAcctNo = element.getChildText("payeeAcctNo");
        String payeeName = element.getChildText("payeeName");

        String logMsg = String.format(ResManager.loadKDString("凭证号：%s", "DetailImpl_11", "ebg-aqap-banks-spdb-dc", new Object[0]), voucherNo) +
                String.format(ResManager.loadKDString("交易流水号：%s", "DetailImpl_12", "ebg-aqap-banks-spdb-dc", new Object[0]), seqNo) +
                String.format(ResManager.loadKDString("交易金额：%s", "DetailImpl_13", "ebg-aqap-banks-spdb-dc", new Object[0]), txAmount) +
                String.format(ResManager.loadKDString("帐户余额：%s", "DetailImpl_14", "ebg-aqap-banks-spdb-dc", new Object[0]), balance) +
                String.format(ResManager.loadKDString("借贷标志：%s", "DetailImpl_15", "ebg-aqap-banks-spdb-dc", new Object[0]), tranFlag) +
                String.format(ResManager.loadKDString("交易日期：%s", "DetailImpl_16", "ebg-aqap-banks-spdb-dc", new Object[0]), transDate) +
                String.format(ResManager.loadKDString("交易时间：%s", "DetailImpl_17", "ebg-aqap-banks-spdb-dc", new Object[0]), transTime) +
                String.format(ResManager.loadKDString("备注：%s", "DetailImpl_18", "ebg-aqap-banks-spdb-dc", new Object[0]), note) +
                String.format(ResManager.loadKDString("摘要代码：%s", "DetailImpl_19", "ebg-aqap-banks-spdb-dc", new Object[0]), remark) +
                String.format(ResManager.loadKDString("对方行号：%s", "DetailImpl_20", "ebg-aqap-banks-spdb-dc", new Object[0]), payeeBankNo) +
                String.format(ResManager.loadKDString("对方行名：%s", "DetailImpl_21", "ebg-aqap-banks-spdb-dc", new Object[0]), payeeBankName) +
                String.format(ResManager.loadKDString("对方帐号：%s", "DetailImpl_22", "ebg-aqap-banks-spdb-dc", new Object[0]), payeeAcctNo) +
                String.format(ResManager.loadKDString("对方户名：%s", "DetailImpl_23", "ebg-aqap-banks-spdb-dc", new Object[0]), payeeName) +
                "******\r\n";
        log.info(logMsg);

        DetailInfo detail = new DetailInfo();
        //帐号
        detail.setAccName(acnt.getAccName());
        detail.setAccNo(acnt.getAccNo());
        detail.setBankName(acnt.getBankName());

        // 设置流水号信息
        int index = note == null ? -1 : note.indexOf("_KD_");
        // Only debit records whose note contains "_KD_" carry a payment sequence id. BizNoUtil
        // extracts the id, which keeps its last 13 characters when longer. The note is then
        // reduced to its message part, which feeds the purpose, explanation and keyword checks
        // below.
        if (!StringUtils.isEmpty(note) && index != -1 && "0".equalsIgnoreCase(tranFlag)) {
            String bankDetailSeqId = BizNoUtil.getId(note);
            if (bankDetailSeqId.length() > 13) {
                bankDetailSeqId = bankDetailSeqId.substring(bankDetailSeqId.length() - 13);
            }
            note = BizNoUtil.getMsg(note);

            detail.setKdFlag(bankDetailSeqId);
            detail.setPayBankDetailSeqID(bankDetailSeqId);
        }
        // 用途
        detail.setUseCn(note);
        String explanation = note;
        detail.setExplanation(explanation);
        //币种
        detail.setCurrency(currency);

        // The explanation set above is replaced by note and remark joined with ";". For example,
        // "A" and "B" give "A;B", and an empty part is skipped.
        StringBuilder buffer = new StringBuilder();
        add2Msg(buffer, note);
        add2Msg(buffer, remark);
        //详细描述

        detail.setExplanation(buffer.toString());
        //帐户余额
        BigDecimal currBal = convert(balance);
        // The balance is optional, so an empty value leaves it unset.
        if (null != currBal)
            detail.setBalance(currBal);
        //交易金额
        BigDecimal amount = convert(txAmount);
        if ("0".equalsIgnoreCase(tranFlag)) {//借
            // 贷方金额
            detail.setCreditAmount(new BigDecimal("0.00"));
            // 借方金额
            detail.setDebitAmount(amount);
        } else if ("1".equalsIgnoreCase(tranFlag)) {//贷
            // 贷方金额
            detail.setCreditAmount(amount);
            // 借方金额
            detail.setDebitAmount(new BigDecimal("0.00"));
        } else {
            log.info("返回未知的'借贷标志':" + tranFlag + ", 本条校验明细不处理, 请人工核实.");
            // Returning null before the dates and JSON are built means the record is dropped
            // entirely.
            return null;
        }
        //交易时间
        transTime = StringLength.fixed(transTime, "0", 6, false);
        // transTime is brought to six characters with '0' so that date plus time matches
        // yyyyMMddHHmmss. A malformed value throws here, unlike the FB21 parser, which only logs
        // date errors.
        detail.setTransTime(LocalDateTime.parse(transDate + transTime, DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));
        detail.setTransDate(LocalDate.parse(transDate, DateTimeFormatter.BASIC_ISO_DATE));
        String seqId = element.getChildText("seqNum");//seqNum 流水号
        StringBuilder sortFiled = new StringBuilder();
        // The sort key is date | date-time | seqNum padded to ten digits, so 42 becomes
        // 0000000042. A missing or non-numeric seqNum makes parseInt throw.
        sortFiled.append(LocalDateUtil.formatDate(detail.getTransDate()))
                .append("|")
                .append(LocalDateUtil.formatLocalDateTime(detail.getTransTime(), "yyyyMMddHHmmss"))
                .append("|")
                .append(String.format("%010d", Integer.parseInt(seqId)));
        detail.setSortField(sortFiled.toString());
        // The same string serves as both the sort field and the sort id.
        detail.setSortID(sortFiled.toString());
        detail.setOppAccName(payeeName);
        detail.setOppAccNo(payeeAcctNo);
        detail.setOppBankName(payeeBankName);
        String jsonStr = MatchRule.getInstance().getDetailJsonWithStructuredData(element);
        // In the api branch, cash sweep is matched against the joined note and remark, and Amount
        // is stored as a BigDecimal.
        if ("true".equals(RequestContextUtils.getBankParameterValue("api"))) {
            JSONObject jsonObject = JSONObject.parseObject(jsonStr);
            // 归集属性匹配
            String explanation1 = detail.getExplanation();
            boolean cashSweep = false;
            if (StringUtils.isNotEmpty(explanation1)) {
                cashSweep = isCashSweep(explanation1, cashSweep);
            }
            if (cashSweep) {
                jsonObject.put("cdFlag", "UNKNOW");
            }
            // When the new API is enabled, this runs after the cash-sweep check and overwrites
            // cdFlag with flag@seqNum.
            if (BankBusinessConfig.isUseNewApi(acnt.getBankLoginId(), RequestContext.get().getTenantId())) {
                String seqNum = element.getChildText("seqNum");// 流水号
                jsonObject.put("cdFlag", String.format("%s@%s", tranFlag, seqNum));
            }

            jsonObject.put("Amount", amount);
            detail.setJsonMap(jsonObject.toJSONString());
            jsonStr = jsonObject.toJSONString();
        } else {
            // Outside the api branch, the structured JSON is stored unchanged and also used for
            // the receipt number.
            detail.setJsonMap(jsonStr);
        }
        String accNo = acnt.getAccNo();
        String receiptNo = MatchRule.getInstance().getReceiptNo(accNo, transDate, jsonStr);
        // 每个receiptNo对应一个流水号序列
        if (countMap.containsKey(receiptNo)) {
            int count = countMap.get(receiptNo) + 1;
            countMap.put(receiptNo, count);
            receiptNo = receiptNo + "-" + String.format("%04d", count);
        } else {
            countMap.put(receiptNo, 0);
        }

        detail.setReceiptNo(receiptNo);

        // The bank detail number comes from seqNo, while the sort key uses seqNum.
        detail.setBankDetailNo(seqNo);
        boolean flag1 = StringUtils.isEmpty(note);
        boolean flag2 = StringUtils.isEmpty(remark);
        // The remark is checked before the note, and the STMTS_SH keyword wins over STMTS_XB and
        // STMTS_YDBZ. A record is therefore marked up or down at most once, and neither when no
        // keyword matches.
        String sh = PropertiesConstants.getValue("STMTS_SH");
        String xb = PropertiesConstants.getValue("STMTS_XB");
        String ydbz = PropertiesConstants.getValue("STMTS_YDBZ");
        if (!flag2 && remark.contains(sh)) {
            detail.markTransUp();
        } else if (!flag1 && note.contains(sh)) {
            detail.markTransUp();
        } else if (!flag2 && (remark.contains(xb) || remark.contains(ydbz))) {
            detail.markTransDown();
        } else if (!flag1 && (note.contains(xb) || note.contains(ydbz))) {
            detail.markTransDown();
        }
        return detail;
    }

    /**
     * Returns true when the text contains either configured keyword. Otherwise it returns the
     * value passed in, which callers always pass as false. The non-empty test matters because
     * contains("") is true for any text.
     */
    private boolean isCashSweep(String explanation, boolean cashSweep) {
        if (explanation.contains(PropertiesConstants.getValue("P00302")) && StringUtils.isNotEmpty(PropertiesConstants.getValue("P00302"))) {
            cashSweep = true;
        }
        if (explanation.contains(PropertiesConstants.getValue("P00301")) && StringUtils.isNotEmpty(PropertiesConstants.getValue("P00301"))) {
            cashSweep = true;
        }
        return cashSweep;
    }

    /**
     * Appends data with a ";" separator only when something is already in the buffer. Empty data
     * is ignored.
     */
    private void add2Msg(StringBuilder buffer, String data) {
        if (!StringUtils.isEmpty(data)) {
            if (!StringUtils.isEmpty(buffer.toString())) {
                buffer.append(";");
            }
            buffer.append(data);
        }
    }

    /**
     * Returns null for an empty string. Non-numeric text makes the BigDecimal constructor throw.
     */
    private BigDecimal convert(String str) {
        if (!StringUtils.isEmpty(str))
            return new BigDecimal(str);
        return null;
    }

    @Override
    public String getDeveloper() {
        return "wang wu";
    }

    /**
     * Matches the code that packDetail sends. Notice-account requests use FB21 but still report
     * this code.
     */
    @Override
    public String getBizCode() {
        return "8924";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("查询当前帐户明细(8924)", "DetailImpl_24", "ebg-aqap-banks-spdb-dc", new Object[0]);
    }

    /**
     * This implementation applies only when BankBusinessConfig.isUseDetailA561() returns false.
     */
    @Override
    public boolean match(BankDetailRequest request) {
        return !BankBusinessConfig.isUseDetailA561();
    }
}
