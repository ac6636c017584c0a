package kd.ebg.aqap.common.framework.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.common.core.security.Signer;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.annotation.Component;
import kd.ebg.egf.common.exception.EBExceiptionUtil;

/**
 * Signs new payments: a SHA-256 digest over the fields that decide where money goes (payer
 * account, payee account and name, amount, currency, and the payment's own and bank sequence
 * numbers), stored as one row per payment in the entity aqap_payment_hash: payment_id,
 * custom_id, batch_seq_id, detail_seq_id, hash, create_time. A stored payment whose digest no
 * longer matches was changed outside the payment service.
 */
@Component
public class PaymentSigner implements Signer<PaymentInfo> {

    public static final String ENTITY_PAYMENT_HASH = "aqap_payment_hash";

    @Override
    public void signAndInsert(List<PaymentInfo> records) {
        if (records == null || records.isEmpty()) {
            return;
        }
        List<DynamicObject> rows = new ArrayList<>(records.size());
        LocalDateTime now = LocalDateTime.now();
        for (PaymentInfo info : records) {
            DynamicObject row = BusinessDataServiceHelper.newDynamicObject(ENTITY_PAYMENT_HASH);
            row.set("payment_id", info.getId());
            row.set("custom_id", info.getCustomID());
            row.set("batch_seq_id", info.getBatchSeqID());
            row.set("detail_seq_id", info.getDetailSeqID());
            row.set("hash", sign(info));
            row.set("create_time", now);
            rows.add(row);
        }
        SaveServiceHelper.save(rows.toArray(new DynamicObject[0]));
    }

    /**
     * The payment's digest as lower-case hex.
     */
    public String sign(PaymentInfo info) {
        String text = String.join("|", nz(info.getAccNo()), nz(info.getIncomeAccNo()), nz(info.getIncomeAccName()),
                amount(info.getAmount()), nz(info.getCurrency()), nz(info.getBatchSeqID()), nz(info.getDetailSeqID()),
                nz(info.getBankBatchSeqID()), nz(info.getBankDetailSeqID()));
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw EBExceiptionUtil.serviceException(e);
        }
    }

    private static String amount(BigDecimal amount) {
        return amount == null ? "" : amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }
}
