package kd.ebg.aqap.banks.bocom.dc.service.payment.allocation;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bocom.dc.service.payment.company.CompanyPayImpl;

/**
 * 资金上划下拨（210202）: a transfer between accounts of the group with this bank. The transfer's fields are those of 210201; its status comes from 310204.
 */
public class AllocationPayImpl extends CompanyPayImpl {

    @Override
    public String getBizCode() {
        return "210202";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("资金上划下拨（210202）", "AllocationPayImpl_0", "ebg-aqap-banks-bocom-dc");
    }
}
