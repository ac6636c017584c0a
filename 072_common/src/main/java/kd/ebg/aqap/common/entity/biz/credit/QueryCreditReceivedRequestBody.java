/*
 * Holds the filter of a received-credit query as plain strings: the account, a start and end date,
 * and JSON extension text. QueryCreditReceivedRequest returns it as its body.
 */
package kd.ebg.aqap.common.entity.biz.credit;

import java.io.Serializable;

/**
 * 来证查询请求报文对象
 *
 * Dates are plain yyyyMMdd strings; no format is enforced here.
 */
public class QueryCreditReceivedRequestBody implements Serializable {
    private String accNo; // 账号
    private String startDate; // 起始日期
    private String endDate; // 结束日期
    /**
     * Kept as raw text that nothing here parses, so malformed JSON shows up only where it is read.
     */
    private String extData; // 扩展字段，JSON

    public String getAccNo() {
        return accNo;
    }

    public void setAccNo(String accNo) {
        this.accNo = accNo;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getExtData() {
        return extData;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }

}
