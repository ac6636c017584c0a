/*
 * Chooses which balance implementation serves a request, and does no packing or parsing itself. In
 * proxy mode, an end date of today goes to the real-time region query and any other end date to
 * the region history query. Otherwise, an end date before today gets a single error entry, and the
 * rest go to the region or single-currency query according to config. pack and parse return null
 * because doBiz is overridden and hands the request straight to those implementations.
 */
package kd.ebg.aqap.banks.bochk.dc.services.balance;

import com.google.common.collect.Lists;

import java.time.LocalDate;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bochk.dc.BankBusinessConfig;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.atomic.IHisBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.egf.common.log.EBGLogger;

/**
 * 余额查询路由到具体接口
 */
public class RouteBalance extends AbstractBalanceImpl implements IBalance, IHisBalance {
    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(RouteBalance.class);

    @Override
    public EBBankBalanceResponse doBiz(BankBalanceRequest request) {
        logger.info("====余额查询路由====");

        boolean isProxy = BankBusinessConfig.getBOC_HK_OTHER_OR_SELF_QRY();


        if (isProxy) {

            //代理行模式：截止日为当天查实时余额
            if (LocalDate.now().isEqual(request.getEndDate())) {
                // isEqual means an end date later than today also falls through to the history
                // query.
                return new RegionBalanceImpl().balance(request);
            }

            //否则查历史余额
            return new RegionHisBalanceImpl().hisBalance(request);
        }

        // Only end dates strictly before today are rejected; today and later dates continue to the
        // real-time queries.
        if (LocalDate.now().isAfter(request.getEndDate())) {
            logger.info("本行账户不支持历史余额查询");
            BalanceInfo balanceInfo = new BalanceInfo();
            balanceInfo.setBankAcnt(request.getAcnt());
            balanceInfo.setBankCurrency(request.getBankCurrency());
            balanceInfo.setError(ResManager.loadKDString("不支持历史余额查询。","RouteBalance_1","ebg-aqap-banks-bochk-dc", new Object[0]));
            return new EBBankBalanceResponse(Lists.newArrayList(balanceInfo));
        }


        // Non-HOST region, multi-currency accounts take the region query; all other own-bank
        // accounts take BalanceImpl.
        if (BankBusinessConfig.isRegionBalanceQuery()) {
            //非HOST区域-多币种
            return new RegionBalanceImpl().balance(request);
        }

        //本行账户香港活期-Host区域-单币种
        return new BalanceImpl().balance(request);
    }


    @Override
    public String pack(BankBalanceRequest bankBalanceRequest) {
        return null;
    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest bankBalanceRequest, String s) {
        return null;
    }


    @Override
    public LocalDate limitDate() {
        // The limit is 364 days before today, so a request ending 365 days back is older than this
        // date.
        return LocalDate.now().minusDays(364);
    }

    @Override
    public String getDeveloper() {
        return "0xC";
    }

    @Override
    public String getBizCode() {
        return "";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("路由到余额查询的接口。","RouteBalance_2","ebg-aqap-banks-bochk-dc", new Object[0]);
    }

    @Override
    public boolean async() {
        // Returning false keeps this query synchronous.
        return false;
    }
}
