/*
 * Converts the bank SDK's balance query responses into the platform's balance model. Today's query
 * yields one record, and the historical query yields one record per returned row. Every amount is
 * divided by 100 on the way in, so the bank's figures are read as hundredths of the currency unit.
 * A failed gateway response, or for today's query a non-zero business return code, throws a
 * service exception with a localized message instead of returning a partial result. The set*
 * helpers share the divide-by-100 step, but only the current-balance helper turns a conversion
 * failure into an exception.
 */
package kd.ebg.aqap.banks.icbc.opa.service.balance;

import com.icbc.api.response.MybankEnterpriseAccountMeahisbalqryResponseV1;
import com.icbc.api.response.MybankEnterpriseAccountQaccbalResponseV1;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.icbc.opa.BankBusinessConfig;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.business.util.BalanceUtils;
import kd.ebg.aqap.common.utils.BigDecimalHelper;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.log.EBGLogger;

public class BalanceParser {

    private EBGLogger logger = EBGLogger.getInstance().getLogger(BalanceParser.class);

    public EBBankBalanceResponse parseTodayBalance(BankBalanceRequest rqst, MybankEnterpriseAccountQaccbalResponseV1 response) {

        if (response.isSuccess()) {
            List<MybankEnterpriseAccountQaccbalResponseV1.MybankEnterpriseAccountQaccbalResponseV1Rd> responseRds = response.getRd();

            // Only the first row is read, so the response for today's balance always holds exactly
            // one BalanceInfo.
            MybankEnterpriseAccountQaccbalResponseV1.MybankEnterpriseAccountQaccbalResponseV1Rd rd = responseRds.get(0);

            int code = rd.getiRetCode();
            String msg = rd.getiRetMsg();
            // The int code is compared as text, so any value other than 0 aborts and reports the
            // code and message.
            if (!"0".equals(code + "")) {
                throw EBExceiptionUtil
                        .serviceException(String.format(
                                ResManager.loadKDString("查询失败 业务返回码：%1$s，业务返回码描述：%2$s。",
                                        "BalanceParser_5", "ebg-aqap-banks-icbc-opa", new Object[0]),
                                code, msg));
            }

            BalanceInfo info = new BalanceInfo();
            info.setBankCurrency(rd.getCurrency());

            //当前余额
            BigDecimal current = rd.getBalance();
            logger.info("返回的当前余额为：" + current);

            //可用余额
            BigDecimal avaible = rd.getUsableBalance();
            logger.info("返回的可用余额为：" + avaible);

            // Both raw values are in hundredths, so a balance of 12345 is stored as 123.45. A
            // failing current balance throws, while a failing available balance is left unset.
            setCurrentBalance(info, current);
            setAvailBalance(info, avaible);
            // The row carries no timestamp, so the balance time is the local time of parsing.
            info.setBalanceDateTime(LocalDateTime.now());

            info.setBankAcnt(rqst.getAcnt());
            // For accounts configured for deposit balance, the deposit balance is filled from the
            // available balance, not the current one.
            if (BankBusinessConfig.queryDepositBalance(rqst.getAcnt().getAccNo())) {
                setDepositBalance(info, avaible);
            }

            BigDecimal frz = rd.getFrzAmt();
            // The frozen amount is optional, and when it is absent the freeze balance stays unset.
            if(frz != null) {
                setFreezeBalance(info, frz);
            }
            List<BalanceInfo> result = new ArrayList<>(16);
            result.add(info);
            return new EBBankBalanceResponse(result);
        } else {
            throw EBExceiptionUtil
                    .serviceException(String.format(
                            ResManager.loadKDString(
                                    "查询失败 网关返回码描述：%1$s，业务返回码：%2$s，业务返回码描述：%3$s。",
                                    "BalanceParser_6", "ebg-aqap-banks-icbc-opa", new Object[0]),
                            response.getReturnMsg(), response.getReturnCode(), response.getReturnMsg()));
        }
    }

    public EBBankBalanceResponse parseHisBalanceBalance(BankBalanceRequest rqst, MybankEnterpriseAccountMeahisbalqryResponseV1 response) {
        if (response.isSuccess()) {

            List<MybankEnterpriseAccountMeahisbalqryResponseV1.MybankEnterpriseAccountMeahisbalqryResponseRdV1> responseRds = response.getRd();

            // One BalanceInfo is built per returned row, in the bank's order, so an empty row list
            // yields an empty response.
            BalanceInfo[] balances = new BalanceInfo[responseRds.size()];

            for (int i = 0; i < responseRds.size(); i++) {
                Long amount = responseRds.get(i).getAmount();
                balances[i] = new BalanceInfo();
                balances[i].setBankAcnt(rqst.getAcnt());
                balances[i].setBankCurrency(rqst.getBankCurrency());

                String transDate = responseRds.get(i).getDate();
                // Appending six zeros lets a yyyy-MM-dd date parse as midnight of that day. Any
                // other date shape throws DateTimeParseException out of this method.
                balances[i].setBalanceDateTime(LocalDateTime.parse(transDate + "000000", DateTimeFormatter.ofPattern("yyyy-MM-ddHHmmss")));

                // The amount is a Long in hundredths, so 250000 becomes 2500 as the current
                // balance. The currency comes from the request, not the row.
                balances[i].setCurrentBalance(BigDecimalHelper.div(new BigDecimal(amount), new BigDecimal("100.00")));

                // Only cash-pool accounts get an available balance, which is taken from the pool
                // amount; other accounts leave it unset.
                if(BankBusinessConfig.isCashPool(rqst.getAcnt().getAccNo())) {
                    Long avail = responseRds.get(i).getPoolAmt();
                    balances[i].setAvailableBalance(BigDecimalHelper.div(new BigDecimal(avail), new BigDecimal("100.00")));
                }
            }
            return new EBBankBalanceResponse(Arrays.asList(balances));
        } else {
            throw EBExceiptionUtil
                    .serviceException(String.format(
                            ResManager.loadKDString(
                                    "查询失败 网关返回码描述：%1$s，业务返回码：%2$s，业务返回码描述：%3$s。",
                                    "BalanceParser_6", "ebg-aqap-banks-icbc-opa", new Object[0]),
                            response.getReturnMsg(), response.getReturnCode(), response.getReturnMsg()));
        }
    }


    /**
     * Any exception from the divide-by-100 conversion becomes a service exception reporting a
     * missing current balance.
     */
    public void setCurrentBalance(BalanceInfo balanceInfo, BigDecimal val) {
        try {
            balanceInfo.setCurrentBalance(BigDecimalHelper.div(val, new BigDecimal("100.00")));
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(BalanceUtils.nonNullCurrentBalance());
        }
    }

    /**
     * Uses the same conversion, but an exception is swallowed and the available balance stays
     * unset.
     */
    public void setAvailBalance(BalanceInfo balanceInfo, BigDecimal val) {

        try {
            balanceInfo.setAvailableBalance(BigDecimalHelper.div(val, new BigDecimal("100.00")));
        } catch (Exception e) {

        }
    }

    /**
     * The deposit balance is left unset if the conversion throws.
     */
    public void setDepositBalance(BalanceInfo balanceInfo, BigDecimal val) {
        try {
            balanceInfo.setDepositBalance(BigDecimalHelper.div(val, new BigDecimal("100.00")));
        } catch (Exception e) {

        }
    }

    /**
     * The freeze balance is left unset if the conversion throws.
     */
    public void setFreezeBalance(BalanceInfo balanceInfo, BigDecimal val) {
        try {
            balanceInfo.setFreezeBalance(BigDecimalHelper.div(val, new BigDecimal("100.00")));
        } catch (Exception e) {

        }
    }
}
