/*
 * Queries ICBC account details through the QHISD transaction and turns each returned rd row into a
 * DetailInfo. pack builds the XML request with the account, date range, currency and paging tag.
 * parse decodes and checks the reply and maps the rows. hisDetail calls doBiz page by page,
 * copying each response's page number and NextTag into the same request object. detail sends
 * today's query down the same path. Row mapping also reads BankBusinessConfig and
 * PropertiesConstants values, which decide the business reference number and the
 * transfer-direction labels.
 */
package kd.ebg.aqap.banks.icbc.cmp.service.detail;

import com.google.common.collect.Maps;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.icbc.cmp.BankBusinessConfig;
import kd.ebg.aqap.banks.icbc.cmp.service.ICBC_CMP_Packer;
import kd.ebg.aqap.banks.icbc.cmp.service.ICBC_CMP_Parser;
import kd.ebg.aqap.business.detail.atomic.AbstractDetailImpl;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.atomic.IHisDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.business.detail.utils.DetailSysFiled;
import kd.ebg.aqap.common.framework.match.MatchRule;
import kd.ebg.aqap.common.framework.utils.ParserUtils;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.constant.PropertiesConstants;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.string.StrUtil;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class SeniorDetailImpl extends AbstractDetailImpl implements IDetail, IHisDetail {
    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(SeniorDetailImpl.class);

    public SeniorDetailImpl() {
    }

    public boolean isTodayDetailReverse() {
        return true;
    }

    /**
     * Adds a form-urlencoded Content-Type header after the base configuration of the factory.
     */
    @Override
    public void configFactory(ConnectionFactory factory) {
        super.configFactory(factory);
        factory.setHttpHeader("Content-Type", "application/x-www-form-urlencoded");
    }

    /**
     * Keeps fetching until a response is marked as the last page or comes back with no details, so
     * an empty page ends paging even when it carried a NextTag. The request is changed in place,
     * so afterwards the caller's request holds the last page number and tag.
     */
    public EBBankDetailResponse hisDetail(BankDetailRequest request) {
        EBBankDetailResponse response = new EBBankDetailResponse();
        EBBankDetailResponse tempResponse = this.doBiz(request);
        response.setDetails(tempResponse.getDetails());
        while (!tempResponse.isLastPage() && tempResponse.getDetails().size() > 0) {
            request.setPageNum(tempResponse.getPageNum());
            request.setNextPageTag(tempResponse.getNextPageTag());
            tempResponse = this.doBiz(request);
            response.getDetails().addAll(tempResponse.getDetails());
        }
        return response;
    }

    /**
     * Today's details use the same QHISD query and paging as the history query.
     */
    public EBBankDetailResponse detail(BankDetailRequest request) {
        return this.hisDetail(request);
    }

    @Override
    public boolean match(BankDetailRequest request) {
        return super.match(request);
    }

    /**
     * Dates are sent as yyyyMMdd, and MinAmt 1 with MaxAmt 999999999999999 set the amount filter.
     * NextTag carries the tag from the previous page when hisDetail loops.
     */
    public String pack(BankDetailRequest request) {
        Element root = ICBC_CMP_Packer.createICBCCMPRoot("QHISD");
        Element eb = root.getChild("eb");
        Element in = JDomUtils.addChild(eb, "in");
        JDomUtils.addChild(in, "AccNo", request.getHeader().getAcnt().getAccNo());
        JDomUtils.addChild(in, "BeginDate", request.getStartDate().format(DateTimeFormatter.BASIC_ISO_DATE));
        JDomUtils.addChild(in, "EndDate", request.getEndDate().format(DateTimeFormatter.BASIC_ISO_DATE));
        JDomUtils.addChild(in, "MinAmt", "1");
        JDomUtils.addChild(in, "MaxAmt", "999999999999999");
        JDomUtils.addChild(in, "BankType", "");
        JDomUtils.addChild(in, "NextTag", request.getNextPageTag());
        JDomUtils.addChild(in, "CurrType", request.getHeader().getBankCurrency());
        JDomUtils.addChild(in, "DueBillNo", "");
        JDomUtils.addChild(in, "AcctSeq", "");
        JDomUtils.addChild(in, "ComplementFlag", "");
        String encoding = EBContext.getContext().getCharsetName();
        String msg = JDomUtils.root2String(root, encoding);
        return ICBC_CMP_Packer.createMessageWithHead(msg, "QHISD", "0.0.1.0");
    }

    /**
     * Throws a service exception on a failing response code, a mismatched account, a row with
     * neither amount, an unknown Drcrf or an unparseable date or time. Codes B0116 and 310211
     * instead return an empty list without error, which also stops the paging loop in hisDetail.
     */
    public EBBankDetailResponse parse(BankDetailRequest request, String responseStr) {
        String rspStrDecoded = ICBC_CMP_Parser.decodeRsp(responseStr, true);

        List<DetailInfo> detailList = new ArrayList<>(16);
        BankAcnt acnt = request.getHeader().getAcnt();
        String encoding = EBContext.getContext().getCharsetName();
        Element root = JDomUtils.string2Root(rspStrDecoded, encoding);
        Element eb = root.getChild("eb");
        Element out = eb.getChild("out");
        // pub carries the response header; out holds the account, currency, rows and NextTag and
        // is read only on success.
        Element pub = eb.getChild("pub");
        BankResponse headRsp = ICBC_CMP_Parser.parseHeader(pub);
        if (!"0".equalsIgnoreCase(headRsp.getResponseCode())) {
            if (!"B0116".equalsIgnoreCase(headRsp.getResponseCode()) && !"310211".equalsIgnoreCase(headRsp.getResponseCode())) {
                String errMsg = String.format(ResManager.loadKDString("当日明细查询失败 :%s。", "SeniorDetailImpl_7", "ebg-aqap-banks-icbc-cmp", new Object[0]), StrUtil.join(" ", headRsp.getResponseCode(), headRsp.getResponseMessage()));
                throw EBExceiptionUtil.serviceException(errMsg);
            }

            return new EBBankDetailResponse(detailList);
        } else {
            String accNo = out.getChildTextTrim("AccNo");
            // The account number in the reply must match the requested one, ignoring case.
            if (!accNo.equalsIgnoreCase(acnt.getAccNo())) {
                String errMsg = String.format(ResManager.loadKDString("工行错误的响应:请求的账号是%1$s;返回的账号却是%2$s。", "SeniorDetailImpl_8", "ebg-aqap-banks-icbc-cmp", new Object[0]), acnt.getAccNo(), accNo);
                throw EBExceiptionUtil.serviceException(errMsg);
            } else {
                String outCurr = out.getChildTextTrim("CurrType");
                if (StringUtils.isEmpty(outCurr)) {
                    outCurr = request.getBankCurrency();
                }

                List list = out.getChildren("rd");
                // countMap lives only for this call, so receipt-number suffixes restart on every
                // page.
                Map<String, Integer> countMap = Maps.newHashMapWithExpectedSize(16);

                for (int i = 0; i < list.size(); ++i) {
                    DetailInfo detail = new DetailInfo();
                    Element rd = (Element) list.get(i);
                    // Currency falls back from the row's CurrType to its TrxCurr, then to the out
                    // block's CurrType, then to the request's bank currency. The result is
                    // converted to the bank standard code.
                    String currency = rd.getChildTextTrim("CurrType");
                    String TrxCurr = rd.getChildTextTrim("TrxCurr");
                    if (StringUtils.isEmpty(currency) && !StringUtils.isEmpty(TrxCurr)) {
                        currency = TrxCurr;
                    }

                    if (StringUtils.isEmpty(currency)) {
                        currency = outCurr;
                    }

                    logger.info("币种1{}", currency);
                    currency = CurrencyManager.instance().convert2BankStandard(currency);
                    logger.info("币种2{}", currency);
                    detail.setCurrency(currency);
                    String drcrf = rd.getChildTextTrim("Drcrf");
                    String debitAmountStr = JDomUtils.getChildText(rd, "DebitAmount");
                    String creditAmountStr = JDomUtils.getChildText(rd, "CreditAmount");
                    String balanceStr = JDomUtils.getChildText(rd, "Balance");
                    // At least one of DebitAmount and CreditAmount must be present; each is read
                    // as a cent string and converted to yuan.
                    if (StrUtil.isEmpty(debitAmountStr) && StrUtil.isEmpty(creditAmountStr)) {
                        throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("工行返回的交易金额为空，debitAmount=%1$s，creditAmount=%2$s。", "SeniorDetailImpl_9", "ebg-aqap-banks-icbc-cmp", new Object[0]), debitAmountStr, creditAmountStr));
                    } else {
                        BigDecimal debitAmount = ParserUtils.convertCentStr2Yuan(debitAmountStr);
                        BigDecimal creditAmount = ParserUtils.convertCentStr2Yuan(creditAmountStr);
                        BigDecimal balance = ParserUtils.convertCentStr2Yuan(balanceStr);
                        // A Drcrf of 1 keeps the debit amount and sets a missing credit to zero. A
                        // Drcrf of 2 does the reverse, and any other value throws.
                        if ("1".equalsIgnoreCase(drcrf)) {
                            detail.setDebitAmount(debitAmount);
                            if (null != creditAmount) {
                                detail.setCreditAmount(creditAmount);
                            } else {
                                detail.setCreditAmount(ParserUtils.ZERO);
                            }
                        } else {
                            if (!"2".equalsIgnoreCase(drcrf)) {
                                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("工行返回了未知的借贷标志Drcrf=%s。", "SeniorDetailImpl_10", "ebg-aqap-banks-icbc-cmp", new Object[0]), drcrf));
                            }

                            detail.setCreditAmount(creditAmount);
                            if (null != debitAmount) {
                                detail.setDebitAmount(debitAmount);
                            } else {
                                detail.setDebitAmount(ParserUtils.ZERO);
                            }
                        }

                        // Balance is set only when the row carries one.
                        if (null != balance) {
                            detail.setBalance(balance);
                        }

                        String oppAccNo = rd.getChildTextTrim("RecipAccNo");
                        String oppAccName = rd.getChildTextTrim("RecipName");
                        String oppBankName = rd.getChildTextTrim("RecipBkName1");
                        detail.setOppAccNo(oppAccNo);
                        detail.setOppAccName(oppAccName);
                        // RecipBkName1 is preferred, and RecipBkName is used only when it is
                        // empty.
                        if (StrUtil.isEmpty(oppBankName)) {
                            oppBankName = rd.getChildTextTrim("RecipBkName");
                        }

                        detail.setOppBankName(oppBankName);
                        String summary = rd.getChildTextTrim("Summary");
                        String postScript = rd.getChildTextTrim("PostScript");
                        String ref = rd.getChildTextTrim("Ref");
                        String busCode = rd.getChildTextTrim("BusCode");
                        if ("1".equalsIgnoreCase(drcrf)) {
                            String batchNo;
                            // A debit row takes its pay sequence ID from the first source that
                            // contains "KD_". The sources are checked in order: the Ref after the
                            // prefix, then the PostScript text before it (the PostScript then
                            // keeps only the text after it), then the BusCode text after it.
                            if (ref != null && ref.startsWith("KD_")) {
                                batchNo = ref.substring("KD_".length());
                                detail.setPayBankDetailSeqID(batchNo);
                            } else if (postScript != null && postScript.indexOf("KD_") != -1) {
                                batchNo = postScript.substring(0, postScript.indexOf("KD_"));
                                postScript = postScript.substring(batchNo.length() + "KD_".length());
                                detail.setPayBankDetailSeqID(batchNo);
                            } else if (busCode != null && busCode.indexOf("KD_") != -1) {
                                batchNo = busCode.substring(busCode.indexOf("KD_") + "KD_".length());
                                detail.setPayBankDetailSeqID(batchNo);
                            }

                            // Every debit row is flagged KD, whether or not a KD_ sequence ID was
                            // found above.
                            detail.setKdFlag("KD");
                        }

                        // For the explanation, the PostScript wins over Summary; on a debit row it
                        // has already been cut to the text after KD_.
                        if (StrUtil.isEmpty(postScript)) {
                            detail.setExplanation(summary);
                        } else {
                            detail.setExplanation(postScript);
                        }

                        String masterCardNo = rd.getChildText("MDCARDNO");
                        // A non-empty MDCARDNO is appended to the explanation after a loaded
                        // label.
                        if (!StrUtil.isEmpty(masterCardNo)) {
                            StringBuilder sb = new StringBuilder();
                            sb.append(detail.getExplanation()).append(ResManager.loadKDString("-管家卡卡号：", "SeniorDetailImpl_5", "ebg-aqap-banks-icbc-cmp", new Object[0])).append(masterCardNo);
                            detail.setExplanation(sb.toString());
                        }

                        String useCn = rd.getChildTextTrim("UseCN");
                        detail.setUseCN(useCn);
                        String timeStamp = rd.getChildTextTrim("Time");
                        String dateStr = rd.getChildTextTrim("Date");

                        // A bare HH.mm.ss time is prefixed with the transaction date
                        if (timeStamp.length() == 8) {
                            // For example, a Time of 12.30.45 on a Date of yyyyMMdd becomes
                            // yyyy-MM-dd-12.30.45.
                            timeStamp = dateStr.substring(0, 4) + "-" + dateStr.substring(4, 6) + "-" + dateStr.substring(6, 8) + "-" + timeStamp;
                        } else if (timeStamp.length() > 19) {
                            timeStamp = timeStamp.substring(0, 19);
                        }

                        LocalDate date;
                        LocalDateTime time;
                        try {
                            date = LocalDate.parse(dateStr, DateTimeFormatter.BASIC_ISO_DATE);
                            detail.setTransDate(date);
                            time = LocalDateTime.parse(timeStamp, DateTimeFormatter.ofPattern("yyyy-MM-dd-HH.mm.ss"));
                            String _timeStr = time.toLocalTime().format(DateTimeFormatter.ofPattern("HHmmss"));
                            LocalDateTime transTime = null;
                            // The transaction time keeps the posting date from Date and takes the
                            // clock time from Time. It is forced to 23:59:59 of the posting date
                            // when Time falls on a later day. For a Summary containing the
                            // AGREE_SAVE text, it is forced to 23:59:59 when Time falls on any
                            // other day. For example, Time 00.10.00 on the next day gives the
                            // posting date at 23:59:59.
                            if (!StrUtil.isEmpty(summary) && summary.indexOf(PropertiesConstants.getValue("AGREE_SAVE")) != -1 && !date.isEqual(time.toLocalDate())) {
                                transTime = LocalDateTime.parse(dateStr + "235959", DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
                            } else if (date.isBefore(time.toLocalDate())) {
                                transTime = LocalDateTime.parse(dateStr + "235959", DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
                            } else {
                                transTime = LocalDateTime.parse(dateStr + _timeStr, DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
                            }

                            detail.setTransTime(transTime);
                        } catch (Exception e) {
                            // A parse failure inside this block is rethrown as a service
                            // exception.
                            throw EBExceiptionUtil.serviceException(e);
                        }

                        String upDtranf = rd.getChildTextTrim("UpDtranf");
                        // For UpDtranf 3 on a row dated today, the parsed amounts are swapped:
                        // debit takes the credit amount and credit takes the debit amount, each
                        // set to zero when absent.
                        if ("3".equalsIgnoreCase(upDtranf) && LocalDate.now().isEqual(date)) {
                            detail.setDebitAmount(creditAmount == null ? ParserUtils.ZERO : creditAmount);
                            detail.setCreditAmount(debitAmount == null ? ParserUtils.ZERO : debitAmount);
                        }

                        String busTypNo = rd.getChildTextTrim("BusTypNo");
                        String tInfoNew = rd.getChildTextTrim("TInfoNew");
                        DetailSysFiled.set(detail, "TInfoNew", tInfoNew);
                        // The user passed to getTransType is the third |-separated field of
                        // TInfoNew, or empty when TInfoNew is empty.
                        String user = "";
                        if (!StrUtil.isEmpty(tInfoNew)) {
                            user = tInfoNew.split("\\|")[2];
                        }

                        String receiptInfo = rd.getChildTextTrim("ReceiptInfo");
                        // A Summary matching CASH_UP, MEMBER_COLLECTION or STMTS_ZJCGJ marks the
                        // row as transferred up. MEMBER_PAY, STMTS_ZJCXB or LINK_PAY marks it
                        // down. Any other summary is labelled from BusTypNo, user and ReceiptInfo.
                        if (PropertiesConstants.getValue("CASH_UP").equalsIgnoreCase(summary) || PropertiesConstants.getValue("MEMBER_COLLECTION").equalsIgnoreCase(summary) || PropertiesConstants.getValue("STMTS_ZJCGJ").equalsIgnoreCase(summary)) {
                            detail.markTransUp();
                        } else if (!PropertiesConstants.getValue("MEMBER_PAY").equalsIgnoreCase(summary) && !PropertiesConstants.getValue("STMTS_ZJCXB").equalsIgnoreCase(summary) && !PropertiesConstants.getValue("LINK_PAY").equalsIgnoreCase(summary)) {
                            String transType = ICBC_CMP_DetailUtils.getTransType(busTypNo, user, receiptInfo);
                            detail.setTransType(transType);
                        } else {
                            detail.markTransDown();
                        }

                        String VouhNo = rd.getChildText("VouhNo");
                        detail.setVouhNo(VouhNo);

                        String detailNo = JDomUtils.getChildText(rd, "OnlySequence");
                        // The Time text is read again here, so the reference uses the bank's value
                        // rather than the date-prefixed or shortened timestamp.
                        String timeStamp1 = rd.getChildTextTrim("Time");
                        // The configured choice picks the business reference. timeStamp uses Time,
                        // onlySequence uses OnlySequence, and orderNo uses the ReceiptInfo
                        // instruction number, falling back to Time. Empty values become an empty
                        // string, and any other setting leaves the reference unset.
                        if ("timeStamp".equalsIgnoreCase(BankBusinessConfig.chooseBizRefNo())) {
                            if (StrUtil.isEmpty(timeStamp1)) {
                                timeStamp1 = "";
                            }

                            detail.setBizRefNo(timeStamp1);
                        } else if ("onlySequence".equalsIgnoreCase(BankBusinessConfig.chooseBizRefNo())) {
                            if (StringUtils.isEmpty(detailNo)) {
                                detailNo = "";
                            }

                            detail.setBizRefNo(detailNo);
                        } else if ("orderNo".equalsIgnoreCase(BankBusinessConfig.chooseBizRefNo())) {
                            String bizRefNo = ICBC_CMP_DetailUtils.getBizRefNo(receiptInfo);
                            if (StringUtils.isEmpty(bizRefNo)) {
                                if (StringUtils.isEmpty(timeStamp1)) {
                                    timeStamp1 = "";
                                }

                                bizRefNo = timeStamp1;
                            }

                            detail.setBizRefNo(bizRefNo);
                        }

                        // MatchRule derives the receipt number from the account, the date and the
                        // row's structured JSON.
                        String jsonStr = MatchRule.getInstance().getDetailJsonWithStructuredData(rd);
                        detail.setJsonMap(jsonStr);
                        String receiptNo = MatchRule.getInstance().getReceiptNo(accNo, dateStr, jsonStr);
                        // Repeated receipt numbers within this page get a four-digit counter. The
                        // first stays plain, the second becomes X-0001 and the third X-0002.
                        if (countMap.containsKey(receiptNo)) {
                            int count = countMap.get(receiptNo) + 1;
                            countMap.put(receiptNo, count);
                            receiptNo = receiptNo + "-" + String.format("%04d", count);
                        } else {
                            countMap.put(receiptNo, 0);
                        }

                        detail.setReceiptNo(receiptNo);
                        detail.setBankDetailNo(detailNo);
                        detailList.add(detail);
                    }
                }

                // An empty NextTag marks the last page. The returned page number is the request's
                // plus one, and hisDetail copies it with the tag into the next request.
                String nextTag = out.getChildTextTrim("NextTag");
                EBBankDetailResponse response = new EBBankDetailResponse(detailList);
                response.setLastPage(StringUtils.isEmpty(nextTag));
                response.setPageNum(request.getPageNum() + 1);
                response.setNextPageTag(nextTag);
                return response;
            }
        }
    }

    public String getDeveloper() {
        return "alex doe";
    }

    /**
     * This is the same QHISD code that pack uses for the root and the message head.
     */
    public String getBizCode() {
        return "QHISD";
    }

    public String getBizDesc() {
        return ResManager.loadKDString("2015年12月4日11:01:44 启用新版的高级明细查询接口", "SeniorDetailImpl_6", "ebg-aqap-banks-icbc-cmp", new Object[0]);
    }
}
