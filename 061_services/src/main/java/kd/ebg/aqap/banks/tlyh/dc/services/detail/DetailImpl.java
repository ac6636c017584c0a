/*
 * Pages through an account's transaction details for a date range over the same HTTP JSON gateway
 * and builds detail records with receipt numbers. pack sends one page request of 50 rows, using
 * the inherited current-page value. parse first advances that page value and records whether this
 * was the last page, so the framework's paging loop (isSupportPage returns true) repeats pack and
 * parse. Each reply entry becomes a DetailInfo. Derived debit/credit flag and amount fields are
 * added to the raw entry before a receipt number is built from it, and duplicates within one page
 * get numbered suffixes.
 */
package kd.ebg.aqap.banks.tlyh.dc.services.detail;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Maps;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.tlyh.dc.services.utils.Helper;
import kd.ebg.aqap.business.detail.atomic.AbstractDetailImpl;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.atomic.IHisDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.framework.match.MatchRule;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class DetailImpl extends AbstractDetailImpl implements IDetail, IHisDetail {
    private EBGLogger logger = EBGLogger.getInstance().getLogger(DetailImpl.class);


    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        // Same id as the serviceId written into the request head by pack.
        return "dpstAcctTranQryBCDC";
    }

    @Override
    public String getBizDesc() {
        return null;
    }

    /**
     * 设置配置信息，url 和 请求头
     * @param factory
     */
    @Override
    public void configFactory(ConnectionFactory factory) {
        super.configFactory(factory);
        factory.setUri("/preSfpPOST");
        factory.setHttpHeader("Content-Type", "application/json");
    }

    /**
     * Dates are sent as yyyyMMdd; cardNo and acctName come from the request account, and clientNo
     * comes from the context bank parameters.
     */
    @Override
    public String pack(BankDetailRequest bankDetailRequest) {
        Element root = JDomUtils.createRoot("reqData");
        //head
        Element head = JDomUtils.addChild(root, "head");
        JDomUtils.addChild(head, "serviceId", "dpstAcctTranQryBCDC");
        JDomUtils.addChild(head, "bussSeqNo", "123413241");
        JDomUtils.addChild(head, "txSno", Sequence.gen16Sequence());
        //body
        Element body = JDomUtils.addChild(root, "body");
        JDomUtils.addChild(body, "cardNo", bankDetailRequest.getAcnt().getAccNo());
        JDomUtils.addChild(body, "ccy", bankDetailRequest.getBankCurrency());
        JDomUtils.addChild(body, "startDate", bankDetailRequest.getStartDate().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
        JDomUtils.addChild(body, "endDate", bankDetailRequest.getEndDate().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
        JDomUtils.addChild(body, "acctName", bankDetailRequest.getAcnt().getAccName());
        JDomUtils.addChild(body, "clientNo", RequestContextUtils.getBankParameterValue("clientNo"));
        //每页条数
        JDomUtils.addChild(body, "totalNum", "50");
        //第几页
        if ("0".equalsIgnoreCase(getCurrentPage()))
            setCurrentPage("1");
        // A page value of "0" is treated as the first page, so the first call asks for page "1";
        // later pages use whatever parse stored.
        JDomUtils.addChild(body, "currentNum", getCurrentPage());
        return Helper.element2jsonStr(root);
    }


    @Override
    public EBBankDetailResponse parse(BankDetailRequest bankDetailRequest, String responseStr) {
        // The page cursor and last-page flag are updated from the raw reply before the return code
        // is checked.
        String pageTagNext = DetailPage.getNextPageTag(getCurrentPage());
        setCurrentPage(pageTagNext);
        boolean lastPage = DetailPage.isLastPage(responseStr);
        setLastPage(lastPage);

        JSONObject jsonObject = JSONObject.parseObject(responseStr);
        JSONObject rspData = jsonObject.getJSONObject("rspData");
        JSONObject head = rspData.getJSONObject("head");
        BankResponse rsp = new BankResponse();
        rsp.setResponseCode(head.getString("errorCode"));
        rsp.setResponseMessage(head.getString("errorMsg"));
        // Only "000000" (case-insensitive) counts as success; otherwise an exception carries the
        // bank's code and message.
        if (!"000000".equalsIgnoreCase(rsp.getResponseCode())) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("本次查询返回了非正常的返回码：%1$s;返回码描述：%2$s。", "DetailImpl_3", "ebg-aqap-banks-tlyh-dc", new Object[0]), rsp.getResponseCode(), rsp.getResponseMessage()));
        }
        List<DetailInfo> detailInfos = new ArrayList<>(16);
        JSONObject body = rspData.getJSONObject("body");


        JSONArray lbyAcctDtlArray = body.getJSONArray("lbyAcctDtlArray");

        // Tracks receipt numbers already issued within this one reply; it starts empty on each
        // parse call, so duplicates are only detected within a page.
        Map<String, Integer> countMap = Maps.newHashMapWithExpectedSize(16);

        if (null != lbyAcctDtlArray && !lbyAcctDtlArray.isEmpty()) {
            for (int i = 0; i < lbyAcctDtlArray.size(); i++) {
                // Each entry is parsed on its own; any exception, such as a missing drAmt or crAmt
                // making BigDecimal fail, drops just that entry.
                try {
                    JSONObject jsonObject1 = lbyAcctDtlArray.getJSONObject(i);
                    DetailInfo info = new DetailInfo();

                    String oriTranDate = jsonObject1.getString("oriTranDate");
                    String oriTxnTime = jsonObject1.getString("oriTxnTime");
                    String ccy = jsonObject1.getString("ccy");
                    String oriTellerSeqNo = jsonObject1.getString("oriTellerSeqNo");

                    String drAmt = jsonObject1.getString("drAmt");
                    String crAmt = jsonObject1.getString("crAmt");
                    String balance = jsonObject1.getString("olAcctBal");
                    String remark = jsonObject1.getString("smmryMsg");
                    String remark1 = jsonObject1.getString("postscript");
                    String acctNo = jsonObject1.getString("acctNo");
                    String acctName = jsonObject1.getString("acctName");
                    String openBankName = jsonObject1.getString("openBankName");

                    info.setOppAccNo(acctNo);
                    info.setOppAccName(acctName);
                    info.setOppBankName(openBankName);
                    info.setDebitAmount(new BigDecimal(drAmt));
                    info.setCreditAmount(new BigDecimal(crAmt));
                    if (!StringUtils.isEmpty(balance)) {
                        info.setBalance(new BigDecimal(balance));
                    }
                    info.setCurrency(ccy);
                    info.setExplanation(remark + "," + remark1);
                    // Date and time are joined with a space; for example, oriTxnTime "093015123"
                    // gives 09:30:15.123 under HHmmssSSS.
                    String time = oriTranDate + " " + oriTxnTime;
                    info.setTransDate(LocalDate.parse(oriTranDate, DateTimeFormatter.ofPattern("yyyyMMdd")));
                    info.setTransTime(LocalDateTime.parse(time, DateTimeFormatter.ofPattern("yyyyMMdd HHmmssSSS")));
                    info.setBankDetailNo(oriTellerSeqNo);
                    // 补充借贷标志和交易金额字段，参与回单号生成
                    String dcFlag;
                    // A zero debit amount marks the entry as credit "C"; any non-zero debit, even
                    // alongside a credit, marks it "D".
                    if (info.getDebitAmount().compareTo(BigDecimal.ZERO) == 0) {
                        dcFlag = "C";
                    } else {
                        dcFlag = "D";
                    }
                    jsonObject1.put("drCrFlag", dcFlag);
                    // Total amount is credit plus debit; for example, drAmt "0" and crAmt "120.50"
                    // give "120.50" with flag "C". Both fields are put into the entry so they feed
                    // the receipt number and are kept in the stored JSON.
                    jsonObject1.put("oriTranAmt", info.getCreditAmount().add(info.getDebitAmount()).toPlainString());
                    // The receipt number is built from the account number, the transaction date
                    // and the whole enriched entry JSON.
                    String receiptNo = MatchRule.getInstance().getReceiptNo(bankDetailRequest.getAcnt().getAccNo(), oriTranDate, jsonObject1.toString());
                    // The first occurrence keeps the plain number with count 0; the second becomes
                    // "-0001", the third "-0002", and so on.
                    if (countMap.containsKey(receiptNo)) {
                        int count = countMap.get(receiptNo) + 1;
                        countMap.put(receiptNo, count);
                        receiptNo = receiptNo + "-" + String.format("%04d", count);
                    } else {
                        countMap.put(receiptNo, 0);
                    }
                    info.setReceiptNo(receiptNo);
                    info.setJsonMap(jsonObject1.toString());
                    info.setAccNo(bankDetailRequest.getAcnt().getAccNo());
                    info.setAccName(bankDetailRequest.getAcnt().getAccName());
                    detailInfos.add(info);
                } catch (Exception e) {
                    // The logged index is the zero-based position in lbyAcctDtlArray.
                    logger.info("解析第{}明细异常", i);
                }
            }
        }

        return new EBBankDetailResponse(detailInfos);
    }

    /**
     * Returning true makes the framework drive repeated pack and parse calls using the
     * current-page and last-page state set here.
     */
    @Override
    public boolean isSupportPage() {
        return true;
    }

}
