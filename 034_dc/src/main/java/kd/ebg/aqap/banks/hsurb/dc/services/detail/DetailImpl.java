/*
 * Builds and reads the paged CBE006 transaction-detail query for one account and date range. pack
 * writes the account, the currency, yyyyMMdd start and end dates, a 20-row page window computed
 * from the current page, and a signed source string, then prefixes the trade code as the balance
 * query does. parse unescapes the reply and maps each row to a DetailInfo. It also advances the
 * page state shared with pack through getCurrentPage, setCurrentPage and setLastPage, so the next
 * pack asks for the following window.
 */
package kd.ebg.aqap.banks.hsurb.dc.services.detail;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.hsurb.dc.services.utils.SignUtils;
import kd.ebg.aqap.banks.hsurb.dc.services.utils.TPacker;
import kd.ebg.aqap.banks.hsurb.dc.services.utils.TParser;
import kd.ebg.aqap.business.detail.atomic.AbstractDetailImpl;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.atomic.IHisDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.common.framework.match.MatchRule;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.datetime.DateTimeUtils;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * Serves both current and historical detail queries through the same pack and parse.
 */
public class DetailImpl extends AbstractDetailImpl implements IDetail, IHisDetail {

    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(DetailImpl.class);

    public DetailImpl() {
    }


    @Override
    public void configFactory(ConnectionFactory factory) {
        // Targets the HttpUri parameter and sends XML in the same charset that pack and parse use
        // for encoding.
        factory.setUri(RequestContextUtils.getBankParameterValue("HttpUri"));
        factory.setHttpHeader("content-type", "text/xml; charset=" +
                RequestContextUtils.getCharset());
        // 配置Http协议的编码
    }

    @Override
    public String pack(BankDetailRequest ebRequest) {
        //账号
        BankAcnt acnt = ebRequest.getAcnt();
        String acntNo = acnt.getAccNo();
        //流水号
        String req_no = RequestContextUtils.getRequestContext().getBankRequestSeq();
        //交易码
        String tr_code = "CBE006";
        String cid = RequestContextUtils.getBankParameterValue("CustomerId");
        String branchId = RequestContextUtils.getBankParameterValue("BranchId");
        //获取请求时间
        String dateTime = DateTimeUtils.format(new Date(), "yyyyMMddHHmmss");
        //创建报文头
        Element QLBankData = TPacker.createCommonHead(tr_code, cid, req_no, dateTime);
        Element opReq = QLBankData.getChild("opReq");
        Element ReqParam = opReq.getChild("ReqParam");
        //币种
        String currency = ebRequest.getBankCurrency();
        //交易起始日期
        String beginDate = ebRequest.getStartDate().format(DateTimeFormatter.ofPattern("yyyyMMdd"));
        //交易结束日期
        String endDate = ebRequest.getEndDate().format(DateTimeFormatter.ofPattern("yyyyMMdd"));
        //账号
        JDomUtils.addChild(ReqParam, "accountNo", acntNo);
        //币种
        JDomUtils.addChild(ReqParam, "currencyType", ebRequest.getBankCurrency());
        //交易起始日期
        JDomUtils.addChild(ReqParam, "beginDate", beginDate);
        //交易结束日期
        JDomUtils.addChild(ReqParam, "endDate", endDate);


        // The current page is zero-based and held as text. The start position is 1 + page*20, so
        // page 0 asks from row 1 and page 2 from row 41.
        int pageTag = Integer.parseInt(getCurrentPage());
        //起始显示序号
        JDomUtils.addChild(ReqParam, "turnPageBgnPos", 1 + pageTag*20 + "");
        //每页交易明细数量
        JDomUtils.addChild(ReqParam, "turnPageShowQnt", "20");
        //网点代码
        JDomUtils.addChild(ReqParam, "branchId", branchId);
        //签名原始信息
        String signSource = acntNo + "|" + currency + "|" + beginDate + "|" + endDate;
        // The signature source joins the account, the currency and both dates with "|". Unlike the
        // balance query, there is no signPort check, and the request is always signed.
        JDomUtils.addChild(ReqParam, "signDataStr", signSource);
        //对签名原文进行签名
        String signData = SignUtils.sign(signSource);
        JDomUtils.addChild(ReqParam, "signData", signData);
        //设置编码格式
        String encoding = RequestContextUtils.getCharset();
        //将报文转换成字符串
        String xmlMsg =  JDomUtils.root2StringNoIndentLineNoSeparator(QLBankData, encoding);

        return tr_code + "|#" + xmlMsg;
    }

    @Override
    public EBBankDetailResponse parse(BankDetailRequest ebRequest, String bankResponse) {
        // Defaults to the last page so that any early return below, including an empty reply,
        // stops paging.
        setLastPage(true);
        EBBankDetailResponse ebBankDetailResponse = new EBBankDetailResponse();
        List<DetailInfo> details = new ArrayList<>(3);
        //设置编码格式
        String encoding = RequestContextUtils.getCharset();
        // 对报文特殊字符进还原
        String xml = TParser.parseRsp(bankResponse, encoding);
        //将传回的报文转换成Root对象
        Element QLBankData =  JDomUtils.string2Root(xml, encoding);
        Element opRep = QLBankData.getChild("opRep");
        Element opResult = opRep.getChild("opResult");
        // A missing opResult yields an empty detail list rather than an error.
        if(opResult == null){
            //处理返回为空的情况
            ebBankDetailResponse.setDetails(details);
            return ebBankDetailResponse;
        }
        // As for the balance: an empty or absent errorCode counts as success, any other than "000000" fails.
        String errorCode = opResult.getChildTextTrim("errorCode");
        if (StringUtils.isNotEmpty(errorCode) && !"000000".equals(errorCode)) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("明细查询失败，原因：errorCode = %1$s , errorMessage = %2$s",
                    "DetailImpl_2", "ebg-aqap-banks-hsurb-dc"), errorCode, opResult.getChildTextTrim("errorMessage")));
        }
        Element list = opResult.getChild("list");
        // A missing list, or a list with no row elements, is likewise an empty, successful result.
        if(list == null){
            //处理返回为空的情况
            ebBankDetailResponse.setDetails(details);
            return ebBankDetailResponse;
        }
        //明细内容在标签row中
        List<Element> rows = list.getChildren("row");
        if(rows==null|| rows.size()==0){
            ebBankDetailResponse.setDetails(details);
            return ebBankDetailResponse;
        }

        //获取明细总笔数，每页20笔
        String turnPageTotalQnt = opRep.getChildTextTrim("turnPageTotalQnt");
        // The total is read from opRep, not opResult; without it the page stays last. Example: a
        // total of 45 on page 1 gives 45 <= 40, which is false, so paging continues and the page
        // becomes 2, whose pack starts at row 41; then 45 <= 60 ends paging.
        if(!StringUtils.isEmpty(turnPageTotalQnt)){
            int total = Integer.parseInt(turnPageTotalQnt);
            int currentPage = Integer.parseInt(getCurrentPage());
            setLastPage(total <= (currentPage + 1) * 20);
            setCurrentPage(currentPage + 1);
        }
        for(int i=0;i<rows.size();i++){
            DetailInfo detailInfo = new DetailInfo();
            // Each row becomes one DetailInfo, and the account number is taken from the request
            // rather than from the row.
            Element row = rows.get(i);
            //币种
            detailInfo.setCurrency(row.getChildTextTrim("currencyType"));
            //商户账号
            detailInfo.setAccNo(ebRequest.getAcnt().getAccNo());

            //贷方借方标志
            String loanFlag = row.getChildTextTrim("loanFlag");
            // The direction decides which amount is read: D reads cadDebit and zeroes credit, C
            // reads cadCredit and zeroes debit, and any other flag leaves both amounts unset. The
            // amount text must parse as a decimal, or new BigDecimal throws.
            if ("D".equalsIgnoreCase(loanFlag)) {// loanFlag=D为借方交易，贷方金额为0
                detailInfo.setCreditAmount(new BigDecimal("0.00"));
                detailInfo.setDebitAmount(new BigDecimal(row.getChildTextTrim("cadDebit")));
            }
            if ("C".equalsIgnoreCase(loanFlag)) {// loanFlag=C为贷方交易，借方金额为0
                detailInfo.setCreditAmount(new BigDecimal(row.getChildTextTrim("cadCredit")));
                detailInfo.setDebitAmount(new BigDecimal("0.00"));
            }
            //交易后余额
            if (!StringUtils.isEmpty(row.getChildTextTrim("balance"))) {
                // The balance after the transaction is optional and is left unset when blank.
                detailInfo.setBalance(new BigDecimal(row.getChildTextTrim("balance")));
            }
            //详细摘要
            detailInfo.setExplanation(row.getChildTextTrim("remark"));
            //交易日期
            String transferDate = row.getChildTextTrim("transferDate");

            // The transfer date must be in yyyyMMdd form, or parsing throws. The reply gives no
            // time, so the transaction time is set to midnight of that day.
            LocalDate transDate=LocalDate.parse(transferDate,DateTimeFormatter.ofPattern("yyyyMMdd"));
            detailInfo.setTransDate(transDate);
            detailInfo.setTransTime(transDate.atTime(0,0,0));
            //对方账号
            detailInfo.setOppAccNo(row.getChildTextTrim("oppositeAccount"));
            //对方账号名称
            detailInfo.setOppAccName(row.getChildTextTrim("oppositeAccountName"));
            //明细的结构化数据 用于交易和回单匹配
            String jsonStr = MatchRule.getInstance().getDetailJsonWithStructuredData(row);
            detailInfo.setJsonMap(jsonStr);
            //交易流水号
            detailInfo.setBankDetailNo(row.getChildTextTrim("hostSeqNb"));
            //明细加入列表
            details.add(detailInfo);
        }
        // Rows are added in the order the bank returns them.
        ebBankDetailResponse.setDetails(details);

        return ebBankDetailResponse;
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        // Must stay equal to the trade code written by pack.
        return "CBE006";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("查询账户明细(CBE006)", "DetailImpl_1", "ebg-aqap-banks-hsurb-dc");
    }

    @Override
    public boolean isSupportPage() {
        // Declares paging support, matching the page state kept by pack and parse.
        return true;
    }

}
