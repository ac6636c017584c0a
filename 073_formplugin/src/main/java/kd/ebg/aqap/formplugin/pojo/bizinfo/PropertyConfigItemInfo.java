package kd.ebg.aqap.formplugin.pojo.bizinfo;

import java.util.ArrayList;
import java.util.List;

import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;

/**
 * A bank property item as the form plug-ins get it: a copy of the bank plug-in's {@link PropertyConfigItem}, so a
 * form may change its source lists without touching the bank's own config.
 */
public class PropertyConfigItemInfo extends PropertyConfigItem {

    public PropertyConfigItemInfo() {
    }

    /**
     * A copy of the item; its lists are new lists holding the same elements.
     */
    public static PropertyConfigItemInfo of(PropertyConfigItem item) {
        PropertyConfigItemInfo info = new PropertyConfigItemInfo();
        info.setKey(item.getKey());
        info.setName(item.getName());
        info.setMlName(item.getMlName());
        info.setDesc(item.getDesc());
        info.setMlDesc(copy(item.getMlDesc()));
        info.setType(item.getType());
        info.setInputType(item.getInputType());
        info.setMustInput(item.isMustInput());
        info.setHide(item.isHide());
        info.setReadonly(item.isReadonly());
        info.setAccNo(item.isAccNo());
        info.setHideForForeignBank(item.isHideForForeignBank());
        info.setMinValueNum(item.getMinValueNum());
        info.setMaxValueNum(item.getMaxValueNum());
        info.setCheckers(copy(item.getCheckers()));
        info.setSourceNames(copy(item.getSourceNames()));
        info.setMlSourceNames(copy(item.getMlSourceNames()));
        info.setSourceValues(copy(item.getSourceValues()));
        info.setDefaultValues(copy(item.getDefaultValues()));
        info.setShowByFieldAndVal(item.getShowByFieldAndVal());
        info.setOriginalOwner(item.getOriginalOwner());
        return info;
    }

    private static <T> List<T> copy(List<T> list) {
        return list == null ? null : new ArrayList<>(list);
    }
}
