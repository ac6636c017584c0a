package kd.ebg.aqap.business.detail.bank;

import java.util.List;

import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.framework.bank.info.EBBankResponse;
import kd.sdk.annotation.SdkDeprecated;

/**
 * Details a bank returned for one request (or one page of it). For paged queries the bank code
 * also sets whether this was the last page and where the next one starts.
 */
public class EBBankDetailResponse extends EBBankResponse {

    private List<DetailInfo> details;

    private boolean lastPage = true;

    private int pageNum;

    private String nextPageTag;

    public EBBankDetailResponse() {
    }

    public EBBankDetailResponse(List<DetailInfo> details) {
        this.details = details;
    }

    public List<DetailInfo> getDetails() {
        return details;
    }

    @SdkDeprecated
    public void setDetails(List<DetailInfo> details) {
        this.details = details;
    }

    public boolean isLastPage() {
        return lastPage;
    }

    public void setLastPage(boolean lastPage) {
        this.lastPage = lastPage;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public String getNextPageTag() {
        return nextPageTag;
    }

    public void setNextPageTag(String nextPageTag) {
        this.nextPageTag = nextPageTag;
    }
}
