package kd.ebg.aqap.banks.zyb.dc.services.payment.otherbank;

import kd.ebg.aqap.banks.zyb.dc.services.payment.samebank.SameBankParser;

/**
 * The answer to a cross-bank transfer, read as a same-bank one.
 */
public class OtherBankParser extends SameBankParser {
}
