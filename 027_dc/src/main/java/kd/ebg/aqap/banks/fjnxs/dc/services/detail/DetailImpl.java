/*
 * Fetches transaction details of a group account for a date range and turns each returned row into
 * a DetailInfo. pack sends the same group account and queried account pair as the balance request,
 * plus BeginDate and EndDate. parse rejects non-"000000" replies, then reads each row's currency,
 * counterparty, time, debit or credit amount, optional balance and explanation. It also reads the
 * optional KD id and derives a receipt number from the account, date and a JSON of identifying
 * fields. configFactory builds the URI from the biz code and the "cif" bank parameter.
 */
package kd.ebg.aqap.banks.fjnxs.dc.services.detail;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.fjnxs.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.fjnxs.dc.utils.EBUtils;
import kd.ebg.aqap.business.detail.atomic.AbstractDetailImpl;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.atomic.IHisDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.common.core.utils.BizNoUtil;
import kd.ebg.aqap.common.framework.match.MatchRule;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.frame.Sequence;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/*
    集团账户交易明细查询
 */
public class DetailImpl extends AbstractDetailImpl implements IDetail, IHisDetail {

    @Override
    public String pack(BankDetailRequest bankDetailRequest) {
        //组装请求报文
        Element ebank_root = new Element("Message");
        JDomUtils.addChild(ebank_root, EBUtils.buildPackerHead(getBizCode(), Sequence.gen18Sequence()));
        // Body
        Element Body = JDomUtils.addChild(ebank_root, "Body");
        // 二级上送
        Element List = JDomUtils.addChild(Body, "List");
        Element Map = JDomUtils.addChild(List, "Map");

        // Group account, or the queried account when none is set, goes in AcNo; the queried
        // account always goes in QryAcNo, as in the balance request.
        String groupAccount = BankBusinessConfig.getGroupAccount(bankDetailRequest.getAcnt().getAccNo());
        JDomUtils.addChild(Map, "AcNo", groupAccount);
        JDomUtils.addChild(Map, "QryAcNo", bankDetailRequest.getAcnt().getAccNo());
        // Start and end dates use the same EBUtils formatter, so both bounds reach the bank in one
        // format.
        JDomUtils.addChild(Map, "BeginDate", bankDetailRequest.getStartDate().format(EBUtils.dateTimeFormatter));
        JDomUtils.addChild(Map, "EndDate", bankDetailRequest.getEndDate().format(EBUtils.dateTimeFormatter));
        return JDomUtils.root2String(ebank_root, RequestContextUtils.getCharset());
    }

    @Override
    public EBBankDetailResponse parse(BankDetailRequest bankDetailRequest, String response) {

        List<DetailInfo> detailList = new ArrayList<>(16);
        BankAcnt acnt = bankDetailRequest.getAcnt();
        Element ebenk = JDomUtils.string2Root(response, RequestContextUtils.getCharset());
        BankResponse rsp = EBUtils.parserResponseInfo(ebenk);
        Element body = ebenk.getChild("Body");
        // Body is fetched before this check but used only after it. The error text is the message,
        // a full-width comma, then the code.
        if (!"000000".equals(rsp.getResponseCode())) {
            throw EBExceiptionUtil.serviceException(rsp.getResponseMessage() + "，" + rsp.getResponseCode());
        }
        List<Element> list = body.getChild("List").getChildren("Map");
        // A reply with no Map rows yields an empty response rather than an error.
        if (list == null || list.isEmpty()) {
            return new EBBankDetailResponse(detailList);
        }

        for (Element row : list) {
            DetailInfo detail = new DetailInfo();
            //币种
            String currency = row.getChildTextTrim("Currency");
            // The bank sends a currency name, which EBUtils converts to a currency code.
            detail.setCurrency(EBUtils.convertCurrencyName2Code(currency));

            //对账户号
            String payeeAcNo = row.getChildTextTrim("PartnerAcct");
            String payeeAcName = row.getChildTextTrim("PartnerAcName");
            String payeeBankName = row.getChildTextTrim("PartnerBankName");
            detail.setOppAccNo(payeeAcNo);
            detail.setOppAccName(payeeAcName);
            detail.setOppBankName(payeeBankName);
            // Own account name and number come from the request's account, not from the row.
            detail.setAccName(acnt.getAccName());
            detail.setAccNo(acnt.getAccNo());

            //交易日期
            String transferDate = row.getChildTextTrim("TransDate");
            String transferTime = row.getChildTextTrim("TransTime");
            // Date and time are joined with one space and parsed together, and transDate is taken
            // from the result so both fields always agree.
            LocalDateTime transTime = EBUtils.parseTransTime(transferDate + " " + transferTime);
            detail.setTransTime(transTime);
            detail.setTransDate(transTime.toLocalDate());

            String JnlNo = row.getChildTextTrim("JnlNo");
            String SubJnlNo = row.getChildTextTrim("SubJnlNo");
            String amountStr = row.getChildTextTrim("Amount");
            // Amount must be numeric text: an empty or non-numeric value makes BigDecimal throw
            // and aborts the whole parse.
            BigDecimal amount = new BigDecimal(amountStr);
            BigDecimal zero = new BigDecimal("0.00");
            String DCFlag = row.getChildTextTrim("DCFlag");
            // "D" or the localized 借 text means a debit, and "C" or 贷 means a credit, compared
            // without case. The other side is set to 0.00 rather than left null. Example: DCFlag
            // "C" with Amount "12.50" gives debit 0.00 and credit 12.50.
            if ("D".equalsIgnoreCase(DCFlag) || ResManager.loadKDString("借", "DetailImpl_0", "ebg-aqap-banks-fjnxs-dc", new Object[0]).equalsIgnoreCase(DCFlag)) {
                detail.setDebitAmount(amount);
                detail.setCreditAmount(zero);
            } else if ("C".equalsIgnoreCase(DCFlag) || ResManager.loadKDString("贷", "DetailImpl_1", "ebg-aqap-banks-fjnxs-dc", new Object[0]).equalsIgnoreCase(DCFlag)) {
                detail.setDebitAmount(zero);
                detail.setCreditAmount(amount);
            } else {
                // Any other flag, including an empty one, fails the entire response, not just this
                // row.
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("未识别的借贷标识：%s", "DetailImpl_2", "ebg-aqap-banks-fjnxs-dc", new Object[0]), DCFlag));
            }


            String AcctBal = row.getChildTextTrim("Balance");
            // Balance is optional and is left unset on the detail when the bank sends it empty.
            if (!StringUtils.isEmpty(AcctBal)) {
                BigDecimal balance = new BigDecimal(AcctBal);
                detail.setBalance(balance);
            }

            String remark = row.getChildTextTrim("Remark");   // 摘要

            String postscript = row.getChildTextTrim("Postscript");   // 用途

            if (!StringUtils.isEmpty(postscript)) {
                // A postscript containing "_KD_" carries a KD id. BizNoUtil splits it into the id,
                // stored as both kdFlag and payBankDetailSeqID, and the remaining text, which is
                // shown in the explanation.
                if (postscript.contains("_KD_")) {
                    String id = BizNoUtil.getId(postscript);
                    postscript = BizNoUtil.getMsg(postscript);
                    detail.setKdFlag(id);
                    detail.setPayBankDetailSeqID(id);
                }
                // Example: remark "货款" with postscript "ABC" gives "货款（用途：ABC）" under the default
                // text. With no postscript the remark is used alone.
                remark = String.format(ResManager.loadKDString("%1$s（用途：%2$s）", "DetailImpl_3", "ebg-aqap-banks-fjnxs-dc", new Object[0]), remark, postscript);
            }
            detail.setExplanation(remark);

            // TransDate, JnlNo, SubJnlNo and Amount are stored as the row's JSON and also feed the
            // receipt number. Changing which fields go in changes every receipt number produced.
            JSONObject detailJson = new JSONObject();
            detailJson.put("TransDate", transferDate);
            detailJson.put("JnlNo", JnlNo);
            detailJson.put("SubJnlNo", SubJnlNo);
            detailJson.put("Amount", amountStr);
            String jsonString = detailJson.toJSONString();
            detail.setJsonMap(jsonString);
            //生成唯一键
            String receiptNo = MatchRule.getInstance().getReceiptNo(acnt.getAccNo(), detail.getTransDate().format(DateTimeFormatter.BASIC_ISO_DATE), jsonString);
            detail.setReceiptNo(receiptNo);
            detailList.add(detail);
        }
        return new EBBankDetailResponse(detailList);
    }

    public String getDeveloper() {
        return "";
    }

    public String getBizCode() {
        return "B2EGroupActTrsQry";
    }

    public String getBizDesc() {
        return "";
    }

    public void configFactory(ConnectionFactory factory) {
        // Same URI shape as the balance service, here ending in B2EGroupActTrsQry.do.
        String uri = "/eweb/"+getBizCode()+".do?userPassword=" + RequestContextUtils.getBankParameterValue("cif") + "&SIGDATA=1";
        factory.setUri(uri);
    }

}
