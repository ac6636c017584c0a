/*
 * Same-bank company payment for CRBC_DC: it sends under PAY_INNER and names CompanyQueryPayImpl as
 * the query for its result, while packing and parsing come from AbstractCrbcPayImpl.
 */
package kd.ebg.aqap.banks.crbc.dc.service.payment.company;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.crbc.dc.service.payment.AbstractCrbcPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;

/**
 * 同行对公付款 (PAY_INNER).
 */
public class SameBankCompanyPayImpl extends AbstractCrbcPayImpl {

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return CompanyQueryPayImpl.class;
    }

    @Override
    public String getBizCode() {
        return "PAY_INNER";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("同行对公付款", "SameBankCompanyPayImpl_0", "ebg-aqap-banks-crbc-dc");
    }
}
