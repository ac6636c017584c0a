package kd.ebg.aqap.banks.abc.dc.service.payment.company;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.abc.dc.service.payment.AbstractSinglePayImpl;

/**
 * A single payment to a company account, at this bank or another (汇兑-单笔对公, CFRT02).
 */
public class CompanyPayImpl extends AbstractSinglePayImpl {

    @Override
    public String getBizCode() {
        return "CFRT02";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("汇兑-单笔对公", "CompanyPayImpl_0", "ebg-aqap-banks-abc-dc");
    }
}
