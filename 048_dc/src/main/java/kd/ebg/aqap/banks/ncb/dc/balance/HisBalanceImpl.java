/*
 * Queries historical daily balances for one account and currency over a date range, ten records
 * per page. pack builds the request with operation code 0002 and a new 18-character sequence, and
 * sends the inherited current-page value as a record offset. parse checks the common response
 * header, turns each record into a BalanceInfo, and moves the offset forward when more records
 * remain. pack and parse share the inherited current-page and last-page state, so the next page's
 * request depends on the previous parse.
 */
package kd.ebg.aqap.banks.ncb.dc.balance;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.ncb.dc.helper.Packer;
import kd.ebg.aqap.banks.ncb.dc.helper.Parser;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IHisBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.business.util.ShowTipUtil;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * 查询历史余额
 **/
public class HisBalanceImpl extends AbstractBalanceImpl implements
        IHisBalance {
    /**
     * A full page holds this many records, and the record offset advances by this amount after
     * each full page.
     */
    private final static int PAGE_SIZE = 10; // 页面大小

    @Override
    public void configFactory(ConnectionFactory factory) {
        // Same relative servlet path as the detail query; only the operation code in the header
        // tells the requests apart.
        factory.setUri("/i2sc-client/ClientServlet/client.do");
    }

    @Override
    public String getDeveloper() {
        return "developer01";
    }

    @Override
    public String getBizCode() {
        return "0002";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("历史余额查询", "HisBalanceImpl_0",
                "ebg-aqap-banks-ncb-dc");
    }

    @Override
    public String pack(BankBalanceRequest request) {
        String accNo = request.getAcnt().getAccNo();
        Element root = Packer.buildHead("0002", Sequence.gen18Sequence());
        Element body = JDomUtils.getChildElement(root, "body");

        Map<String, String> parameterMap = new LinkedHashMap<>();
        parameterMap.put("AcctNo", accNo);
        parameterMap.put("AcctCurr", request.getBankCurrency());
        parameterMap.put("StartDate", LocalDateUtil.formatDate(request.getStartDate()));
        parameterMap.put("EndDate", LocalDateUtil.formatDate(request.getEndDate()));

        //当前页为0时，从第1笔开始查询
        if("0".equals(getCurrentPage())){
            setCurrentPage("1");
        }
        // CurrentCount is a 1-based record offset rather than a page number, taking the values 1,
        // 11, 21 and so on as parse advances it.
        parameterMap.put("CurrentCount", getCurrentPage());

        Packer.buildBody(body, parameterMap);

        // The request context charset is used both to serialize here and to read the response in
        // parse.
        String encoding = RequestContextUtils.getCharset();
        return JDomUtils.root2String(root, encoding);

    }
    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest request,
                                     String rspStr) {
        setLastPage(Boolean.TRUE); //默认为最后一页，有下一页时再改为Boolean.FALSE
        Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        //解析公共头部
        BankResponse bankResponse = Parser.parserCommonInfo(root);
        // Any code other than 000000 aborts the whole query with the bank's code and message;
        // unlike the detail query, no code is treated as an empty result.
        if (!"000000".equals(bankResponse.getResponseCode())) {
            throw EBExceiptionUtil.serviceException(
                    ShowTipUtil.getResponseErrorTips(
                            bankResponse.getResponseCode(),
                            bankResponse.getResponseMessage())
            );
        }
        //解析报文体
        Element resBody = JDomUtils.getChildElement(root, "body");
        String accNo = JDomUtils.getChildText(resBody, "accountNo"); //账号
        String currency = JDomUtils.getChildText(resBody, "acct_curr"); //币种
        String totalCount = JDomUtils.getChildText(resBody, "total_count"); //总笔数

        Element list = JDomUtils.getChildElement(resBody, "tran_record_list"); //查到表
        List<Element> records = list.getChildren("record");//查到记录数
       // Example: offset 1 returns ten records with total_count 25, giving next offset 11, and 25
       // >= 11 requests another page. At offset 21 only five come back, so that page is the last.
       // With a total of exactly 20, the offset after the second page is 21, which exceeds 20, so
       // no third request is made.
       if(records.size() == PAGE_SIZE){//根据默认每次查询10条，一直循环，直到查出全部
            String currentPage = getCurrentPage();
            int curPage = Integer.parseInt(currentPage);
            curPage = curPage+PAGE_SIZE;
            if(Integer.parseInt(totalCount)>=curPage){
                setLastPage(Boolean.FALSE);
                // Only this branch clears the last-page flag set at the top of parse, so any page
                // shorter than ten records ends the query.
                setCurrentPage(curPage);
            }
        }

        List<BalanceInfo> balanceInfos = new ArrayList<>(1);
        //循环拼装balanceInfos
        for (Element record:records){

            String balance=record.getChildText("Balance");
            String date=record.getChildText("Date");
            BalanceInfo balanceInfo = new BalanceInfo();
            // Currency and account come from the body-level fields, so every record in one
            // response is assigned to the same account and currency.
            setBankCurrency(balanceInfo, request.getBankCurrency(), currency);
            setBankAcnt(balanceInfo, request.getBankAcntList(), accNo);
            setCurrentBalance(balanceInfo,balance);
            // The object is added before its date is set; the list holds the same instance, so the
            // later date assignment still reaches it.
            balanceInfos.add(balanceInfo);

            // 日期补齐时分秒后按yyyyMMddHHmmss解析
            setBalanceDateTime(balanceInfo,date+"000000",DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
        }
        return new EBBankBalanceResponse(balanceInfos);
    }


    /**
     * 限制历史余额查询的日期
     *
     * @return 日期
     */
    @Override
    public LocalDate limitDate() {
        // No cutoff date is supplied by this class.
        return null;
    }

    @Override
    public boolean isSupportPage(BankBalanceRequest bankBalanceRequest) {
        // Paging is reported as supported whatever the request contains.
        return true;
    }
}
