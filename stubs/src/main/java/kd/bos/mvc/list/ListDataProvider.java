// Stand-in for the host platform's list data provider (kd.bos): reads a list's rows from the store; a plug-in may subclass it to supply its own rows.
package kd.bos.mvc.list;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * By default the rows of the list's entity that pass the list's QFilters, with the list's fields, ordered by id.
 * The host sets entity, fields and filters before it asks for a page.
 */
public class ListDataProvider {

    private final QueryResult queryResult = new QueryResult();
    private String entityId;
    private String listFields = "id";
    private List<QFilter> qFilters = new ArrayList<>();

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public void setListFields(String listFields) {
        this.listFields = listFields;
    }

    public void setQFilters(List<QFilter> qFilters) {
        this.qFilters = qFilters == null ? new ArrayList<>() : qFilters;
    }

    public QueryResult getQueryResult() {
        return queryResult;
    }

    /** The number of rows the list holds over all pages. */
    public int getRealCount() {
        return queryAll().size();
    }

    /** The rows from start (0-based) up to limit of them. */
    public DynamicObjectCollection getData(int start, int limit) {
        DynamicObjectCollection all = queryAll();
        int from = Math.min(Math.max(start, 0), all.size());
        int to = Math.min(from + Math.max(limit, 0), all.size());
        DynamicObjectCollection page = new DynamicObjectCollection(all.getDynamicObjectType(), null, all.subList(from, to));
        queryResult.setCollection(page);
        queryResult.setDataCount(all.size());
        return page;
    }

    private DynamicObjectCollection queryAll() {
        return QueryServiceHelper.query(entityId, listFields, qFilters.toArray(new QFilter[0]), "id");
    }
}
