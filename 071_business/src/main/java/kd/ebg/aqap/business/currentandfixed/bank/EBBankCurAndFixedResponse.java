package kd.ebg.aqap.business.currentandfixed.bank;

import java.util.List;

import kd.ebg.aqap.common.model.CurAndFixedInfo;
import kd.ebg.egf.common.framework.bank.info.EBBankResponse;

/**
 * The entries of a current/fixed request with the states the bank gave them.
 */
public class EBBankCurAndFixedResponse extends EBBankResponse {

    private List<CurAndFixedInfo> details;

    public EBBankCurAndFixedResponse() {
    }

    public EBBankCurAndFixedResponse(List<CurAndFixedInfo> details) {
        this.details = details;
    }

    public List<CurAndFixedInfo> getDetails() {
        return details;
    }

    public void setDetails(List<CurAndFixedInfo> details) {
        this.details = details;
    }
}
