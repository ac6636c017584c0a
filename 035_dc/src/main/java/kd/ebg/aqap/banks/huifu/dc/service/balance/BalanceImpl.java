/*
 * Gets the current balance of one account in three steps: build a signed JSON request, post it to
 * the balance query path, then verify the signed reply and turn each returned account entry into a
 * balance record. doBiz runs pack, Request.post and parse in that order. pack reads the system id
 * and product id from the bank parameters of the request context. The other methods only return
 * fixed settings for the shared balance framework.
 */
package kd.ebg.aqap.banks.huifu.dc.service.balance;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import kd.ebg.aqap.banks.huifu.dc.service.Crypto;
import kd.ebg.aqap.banks.huifu.dc.service.Request;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.atomic.IHisBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.model.bank.BankAcnt;

/**
 * 描述：查询实时余额接口
 */
public class BalanceImpl extends AbstractBalanceImpl implements IBalance, IHisBalance {

    /**
     * [一组账户]查询实时余额接口
     *
     * @param request 银行请求参数
     * @return 银行响应参数
     */
    @Override
    public EBBankBalanceResponse doBiz(BankBalanceRequest request) {
        //拼接请求参数
        String msg = pack(request);
        //发送请求
        String response = Request.post(msg, "/v2/trade/acctpayment/balance/query");
        //解析结果
        return parse(request, response);
    }

    /**
     * 组装
     */
    public String pack(BankBalanceRequest bankBalanceRequest) {
        // The outer object carries the system id, the product id, the business data and its
        // signature, and only the data object is signed.
        JSONObject req = new JSONObject();
        String hfID = RequestContextUtils.getBankParameterValue("hfId");
        String productID = RequestContextUtils.getBankParameterValue("product_id");
        req.put("sys_id", hfID);
        req.put("product_id", productID);
        JSONObject data = new JSONObject();
        // The query date is the request's start date written as eight digits, year then month then
        // day, with no separators.
        data.put("req_date", bankBalanceRequest.getStartDate().format(DateTimeFormatter.BASIC_ISO_DATE));
        // A new sequence value is taken on each call to serve as this request's serial number.
        data.put("req_seq_id", Sequence.gen18Sequence());
        data.put("huifu_id", bankBalanceRequest.getAcnt().getAccNo());//被查账经营主体id
        // The signature is computed over a copy of data, so anything the signer does to its
        // argument leaves the object placed into the request untouched.
        String sign = Crypto.sign(data.clone());
        req.put("data", data);
        req.put("sign", sign);
        return req.toJSONString();
    }

    /**
     * 解析
     */
    public EBBankBalanceResponse parse(BankBalanceRequest bankBalanceRequest, String response) {
        JSONObject resp = Crypto.verify(response);
        BankAcnt acnt = bankBalanceRequest.getAcnt();
        // The account list arrives as a JSON string inside the verified body, so it is parsed a
        // second time into an array.
        String  acctInfo_list = resp.getString("acctInfo_list");//账户信息列表
        JSONArray acctInfos = JSON.parseArray(acctInfo_list);

        // 余额
        List<BalanceInfo> balanceInfos = Lists.newArrayList();
        // Every entry gets its own BalanceInfo, so the response holds one record per entry.
        for(int i = 0;i<acctInfos.size();i++){
            JSONObject acctInfo = acctInfos.getJSONObject(i);
            BalanceInfo balanceInfo = new BalanceInfo();
            balanceInfo.setBankAcnt(acnt);
            // 当前余额
            balanceInfo.setCurrentBalance(acctInfo.getBigDecimal("balance_amt"));
            // 可用余额
            balanceInfo.setAvailableBalance(acctInfo.getBigDecimal("avl_bal"));
            // The balance time is not read from the reply: every record is stamped with the
            // request's start date at midnight and carries the request's currency.
            balanceInfo.setBalanceDateTime(bankBalanceRequest.getStartDate().atTime(0, 0, 0));
            balanceInfo.setBankCurrency(bankBalanceRequest.getCurrency());
            balanceInfos.add(balanceInfo);
        }

        return new EBBankBalanceResponse(balanceInfos);
    }

    /**
     * 余额查询接口路径
     * @return
     */
    public String getDeveloper(){
        return "/v2/trade/acctpayment/balance/query";
    }

    /**
     * 业务编码
     * @return
     */
    public String getBizCode(){
        return "null";
    }

    /**
     * 业务描述
     * @return
     */
    public String getBizDesc(){
        return "";
    }

    /**
     * 业务开始日期限制
     * @return null - 无限制
     */
    public LocalDate limitDate(){
        return null;
    }

    /**
     * true为异步结果查询，否则为非异步结果查询
     * @return
     */
    public boolean async() {
        return false;
    }

    /**
     * 查询历史数据最大天数
     * @return
     */
    public int queryDays() {
        // Historical balance queries span at most one day per call.
        return 1;
    }

}
