// Replacement for the plug-in framework's (kd.ebg.egf) page request of a paged query.
package kd.ebg.egf.common.model.data;

/**
 * Which page (0-based) of what size, in which order.
 */
public interface Pageable {

    int getPageNumber();

    int getPageSize();

    Sort getSort();
}
