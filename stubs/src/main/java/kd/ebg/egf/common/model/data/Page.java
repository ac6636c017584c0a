// Replacement for the plug-in framework's (kd.ebg.egf) one page of a paged query's result.
package kd.ebg.egf.common.model.data;

import java.util.List;

/**
 * One page of results and the total over all pages.
 *
 * @param <T> element
 */
public interface Page<T> {

    List<T> getContent();

    long getTotalElements();
}
