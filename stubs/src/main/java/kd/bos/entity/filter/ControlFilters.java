// Stand-in for the host platform's list control filters (kd.bos): the values currently set in a list's filter fields.
package kd.bos.entity.filter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ControlFilters {

    private final Map<String, List<Object>> filters = new LinkedHashMap<>();

    /** The values set for the field (an empty list when none). */
    public List<Object> getFilter(String fieldName) {
        List<Object> values = filters.get(fieldName);
        return values == null ? new ArrayList<>() : values;
    }

    /** Host side: the user set this filter field. */
    public void setFilter(String fieldName, List<Object> values) {
        filters.put(fieldName, values == null ? new ArrayList<>() : new ArrayList<>(values));
    }
}
