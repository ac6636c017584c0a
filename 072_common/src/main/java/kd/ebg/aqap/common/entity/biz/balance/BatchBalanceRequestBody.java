/*
 * Serializable parameter block of a balance query, holding lists of accounts and codes, a start
 * and end date as text, and a free-text extra field.
 */
package kd.ebg.aqap.common.entity.biz.balance;

import java.io.Serializable;
import java.util.List;

import kd.sdk.annotation.SdkDeprecated;

/**
 * 银行查询余额请求报文对象
 */
public class BatchBalanceRequestBody implements Serializable {
    /**
     * The list setters keep the caller's list reference and the getters hand back that same
     * object, so later changes to the list show in the body; any list may be null.
     */
    private List<String> accNos;
    private String startDate;
    private String endDate;
    private List<String> swiftCode;
    private List<String> prdSeqs;
    private String extData;

    public List<String> getAccNos() {
        return accNos;
    }

    @SdkDeprecated
    public void setAccNos(List<String> accNos) {
        this.accNos = accNos;
    }

    public String getStartDate() {
        return startDate;
    }

    @SdkDeprecated
    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    @SdkDeprecated
    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public List<String> getSwiftCode() {
        return swiftCode;
    }

    public void setSwiftCode(List<String> swiftCode) {
        this.swiftCode = swiftCode;
    }

    public String getExtData() {
        return extData;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }

    public List<String> getPrdSeqs() {
        return prdSeqs;
    }

    public void setPrdSeqs(List<String> prdSeqs) {
        this.prdSeqs = prdSeqs;
    }
}
