package kd.ebg.aqap.common.framework.properties;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.common.framework.frame.BankBundleManager;
import kd.ebg.aqap.common.framework.bank.meta.BankVersionMetaInfo;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.annotation.Component;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;

/**
 * Current values of all property items. Values live in the entity aqap_object_properties, one
 * row per item and object: attr_key (the item key), attr_value (the value; several values joined
 * with ","), object_id and object_name (the owner's {@link PropertyName}). An item without a
 * stored row has its default values.
 * <p>
 * The owner of an item is its config: items of {@link BusinessPropertyConfig} and
 * {@link SystemPropertyConfig} have object id "common_business"; every other item is a bank item
 * (BANK_BUSINESS) whose object id, when the caller gives none, is the bank version of the current
 * run context.
 */
@Component
public class GlobalPropertyConfig {

    public static final String ENTITY_OBJECT_PROPERTIES = "aqap_object_properties";

    private static final String VALUE_SEPARATOR = ",";

    /**
     * Owners of the common items, filled once from the common configs' item lists and static
     * item fields.
     */
    private final Map<PropertyConfigItem, PropertyConfig> commonOwners = new IdentityHashMap<>(64);

    private volatile boolean commonLoaded;

    public static GlobalPropertyConfig getInstance() {
        return SpringContextUtil.getBean(GlobalPropertyConfig.class);
    }

    /**
     * The item's value for its default object: the stored text, or its default values joined with
     * ",", or null when it has neither.
     */
    public String getConfigValue(PropertyConfigItem item) {
        return getConfigValue(item, null);
    }

    /**
     * The item's value for the given object (account number, bank version id, or null for the
     * owner's default object).
     */
    public String getConfigValue(PropertyConfigItem item, String objectID) {
        String stored = readStored(item, objectID);
        if (stored != null) {
            return stored;
        }
        List<String> defaults = item.getDefaultValues();
        if (defaults == null || defaults.isEmpty()) {
            return null;
        }
        return String.join(VALUE_SEPARATOR, defaults);
    }

    public List<String> getConfigValues(PropertyConfigItem item) {
        return getConfigValues(item, null);
    }

    /**
     * The item's values for the given object as a new mutable list: the stored text split at "," (a
     * multi-select's values) or ";" (the separator text items ask users for), or a copy of the
     * defaults, or an empty list.
     */
    public List<String> getConfigValues(PropertyConfigItem item, String objectID) {
        String stored = readStored(item, objectID);
        if (stored != null) {
            if (stored.isEmpty()) {
                return new ArrayList<>(1);
            }
            return new ArrayList<>(Arrays.asList(stored.split("[,;]", -1)));
        }
        List<String> defaults = item.getDefaultValues();
        return defaults == null ? new ArrayList<>(1) : new ArrayList<>(defaults);
    }

    /**
     * Checks the values against the item (must-input, value count, checkers) and stores them for
     * the item's default object, replacing the stored value.
     */
    public void setConfigValues(PropertyConfigItem item, List<String> values) {
        List<String> list = values == null ? Collections.emptyList() : values;
        check(item, list);
        String objectID = defaultObjectID(item);
        if (objectID == null) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString(
                    "配置项%s没有所属对象，无法保存。", "GlobalPropertyConfig_0", "ebg-aqap-common"), item.getKey()));
        }
        String objectName = ownerName(item);
        String value = String.join(VALUE_SEPARATOR, list);
        String customer = currentCustomer();
        DynamicObject row = null;
        for (DynamicObject candidate : BusinessDataServiceHelper.load(ENTITY_OBJECT_PROPERTIES,
                "id, attr_key, attr_value, object_id, object_name, custom_id", filters(item.getKey(), objectID, objectName))) {
            if (Objects.equals(customer, candidate.getString("custom_id"))) {
                row = candidate;
                break;
            }
        }
        if (row == null) {
            row = BusinessDataServiceHelper.newDynamicObject(ENTITY_OBJECT_PROPERTIES);
            row.set("attr_key", item.getKey());
            row.set("object_id", objectID);
            row.set("object_name", objectName);
            row.set("custom_id", customer);
        }
        row.set("attr_value", value);
        SaveServiceHelper.save(new DynamicObject[]{row});
    }

    /**
     * The item with the given key among the bank version's items, then among the common items;
     * null when there is none.
     */
    public PropertyConfigItem getPropertyConfigItem(String bankVersionID, String key) {
        if (key == null) {
            return null;
        }
        BankVersionMetaInfo info = BankBundleManager.getInstance().getBankVersionInfo(bankVersionID);
        if (info != null && info.getPropertyConfig() != null) {
            List<PropertyConfigItem> items = info.getPropertyConfig().getAllPropertyConfigItems();
            if (items != null) {
                for (PropertyConfigItem item : items) {
                    if (item != null && key.equals(item.getKey())) {
                        return item;
                    }
                }
            }
        }
        loadCommonOwners();
        synchronized (commonOwners) {
            for (PropertyConfigItem item : commonOwners.keySet()) {
                if (key.equals(item.getKey())) {
                    return item;
                }
            }
        }
        return null;
    }

    private void check(PropertyConfigItem item, List<String> values) {
        if (item.isMustInput() && (values.isEmpty() || values.stream().allMatch(v -> v == null || v.trim().isEmpty()))) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString(
                    "配置项%s为必填项。", "GlobalPropertyConfig_1", "ebg-aqap-common"), item.getKey()));
        }
        if (item.getMaxValueNum() > 0 && values.size() > item.getMaxValueNum()) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString(
                    "配置项%1$s最多允许%2$s个值。", "GlobalPropertyConfig_2", "ebg-aqap-common"),
                    item.getKey(), item.getMaxValueNum()));
        }
        if (item.getCheckers() != null) {
            for (String value : values) {
                for (PropertyChecker checker : item.getCheckers()) {
                    if (checker != null && (value == null || !checker.check(value))) {
                        throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString(
                                "配置项%1$s的值%2$s不合法。", "GlobalPropertyConfig_3", "ebg-aqap-common"),
                                item.getKey(), value));
                    }
                }
            }
        }
    }

    private String readStored(PropertyConfigItem item, String objectID) {
        String objectId = objectID != null ? objectID : defaultObjectID(item);
        if (objectId == null || item.getKey() == null) {
            return null;
        }
        DynamicObjectCollection rows = QueryServiceHelper.query(ENTITY_OBJECT_PROPERTIES,
                "attr_value, custom_id", filters(item.getKey(), objectId, ownerName(item)));
        if (rows == null || rows.isEmpty()) {
            return null;
        }
        // A row of the current customer wins over rows written without or for another customer.
        String customer = currentCustomer();
        DynamicObject chosen = rows.get(0);
        for (DynamicObject row : rows) {
            if (customer != null && customer.equals(row.getString("custom_id"))) {
                chosen = row;
                break;
            }
        }
        Object value = chosen.get("attr_value");
        return value == null ? null : String.valueOf(value);
    }

    private static QFilter[] filters(String key, String objectID, String objectName) {
        return new QFilter[]{new QFilter("attr_key", "=", key), new QFilter("object_id", "=", objectID),
                new QFilter("object_name", "=", objectName)};
    }

    private String ownerName(PropertyConfigItem item) {
        PropertyConfig owner = ownerOf(item);
        return owner == null ? PropertyName.BANK_BUSINESS.name() : owner.getPropertyName().name();
    }

    private String defaultObjectID(PropertyConfigItem item) {
        PropertyConfig owner = ownerOf(item);
        if (owner != null) {
            return owner.getPropertyConfigID();
        }
        EBContext context = EBContext.getContext();
        return context == null ? null : context.getBankVersionID();
    }

    /**
     * The config the item belongs to, or null for a bank item.
     */
    private PropertyConfig ownerOf(PropertyConfigItem item) {
        if (item.get_propertyConfig() != null) {
            return item.get_propertyConfig();
        }
        loadCommonOwners();
        synchronized (commonOwners) {
            return commonOwners.get(item);
        }
    }

    private void loadCommonOwners() {
        if (commonLoaded) {
            return;
        }
        synchronized (commonOwners) {
            if (commonLoaded) {
                return;
            }
            register(new BusinessPropertyConfig());
            register(new SystemPropertyConfig());
            commonLoaded = true;
        }
    }

    private void register(PropertyConfig config) {
        List<PropertyConfigItem> items = new ArrayList<>(config.getAllPropertyConfigItems());
        // Items declared on the config but left out of its list (read by its getters all the same)
        // belong to it as well.
        for (Field field : config.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) && PropertyConfigItem.class.equals(field.getType())) {
                try {
                    field.setAccessible(true);
                    items.add((PropertyConfigItem) field.get(null));
                } catch (IllegalAccessException ignored) {
                    // not readable: only the listed items are registered
                }
            }
        }
        for (PropertyConfigItem item : items) {
            if (item != null && !commonOwners.containsKey(item)) {
                commonOwners.put(item, config);
                item.set_propertyConfig(config);
                item.setOriginalOwner(config.getPropertyName().name());
            }
        }
    }

    private static String currentCustomer() {
        EBContext context = EBContext.getContext();
        if (context != null && context.getCustomID() != null) {
            return context.getCustomID();
        }
        RequestContext rc = RequestContext.get();
        return rc == null ? null : rc.getTenantId();
    }
}
