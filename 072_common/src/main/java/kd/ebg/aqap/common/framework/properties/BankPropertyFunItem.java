package kd.ebg.aqap.common.framework.properties;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

/**
 * An extra function a bank plug-in offers on its settings page: a key and the label shown for it.
 */
public class BankPropertyFunItem {

    private final String key;
    private final MultiLangEnumBridge mlName;

    public BankPropertyFunItem(String key, MultiLangEnumBridge mlName) {
        this.key = key;
        this.mlName = mlName;
    }

    public String getKey() {
        return key;
    }

    public MultiLangEnumBridge getMlName() {
        return mlName;
    }
}
