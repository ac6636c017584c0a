package kd.ebg.aqap.banks.boc.net.area;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * The bank's area codes kept in the host store (entity aqap_boc_area: name, area_code, and
 * source "bank" for the codes the bank itself gave, which AreaStoreExt holds).
 */
public class AreaStore {

    public static final String ENTITY = "aqap_boc_area";

    private static final AreaStore INSTANCE = new AreaStore();

    public static AreaStore getInstance() {
        return INSTANCE;
    }

    /** Whether the store holds the bank-given codes. */
    protected boolean isBankGiven() {
        return false;
    }

    /**
     * The area whose name the text contains (the longest such name, so a city wins over its
     * province); null for an empty text or when no area is named.
     */
    public Area matchArea(String text) {
        if (StringUtils.isEmpty(text)) {
            return null;
        }
        Area match = null;
        for (DynamicObject row : BusinessDataServiceHelper.load(ENTITY, "name,area_code,source", new QFilter[0])) {
            String name = row.getString("name");
            boolean bankGiven = "bank".equals(row.getString("source"));
            if (bankGiven == isBankGiven() && StringUtils.isNotEmpty(name) && text.contains(name)
                    && (match == null || name.length() > match.getName().length())) {
                match = new Area(name, row.getString("area_code"));
            }
        }
        return match;
    }
}
