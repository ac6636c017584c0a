/*
 * Request object for detail queries, holding the date range, currency and paging state.
 * DetailQueryImpl sets the same date as start and end and sets the currency. AbstractDetailImpl
 * compares the two dates with today to choose which reversal rule applies. The remaining fields
 * are plain holders read and written through their accessors.
 */
package kd.ebg.aqap.business.detail.bank;

import java.time.LocalDate;

import kd.ebg.egf.common.framework.bank.info.BankRequest;
import kd.sdk.annotation.SdkDeprecated;

public class BankDetailRequest extends BankRequest {
	// 起始日期
	private LocalDate startDate;
	// 结束日期
	private LocalDate endDate;
	// 分页查询，第几页，从1开始
	private int pageNum = 1;
	// 分页查询，每页几条
	private int pageSize;
	// 分页查询，下一页标识
	private String nextPageTag;
	// 明细货币类型
	private String bankCurrency;
	//明细的惟一标识
	private String serialNo;
	//扩展数据，用于银行侧复杂业务场景的自定义传参
	private String extData;

	/**
	 * Compared with endDate and today in AbstractDetailImpl.doBiz.
	 */
	@SdkDeprecated
	public LocalDate getStartDate() {
		return startDate;
	}

	public void setStartDate(LocalDate startDate) {
		this.startDate = startDate;
	}

	@SdkDeprecated
	public LocalDate getEndDate() {
		return endDate;
	}

	public void setEndDate(LocalDate endDate) {
		this.endDate = endDate;
	}

	/**
	 * Returns 1 when never set.
	 */
	public int getPageNum() {
		return pageNum;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	/**
	 * Returns 0 when never set.
	 */
	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	/**
	 * Returns null until a value is set.
	 */
	public String getNextPageTag() {
		return nextPageTag;
	}

	public void setNextPageTag(String nextPageTag) {
		this.nextPageTag = nextPageTag;
	}

	@SdkDeprecated
	public String getBankCurrency() {
		return bankCurrency;
	}

	public void setBankCurrency(String bankCurrency) {
		this.bankCurrency = bankCurrency;
	}

	public String getSerialNo() {
		return serialNo;
	}

	public void setSerialNo(String serialNo) {
		this.serialNo = serialNo;
	}

	public String getExtData() {
		return extData;
	}

	public void setExtData(String extData) {
		this.extData = extData;
	}
}
