// Stand-in for the host platform's list search args (kd.bos): the filter values and QFilters of a search.
package kd.bos.form.events;

import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.entity.filter.FilterParameter;
import kd.bos.form.control.events.SearchClickEvent;
import kd.bos.orm.query.QFilter;

public class FilterContainerSearchClickArgs extends EventObject {

    private final FilterParameter filterParameter;
    private final Map<String, Object> filterValues;
    private final SearchClickEvent searchClickEvent;
    private final List<QFilter> fastQFilters;

    public FilterContainerSearchClickArgs(Object source, FilterParameter filterParameter, Map<String, Object> filterValues,
                                          SearchClickEvent searchClickEvent, List<QFilter> fastQFilters) {
        super(source);
        this.filterParameter = filterParameter;
        this.filterValues = filterValues;
        this.searchClickEvent = searchClickEvent;
        this.fastQFilters = fastQFilters;
    }

    /** The QFilters built from the common filter values. */
    public FilterParameter getFilterParameter() {
        return filterParameter;
    }

    /** The value the user set in this filter field (a single value, or a list for ranges), or null. */
    public Object getFilterValue(String fieldName) {
        return filterValues.get(fieldName);
    }

    public SearchClickEvent getSearchClickEvent() {
        return searchClickEvent;
    }

    /** The QFilters of the quick search box. */
    public List<QFilter> getFastQFilters() {
        return fastQFilters;
    }
}
