/*
 * Classifies a bank response code by comparing it, ignoring case, with the success and failure
 * code lists held by the base class; excuteResult sets the inherited isSuccess or isFailed flag
 * from that comparison.
 */
package kd.ebg.aqap.common.utils;

import kd.ebg.egf.common.utils.AbstractBankResponseResult;
import kd.sdk.annotation.SdkDeprecated;

public class BankResponseResult extends AbstractBankResponseResult {
    @SdkDeprecated
    public BankResponseResult(String responseCode) {
        super(responseCode);
    }

    @SdkDeprecated
    public BankResponseResult(String responseCode, String[] successCodes, String[] failedCodes) {
        super(responseCode, successCodes, failedCodes);
    }

    @Override
    public void excuteResult() {
        // Each match only sets the flag to true and nothing here resets it, so a code listed in
        // both arrays counts as success.
        String bankResponseCdoe = getResponseCode();
        for (String key : successCodes) {
            if (key.equalsIgnoreCase(bankResponseCdoe)) {
                isSuccess = true;
            }
        }
        // Failure codes are checked only when no success code matched, so a code matching neither
        // list leaves both flags unset.
        if (!isSuccess) {
            for (String key : failedCodes) {
                if (key.equalsIgnoreCase(bankResponseCdoe)) {
                    isFailed = true;
                }
            }
        }
    }
}
