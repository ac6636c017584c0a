package kd.ebg.aqap.banks.abc.dc.service.payment.oversea;

import kd.bos.dataentity.resource.ResManager;

/**
 * Cross-border RMB outward remittance (GFRB13): the GFRB10 message with RMB as the remitted
 * currency, followed up by GQLT16 like GFRB10.
 */
public class GFRB13PayImpl extends GFRB10PayImpl {

    @Override
    public String getBizCode() {
        return "GFRB13";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("跨境人民币汇出汇款", "GFRB13PayImpl_0", "ebg-aqap-banks-abc-dc");
    }
}
