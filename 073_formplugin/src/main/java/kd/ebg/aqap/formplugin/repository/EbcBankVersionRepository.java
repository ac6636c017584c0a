/*
 * Reads and updates aqap_bank records, disabling the enabled record for a bank version number and
 * looking up a version number by record id.
 */
package kd.ebg.aqap.formplugin.repository;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.egf.common.annotation.Component;

@Component
public class EbcBankVersionRepository {
    private static final String ENTITY_NAME = "aqap_bank";

    public void disableByBankVersion(String bankVersion) {
        DynamicObject bankVersionData = BusinessDataServiceHelper.loadSingle(ENTITY_NAME,
                "id, number, name, status, enable",
                new QFilter[]{new QFilter("number", "=", bankVersion),
                        new QFilter("enable", "=", "1")
                });
        // Only a record with this number and enable "1" is loaded; its enable flag is set to "0"
        // and saved.
        bankVersionData.set("enable", "0");
        SaveServiceHelper.save(bankVersionData.getDataEntityType(), new DynamicObject[]{bankVersionData});

    }

    public String getBankVersionByID(String id) {
        // id must be a numeric string, or Long.parseLong throws NumberFormatException.
        QFilter filter = QFilter.of("id = ?",Long.parseLong(id));
        DynamicObjectCollection datas = QueryServiceHelper.query(ENTITY_NAME, "number",filter.toArray());
        // Takes the number from the first row; an id with no row makes get(0) fail.
        String bankVersion = (String) datas.get(0).get("number");
        return bankVersion;
    }
}
