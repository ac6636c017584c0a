/*
 * Holds the query parameters of a detail request as plain serializable values, including a date
 * range, paging and mode flags, with no validation or cross-field checks. Primitive fields start
 * at 0 or false, so an unset page number or size reads as 0, and async and downloadFromBank read
 * as false. Object fields start null.
 */
package kd.ebg.aqap.common.entity.biz.detail;

import java.io.Serializable;

import kd.sdk.annotation.SdkDeprecated;

public class DetailRequestBody implements Serializable {
    private String serialNo;
    /**
     * Dates are strings with no format check, and nothing here enforces that startDate comes
     * before endDate.
     */
    private String startDate;
    private String endDate;
    /**
     * Primitive int, so an unset value reads as 0 and cannot be told apart from an explicit 0; no
     * code here checks that it is positive.
     */
    private int pageNum;
    private int pageSize;
    private boolean async;
    private String extData;
    // 是否避免重复
    private Integer isKeyRepeat;
    // 交易对方的国际银行标识符 Swift码(PA08)
    private String swiftCode;

    // 是否直接从银行下载
    private boolean downloadFromBank;


    /**
     * Returns false when setDownloadFromBank has never been called, because the field is a
     * primitive boolean.
     */
    public boolean isDownloadFromBank()
    {
        return downloadFromBank;
    }

    @SdkDeprecated
    public void setDownloadFromBank(boolean downloadFromBank)
    {
        this.downloadFromBank = downloadFromBank;
    }

    /**
     * Boxed Integer, unlike the int paging fields, so null means never set and stays distinct from
     * 0.
     */
    public Integer getIsKeyRepeat() {
        return isKeyRepeat;
    }

    @SdkDeprecated
    public void setIsKeyRepeat(Integer isKeyRepeat) {
        this.isKeyRepeat = isKeyRepeat;
    }

    public String getSerialNo() {
        return serialNo;
    }

    @SdkDeprecated
    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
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

    public int getPageNum() {
        return pageNum;
    }

    @SdkDeprecated
    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    @SdkDeprecated
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public boolean isAsync() {
        return async;
    }

    @SdkDeprecated
    public void setAsync(boolean async) {
        this.async = async;
    }

    public String getSwiftCode() {
        return swiftCode;
    }

    public void setSwiftCode(String swiftCode) {
        this.swiftCode = swiftCode;
    }

    /**
     * Free-form text passed through as given; this class neither parses nor checks its content.
     */
    public String getExtData() {
        return extData;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }
}
