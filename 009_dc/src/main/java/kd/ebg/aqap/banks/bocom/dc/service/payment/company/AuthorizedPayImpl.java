package kd.ebg.aqap.banks.bocom.dc.service.payment.company;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bocom.dc.service.payment.company.CompanyPayImpl;

/**
 * 网银授权交易（210205）: the transfer waits for approval in the bank's online banking. The transfer's fields are those of 210201; its status comes from 310204.
 */
public class AuthorizedPayImpl extends CompanyPayImpl {

    @Override
    public String getBizCode() {
        return "210205";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("网银授权交易（210205）", "AuthorizedPayImpl_0", "ebg-aqap-banks-bocom-dc");
    }
}
