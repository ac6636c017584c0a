// Stand-in for the host platform's list search event (kd.bos): the filter values of the search, per filter area.
package kd.bos.form.control.events;

import java.util.EventObject;
import java.util.List;
import java.util.Map;

/**
 * Filter values by area ("customfilter" for the common filter fields): each item is a map with "FieldName" (one
 * element) and "Value" (the chosen values). The maps are mutable, as a plug-in may reset a value.
 */
public class SearchClickEvent extends EventObject {

    private final Map<String, List<Map<String, List<Object>>>> filterValues;

    public SearchClickEvent(Object source, Map<String, List<Map<String, List<Object>>>> filterValues) {
        super(source);
        this.filterValues = filterValues;
    }

    public Map<String, List<Map<String, List<Object>>>> getFilterValues() {
        return filterValues;
    }
}
