// Replacement for the plug-in framework's (kd.ebg.egf) configuration item of a bank login (what a bank declares and its value).
package kd.ebg.egf.common.model.bank.login;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kd.ebg.egf.common.constant.ConfigInputType;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.ShowByFieldAndVal;

/**
 * One item of a bank login's configuration: its key, name, description, input kind, allowed
 * values and default, as declared by a bank's metadata, and the value stored for a login.
 * The {@code set2...} methods change the item and return it, for chaining.
 */
public class BankLoginConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    private BankLoginConfigKey key = new BankLoginConfigKey();
    private String name;
    private MultiLangEnumBridge mlName;
    private String desc;
    private List<MultiLangEnumBridge> mlDesc = new ArrayList<>(2);
    private String type;
    private String inputType = ConfigInputType.TEXT.getInputType();
    private List<String> sourceNames;
    private List<MultiLangEnumBridge> mlSourceNames;
    private List<String> sourceValues;
    private String defaultValue;
    private String value;
    private boolean readOnly;
    private boolean nullable;
    private boolean hidden;
    private Integer maxLength;
    private Integer minValueNum;
    private Integer maxValueNum;
    private ShowByFieldAndVal showByFieldAndVal;

    public BankLoginConfig() {
    }

    public BankLoginConfig(String bankConfigId) {
        this.key = new BankLoginConfigKey(bankConfigId);
    }

    public BankLoginConfigKey getKey() { return key; }
    public void setKey(BankLoginConfigKey key) { this.key = key; }

    /** The item's key (bankConfigId). */
    public String getBankConfigId() { return key == null ? null : key.getBankConfigId(); }

    public String getName() {
        if (mlName != null) {
            return mlName.loadKDString();
        }
        return name;
    }
    public void setName(String name) { this.name = name; }
    public MultiLangEnumBridge getMlName() { return mlName; }
    public void setMlName(MultiLangEnumBridge mlName) { this.mlName = mlName; }

    public String getDesc() {
        if (desc == null && mlDesc != null && !mlDesc.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (MultiLangEnumBridge d : mlDesc) {
                String t = d == null ? null : d.loadKDString();
                if (t != null && !t.isEmpty()) {
                    if (sb.length() > 0) {
                        sb.append('\n');
                    }
                    sb.append(t);
                }
            }
            return sb.toString();
        }
        return desc;
    }
    public void setDesc(String desc) { this.desc = desc; }
    public void setDesc(MultiLangEnumBridge desc) {
        this.desc = null;
        this.mlDesc = new ArrayList<>(2);
        if (desc != null) {
            this.mlDesc.add(desc);
        }
    }
    public List<MultiLangEnumBridge> getMlDesc() { return mlDesc; }
    public void setMlDesc(List<MultiLangEnumBridge> mlDesc) { this.mlDesc = mlDesc; this.desc = null; }
    public void setMlDesc(MultiLangEnumBridge mlDesc) { setDesc(mlDesc); }

    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getInputType() { return inputType; }
    public void setInputType(String inputType) { this.inputType = inputType; }

    public List<String> getSourceNames() {
        if (sourceNames == null && mlSourceNames != null) {
            List<String> names = new ArrayList<>(mlSourceNames.size());
            for (MultiLangEnumBridge b : mlSourceNames) {
                names.add(b == null ? null : b.loadKDString());
            }
            return names;
        }
        return sourceNames;
    }
    public void setSourceNames(List<String> sourceNames) { this.sourceNames = sourceNames; }
    public List<MultiLangEnumBridge> getMlSourceNames() { return mlSourceNames; }
    public void setMlSourceNames(List<MultiLangEnumBridge> mlSourceNames) { this.mlSourceNames = mlSourceNames; }
    public List<String> getSourceValues() { return sourceValues; }
    public void setSourceValues(List<String> sourceValues) { this.sourceValues = sourceValues; }

    public String getDefaultValue() { return defaultValue; }
    public void setDefaultValue(String defaultValue) { this.defaultValue = defaultValue; }
    /** The value stored for a login, else the default. */
    public String getValue() { return value != null ? value : defaultValue; }
    public void setValue(String value) { this.value = value; }

    public boolean isReadOnly() { return readOnly; }
    public void setReadOnly(boolean readOnly) { this.readOnly = readOnly; }
    /** Whether the item may stay empty. */
    public boolean isNullable() { return nullable; }
    public void setNullable(boolean nullable) { this.nullable = nullable; }
    public boolean isMustInput() { return !nullable; }
    public boolean isHidden() { return hidden; }
    public BankLoginConfig setHidden(boolean hidden) { this.hidden = hidden; return this; }
    public boolean isPassword() { return ConfigInputType.PASSWORD.getInputType().equals(inputType); }
    public Integer getMaxLength() { return maxLength; }
    public Integer getMinValueNum() { return minValueNum; }
    public Integer getMaxValueNum() { return maxValueNum; }
    public ShowByFieldAndVal getShowByFieldAndVal() { return showByFieldAndVal; }
    public void setShowByFieldAndVal(ShowByFieldAndVal showByFieldAndVal) { this.showByFieldAndVal = showByFieldAndVal; }

    public BankLoginConfig set2password() { this.inputType = ConfigInputType.PASSWORD.getInputType(); return this; }
    public BankLoginConfig set2Date8() { this.inputType = ConfigInputType.DATE8.getInputType(); return this; }
    public BankLoginConfig set2Integer() { this.inputType = ConfigInputType.INTEGER.getInputType(); return this; }
    public BankLoginConfig set2InputType(String inputType) { this.inputType = inputType; return this; }
    public BankLoginConfig set2ReadOnly() { this.readOnly = true; return this; }
    public BankLoginConfig set2Nullable() { this.nullable = true; return this; }
    public BankLoginConfig set2MaxLength(int maxLength) { this.maxLength = maxLength; return this; }
    public BankLoginConfig set2MinValueNum(int minValueNum) { this.minValueNum = minValueNum; return this; }
    public BankLoginConfig set2MaxValueNum(int maxValueNum) { this.maxValueNum = maxValueNum; return this; }
    public BankLoginConfig set2ShowByFieldAndVal(ShowByFieldAndVal show) { this.showByFieldAndVal = show; return this; }

    @Override
    public String toString() {
        return "BankLoginConfig{" + getBankConfigId() + "=" + getValue() + "}";
    }
}
