/*
 * Historical balance query contract: hisBalance runs doBiz. Each implementation must supply a
 * limit date, and may narrow the query by a number of days.
 */
package kd.ebg.aqap.business.balance.atomic;

import java.time.LocalDate;

import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.bank.api.IBankServiceDesc;
import kd.sdk.annotation.SdkDeprecated;

/**
 * <p>
 *     历史余额查询接口
 * </p>
 */
@SdkDeprecated
public interface IHisBalance extends IBankServiceDesc, IBankService<BankBalanceRequest, EBBankBalanceResponse, BankBalanceRequest> {

    default EBBankBalanceResponse hisBalance(BankBalanceRequest request){
        // Delegates entirely to doBiz; no date filtering happens here.
        return doBiz(request);
    }

    /**
     * Abstract, so every implementation must return a date; nothing in this interface reads it.
     */
    LocalDate limitDate();

    default boolean async(){
        // Synchronous unless an implementation overrides it.
        return false;
    }
    /**
     * 指定查询天数，不输入或者设置为0，则表示查询全部；
     */
    default int queryDays(){return 0;}
}
