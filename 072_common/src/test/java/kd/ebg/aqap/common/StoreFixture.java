package kd.ebg.aqap.common;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.EntityStore;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.EBContext;

/**
 * Shared setup of the 072 tests: an empty host store and the run context of one customer, bank
 * version and bank login, as the host sets it before a job.
 */
public final class StoreFixture {

    public static final String CUSTOMER = "C1";
    public static final String VERSION = "BV1";
    public static final String LOGIN = "L1";

    private StoreFixture() {
    }

    public static void reset() {
        EntityStore.clear();
        EBContext.setContext(EBContext.builder().customID(CUSTOMER).bankVersionID(VERSION).bankLoginID(LOGIN)
                .requestSeqID("REQ-1").build());
    }

    /** A row given as alternating property names and values. */
    public static Map<String, Object> row(Object... namesAndValues) {
        Map<String, Object> row = new HashMap<>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            row.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return row;
    }

    /** The bank version row (aqap_bank) others refer to. */
    public static DynamicObject bankVersion() {
        return EntityStore.put("aqap_bank", row("number", VERSION, "name", "Test bank", "enable", "1"));
    }

    /** A packaged payment of the run's customer and bank version, as the pay entry hands it on. */
    public static PaymentInfo payment(String batchSeqID, String detailSeqID, String amount) {
        PaymentInfo p = new PaymentInfo();
        p.setCustomID(CUSTOMER);
        p.setBankVersionID(VERSION);
        p.setBankLoginID(LOGIN);
        p.setBatchSeqID(batchSeqID);
        p.setDetailSeqID(detailSeqID);
        p.setBankBatchSeqID("B-" + batchSeqID);
        p.setBankDetailSeqID("D-" + detailSeqID);
        p.setAccNo("6222000011112222");
        p.setIncomeAccNo("6222000033334444");
        p.setIncomeAccName("Payee");
        p.setAmount(new BigDecimal(amount));
        p.setCurrency("CNY");
        p.setStatus(PaymentState.PACKAGED.getId());
        p.setVersion(0);
        return p;
    }
}
