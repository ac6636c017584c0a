/*
 * Sends an other-bank company transfer through the shared AbstractCrbcPayImpl logic under code
 * PAY_OUTER, and names CompanyQueryPayImpl as the query that later fetches each transfer's result.
 */
package kd.ebg.aqap.banks.crbc.dc.service.payment.company;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.crbc.dc.service.payment.AbstractCrbcPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;

/**
 * 跨行对公付款 (PAY_OUTER).
 */
public class OtherBankCompanyPayImpl extends AbstractCrbcPayImpl {

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return CompanyQueryPayImpl.class;
    }

    @Override
    public String getBizCode() {
        return "PAY_OUTER";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("跨行对公付款", "OtherBankCompanyPayImpl_0", "ebg-aqap-banks-crbc-dc");
    }
}
