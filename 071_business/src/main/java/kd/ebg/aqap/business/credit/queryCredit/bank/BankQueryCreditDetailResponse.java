package kd.ebg.aqap.business.credit.queryCredit.bank;

import kd.ebg.egf.common.framework.bank.info.EBBankResponse;

/**
 * A bank's answer to a letter-of-credit query.
 */
public class BankQueryCreditDetailResponse extends EBBankResponse {
}
