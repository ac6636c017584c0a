/*
 * Real-time balance query contract whose balance entry point just runs doBiz, so an
 * implementation's doBiz does all the work.
 */
package kd.ebg.aqap.business.balance.atomic;

import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.bank.api.IBankServiceDesc;
import kd.sdk.annotation.SdkDeprecated;

/**
 * <p>
 *     余额实时查询接口
 * </p>
 */
@SdkDeprecated
public interface IBalance extends IBankServiceDesc, IBankService<BankBalanceRequest, EBBankBalanceResponse, BankBalanceRequest> {

    /**
     * 实时余额
     */
    default EBBankBalanceResponse balance(BankBalanceRequest request) {
        return doBiz(request);
    }
    /**
     * Synchronous unless an implementation overrides it.
     */
    default boolean async(){
        return false;
    }
}
