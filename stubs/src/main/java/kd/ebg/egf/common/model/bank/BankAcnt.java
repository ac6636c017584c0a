// Replacement for the plug-in framework's (kd.ebg.egf) bank account model (a row of aqap_bank_acnt).
package kd.ebg.egf.common.model.bank;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A bank account as the bank services see it: number, name, currency (ISO), the bank version and
 * bank login it runs on, and the account-level settings (type, area code, CNAPS...).
 */
public class BankAcnt implements Serializable {
    private static final long serialVersionUID = 1L;

    private String accNo;
    private String accName;
    private String enAccName;
    private String customID;
    private String bankVersionId;
    private String bankLoginId;
    private String bankName;
    private String bankShortName;
    private String bankAddress;
    private String branchNo;
    private String branchName;
    private String cnapname;
    private String cnaps;
    private String country;
    private String province;
    private String city;
    private String areaCode;
    private String currency;
    private String swiftCode;
    private String accType;
    private boolean hasReceipt;
    private Boolean hasNote;
    private boolean hasEcny;
    private String accEcnyType;
    private String accEcnyLevel;
    private String prdSeq;
    private List<Proxy> proxy = new ArrayList<>(2);

    public String getAccNo() { return accNo; }
    public void setAccNo(String accNo) { this.accNo = accNo; }
    public String getAccName() { return accName; }
    public void setAccName(String accName) { this.accName = accName; }
    public String getEnAccName() { return enAccName; }
    public void setEnAccName(String enAccName) { this.enAccName = enAccName; }
    public String getCustomID() { return customID; }
    public void setCustomID(String customID) { this.customID = customID; }
    public String getBankVersionId() { return bankVersionId; }
    public void setBankVersionId(String bankVersionId) { this.bankVersionId = bankVersionId; }
    public String getBankLoginId() { return bankLoginId; }
    public void setBankLoginId(String bankLoginId) { this.bankLoginId = bankLoginId; }
    public String getBankName() { return bankName; }
    public void setBankName(String bankName) { this.bankName = bankName; }
    public String getBankShortName() { return bankShortName; }
    public void setBankShortName(String bankShortName) { this.bankShortName = bankShortName; }
    public String getBankAddress() { return bankAddress; }
    public void setBankAddress(String bankAddress) { this.bankAddress = bankAddress; }
    public String getBranchNo() { return branchNo; }
    public void setBranchNo(String branchNo) { this.branchNo = branchNo; }
    public String getBranchName() { return branchName; }
    public void setBranchName(String branchName) { this.branchName = branchName; }
    public String getCnapname() { return cnapname; }
    public void setCnapname(String cnapname) { this.cnapname = cnapname; }
    public String getCnaps() { return cnaps; }
    public void setCnaps(String cnaps) { this.cnaps = cnaps; }
    public String getCountry() { return country; }
    public void setCountry(String country) { this.country = country; }
    public String getProvince() { return province; }
    public void setProvince(String province) { this.province = province; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getAreaCode() { return areaCode; }
    public void setAreaCode(String areaCode) { this.areaCode = areaCode; }
    /** The account's currency as an ISO code. */
    public String getCurrency() { return currency; }
    public void setCurrency(String currency) { this.currency = currency; }
    public String getSwiftCode() { return swiftCode; }
    public void setSwiftCode(String swiftCode) { this.swiftCode = swiftCode; }
    public String getAccType() { return accType; }
    public void setAccType(String accType) { this.accType = accType; }
    public boolean getHasReceipt() { return hasReceipt; }
    public void setHasReceipt(boolean hasReceipt) { this.hasReceipt = hasReceipt; }
    public Boolean getHasNote() { return hasNote; }
    public void setHasNote(Boolean hasNote) { this.hasNote = hasNote; }
    public boolean getHasEcny() { return hasEcny; }
    public void setHasEcny(boolean hasEcny) { this.hasEcny = hasEcny; }
    public String getAccEcnyType() { return accEcnyType; }
    public void setAccEcnyType(String accEcnyType) { this.accEcnyType = accEcnyType; }
    public String getAccEcnyLevel() { return accEcnyLevel; }
    public void setAccEcnyLevel(String accEcnyLevel) { this.accEcnyLevel = accEcnyLevel; }
    /** Product sequence of a sub-account queried on its own (set per request). */
    public String getPrdSeq() { return prdSeq; }
    public void setPrdSeq(String prdSeq) { this.prdSeq = prdSeq; }
    public List<Proxy> getProxy() { return proxy; }
    public void setProxy(List<Proxy> proxy) { this.proxy = proxy == null ? new ArrayList<>(2) : proxy; }

    @Override
    public String toString() {
        return "BankAcnt{accNo=" + accNo + ", accName=" + accName + ", currency=" + currency
                + ", bankVersionId=" + bankVersionId + ", bankLoginId=" + bankLoginId + "}";
    }

    /** An account the main account may query or pay for (a child account of its mapping table). */
    public static class Proxy implements Serializable {
        private static final long serialVersionUID = 1L;
        private String inquiryaccount;
        private String payaccount;
        private String currency;
        private String swiftCode;

        public String getInquiryaccount() { return inquiryaccount; }
        public void setInquiryaccount(String inquiryaccount) { this.inquiryaccount = inquiryaccount; }
        public String getPayaccount() { return payaccount; }
        public void setPayaccount(String payaccount) { this.payaccount = payaccount; }
        public String getCurrency() { return currency; }
        public void setCurrency(String currency) { this.currency = currency; }
        public String getSwiftCode() { return swiftCode; }
        public void setSwiftCode(String swiftCode) { this.swiftCode = swiftCode; }
    }
}
