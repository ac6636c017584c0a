/*
 * Fetches an account's transaction details day by day and page by page from the account log query
 * path, and converts each log entry into a DetailInfo. doBiz drives both loops. pack builds a
 * signed request for the day held in the request's start date and the page held in the inherited
 * current-page state. parse converts the reply and also advances that state by raising the page
 * number and setting the last-page flag. Because pack and parse share this page state and the
 * request's start date, they must be called in the order doBiz uses.
 */
package kd.ebg.aqap.banks.huifu.dc.service.detail;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import kd.ebg.aqap.banks.huifu.dc.service.Crypto;
import kd.ebg.aqap.banks.huifu.dc.service.Request;
import kd.ebg.aqap.business.detail.atomic.AbstractDetailImpl;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.atomic.IHisDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.utils.collect.CollectionUtil;

public class DetailImpl extends AbstractDetailImpl implements IDetail, IHisDetail {

    /**
     * [单个账户]查询交易明细接口
     * @param request 银行请求参数
     * @return
     */
    @Override
    public EBBankDetailResponse doBiz(BankDetailRequest request) {
        List<DetailInfo> detailList = new ArrayList<>(16);
        setCurrentPage("1");
        setLastPage(false); //如果有分页，默认为false
        // Both dates are inclusive; if the end date is before the start date the loop never runs
        // and an empty list is returned.
        LocalDate startDate = request.getStartDate();
        LocalDate endDate = request.getEndDate();
        //循环天数
        while (!startDate.isAfter(endDate)){
            //循环页数
            try {
                // Pages are requested until parse reports the last page. Any failure in packing,
                // posting or parsing is rethrown as a service exception, so one bad page aborts
                // the whole query and no partial list is returned.
                do {
                    //拼接请求参数
                    String msg = pack(request);
                    //发送请求
                    String response = Request.post(msg, "/v2/trade/acctpayment/acctlog/query");
                    //解析结果
                    EBBankDetailResponse bankDetailResponse = parse(request, response);
                    List<DetailInfo> subDetailList = bankDetailResponse.getDetails();
                    if (CollectionUtil.isNotEmpty(subDetailList)) {
                        detailList.addAll(subDetailList);
                    }
                }
                while (!isLastPage());//如果有分页，循环获取分页数据直至结束
            }catch (Exception e){
                throw EBExceiptionUtil.serviceException(e);
            }

            //循环获取完成后，修改日期，获取下一天的数据,日期加1
            startDate = startDate.plusDays(1);
            // The new date is written back into the request because pack reads the query date from
            // it, so after the loop the request holds the day after the end date.
            request.setStartDate(startDate);
            //新的一天从第一页开始查询
            setCurrentPage("1");
        }

        return new EBBankDetailResponse(detailList);
    }

    /**
     * 组装
     */
    public String pack(BankDetailRequest bankDetailRequest) {
        String hfID = RequestContextUtils.getBankParameterValue("hfId");
        String productID = RequestContextUtils.getBankParameterValue("product_id");
        JSONObject req = new JSONObject();
        req.put("sys_id", hfID);
        req.put("product_id", productID);
        JSONObject data = new JSONObject();
        data.put("acct_date", bankDetailRequest.getStartDate().format(DateTimeFormatter.BASIC_ISO_DATE));
        data.put("req_seq_id", Sequence.gen18Sequence());
        data.put("huifu_id", bankDetailRequest.getAcnt().getAccNo());//被查账经营主体id
        // The page size of 100 must match the threshold parse uses to decide that a page is the
        // last one.
        data.put("page_size", "100");//每页查询结果数
        data.put("page_num", getCurrentPage());//查第几页，分页统一从1开始
        String sign = Crypto.sign(data.clone());
        req.put("data", data);
        req.put("sign", sign);
        return req.toJSONString();
    }

    /**
     * [单个账户]查询交易明细响应结果解析接口
     * @param bankDetailRequest 请求参数
     * @param response 响应结果
     */
    public EBBankDetailResponse parse(BankDetailRequest bankDetailRequest, String response) {
        //默认为最后一页，并将页码加1
        setLastPage(true);
        // The page number is kept as a string, so it is parsed, incremented and turned back into
        // text, for example from 1 to 2, before the next pack call reads it.
        setCurrentPage(Integer.parseInt(getCurrentPage()) + 1+"");
        JSONObject resp = Crypto.verify(response);
        String acct_log_list_str = resp.getString("acct_log_list");//交易流水列表
        // The log list arrives as a JSON string and is parsed again, and a page with fewer than
        // 100 entries marks the last page. Example: a day with 250 entries gives pages of 100, 100
        // and 50 and stops after the third; with exactly 200 entries a third request is made, and
        // its empty page ends the loop.
        JSONArray acct_log_list = JSON.parseArray(acct_log_list_str);
        //当前页不足100条时为最后一页
        setLastPage(acct_log_list.size() < 100 );

        List<DetailInfo> result = new ArrayList<>(1);
        for (int i = 0; i < acct_log_list.size(); i++) {
            JSONObject detail = acct_log_list.getJSONObject(i);
            DetailInfo detailInfo = new DetailInfo();
            String acct_log_id = detail.getString("acct_log_id");//交易流水号
            String acct_date_time = detail.getString("trans_date_time");// 交易时间
            String acct_trans_type = detail.getString("acct_trans_type");// 账务交易类型
            String debit_type = detail.getString("debit_type");//记账方向 D：借方，C：贷方
            BigDecimal trans_amt = detail.getBigDecimal("trans_amt");// 交易金额
            BigDecimal fee_amt = detail.getBigDecimal("fee_amt");// 账务手续费
            BigDecimal balance_amt = detail.getBigDecimal("balance_amt");// 账户操作后余额

            //通用字段
            detailInfo.setAccNo(bankDetailRequest.getAcnt().getAccNo());//被查账经营主体id
            detailInfo.setAccName(bankDetailRequest.getAcnt().getAccName());//账户名称
            detailInfo.setBalance(balance_amt);

            // Example: a trans_amt of 50 with a fee_amt of 0.5 is recorded as 0.5, while a zero or
            // absent fee keeps 50; a missing trans_amt becomes zero first.
            if (trans_amt == null) {
                trans_amt = BigDecimal.ZERO;
            }
            //手续费不为0时以手续费作为交易金额
            if (fee_amt != null && fee_amt.compareTo(BigDecimal.ZERO) != 0) {
                trans_amt = fee_amt;
            }
         // Only C, in either case, marks a credit; D, any other value or no value is recorded as a
         // debit, and the opposite side is always set to zero.
         if ("C".equalsIgnoreCase(debit_type)) {
                detailInfo.setCreditAmount(trans_amt);
                detailInfo.setDebitAmount(BigDecimal.ZERO);
            } else {
                detailInfo.setDebitAmount(trans_amt);
                detailInfo.setCreditAmount(BigDecimal.ZERO);
            }
            detailInfo.setCurrency(bankDetailRequest.getBankCurrency());// 币种
            // The transaction time must be fourteen digits from year down to seconds; otherwise
            // parsing throws and doBiz wraps the error.
            LocalDateTime tranDateTime = LocalDateTime.parse(acct_date_time, DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
            detailInfo.setTransDate(tranDateTime.toLocalDate());
            detailInfo.setTransTime(tranDateTime);
            detailInfo.setExplanation(acct_trans_type);//交易摘要为交易类型
            detailInfo.setBankDetailNo(acct_log_id); //银行交易流水号
            // The raw log entry is kept as JSON text alongside the mapped fields.
            detailInfo.setJsonMap(detail.toJSONString());
            result.add(detailInfo);
        }

        return new EBBankDetailResponse(result);
    }

    /**
     * 开发者
     * @return
     */
    public String getDeveloper(){
        return "";
    }

    /**
     * 业务编码，即交易明细查询接口路径
     * @return
     */
    public String getBizCode() {
        // This is the same account log path that doBiz posts to.
        return "/v2/trade/acctpayment/acctlog/query";
    }

    /**
     * 业务描述
     * @return
     */
    public String getBizDesc() {
        return "";
    }

    /**
     * 是否支持分页，true为分页查，false为不分页查
     * @return
     */
    public boolean isSupportPage() {
        // Paging is reported as supported, which matches the page loop in doBiz.
        return true;
    }

}
