/*
 * Queries transaction details for one account over a date range, one page per request. pack sends
 * the current page number in the header, with "0" treated as page 1, along with the account and
 * the yyyyMMdd start and end dates. parse checks the bank status, reads TOTAL_PAGE to advance the
 * shared current-page counter and set the last-page flag, then maps each LIST1 record to a
 * DetailInfo. Each record gets dates, debit and credit amounts, counterparty data, an explanation,
 * a balance and a receipt number from MatchRule. Calls must alternate pack then parse, because
 * parse moves the page state that the next pack reads.
 */
package kd.ebg.aqap.banks.cdb.ccip.services.detail;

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
import kd.ebg.aqap.banks.cdb.ccip.common.CDBBankResponse;
import kd.ebg.aqap.banks.cexim.dc.util.CommonPacker;
import kd.ebg.aqap.banks.cdb.ccip.common.CommonParser;
import kd.ebg.aqap.banks.cdb.ccip.helper.LoginUtils;
import kd.ebg.aqap.banks.cexim.dc.util.JDomExtUtils;
import kd.ebg.aqap.business.detail.atomic.AbstractDetailImpl;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.atomic.IHisDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.framework.match.MatchRule;
import kd.ebg.aqap.common.framework.properties.BankAcntPropertyConfig;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.egf.common.utils.string.StrUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.jdom2.Element;

public class DetailImpl extends AbstractDetailImpl implements IDetail, IHisDetail {

    EBGLogger logger = EBGLogger.getInstance().getLogger(DetailImpl.class);
    /**
     * The date-only formatter is used for request dates and Txn_Dt. The 14-digit one parses Txn_Dt
     * and Txn_Tm joined together.
     */
    DateTimeFormatter dateFormatter = DateTimeFormatter.ofPattern("yyyyMMdd");
    DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

    @Override
    public String pack(BankDetailRequest bankDetailRequest) {

        LoginUtils.getInstance().doBiz();
        Element root = new Element("Transaction");
        Element body = JDomExtUtils.addChild(root, "Transaction_Body");
        // The page counter starts at "0", which is sent as "1", so the first request asks for page
        // 1. parse applies the same mapping so both sides agree on the page.
        Element headr = CommonPacker.packCommonHeader("P1CMSER65", Sequence.genSequence(), "",
                getCurrentPage().equalsIgnoreCase("0") ? "1" : getCurrentPage());

        root.addContent(headr);
        Element request = CommonPacker.packComEntity("O0220001", Sequence.genSequence());
        body.addContent(request);
        // Unlike the balance queries, no Rvl_Rcrd_Num is sent. LIST1 carries only the account
        // number, with the dates placed directly on the request.
        Element list1 = JDomExtUtils.addChild(request, "LIST1");
        JDomExtUtils.addChildCDData(list1, "AccNo", bankDetailRequest.getAcnt().getAccNo());
        JDomExtUtils.addChildCDData(request, "StDt", bankDetailRequest.getStartDate().format(dateFormatter));
        JDomExtUtils.addChildCDData(request, "EdDt", bankDetailRequest.getEndDate().format(dateFormatter));
        return JDomExtUtils.root2String(root, RequestContextUtils.getCharset());
    }

    @Override
    public EBBankDetailResponse parse(BankDetailRequest bankDetailRequest, String rspStr) {
        rspStr = CommonParser.preParse(rspStr);
        Element root = JDomExtUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        Element transaction_header = JDomExtUtils.getChildElement(root, "Transaction_Header");
        CDBBankResponse bankResp = CommonParser.getBankPreResponse(rspStr);
        if (!bankResp.isSuccess()) {
            throw EBExceiptionUtil
                    .serviceException(String.format(ResManager.loadKDString("查询明细银行返回失败。%1$s。", "DetailImpl_3",
                            "ebg-aqap-banks-cdb-ccip", new Object[0]), bankResp.getResponseCode() + " "
                            + bankResp.getResponseMessage()));
        }
        String TOTAL_PAGE = transaction_header.getChildTextTrim("TOTAL_PAGE");
        int total_page = Integer.parseInt(TOTAL_PAGE);
        // Paging state is updated after the success check, so a failed reply does not advance the
        // page. The reply must carry a numeric TOTAL_PAGE, or parseInt throws. Example: page 2 of
        // 2 sets current page 3 and marks the last page.
        int page = Integer.parseInt(getCurrentPage().equalsIgnoreCase("0") ? "1" : getCurrentPage());
        // Both branches advance the page by one, and only the last-page flag differs. Page 1 of 3
        // sets the page to 2 with the flag false.
        if (page >= total_page) {
            setCurrentPage(page + 1);
            setLastPage(true);
        } else {
            setCurrentPage(page + 1);
            setLastPage(false);
        }

        List<DetailInfo> detailInfoList = new ArrayList<>(16);
        Element body = JDomExtUtils.getChildElement(root, "Transaction_Body");
        Element response = JDomExtUtils.getChildElement(body, "response");
        // Only the exact text "0" skips the loop. Any other value, including a missing field, lets
        // every LIST1 child be processed.
        String rcrdNum = JDomExtUtils.getChildText(response, "Rvl_Rcrd_Num");// 返回记录数字段
        List<Element> detaiList = response.getChildren("LIST1");
        Map<String, Integer> countMap = Maps.newHashMapWithExpectedSize(16);

        // 遍历交易明细
        if (!"0".equals(rcrdNum)) {
            for (Element node : detaiList) {
                DetailInfo info = new DetailInfo();
                String CstPty_Py_Jrnl_No = JDomExtUtils.getChildText(node, "CstPty_Py_Jrnl_No");
                if (!StrUtil.isEmpty(CstPty_Py_Jrnl_No)) {
                    // Text after the first "KD_" becomes both the kd flag and the pay-side
                    // sequence id, so "ABCKD_123" yields "123". Journal numbers without the marker
                    // leave both unset.
                    if (CstPty_Py_Jrnl_No.indexOf("KD_") != -1) {
                        String KDDetailNo = CstPty_Py_Jrnl_No.substring(CstPty_Py_Jrnl_No.indexOf("KD_") + "KD_".length());
                        info.setKdFlag(KDDetailNo);
                        info.setPayBankDetailSeqID(KDDetailNo);
                    }
                }

                String txDt = JDomExtUtils.getChildText(node, "Txn_Dt"); // 交易日期
                String txTm = JDomExtUtils.getChildText(node, "Txn_Tm"); // 交易⽇时间
                String Txn_Dtl_No = JDomExtUtils.getChildText(node, "Txn_Dtl_No"); // 明细序号
                String Bnk_Only1_ID_ID = JDomExtUtils.getChildText(node, "Bnk_Only1_ID_ID"); // 银行唯⼀流⽔
                String Stm_Dt = JDomExtUtils.getChildText(node, "Stm_Dt"); // 账户交易日期

                // A missing time defaults to midnight, so date and time always join into the 14
                // digits the formatter expects.
                if (StringUtils.isEmpty(txTm)) {
                    txTm = "000000";
                }
                txTm = txDt + txTm;

                // Any parse failure, including a missing Txn_Dt, aborts the whole reply with a
                // service exception that wraps the cause. No partial list is returned.
                try {
                    info.setTransDate(LocalDate.parse(txDt, dateFormatter));
                    info.setTransTime(LocalDateTime.parse(txTm, dateTimeFormatter));
                } catch (Exception e) {
                    throw EBExceiptionUtil.serviceException(
                            ResManager.loadKDString("解析交易时间出错。", "DetailImpl_1",
                                    "ebg-aqap-banks-cdb-ccip", new Object[0]),
                            e);
                }

                // Holds the amount fed to the receipt-number rule. A positive credit is checked
                // last, so it wins when both debit and credit are positive.
                String amount="e";
                String dhamount = JDomExtUtils.getChildText(node, "DHAmt"); // 借方发生额
                if (!StringUtils.isEmpty(dhamount)) {
                    // A non-numeric amount makes BigDecimal throw NumberFormatException, which is
                    // not caught here and fails the whole parse.
                    info.setDebitAmount(new BigDecimal(dhamount));
                    if (info.getDebitAmount().compareTo(BigDecimal.ZERO) > 0) {
                        amount=dhamount;
                    }
                }
                String cramount = JDomExtUtils.getChildText(node, "Cr_HpnAm"); // 贷方发生额
                if (!StringUtils.isEmpty(cramount)) {
                    info.setCreditAmount(new BigDecimal(cramount));
                    if (info.getCreditAmount().compareTo(BigDecimal.ZERO) > 0) {
                        amount= cramount;
                    }
                }

                // The account number and name come from the request, so every record in the reply
                // is attributed to the queried account.
                info.setAccNo(bankDetailRequest.getAcnt().getAccNo());
                info.setAccName(bankDetailRequest.getAcnt().getAccName());
                String currency = JDomExtUtils.getChildText(node, "CcyCd"); // 币种
                info.setCurrency(currency);

                String orAccNo = JDomExtUtils.getChildText(node, "CntprtAcc"); // 对方银行账号
                info.setOppAccNo(orAccNo);
                String orAccName = JDomExtUtils.getChildText(node, "Cntrprt_AccNm"); // 对方账户名称
                info.setOppAccName(orAccName);

                String cdbankNm = JDomExtUtils.getChildText(node, "CDBank_Nm"); // 对方开户行名称
                // CADBank_Nm is the fallback when CDBank_Nm is empty. If both are empty, the bank
                // name stays unset rather than being set to an empty value.
                if (StringUtils.isEmpty(cdbankNm)) {
                    cdbankNm = JDomExtUtils.getChildText(node, "CADBank_Nm");
                }
                if (!StringUtils.isEmpty(cdbankNm)) {
                    info.setOppBankName(cdbankNm);
                }

                String Smy = JDomExtUtils.getChildText(node, "Smy"); // 摘要
                String remark = JDomExtUtils.getChildText(node, "Rmrk"); // 备注
                // Rmrk takes priority, and Smy is used only when Rmrk is empty, even if Smy is
                // empty too.
                if (StringUtils.isEmpty(remark)) {
                    info.setExplanation(Smy);
                } else {
                    info.setExplanation(remark);
                }

                // 账户余额
                if (!"caizi".equalsIgnoreCase(BankAcntPropertyConfig.getAccType(bankDetailRequest.getAcnt().getAccNo()))) {
                    String bal = JDomExtUtils.getChildText(node, "AcBa"); // 账户余额
                    if (StringUtils.isEmpty(bal)) {
                        bal = JDomExtUtils.getChildText(node, "Bal"); // 余额
                    }
                    if (!StringUtils.isEmpty(bal)) {
                        info.setBalance(new BigDecimal(bal));
                    }
                } else {
                    String CshPl_Bal = JDomExtUtils.getChildText(node, "CshPl_Bal"); // 资金池余额
                    if (!StringUtils.isEmpty(CshPl_Bal)) {
                        info.setBalance(new BigDecimal(CshPl_Bal));
                    }
                }

                /**
                 * 收款单号规则
                 */
                String jsonStr = MatchRule.getInstance().getDetailJsonWithStructuredData(node);
                // Amount is added only to this parsed copy used for the receipt calculation. The
                // stored json map keeps the original string without it.
                JSONObject jsonObject = JSONObject.parseObject(jsonStr);
                //参与计算 的json数据
                jsonObject.put("Amount", amount);
                String transDateStr = LocalDateUtil.formatDate(info.getTransDate());
                String receiptNo = MatchRule.getInstance().getReceiptNo(
                        bankDetailRequest.getAcnt().getAccNo(),
                        transDateStr, jsonObject.toJSONString());
                info.setJsonMap(jsonStr);
                // Duplicates are numbered only within this reply, because countMap is local. The
                // first receipt number stays plain, the second gets "-0001" and the third gets
                // "-0002".
                if (countMap.containsKey(receiptNo)) {
                    int count = countMap.get(receiptNo) + 1;
                    countMap.put(receiptNo, count);
                    receiptNo = receiptNo + "-" + String.format("%04d", count);
                } else {
                    countMap.put(receiptNo, 0);
                }
                info.setReceiptNo(receiptNo);

                detailInfoList.add(info);
            }
        }

        return new EBBankDetailResponse(detailInfoList);
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        // Must match the header code that pack sends.
        return "P1CMSER65";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("交易明细查询", "DetailImpl_2",
                "ebg-aqap-banks-cdb-ccip", new Object[0]);
    }

    @Override
    public boolean isSupportPage() {
        // Declares paging support, which matches the current-page and last-page state that parse
        // maintains from TOTAL_PAGE.
        return true;
    }

}
