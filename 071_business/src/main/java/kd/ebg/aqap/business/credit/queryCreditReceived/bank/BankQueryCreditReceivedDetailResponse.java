package kd.ebg.aqap.business.credit.queryCreditReceived.bank;

import kd.ebg.egf.common.framework.bank.info.EBBankResponse;

/**
 * A bank's answer to a query of letters of credit received.
 */
public class BankQueryCreditReceivedDetailResponse extends EBBankResponse {
}
