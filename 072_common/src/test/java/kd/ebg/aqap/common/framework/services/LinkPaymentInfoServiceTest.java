/*
 * Tests link payments: a step-one payment stored with its later steps, a payment derived from a
 * stored step, and step status updates. setUp stores, in one transaction, the step-one payment of
 * batch LINK1 detail 1 at 300.00 together with steps 3 and 2. The steps are given in that order,
 * highest first.
 */
package kd.ebg.aqap.common.framework.services;

import static kd.ebg.aqap.common.StoreFixture.payment;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kd.ebg.aqap.common.StoreFixture;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.LinkPayStepInfo;
import kd.ebg.aqap.common.model.LinkPaymentInfo;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.zookeeper.node.SingleNodeIDGetter;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class LinkPaymentInfoServiceTest {

    private LinkPaymentInfoService service;

    @BeforeEach
    void setUp() {
        StoreFixture.reset();
        service = LinkPaymentInfoService.getInstance();
        PaymentInfo stepOne = payment("LINK1", "1", "300.00");
        stepOne.setLinkpayDetailSeqId("1");
        LinkPayStepInfo stepInfo = new LinkPayStepInfo();
        stepInfo.setStepOnePayment(stepOne);
        // Steps are given as 3 then 2; reading them back yields ascending step order.
        stepInfo.setLinkPayDetails(new ArrayList<>(Arrays.asList(step(3), step(2))));
        service.linkpayWithTransaction(Collections.singletonList(stepInfo));
    }

    /**
     * Every step shares customer, batch and detail id with step one; only the step number differs.
     */
    private static LinkPaymentInfo step(int step) {
        LinkPaymentInfo link = new LinkPaymentInfo();
        link.setCustomId(StoreFixture.CUSTOMER);
        link.setBatchSeqId("LINK1");
        link.setDetailSeqId("1");
        link.setStep(step);
        link.setLinkPayInfo("{\"amount\":100}");
        return link;
    }

    @Test
    void stepOnePaymentAndLaterStepsSavedTogether() {
        PaymentInfo stepOne = PaymentInfoService.getInstance().selectByBatchSeqID("LINK1").get(0);
        // The saved step-one payment is stamped with this node's id.
        assertEquals(SingleNodeIDGetter.getInstance().nodeID(), stepOne.getEbgID());
        assertTrue(service.batchSeqIDExist("LINK1"));

        List<LinkPaymentInfo> steps = service.selectByBatchSeqIdAndDetailSeqId("LINK1", "1");
        assertEquals(2, steps.size());
        // Ascending by step: index 0 is step 2, index 1 is step 3.
        assertEquals(2, steps.get(0).getStep().intValue());
        assertEquals(3, steps.get(1).getStep().intValue());
        assertNotNull(steps.get(0).getId());
    }

    @Test
    void nextStepDerivedFromAStoredStep() {
        // subList(0, 1) keeps only step 2.
        List<LinkPaymentInfo> waiting = service.selectByBatchSeqIdAndDetailSeqId("LINK1", "1").subList(0, 1);
        waiting.get(0).setStatus(PaymentState.SUBMITTING.getId());
        PaymentInfo derived = payment("LINK1", "1_2", "100.00");
        // The derived payment "1_2" points at the stored step through its id.
        derived.setRelativeId(waiting.get(0).getId());

        PaymentInfoService.getInstance().insertPaymentAndUpdateLinkPaymentInfos(Collections.singletonList(derived), waiting);

        // Batch LINK1 now holds the step-one payment and the derived one.
        assertEquals(2, PaymentInfoService.getInstance().selectByBatchSeqID("LINK1").size());
        // The status set on step 2 before the insert is stored with it.
        assertEquals(PaymentState.SUBMITTING.getId(),
                service.selectByBatchSeqIdAndDetailSeqId("LINK1", "1").get(0).getStatus().intValue());
    }

    @Test
    void failedStepRecordedOnTheStoredStep() {
        List<LinkPaymentInfo> waiting = service.selectByBatchSeqIdAndDetailSeqId("LINK1", "1");
        waiting.forEach(link -> link.setStatus(PaymentState.FAIL.getId()));

        service.updateLinkPaymentInfo(waiting);

        // Index 1 is step 3, the last of the steps marked failed.
        assertEquals(PaymentState.FAIL.getId(),
                service.selectByBatchSeqIdAndDetailSeqId("LINK1", "1").get(1).getStatus().intValue());
    }
}
