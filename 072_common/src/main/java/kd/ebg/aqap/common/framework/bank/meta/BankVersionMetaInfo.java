package kd.ebg.aqap.common.framework.bank.meta;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;

/**
 * Identity of one bank version: the bank, the version id and name, the login key names and how
 * many queries it may run at once. The bundle manager adds the version's property config and the
 * version of its detail unique rule when it registers the version.
 */
public class BankVersionMetaInfo {

    private final String bankShortName;
    private final String bankName;
    private final String bankVersionID;
    private final String bankVersionName;
    private final String description;
    private final List<String> keyNames;
    private final int concurrentCount;
    private final BankPropertyConfig propertyConfig;
    private final String detailUniqueVersion;

    private BankVersionMetaInfo(Builder b) {
        this.bankShortName = b.bankShortName;
        this.bankName = b.bankName;
        this.bankVersionID = b.bankVersionID;
        this.bankVersionName = b.bankVersionName;
        this.description = b.description;
        this.keyNames = b.keyNames == null ? Collections.emptyList()
                : Collections.unmodifiableList(new ArrayList<>(b.keyNames));
        this.concurrentCount = b.concurrentCount;
        this.propertyConfig = b.propertyConfig;
        this.detailUniqueVersion = b.detailUniqueVersion;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * A builder holding this object's values, to derive a changed copy.
     */
    public Builder toBuilder() {
        return new Builder().bankShortName(bankShortName).bankName(bankName).bankVersionID(bankVersionID)
                .bankVersionName(bankVersionName).description(description).keyNames(keyNames)
                .concurrentCount(concurrentCount).propertyConfig(propertyConfig)
                .detailUniqueVersion(detailUniqueVersion);
    }

    public String getBankShortName() {
        return bankShortName;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBankVersionID() {
        return bankVersionID;
    }

    public String getBankVersionName() {
        return bankVersionName;
    }

    public String getDescription() {
        return description;
    }

    public List<String> getKeyNames() {
        return keyNames;
    }

    public int getConcurrentCount() {
        return concurrentCount;
    }

    /**
     * The version's property config, set by the bundle manager; null on infos built elsewhere.
     */
    public BankPropertyConfig getPropertyConfig() {
        return propertyConfig;
    }

    /**
     * Identifies the version's detail unique rule (empty when the version has none), stored on
     * each detail with its unique key so keys built under different rules are told apart.
     */
    public String getDetailUniqueVersion() {
        return detailUniqueVersion;
    }

    public static class Builder {
        private String bankShortName;
        private String bankName;
        private String bankVersionID;
        private String bankVersionName;
        private String description;
        private List<String> keyNames;
        private int concurrentCount;
        private BankPropertyConfig propertyConfig;
        private String detailUniqueVersion;

        public Builder bankShortName(String bankShortName) {
            this.bankShortName = bankShortName;
            return this;
        }

        public Builder bankName(String bankName) {
            this.bankName = bankName;
            return this;
        }

        public Builder bankVersionID(String bankVersionID) {
            this.bankVersionID = bankVersionID;
            return this;
        }

        public Builder bankVersionName(String bankVersionName) {
            this.bankVersionName = bankVersionName;
            return this;
        }

        public Builder description(String description) {
            this.description = description;
            return this;
        }

        public Builder keyNames(List<String> keyNames) {
            this.keyNames = keyNames;
            return this;
        }

        public Builder concurrentCount(int concurrentCount) {
            this.concurrentCount = concurrentCount;
            return this;
        }

        public Builder propertyConfig(BankPropertyConfig propertyConfig) {
            this.propertyConfig = propertyConfig;
            return this;
        }

        public Builder detailUniqueVersion(String detailUniqueVersion) {
            this.detailUniqueVersion = detailUniqueVersion;
            return this;
        }

        public BankVersionMetaInfo build() {
            return new BankVersionMetaInfo(this);
        }
    }
}
