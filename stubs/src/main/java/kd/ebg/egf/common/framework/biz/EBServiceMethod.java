// Replacement for the plug-in framework's (kd.ebg.egf) entry of a client request (e.g. a payment query).
package kd.ebg.egf.common.framework.biz;

import kd.ebg.egf.common.context.EBContext;

/**
 * Handles one kind of client request in the given run context.
 *
 * @param <Q> request
 * @param <R> response
 */
public interface EBServiceMethod<Q, R> {

    R executeClientRequest(Q request, EBContext context);
}
