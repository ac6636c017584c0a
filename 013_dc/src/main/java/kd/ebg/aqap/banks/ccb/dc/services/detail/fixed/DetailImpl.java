/*
 * Queries transaction details for fixed accounts, which the bank reports per deposit certificate.
 * doBiz first runs PSBKDetailImpl to collect the certificate numbers. For each one it stores the
 * number as a running parameter, resets the paging state and hands off to the inherited doBiz.
 * pack reads that parameter, the continuation key saved by the previous parse and the page counter
 * to build a 6WD405 request of 20 rows. parse turns each DETAILINFO element into a DetailInfo and
 * skips bad rows, and results from every certificate are merged into one response.
 */
package kd.ebg.aqap.banks.ccb.dc.services.detail.fixed;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import kd.ebg.aqap.banks.ccb.dc.services.CCB_DC_Packer;
import kd.ebg.aqap.banks.ccb.dc.services.CCB_DC_Parser;
import kd.ebg.aqap.business.detail.atomic.AbstractDetailImpl;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.atomic.IHisDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.business.util.ShowTipUtil;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.framework.match.MatchRule;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.collect.CollectionUtil;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * 定期账号的交易明细查询
 */

public class DetailImpl extends AbstractDetailImpl implements IDetail, IHisDetail {

    EBGLogger logger = EBGLogger.getInstance().getLogger(DetailImpl.class);

    @Override
    public String pack(BankDetailRequest bankDetailRequest) {

        BankAcnt acnt = bankDetailRequest.getAcnt();
        // Each request carries a fresh 16-digit sequence as its serial number, in a header built
        // with this class's business code.
        String request_sn = String.valueOf(Sequence.gen16NumSequence());
        Element header = CCB_DC_Packer.createTransactionHeader(getBizCode(), request_sn);

        // PSBK_SQ_NO is set by doBiz for the certificate being queried; DETAIL_LOCSTR1 is the
        // continuation key stored by parse from the previous page and cleared by doBiz before each
        // certificate.
        String PSBK_SQ_NO = RequestContextUtils.getRunningParam("PSBK_SQ_NO");
        String DETAIL_LOCSTR1 = RequestContextUtils.getRunningParam("DETAIL_LOCSTR1");

        Element txInfo = new Element("TX_INFO");
        JDomUtils.addChild(txInfo, "ACCT_NO", acnt.getAccNo());//账号
        JDomUtils.addChild(txInfo, "PSBK_SQ_NO", StringUtils.isEmpty(PSBK_SQ_NO) ? "" : PSBK_SQ_NO);
        JDomUtils.addChild(txInfo, "STRT_DT", bankDetailRequest.getStartDate().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
        JDomUtils.addChild(txInfo, "END_DT", bankDetailRequest.getEndDate().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
        JDomUtils.addChild(txInfo, "LOCSTR1", StringUtils.isEmpty(DETAIL_LOCSTR1) ? "" : DETAIL_LOCSTR1);
        JDomUtils.addChild(txInfo, "LOCSTR2", getCurrentPage());//当前页码
        // The page size of 20 must match the threshold in checkLastPage, where a reply reporting
        // fewer than 20 rows ends paging.
        JDomUtils.addChild(txInfo, "MAXROW", String.valueOf(20));//每页行数

        return CCB_DC_Packer.packAll2XML(header,txInfo);
    }

    @Override
    public EBBankDetailResponse parse(BankDetailRequest bankDetailRequest, String rspStr) {

        EBBankDetailResponse bankDetailResponse = new EBBankDetailResponse();
        List<DetailInfo> detailInfoList = new ArrayList<DetailInfo>(16);
        bankDetailResponse.setDetails(detailInfoList);

        Element root = CCB_DC_Parser.parseString2Root(rspStr);
        Element txInfo = root.getChild("TX_INFO");
        // Runs before the return-code check, so the page counter advances and the last-page flag
        // is set even when the bank reports an error.
        checkLastPage(txInfo);
        //判断返回码
        BankResponse response = CCB_DC_Parser.parseResponse(root);
        if (!"000000".equals(response.getResponseCode())) {
            logger.error(ShowTipUtil.getResponseErrorTips(response.getResponseCode(), response.getResponseMessage()));
            // A non-success code is logged and gives an empty detail list rather than an
            // exception, unlike PSBKDetailImpl.parse.
            return bankDetailResponse;
        }
        String accNo = txInfo.getChildText("ACCT_NO");
        // Falls back to the requested account when the reply omits ACCT_NO, so every record has an
        // account number.
        if (StringUtils.isEmpty(accNo)){
            accNo = bankDetailRequest.getAcnt().getAccNo();
        }
        Element detailList = txInfo.getChild("DETAILLIST");
        List<Element> detailInfos = detailList.getChildren("DETAILINFO");
        if (null == detailInfos || 0 == detailInfos.size()) {
            return bankDetailResponse;
        }
        // The continuation key is saved only when this page has rows; the next pack sends it as
        // LOCSTR1.
        RequestContextUtils.setRunningParam("DETAIL_LOCSTR1",txInfo.getChildText("LOCSTR1"));
        for (int i = 0; i < detailInfos.size(); i++) {
            Element txDetailInfo = detailInfos.get(i);
            DetailInfo detailInfo = new DetailInfo();

            String date = txDetailInfo.getChildText("WK_DATE");
            String amount = txDetailInfo.getChildText("TX_AMT");
            String cdFlag = txDetailInfo.getChildText("DR_CR_COD");
            String expCode = txDetailInfo.getChildText("DSCRP_COD");
            String type = txDetailInfo.getChildText("TX_TYP");
            String flowNo = txDetailInfo.getChildText("SEQ_NO_3");
            String currency = txDetailInfo.getChildText("CURR_COD");
            String incomeAccNo = txDetailInfo.getChildText("TRNAC_ACCT_NO");

            detailInfo.setAccNo(accNo);

            // Rows with no currency or amount, with an unknown debit-credit flag or with a date
            // that cannot be parsed are logged and skipped, while the other rows of the page are
            // still kept.
            if (StringUtils.isEmpty(currency)){
                logger.error(ShowTipUtil.getDetailCurrencyEmptyTips());
                continue;
            }
            detailInfo.setCurrency(currency);

            if (StringUtils.isEmpty(amount)){
                logger.error(ShowTipUtil.getDetailAmountEmptyErrorTips());
                continue;
            }

            //1-借方（付款），2-贷方（收款）
            if("1".equals(cdFlag)){
                // For example, DR_CR_COD "1" with TX_AMT "150.00" gives debit 150.00 and credit
                // 0.00; any flag other than "1" or "2" drops the row.
                detailInfo.setDebitAmount(new BigDecimal(amount));
                detailInfo.setCreditAmount(new BigDecimal("0.00"));
            }else if("2".equals(cdFlag)){
                detailInfo.setCreditAmount(new BigDecimal(amount));
                detailInfo.setDebitAmount(new BigDecimal("0.00"));
            }else {
                logger.error(ShowTipUtil.getDetailCDFlagErrorTips(cdFlag));
                continue;
            }
            LocalDate transDate =null;
            try {
                transDate = LocalDate.parse(date, DateTimeFormatter.ofPattern("yyyyMMdd"));
                detailInfo.setTransDate(transDate);
                // The reply gives only a date, so the transaction time is set to midnight of that
                // day.
                detailInfo.setTransTime(LocalDateTime.of(transDate, LocalTime.MIDNIGHT));
            } catch (Exception e) {
                logger.error(ShowTipUtil.getDetailTransDateParseErrorTips(date));
                continue;
            }
            detailInfo.setTransType(type);
            detailInfo.setOppAccNo(incomeAccNo);
            detailInfo.setExplanation(expCode);
            // The JSON map starts from the structured data MatchRule extracts from the row
            // element. The account, raw date, raw amount and SEQ_NO_3 serial are then put on top
            // under fixed keys.
            String jsonStr = MatchRule.getInstance().getDetailJsonWithStructuredData(txDetailInfo);
            JSONObject jsonObject = JSONObject.parseObject(jsonStr);
            jsonObject.put("accNo", accNo);
            jsonObject.put("TRANDATE", date);
            jsonObject.put("Amount", amount);
            jsonObject.put("flowNo", flowNo);
            detailInfo.setJsonMap(jsonObject.toJSONString());
            detailInfoList.add(detailInfo);
        }
        return bankDetailResponse;
    }

    @Override
    public String getCurrentPage() {
        // An empty or "0" counter is stored as 1 and returned as "1", so the first request and
        // checkLastPage's parseInt both see a valid page number.
        String currentPage = super.getCurrentPage();
        if (StringUtils.isEmpty(currentPage) || "0".equals(currentPage)){
            setCurrentPage(1);
            return "1";
        }
        return currentPage;
    }

    /**
     * A missing MAXROW ends paging; otherwise the page is last only when the returned MAXROW is
     * below 20. The counter then moves on, e.g. from "1" to 2, ready for the next pack. A
     * non-numeric MAXROW makes parseInt throw.
     */
    private void checkLastPage(Element tx_info) {
        String rspMaxRow = JDomUtils.getChildText(tx_info,"MAXROW");
        if (StringUtils.isEmpty(rspMaxRow)){
            setLastPage(true);
        }else {
            setLastPage(Integer.parseInt(rspMaxRow) < 20);
        }
        int nextPage = Integer.parseInt(getCurrentPage())+1;
        setCurrentPage(nextPage);
    }

    /**
     * 定期账号需先通过6WD401查询存单号，再按每个存单号查询交易明细
     *
     * @param bankDetailRequest
     * @return
     */
    @Override
    public EBBankDetailResponse doBiz(BankDetailRequest bankDetailRequest) {
        List<DetailInfo> detailList = new ArrayList<>(16);

        // Each call uses a new PSBKDetailImpl, whose records carry the certificate number in the
        // biz entry PSBK_SQ_NO; when it returns none, no details are queried.
        EBBankDetailResponse bankDetailResponse = new PSBKDetailImpl().doBiz(bankDetailRequest);
        List<DetailInfo> detailInfoList = bankDetailResponse.getDetails();

        //没有存单时不再查询明细
        if (CollectionUtil.isEmpty(detailInfoList)){
            logger.warn("query 6WD401, return the collection of 'PSBK_SQ_NO' is empty.");
        }else {

            for (DetailInfo detailInfo : detailInfoList) {
                //存单号在解析时放入biz中
                RequestContextUtils.setRunningParam("PSBK_SQ_NO",detailInfo.getBiz("PSBK_SQ_NO"));
                // The continuation key and page counter are reset for each certificate, so its
                // paging starts at page 1 instead of where the previous certificate stopped.
                RequestContextUtils.setRunningParam("DETAIL_LOCSTR1", "");
                setCurrentPage(1);
                // Delegates to the inherited doBiz with the running parameters just set, which
                // pack reads; non-empty results are added to the merged list.
                EBBankDetailResponse response = super.doBiz(bankDetailRequest);
                List<DetailInfo> subDetailList = response.getDetails();
                if (CollectionUtil.isNotEmpty(subDetailList)) {
                    detailList.addAll(subDetailList);
                }
            }
        }
        return new EBBankDetailResponse(detailList);
    }

    /**
     * 返回编码人员
     */
    @Override
    public String getDeveloper() {
        return "dev_beta";
    }

    /**
     * 返回接口码
     */
    @Override
    public String getBizCode() {
        // Used by pack as the transaction code in the request header.
        return "6WD405";
    }

    @Override
    public String getBizDesc() {
        return "6WD405";
    }

    @Override
    public boolean isSupportPage() {
        return true;
    }

    /**
     * True only for accounts configured as fixed, the complement of the match rule in
     * HisDetailImpl and TodayDetailImpl.
     */
    @Override
    public boolean match(BankDetailRequest bankDetailRequest) {
        return BankPropertyConfig.isFixedAcnt(bankDetailRequest.getAcnt().getAccNo());
    }
}
