/*
 * Keeps each parent account's child accounts in aqap_mapping_acct as one row per child. save
 * replaces a parent's rows wholesale: it deletes them all, then inserts the table's children.
 * findByParentAcct rebuilds a MappingTable from those rows, and existsByParentAcct only checks
 * that at least one row is present.
 */
package kd.ebg.aqap.common.model.repository;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.common.entity.biz.acct.MappingTable;
import kd.ebg.egf.common.annotation.Component;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * Repository for the aqap_mapping_acct entity: one row per child account of a parent account
 * (parent_acct, acc_no, currency, swift_code, reserve).
 */
@Component
public class MappingAcctRepository {

    private static final String MAPPING_ACCT_ENTITY = "aqap_mapping_acct";
    private static final String SELECT_PROPERTIES = "id,parent_acct,acc_no,currency,swift_code,reserve";

    /**
     * Replaces the stored child accounts of the table's parent account with the table's ones. A
     * null table, or one without a parent account, changes nothing; a table without children
     * removes the parent's mapping.
     */
    public void save(MappingTable mappingTable) {
        // Without a parent account there is no key for the delete, so nothing at all is touched.
        if (mappingTable == null || StringUtils.isEmpty(mappingTable.getParentAcct())) {
            return;
        }
        String parentAcct = mappingTable.getParentAcct();
        // The delete runs before the children are checked. This ordering is what makes an empty
        // child list clear the parent's mapping.
        DeleteServiceHelper.delete(MAPPING_ACCT_ENTITY, QFilter.of("parent_acct = ?", parentAcct).toArray());
        List<MappingTable.TableStruct> childAccts = mappingTable.getChildAccts();
        // Both null and empty child lists stop here, after the delete.
        if (childAccts == null || childAccts.isEmpty()) {
            return;
        }
        DynamicObject[] dynamicObjects = new DynamicObject[childAccts.size()];
        for (int i = 0; i < childAccts.size(); i++) {
            MappingTable.TableStruct child = childAccts.get(i);
            DynamicObject dynamicObject = BusinessDataServiceHelper.newDynamicObject(MAPPING_ACCT_ENTITY);
            // Every row takes the parent account from the table, not from the child entry.
            dynamicObject.set("parent_acct", parentAcct);
            dynamicObject.set("acc_no", child.getAccNo());
            dynamicObject.set("currency", child.getCurrency());
            dynamicObject.set("swift_code", child.getSwiftCode());
            dynamicObject.set("reserve", child.getReserve());
            dynamicObjects[i] = dynamicObject;
        }
        // All children are inserted in one save call.
        SaveServiceHelper.save(dynamicObjects);
    }

    /**
     * The stored mapping of this parent account, or null when it has none.
     */
    public MappingTable findByParentAcct(String parentAcct) {
        // No ordering is requested, so child order follows whatever the load returns rather than
        // the order they were saved in.
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(MAPPING_ACCT_ENTITY, SELECT_PROPERTIES,
                QFilter.of("parent_acct = ?", parentAcct).toArray());
        // No rows means no mapping, so the method returns null rather than a table with an empty
        // child list.
        if (dynamicObjects == null || dynamicObjects.length == 0) {
            return null;
        }
        MappingTable mappingTable = new MappingTable();
        // The parent account is taken from the argument, not read back from the rows.
        mappingTable.setParentAcct(parentAcct);
        List<MappingTable.TableStruct> childAccts = new ArrayList<>(dynamicObjects.length);
        for (DynamicObject dynamicObject : dynamicObjects) {
            MappingTable.TableStruct child = new MappingTable.TableStruct();
            // The row id is not carried into the TableStruct; only the four child columns are.
            child.setAccNo(dynamicObject.getString("acc_no"));
            child.setCurrency(dynamicObject.getString("currency"));
            child.setSwiftCode(dynamicObject.getString("swift_code"));
            child.setReserve(dynamicObject.getString("reserve"));
            childAccts.add(child);
        }
        mappingTable.setChildAccts(childAccts);
        return mappingTable;
    }

    public boolean existsByParentAcct(String parentAcct) {
        // True as soon as any row has this parent account, whatever its children hold.
        return QueryServiceHelper.exists(MAPPING_ACCT_ENTITY, QFilter.of("parent_acct = ?", parentAcct).toArray());
    }
}
