// Replacement for the plug-in framework's (kd.ebg.egf) page of results.
package kd.ebg.egf.common.model.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A {@link Page}: the elements of one page, the request that asked for it and the total count.
 *
 * @param <T> element
 */
public class PageImpl<T> implements Page<T>, Serializable {
    private static final long serialVersionUID = 1L;

    private final List<T> content;
    private final Pageable pageable;
    private final long total;

    public PageImpl() {
        this(new ArrayList<>(0), null, 0);
    }

    public PageImpl(List<T> content, Pageable pageable, long total) {
        this.content = content == null ? new ArrayList<>(0) : new ArrayList<>(content);
        this.pageable = pageable;
        this.total = total;
    }

    @Override
    public List<T> getContent() { return content; }

    @Override
    public long getTotalElements() { return total; }

    public Pageable getPageable() { return pageable; }
}
