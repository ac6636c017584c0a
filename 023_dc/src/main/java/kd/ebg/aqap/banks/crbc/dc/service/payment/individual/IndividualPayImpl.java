/*
 * Payment to individuals for CRBC_DC, sent under PAY_PERSON; its result is read through
 * IndividualQueryPayImpl rather than the company query, and the message work is
 * AbstractCrbcPayImpl's.
 */
package kd.ebg.aqap.banks.crbc.dc.service.payment.individual;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.crbc.dc.service.payment.AbstractCrbcPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;

/**
 * 对私付款 (PAY_PERSON).
 */
public class IndividualPayImpl extends AbstractCrbcPayImpl {

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return IndividualQueryPayImpl.class;
    }

    @Override
    public String getBizCode() {
        return "PAY_PERSON";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("对私付款", "IndividualPayImpl_0", "ebg-aqap-banks-crbc-dc");
    }
}
