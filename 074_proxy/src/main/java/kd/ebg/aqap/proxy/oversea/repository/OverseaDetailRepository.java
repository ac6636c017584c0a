/*
 * Reads and writes the aqap_oversea_detail entity for OverseaDBHelper and for callers that query
 * details. Writes go through save, which groups the incoming details by a duplicate key, counts
 * the matching stored rows per group and inserts only the surplus. A transaction seen in an
 * intraday report and again in the day's statement is therefore kept once. toRow and toDetail map
 * between OverseaDetail and the entity row, and key is the single definition of sameness, used
 * both on incoming details and on rows read back.
 */
package kd.ebg.aqap.proxy.oversea.repository;

import static kd.ebg.aqap.common.model.transform.TransFormUtil.copy;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.common.model.transform.TransFormUtil;
import kd.ebg.aqap.proxy.oversea.entity.OverseaDetail;
import kd.ebg.egf.common.annotation.Component;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * The aqap_oversea_detail entity: the transactions parsed from the oversea banks' statement files.
 * Property names are the OverseaDetail field names in snake case (number, tx_amt, tx_date,
 * cord_flag, ext_field1, bank_orderid, createtime...).
 */
@Component
public class OverseaDetailRepository {
    private static final String OVERSEA_DETAIL_ENTITY = "aqap_oversea_detail";
    /**
     * Shared by queryDetail and countStored; a property added to toRow and toDetail must also be
     * added here to be read back.
     */
    private static final String SELECT_PROPERTIES = "id,custom_id,number,currency,tx_date,tx_amt,cord_flag,balance,explanation,detail_type,bank_orderid,ext_field1,benefit_acc_no,benefit_acc_name,benefit_bank_name,pay_bank_name,pay_bank_version,detail_file_name,createtime";

    /**
     * The customer's details of the account with a transaction date from startDate to endDate
     * (both included), oldest first. An empty currency matches every currency.
     */
    public List<OverseaDetail> queryDetail(String customId, LocalDate startDate, LocalDate endDate, String accNo, String currency) {
        List<QFilter> filters = new ArrayList<>(8);
        filters.add(new QFilter("custom_id", "=", customId));
        filters.add(new QFilter("number", "=", accNo));
        // Both bounds go through TransFormUtil.toDate and are inclusive, so a startDate equal to
        // endDate selects a single day.
        filters.add(new QFilter("tx_date", ">=", TransFormUtil.toDate(startDate)));
        filters.add(new QFilter("tx_date", "<=", TransFormUtil.toDate(endDate)));
        if (StringUtils.isNotEmpty(currency)) {
            filters.add(new QFilter("currency", "=", currency));
        }
        DynamicObject[] rows = BusinessDataServiceHelper.load(OVERSEA_DETAIL_ENTITY, SELECT_PROPERTIES,
                filters.toArray(new QFilter[0]), "tx_date,id");
        List<OverseaDetail> details = new ArrayList<>(rows.length);
        for (DynamicObject row : rows) {
            details.add(toDetail(row));
        }
        return details;
    }

    /**
     * Saves the details that are not stored yet and returns how many were inserted. The same
     * transaction comes in the intraday report and again in the end-of-day statement, so a detail
     * counts as stored when a stored detail of the same customer, account, currency, date, amount,
     * direction and bank reference exists; n equal details of a file need n equal stored ones.
     */
    public int save(List<OverseaDetail> details) {
        // LinkedHashMap keeps the groups in order of first appearance, so inserts keep the file's
        // order within each key.
        Map<String, List<OverseaDetail>> groups = new LinkedHashMap<>(16);
        for (OverseaDetail detail : details) {
            groups.computeIfAbsent(key(detail), k -> new ArrayList<>(2)).add(detail);
        }
        List<DynamicObject> inserts = new ArrayList<>(details.size());
        for (List<OverseaDetail> group : groups.values()) {
            OverseaDetail first = group.get(0);
            // Every detail of a group has the same key, so the first one stands for the group. The
            // count is of rows stored before this call, since nothing is saved until the end.
            int stored = countStored(first);
            // Example: a file with three equal details, one of them already stored, gives stored =
            // 1, so group entries 1 and 2 are inserted; with three or more stored, nothing is
            // inserted.
            for (int i = stored; i < group.size(); i++) {
                inserts.add(toRow(group.get(i)));
            }
        }
        // An empty input, or one where every detail is already stored, saves nothing and returns
        // 0.
        if (!inserts.isEmpty()) {
            DynamicObject[] rows = inserts.toArray(new DynamicObject[0]);
            // All new rows go in one save call.
            SaveServiceHelper.save(rows);
        }
        return inserts.size();
    }

    private int countStored(OverseaDetail detail) {
        // The query narrows by customer, account and date only. Currency, amount, direction and
        // bank reference are compared in memory through key, so the amount-scale and flag-case
        // rules apply to stored rows the same way as to incoming details.
        DynamicObject[] rows = BusinessDataServiceHelper.load(OVERSEA_DETAIL_ENTITY, SELECT_PROPERTIES, new QFilter[]{
                new QFilter("custom_id", "=", detail.getCustomId()),
                new QFilter("number", "=", detail.getNumber()),
                new QFilter("tx_date", "=", TransFormUtil.toDate(detail.getTxDate()))
        });
        int count = 0;
        for (DynamicObject row : rows) {
            if (key(toDetail(row)).equals(key(detail))) {
                count++;
            }
        }
        return count;
    }

    private static String key(OverseaDetail detail) {
        BigDecimal amount = detail.getTxAmt();
        // Null parts become empty text, so null and empty match, and the parts are joined with
        // "|". The amount is normalised with stripTrailingZeros and toPlainString: 1200.00 gives
        // "1200", not "1.2E+3", so a stored amount of another scale still matches.
        return String.join("|", Objects.toString(detail.getCustomId(), ""), Objects.toString(detail.getNumber(), ""),
                Objects.toString(detail.getCurrency(), ""), Objects.toString(detail.getTxDate(), ""),
                amount == null ? "" : amount.stripTrailingZeros().toPlainString(),
                Objects.toString(detail.getCordFlag(), "").toUpperCase(), Objects.toString(detail.getBankOrderid(), ""));
    }

    private static DynamicObject toRow(OverseaDetail detail) {
        // No id is set; the new row gets its id when SaveServiceHelper saves it.
        DynamicObject row = BusinessDataServiceHelper.newDynamicObject(OVERSEA_DETAIL_ENTITY);
        row.set("custom_id", detail.getCustomId());
        row.set("number", detail.getNumber());
        row.set("currency", detail.getCurrency());
        row.set("tx_date", TransFormUtil.toDate(detail.getTxDate()));
        row.set("tx_amt", detail.getTxAmt());
        row.set("cord_flag", detail.getCordFlag());
        row.set("balance", detail.getBalance());
        row.set("explanation", detail.getExplanation());
        row.set("detail_type", detail.getDetailType());
        row.set("bank_orderid", detail.getBankOrderid());
        row.set("ext_field1", detail.getExtField1());
        row.set("benefit_acc_no", detail.getBenefitAccNo());
        row.set("benefit_acc_name", detail.getBenefitAccName());
        row.set("benefit_bank_name", detail.getBenefitBankName());
        row.set("pay_bank_name", detail.getPayBankName());
        row.set("pay_bank_version", detail.getPayBankVersion());
        row.set("detail_file_name", detail.getDetailFileName());
        // A detail without createtime is stamped with the time of conversion.
        row.set("createtime", TransFormUtil.toDate(detail.getCreatetime() == null ? LocalDateTime.now() : detail.getCreatetime()));
        return row;
    }

    private static OverseaDetail toDetail(DynamicObject row) {
        // The reverse of toRow, also reading id and createtime back; TransFormUtil.str, date,
        // decimal and dateTime turn the stored values into the field types.
        OverseaDetail detail = new OverseaDetail();
        copy(row, "id", TransFormUtil::str, detail::setId);
        copy(row, "custom_id", TransFormUtil::str, detail::setCustomId);
        copy(row, "number", TransFormUtil::str, detail::setNumber);
        copy(row, "currency", TransFormUtil::str, detail::setCurrency);
        copy(row, "tx_date", TransFormUtil::date, detail::setTxDate);
        copy(row, "tx_amt", TransFormUtil::decimal, detail::setTxAmt);
        copy(row, "cord_flag", TransFormUtil::str, detail::setCordFlag);
        copy(row, "balance", TransFormUtil::decimal, detail::setBalance);
        copy(row, "explanation", TransFormUtil::str, detail::setExplanation);
        copy(row, "detail_type", TransFormUtil::str, detail::setDetailType);
        copy(row, "bank_orderid", TransFormUtil::str, detail::setBankOrderid);
        copy(row, "ext_field1", TransFormUtil::str, detail::setExtField1);
        copy(row, "benefit_acc_no", TransFormUtil::str, detail::setBenefitAccNo);
        copy(row, "benefit_acc_name", TransFormUtil::str, detail::setBenefitAccName);
        copy(row, "benefit_bank_name", TransFormUtil::str, detail::setBenefitBankName);
        copy(row, "pay_bank_name", TransFormUtil::str, detail::setPayBankName);
        copy(row, "pay_bank_version", TransFormUtil::str, detail::setPayBankVersion);
        copy(row, "detail_file_name", TransFormUtil::str, detail::setDetailFileName);
        copy(row, "createtime", TransFormUtil::dateTime, detail::setCreatetime);
        return detail;
    }
}
