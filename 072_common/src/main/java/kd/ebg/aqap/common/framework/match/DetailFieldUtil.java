package kd.ebg.aqap.common.framework.match;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.ebg.aqap.common.model.DetailFieldConf;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * The configured layout of a bank interface's detail records (the identification fields): which
 * field each position of a record holds and the separator the record's values are joined with.
 * Rows live in the entity aqap_detail_field_conf: bank_version_id, interface_name, detail_fields
 * (the field names in record order, separated by ",") and split (the separator).
 */
public class DetailFieldUtil {

    public static final String ENTITY_DETAIL_FIELD_CONF = "aqap_detail_field_conf";

    private static final DetailFieldUtil instance = new DetailFieldUtil();

    private DetailFieldUtil() {
    }

    public static DetailFieldUtil getInstance() {
        return instance;
    }

    /**
     * The layout configured for the bank version's interface, or null when there is none (the
     * caller then uses its own default fields).
     */
    public DetailFieldConf getDetailField(String bankVersionID, String interfaceName) {
        if (StringUtils.isEmpty(bankVersionID) || StringUtils.isEmpty(interfaceName)) {
            return null;
        }
        QFilter[] filters = new QFilter[]{new QFilter("bank_version_id", "=", bankVersionID),
                new QFilter("interface_name", "=", interfaceName)};
        DynamicObject row = QueryServiceHelper.queryOne(ENTITY_DETAIL_FIELD_CONF,
                "bank_version_id, interface_name, detail_fields, split", filters);
        if (row == null || StringUtils.isEmpty(row.getString("detail_fields"))) {
            return null;
        }
        List<String> fields = new ArrayList<>(32);
        for (String field : row.getString("detail_fields").split(",")) {
            fields.add(field.trim());
        }
        DetailFieldConf conf = new DetailFieldConf();
        conf.setBankVersionID(bankVersionID);
        conf.setInterfaceName(interfaceName);
        conf.setDetailFields(fields);
        String split = row.getString("split");
        conf.setSplit(StringUtils.isEmpty(split) ? "|" : split);
        return conf;
    }
}
