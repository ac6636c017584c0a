/*
 * Result query for payments to individuals, sent as QRY_PERSON_PAY; building and reading the
 * message is left to AbstractCrbcQueryPayImpl.
 */
package kd.ebg.aqap.banks.crbc.dc.service.payment.individual;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.crbc.dc.service.payment.AbstractCrbcQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;

/**
 * 对私付款结果查询 (QRY_PERSON_PAY).
 */
public class IndividualQueryPayImpl extends AbstractCrbcQueryPayImpl implements IQueryPay {

    @Override
    public String getBizCode() {
        return "QRY_PERSON_PAY";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("对私付款结果查询", "IndividualQueryPayImpl_0", "ebg-aqap-banks-crbc-dc");
    }
}
