package kd.ebg.aqap.banks.bocom.dc.service.payment.individual.authorize;

import kd.bos.dataentity.resource.ResManager;

/**
 * 代发工资、报销差旅费、对私付款（330009）: real time, approved in online banking; merged payments,
 * up to 50 per batch. The message is that of 330010; the status comes after the approval check
 * (IndividualQueryPayInTimeImpl).
 */
public class FastPayImpl extends SingleSlowPayImpl {

    @Override
    public int getBatchSize() {
        return 50;
    }

    @Override
    public String getBizCode() {
        return "330009";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("代发工资、报销差旅费、对私付款（330009） --实时、网银审核", "FastPayImpl_0", "ebg-aqap-banks-bocom-dc");
    }
}
