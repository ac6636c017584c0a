/*
 * Queries one account's day-end balances for the request's date range. hisBalance puts account,
 * currency and both dates into a MEAHISBALQRY head and sends it to the meahisbalqry path.
 * BalanceParser.parseHisBalanceBalance turns the response into the result. limitDate gives the
 * framework a lower date bound for such queries.
 */
package kd.ebg.aqap.banks.icbc.opa.service.balance;

import com.alibaba.fastjson.JSONObject;
import com.icbc.api.IcbcApiException;
import com.icbc.api.response.MybankEnterpriseAccountMeahisbalqryResponseV1;

import java.time.LocalDate;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.icbc.opa.service.util.OpaRequest;
import kd.ebg.aqap.banks.icbc.opa.service.util.PackerUtils;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IHisBalance;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.utils.Sequence;

/**
 * Day-end balances of one account over a date range (MEAHISBALQRY, dates yyyy-MM-dd), one per day.
 */
public class HistoryBalanceImpl extends AbstractBalanceImpl implements IHisBalance {

    @Override
    public EBBankBalanceResponse hisBalance(BankBalanceRequest request) {
        JSONObject biz = OpaRequest.head(getBizCode(), Sequence.gen18Sequence());
        biz.put("accNo", request.getAcnt().getAccNo());
        biz.put("currType", request.getBankCurrency());
        // LocalDate.toString yields ISO yyyy-MM-dd, unlike the yyyyMMdd form DetailImpl sends; the
        // range is passed on as given, with no check that start precedes end.
        biz.put("beginDate", request.getStartDate().toString());
        biz.put("endDate", request.getEndDate().toString());
        try {
            MybankEnterpriseAccountMeahisbalqryResponseV1 response = PackerUtils.send(
                    new OpaRequest<>(MybankEnterpriseAccountMeahisbalqryResponseV1.class, biz), "mybank/enterprise/account/meahisbalqry/V1");
            return new BalanceParser().parseHisBalanceBalance(request, response);
        } catch (IcbcApiException e) {
            // A gateway exception becomes a service exception with the same message and cause.
            throw EBExceiptionUtil.serviceException(e.getMessage(), e);
        }
    }

    @Override
    public LocalDate limitDate() {
        // Evaluated against the system clock on every call, so the bound, one year before today,
        // moves forward one day each day.
        return LocalDate.now().minusYears(1);
    }

    @Override
    public String pack(BankBalanceRequest request) {
        return null;
    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest request, String response) {
        return null;
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "MEAHISBALQRY";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("历史余额查询(MEAHISBALQRY)", "HistoryBalanceImpl_0", "ebg-aqap-banks-icbc-opa");
    }
}
