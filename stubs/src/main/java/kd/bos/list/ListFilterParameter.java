// Stand-in for the host platform's list filter parameter (kd.bos): one filter plus a QFilter list, both applied to a list's rows.
package kd.bos.list;

import kd.bos.entity.filter.FilterParameter;
import kd.bos.orm.query.QFilter;

public class ListFilterParameter extends FilterParameter {

    private QFilter filter;

    public QFilter getFilter() {
        return filter;
    }

    /** Replaces the single filter (a second call replaces the first). */
    public void setFilter(QFilter filter) {
        this.filter = filter;
    }
}
