package kd.ebg.aqap.banks.zyb.dc.services.payment.otherbank;

/**
 * The result of a cross-bank transfer, read as a same-bank one.
 */
public class QueryPayParser extends kd.ebg.aqap.banks.zyb.dc.services.payment.samebank.QueryPayParser {
}
