// Replacement for the plug-in framework's (kd.ebg.egf) entry the receipt side uses to fetch one day's transactions.
package kd.ebg.egf.common.framework.biz;

import java.time.LocalDate;
import java.util.List;

import kd.ebg.egf.common.model.detail.DetailInfoOnReceipt;

/**
 * Fetches one day's transactions of an account from its bank, for matching receipts.
 */
public interface IFetchDetail {

    List<DetailInfoOnReceipt> queryDetailFromReceipt(String bankVersion, String bankLogin, String accNo,
                                                     LocalDate transDate, String bankCurrency);
}
