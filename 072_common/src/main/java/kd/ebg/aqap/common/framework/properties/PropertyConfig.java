/*
 * Defines what a bank property configuration exposes: its item list, an identifier, a name and a
 * description, plus optional hooks whose defaults do nothing. It also carries shared option lists,
 * regex patterns and PropertyChecker validators for use when building items.
 */
package kd.ebg.aqap.common.framework.properties;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.regex.Pattern;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.utils.string.StrUtil;
import kd.sdk.annotation.SdkDeprecated;

public interface PropertyConfig {
    String SPECIAL_OBJECT_ID_FLAG = "NAN";
    /**
     * ResManager.loadKDString runs once, when the interface fields are initialized, so these lists
     * keep whatever text that call returned; the ml variants keep the bridges for later
     * resolution. Each CN list has the same order as its EN counterpart, e.g. trueFalseCN starts
     * with the PropertyConfig_0 label and trueFalseEN with "true".
     */
    List<String> trueFalseCN = Lists.newArrayList(ResManager.loadKDString("是", "PropertyConfig_0", "ebg-aqap-common"), ResManager.loadKDString("否", "PropertyConfig_1", "ebg-aqap-common"));
    List<MultiLangEnumBridge> mlTrueFalseCN = Lists.newArrayList(new MultiLangEnumBridge("是", "PropertyConfig_0", "ebg-aqap-common"), new MultiLangEnumBridge("否", "PropertyConfig_1", "ebg-aqap-common"));
    List<String> falseTrueCN = Lists.newArrayList(ResManager.loadKDString("否", "PropertyConfig_1", "ebg-aqap-common"), ResManager.loadKDString("是", "PropertyConfig_0", "ebg-aqap-common"));
    List<MultiLangEnumBridge> mlFalseTrueCN = Lists.newArrayList(new MultiLangEnumBridge("否", "PropertyConfig_1", "ebg-aqap-common"), new MultiLangEnumBridge("是", "PropertyConfig_0", "ebg-aqap-common"));
    /**
     * These are ordinary mutable ArrayLists shared by every user of the interface, so adding to or
     * removing from one changes it everywhere.
     */
    List<String> trueFalseEN = Lists.newArrayList("true", "false");
    List<String> falseTrueEN = Lists.newArrayList("false", "true");
    List<String> onOffCN = Lists.newArrayList(ResManager.loadKDString("开", "PropertyConfig_2", "ebg-aqap-common"), ResManager.loadKDString("关", "PropertyConfig_3", "ebg-aqap-common"));
    List<MultiLangEnumBridge> mlOnOffCN = Lists.newArrayList(new MultiLangEnumBridge("开", "PropertyConfig_2", "ebg-aqap-common"), new MultiLangEnumBridge("关", "PropertyConfig_3", "ebg-aqap-common"));
    List<String> offOnCN = Lists.newArrayList(ResManager.loadKDString("关", "PropertyConfig_3", "ebg-aqap-common"), ResManager.loadKDString("开", "PropertyConfig_2", "ebg-aqap-common"));
    List<MultiLangEnumBridge> mlOffOnCN = Lists.newArrayList(new MultiLangEnumBridge("关", "PropertyConfig_3", "ebg-aqap-common"), new MultiLangEnumBridge("开", "PropertyConfig_2", "ebg-aqap-common"));
    List<String> onOffEN = Lists.newArrayList("on", "off");
    List<String> offOnEN = Lists.newArrayList("off", "on");
    List<String> defaultTrue = Lists.newArrayList("true");
    List<String> defaultFalse = Lists.newArrayList("false");
    List<String> defaultOn = Lists.newArrayList("on");
    List<String> defaultOff = Lists.newArrayList("off");
    /**
     * With matches() the whole string must fit: "12" passes, "0" and "012" fail.
     * decimalWith2Pattern takes "12" or "12.50" but not "12.5"; the strict form needs exactly two
     * decimals, so "12" fails.
     */
    Pattern positiveIntegerPattern = Pattern.compile("^[1-9][0-9]*");
    Pattern decimalWith2Pattern = Pattern.compile("^[0-9]+(\\.[0-9]{2})?$");
    Pattern decimalWith2PatternStrict = Pattern.compile("^[0-9]+(\\.[0-9]{2}){1}$");
    /**
     * Case-sensitive list lookups: "true" passes, "TRUE" fails.
     */
    PropertyChecker trueFalseChecker = trueFalseEN::contains;
    PropertyChecker onOffChecker = onOffEN::contains;
    /**
     * A null value throws NullPointerException from matcher rather than returning false.
     */
    PropertyChecker positiveIntegerChecker = (value) -> {
        return positiveIntegerPattern.matcher(value).matches();
    };
    PropertyChecker decimalWith2Strict = (value) -> {
        return decimalWith2PatternStrict.matcher(value).matches();
    };
    PropertyChecker notNull = StrUtil::isNotBlank;

    @SdkDeprecated
    default PropertyChecker getNumberCheckerByLength(int length) {
        // Compiled once per call and reused by the returned checker; length 6 gives ^\d{6}$, so
        // "123456" passes and "12345" fails.
        Pattern pattern = Pattern.compile("^\\d{" + length + "}$");
        return (value) -> {
            return pattern.matcher(value).matches();
        };
    }

    @SdkDeprecated
    default PropertyChecker getNumberCheckerByLength(int minLength, int maxLength) {
        // Bounds are inclusive: (4, 6) accepts "1234" up to "123456" but rejects "123".
        Pattern pattern = Pattern.compile("^\\d{" + minLength + "," + maxLength + "}$");
        return (value) -> {
            return pattern.matcher(value).matches();
        };
    }

    List<PropertyConfigItem> getAllPropertyConfigItems();

    String getPropertyConfigID();

    default void setBankVersionID(String bankVersionID) {
    }

    /**
     * Returns null, not an empty list, unless overridden, so callers must check for null.
     */
    default List<LinkPayConfig> getLinkPayConfigs() {
        return null;
    }

    PropertyName getPropertyName();

    String getConfigName();

    String getConfigDesc();

    default boolean isForeignBank() {
        return false;
    }

    default boolean showIsCheckWith3Factor() {
        return false;
    }
}
