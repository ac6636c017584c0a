package kd.ebg.aqap.business.payment.atomic;

/**
 * Marks a pay interface that carries out a linked payment (the payment for a sub-account made by
 * a third account) in the bank in one step, so no follow-up payment is derived after it.
 */
public interface INativeLinkPayable {
}
