package kd.ebg.aqap.banks.zyb.dc.services.payment.otherbank;

/**
 * The result query of a cross-bank transfer: the same B2EPayResultQry as a same-bank one.
 */
public class QueryPayPacker extends kd.ebg.aqap.banks.zyb.dc.services.payment.samebank.QueryPayPacker {
}
