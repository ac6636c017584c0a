// Replacement for the plug-in framework's (kd.ebg.egf) contract of a bank service: run a request, say which requests it takes.
package kd.ebg.egf.common.framework.bank.api;

/**
 * A bank service: {@link #doBiz} runs a request against the bank; {@link #match} tells whether
 * this implementation handles the given object (a request or a payment). Every service also
 * describes itself ({@link IBankServiceDesc}).
 *
 * @param <R> request
 * @param <P> response
 * @param <M> what {@link #match} looks at
 */
public interface IBankService<R, P, M> extends IBankServiceDesc {

    P doBiz(R request);

    boolean match(M matchObject);
}
