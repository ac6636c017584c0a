/*
 * Holds the definition of one configurable property: its key, labels, option names and values,
 * defaults, value-count bounds, validators and display flags. Current values are not stored on the
 * item; the value getters and setCurrentValues delegate to the GlobalPropertyConfig singleton,
 * passing this item and optionally an object ID. The nested Builder collects fields and build
 * copies each one through the public setters, so the trailing-mark trimming in setMlName and
 * setMlSourceNames also applies to built items. Members that trigger lookups or point back to the
 * owning config are marked @JsonIgnore so Jackson skips them.
 */
package kd.ebg.aqap.common.framework.properties;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Objects;

import kd.ebg.egf.common.constant.ConfigInputType;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.ShowByFieldAndVal;
import kd.sdk.annotation.SdkDeprecated;

public class PropertyConfigItem {
    @JsonIgnore
    private transient PropertyConfig _propertyConfig;
    /**
     * Package-private, unlike the other fields, so code in the same package can read it without
     * the getter.
     */
    String originalOwner;
    private String key;
    private String name;
    private MultiLangEnumBridge mlName;
    private String desc;
    private List<MultiLangEnumBridge> mlDesc;
    private String type;
    private boolean mustInput;
    private boolean isHide;
    /**
     * Both bounds start at 1 for items made with new, but Builder's int fields start at 0 and
     * build always copies them, so a built item has 0 and 0 unless minValueNum, maxValueNum or
     * set2Integer set them.
     */
    private int minValueNum = 1;
    private int maxValueNum = 1;
    private String inputType;
    /**
     * Stored only; nothing in this class runs these validators.
     */
    private List<PropertyChecker> checkers;
    private List<String> sourceNames;
    private List<MultiLangEnumBridge> mlSourceNames;
    private List<String> sourceValues;
    private List<String> defaultValues;
    private boolean readonly;
    private boolean isAccNo;
    private boolean isHideForForeignBank;
    /**
     * Passed through from the builder unchanged; this class does not evaluate it.
     */
    private ShowByFieldAndVal showByFieldAndVal;

    public ShowByFieldAndVal getShowByFieldAndVal() {
        return showByFieldAndVal;
    }

    public void setShowByFieldAndVal(ShowByFieldAndVal showByFieldAndVal) {
        this.showByFieldAndVal = showByFieldAndVal;
    }

    public MultiLangEnumBridge getMlName() {
        return mlName;
    }

    public List<MultiLangEnumBridge> getMlDesc() {
        return mlDesc;
    }

    public void setMlDesc(List<MultiLangEnumBridge> mlDesc) {
        this.mlDesc = mlDesc;
    }

    public List<MultiLangEnumBridge> getMlSourceNames() {
        return mlSourceNames;
    }

    public void setMlSourceNames(List<MultiLangEnumBridge> mlSourceNames) {
        // Trims in place: the passed bridge objects themselves change, so any other holder of the
        // same bridge sees the shorter text. A null list is stored as null, null entries are
        // skipped, and only one trailing mark is removed, so text ending in two keeps one.
        if (Objects.nonNull(mlSourceNames)) {
            // strip a trailing full-width period from each description
            mlSourceNames.stream().filter(Objects::nonNull).forEach((v) -> {
                if (Objects.nonNull(v.getDescription()) && v.getDescription().endsWith("。")) {
                    v.setDescription(v.getDescription().substring(0, v.getDescription().length() - 1));
                }

            });
        }

        this.mlSourceNames = mlSourceNames;
    }

    public void setMlName(MultiLangEnumBridge mlName) {
        // Same single-mark trim as setMlSourceNames, applied to the passed bridge in place; a null
        // bridge or null description is stored unchanged.
        if (Objects.nonNull(mlName) && Objects.nonNull(mlName.getDescription()) && mlName.getDescription().endsWith("。")) {
            mlName.setDescription(mlName.getDescription().substring(0, mlName.getDescription().length() - 1));
        }

        this.mlName = mlName;
    }

    public boolean isHide() {
        return this.isHide;
    }

    public void setHide(boolean hide) {
        this.isHide = hide;
    }

    @JsonIgnore
    @SdkDeprecated
    public String getCurrentValue() {
        // Queries the singleton on every call; nothing is cached on the item.
        return GlobalPropertyConfig.getInstance().getConfigValue(this);
    }

    public void setCurrentValues(List<String> values) {
        // The list goes straight to the singleton; the item keeps no copy.
        GlobalPropertyConfig.getInstance().setConfigValues(this, values);
    }

    @JsonIgnore
    public List<String> getCurrentValues() {
        return GlobalPropertyConfig.getInstance().getConfigValues(this);
    }

    @SdkDeprecated
    @JsonIgnore
    public String getCurrentValueWithObjectID(String objectID) {
        // Same lookup as getCurrentValue with an extra object ID passed to the singleton.
        return GlobalPropertyConfig.getInstance().getConfigValue(this, objectID);
    }

    @SdkDeprecated
    @JsonIgnore
    public List<String> getCurrentValuesWithObjectID(String objectID) {
        return GlobalPropertyConfig.getInstance().getConfigValues(this, objectID);
    }

    @JsonIgnore
    @SdkDeprecated
    public boolean getCurrentValueAsBoolean() {
        // True when the value is "on" or "true" in any letter case; null, "yes" or "1" give false.
        // The value is fetched twice, once per test.
        String currentValue = getCurrentValue();
        return "on".equalsIgnoreCase(currentValue) || Boolean.parseBoolean(getCurrentValue());
    }

    public String getInputType() {
        return inputType;
    }

    public void setInputType(String inputType) {
        this.inputType = inputType;
    }

    @JsonIgnore
    public int getCurrentValueAsInt() {
        // Integer.parseInt throws NumberFormatException for null, blank, " 5" or "abc", so the
        // stored value must be a plain decimal integer within int range.
        return Integer.parseInt(getCurrentValue());
    }

    public PropertyConfig get_propertyConfig() {
        return _propertyConfig;
    }

    public void set_propertyConfig(PropertyConfig _propertyConfig) {
        this._propertyConfig = _propertyConfig;
    }

    public String getOriginalOwner() {
        return originalOwner;
    }

    public void setOriginalOwner(String originalOwner) {
        this.originalOwner = originalOwner;
    }

    public String getKey() {
        return this.key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return this.desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isMustInput() {
        return this.mustInput;
    }

    public void setMustInput(boolean mustInput) {
        this.mustInput = mustInput;
    }

    public int getMinValueNum() {
        return this.minValueNum;
    }

    public void setMinValueNum(int minValueNum) {
        this.minValueNum = minValueNum;
    }

    public int getMaxValueNum() {
        return this.maxValueNum;
    }

    public void setMaxValueNum(int maxValueNum) {
        this.maxValueNum = maxValueNum;
    }

    public List<PropertyChecker> getCheckers() {
        return this.checkers;
    }

    public void setCheckers(List<PropertyChecker> checkers) {
        this.checkers = checkers;
    }

    public List<String> getSourceNames() {
        return this.sourceNames;
    }

    public void setSourceNames(List<String> sourceNames) {
        this.sourceNames = sourceNames;
    }

    public List<String> getSourceValues() {
        return this.sourceValues;
    }

    public void setSourceValues(List<String> sourceValues) {
        this.sourceValues = sourceValues;
    }

    public List<String> getDefaultValues() {
        return this.defaultValues;
    }

    public void setDefaultValues(List<String> defaultValues) {
        this.defaultValues = defaultValues;
    }

    public boolean isReadonly() {
        return this.readonly;
    }

    public void setReadonly(boolean readonly) {
        this.readonly = readonly;
    }

    public boolean isAccNo() {
        return this.isAccNo;
    }

    public void setAccNo(boolean accNo) {
        this.isAccNo = accNo;
    }

    public boolean isHideForForeignBank() {
        return this.isHideForForeignBank;
    }

    public void setHideForForeignBank(boolean hideForForeignBank) {
        this.isHideForForeignBank = hideForForeignBank;
    }

    @SdkDeprecated
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Collects values until build; every setter-style method returns this for chaining, and one
     * Builder can build several items that then share the same list instances, since lists are
     * passed by reference.
     */
    public static class Builder {
        String key;
        String name;
        MultiLangEnumBridge mlName;
        String desc;
        List<MultiLangEnumBridge> mlDesc;
        List<String> sourceNames;
        List<MultiLangEnumBridge> mlSourceNames;
        List<String> sourceValues;
        List<String> defaultValues;
        int minValueNum;
        int maxValueNum;
        List<PropertyChecker> checkers;
        String type;
        boolean mustInput;
        boolean accNo;
        boolean readonly;
        boolean isHide;
        String inputType;
        boolean isHideForForeignBank;
        ShowByFieldAndVal showByFieldAndVal;

        public Builder() {
        }

        @SdkDeprecated
        public Builder key(String value) {
            this.key = value;
            return this;
        }

        @SdkDeprecated
        public Builder name(String value) {
            this.name = value;
            return this;
        }

        @SdkDeprecated
        public Builder mlName(MultiLangEnumBridge value) {
            this.mlName = value;
            return this;
        }

        @SdkDeprecated
        public Builder desc(String value) {
            this.desc = value;
            return this;
        }

        @SdkDeprecated
        public Builder mlDesc(MultiLangEnumBridge mlDesc) {
            // Wraps the single bridge in a new one-element list; the List overload below stores
            // the caller's list as is.
            this.mlDesc = Lists.newArrayList(mlDesc);
            return this;
        }

        @SdkDeprecated
        public Builder mlDesc(List<MultiLangEnumBridge> mlDesc) {
            this.mlDesc = mlDesc;
            return this;
        }

        @SdkDeprecated
        public Builder sourceNames(List<String> value) {
            this.sourceNames = value;
            return this;
        }

        @SdkDeprecated
        public Builder mlSourceNames(MultiLangEnumBridge value) {
            this.mlSourceNames = Lists.newArrayList(value);
            return this;
        }

        @SdkDeprecated
        public Builder mlSourceNames(List<MultiLangEnumBridge> value) {
            this.mlSourceNames = value;
            return this;
        }

        @SdkDeprecated
        public Builder sourceValues(List<String> value) {
            this.sourceValues = value;
            return this;
        }

        @SdkDeprecated
        public Builder defaultValues(List<String> value) {
            this.defaultValues = value;
            return this;
        }

        @SdkDeprecated
        public Builder minValueNum(int value) {
            this.minValueNum = value;
            return this;
        }

        @SdkDeprecated
        public Builder maxValueNum(int value) {
            this.maxValueNum = value;
            return this;
        }

        @SdkDeprecated
        public Builder checkers(List<PropertyChecker> checkers) {
            this.checkers = checkers;
            return this;
        }

        @SdkDeprecated
        public Builder type(String value) {
            this.type = value;
            return this;
        }

        @SdkDeprecated
        public Builder mustInput(boolean mustInput) {
            this.mustInput = mustInput;
            return this;
        }

        @SdkDeprecated
        public Builder isAccNo(boolean accNo) {
            this.accNo = accNo;
            return this;
        }

        @SdkDeprecated
        public Builder isHideForForeignBank(boolean isHideForForeignBank) {
            this.isHideForForeignBank = isHideForForeignBank;
            return this;
        }

        @SdkDeprecated
        public Builder isHide(boolean isHide) {
            this.isHide = isHide;
            return this;
        }

        @SdkDeprecated
        public Builder readonly(boolean readonly) {
            this.readonly = readonly;
            return this;
        }

        @SdkDeprecated
        public Builder showByFieldAndVal(ShowByFieldAndVal showByFieldAndVal) {
            this.showByFieldAndVal = showByFieldAndVal;
            return this;
        }

        @SdkDeprecated
        public Builder inputType(String inputType) {
            this.inputType = inputType;
            return this;
        }

        /**
         * Switches to integer input and widens the value-count range to 0 through 2147483646, one
         * less than Integer.MAX_VALUE; a later minValueNum or maxValueNum call overrides either
         * bound.
         */
        @SdkDeprecated
        public Builder set2Integer() {
            this.inputType = ConfigInputType.INTEGER.getInputType();
            this.minValueNum = 0;
            this.maxValueNum = 2147483646;
            return this;
        }

        @SdkDeprecated
        public Builder set2MaxValueNum(int maxValueNum) {
            // Same effect as maxValueNum(int).
            this.maxValueNum = maxValueNum;
            return this;
        }

        /**
         * The Integer is unboxed on assignment, so passing null throws NullPointerException.
         */
        @SdkDeprecated
        public Builder set2MinValueNum(Integer minValueNum) {
            this.minValueNum = minValueNum;
            return this;
        }

        @SdkDeprecated
        public PropertyConfigItem build() {
            // Every field is copied, unset ones included, so defaults come from the Builder (null,
            // false or 0) rather than from PropertyConfigItem's own initializers.
            PropertyConfigItem propertyConfigItem = new PropertyConfigItem();
            propertyConfigItem.setKey(this.key);
            propertyConfigItem.setName(this.name);
            propertyConfigItem.setMlName(this.mlName);
            propertyConfigItem.setDesc(this.desc);
            propertyConfigItem.setMlDesc(this.mlDesc);
            propertyConfigItem.setSourceNames(this.sourceNames);
            // Going through the setter trims trailing marks on the builder's own bridge objects as
            // well.
            propertyConfigItem.setMlSourceNames(this.mlSourceNames);
            propertyConfigItem.setSourceValues(this.sourceValues);
            propertyConfigItem.setDefaultValues(this.defaultValues);
            propertyConfigItem.setMinValueNum(this.minValueNum);
            propertyConfigItem.setMaxValueNum(this.maxValueNum);
            propertyConfigItem.setCheckers(this.checkers);
            propertyConfigItem.setType(this.type);
            propertyConfigItem.setInputType(this.inputType);
            propertyConfigItem.setMustInput(this.mustInput);
            propertyConfigItem.setAccNo(this.accNo);
            propertyConfigItem.setReadonly(this.readonly);
            propertyConfigItem.setHideForForeignBank(this.isHideForForeignBank);
            propertyConfigItem.setHide(this.isHide);
            propertyConfigItem.setShowByFieldAndVal(this.showByFieldAndVal);
            return propertyConfigItem;
        }
    }
}
