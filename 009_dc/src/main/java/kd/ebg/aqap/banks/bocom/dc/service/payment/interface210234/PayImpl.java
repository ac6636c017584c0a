package kd.ebg.aqap.banks.bocom.dc.service.payment.interface210234;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bocom.dc.service.payment.company.CompanyPayImpl;

/**
 * 对外转账（不拼接凭证号）（210234）: like 210201, the summary never led by the KD flag. The transfer's fields are those of 210201; its status comes from 310204.
 */
public class PayImpl extends CompanyPayImpl {

    @Override
    protected boolean isAddKDFlag() {
        return false;
    }

    @Override
    public String getBizCode() {
        return "210234";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("对外转账（不拼接凭证号）（210234）", "PayImpl_0", "ebg-aqap-banks-bocom-dc");
    }
}
