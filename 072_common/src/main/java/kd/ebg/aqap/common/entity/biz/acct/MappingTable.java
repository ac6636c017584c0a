package kd.ebg.aqap.common.entity.biz.acct;

import java.io.Serializable;
import java.util.List;

/**
 * 账号映射表：一个主账号与其各币种子账号
 *
 * A bank that books each currency of an account under its own sub-account number maps the
 * account the user knows (parentAcct) to those sub-accounts (childAccts). The setters keep the
 * caller's list itself.
 */
public class MappingTable implements Serializable {
    private String parentAcct; // 主账号
    private List<TableStruct> childAccts; // 子账号

    public String getParentAcct() {
        return parentAcct;
    }

    public void setParentAcct(String parentAcct) {
        this.parentAcct = parentAcct;
    }

    public List<TableStruct> getChildAccts() {
        return childAccts;
    }

    public void setChildAccts(List<TableStruct> childAccts) {
        this.childAccts = childAccts;
    }

    /**
     * One child account of the parent: the account number used to query, its currency and SWIFT
     * code, and in reserve the account used to pay.
     */
    public static class TableStruct implements Serializable {
        private String accNo; // 子账号（查询账号）
        private String currency; // 币种
        private String swiftCode; // SWIFT CODE
        private String reserve; // 保留：付款账号

        public String getAccNo() {
            return accNo;
        }

        public void setAccNo(String accNo) {
            this.accNo = accNo;
        }

        public String getCurrency() {
            return currency;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public String getSwiftCode() {
            return swiftCode;
        }

        public void setSwiftCode(String swiftCode) {
            this.swiftCode = swiftCode;
        }

        public String getReserve() {
            return reserve;
        }

        public void setReserve(String reserve) {
            this.reserve = reserve;
        }

}

}
