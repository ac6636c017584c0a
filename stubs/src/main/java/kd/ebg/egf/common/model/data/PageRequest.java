// Replacement for the plug-in framework's (kd.ebg.egf) page request (page number, size, order).
package kd.ebg.egf.common.model.data;

import java.io.Serializable;

/**
 * A {@link Pageable}: page (0-based), size and order.
 */
public class PageRequest implements Pageable, Serializable {
    private static final long serialVersionUID = 1L;

    private final int page;
    private final int size;
    private final Sort sort;

    protected PageRequest(int page, int size, Sort sort) {
        if (page < 0) {
            throw new IllegalArgumentException("Page index must not be less than zero");
        }
        if (size < 1) {
            throw new IllegalArgumentException("Page size must not be less than one");
        }
        this.page = page;
        this.size = size;
        this.sort = sort == null ? Sort.unsorted() : sort;
    }

    public static PageRequest of(int page, int size) {
        return new PageRequest(page, size, Sort.unsorted());
    }

    public static PageRequest of(int page, int size, Sort sort) {
        return new PageRequest(page, size, sort);
    }

    @Override
    public int getPageNumber() { return page; }

    @Override
    public int getPageSize() { return size; }

    @Override
    public Sort getSort() { return sort; }

    @Override
    public String toString() {
        return "Page request [number: " + page + ", size " + size + ", sort: " + sort + "]";
    }
}
