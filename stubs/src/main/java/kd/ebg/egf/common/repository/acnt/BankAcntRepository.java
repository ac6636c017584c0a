// Replacement for the plug-in framework's (kd.ebg.egf) account store: rows of aqap_bank_acnt as BankAcnt.
package kd.ebg.egf.common.repository.acnt;

import java.util.ArrayList;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.model.data.Page;
import kd.ebg.egf.common.model.data.PageImpl;
import kd.ebg.egf.common.model.data.Pageable;

/**
 * Reads accounts from {@code aqap_bank_acnt} (number, name, custom_id, bank_version_id, bank_login_id,
 * iso_currency...) with their account-level settings from {@code aqap_object_properties}
 * (object_name BANK_BUSINESS, object_id = account number).
 */
public class BankAcntRepository {

    public static final String ENTITY = "aqap_bank_acnt";
    public static final String PROPERTY_ENTITY = "aqap_object_properties";

    private static final BankAcntRepository INSTANCE = new BankAcntRepository();

    public static BankAcntRepository getInstance() {
        return INSTANCE;
    }

    /** The account with that number for the customer (any customer when customID is empty), or null. */
    public BankAcnt findByAccNoAndCustomID(String accNo, String customID) {
        if (accNo == null) {
            return null;
        }
        List<QFilter> filters = new ArrayList<>(2);
        filters.add(new QFilter("number", "=", accNo));
        if (customID != null && !customID.isEmpty()) {
            filters.add(new QFilter("custom_id", "=", customID));
        }
        DynamicObject row = BusinessDataServiceHelper.loadSingle(ENTITY, "", filters.toArray(new QFilter[0]));
        return row == null ? null : toBankAcnt(row);
    }

    /** The current tenant's enabled accounts. */
    public int countAcnt() {
        return count(null);
    }

    /** The current tenant's enabled accounts that fetch receipts. */
    public int countReceiptAcnt() {
        return count(new QFilter("has_receipt", "=", "1"));
    }

    /** The current tenant's enabled accounts that handle bills (notes). */
    public int countNoteAcnt() {
        return count(new QFilter("has_note", "=", "1"));
    }

    private static int count(QFilter extra) {
        List<QFilter> filters = new ArrayList<>(3);
        filters.add(new QFilter("custom_id", "=", RequestContext.get().getTenantId()));
        filters.add(new QFilter("enable", "=", "1"));
        if (extra != null) {
            filters.add(extra);
        }
        return QueryServiceHelper.query(ENTITY, "id", filters.toArray(new QFilter[0])).size();
    }

    /** One page of the customer's accounts on a bank login with the enable state, by number. */
    public Page<BankAcnt> findByCustomIDAndBankLoginIDAndEnable(String customID, String bankLoginID, String enable,
                                                               Pageable pageable) {
        return page(customID, bankLoginID, null, enable, pageable);
    }

    /** Same, for the accounts whose number or name contains {@code acnt}. */
    public Page<BankAcnt> findByCustomIDAndBankLoginIDAndAcntAndEnable(String customID, String bankLoginID, String acnt,
                                                                      String enable, Pageable pageable) {
        return page(customID, bankLoginID, acnt, enable, pageable);
    }

    private static Page<BankAcnt> page(String customID, String bankLoginID, String acnt, String enable,
                                       Pageable pageable) {
        List<QFilter> filters = new ArrayList<>(4);
        filters.add(new QFilter("custom_id", "=", customID));
        filters.add(new QFilter("bank_login_id", "=", bankLoginID));
        filters.add(new QFilter("enable", "=", enable));
        if (acnt != null && !acnt.isEmpty()) {
            filters.add(QFilter.like("number", acnt).or(QFilter.like("name", acnt)));
        }
        QFilter[] array = filters.toArray(new QFilter[0]);
        int total = QueryServiceHelper.query(ENTITY, "id", array).size();
        DynamicObject[] rows = BusinessDataServiceHelper.load(ENTITY, "", array, "number",
                pageable.getPageNumber(), pageable.getPageSize());
        List<BankAcnt> content = new ArrayList<>(rows.length);
        for (DynamicObject row : rows) {
            content.add(toBankAcnt(row));
        }
        return new PageImpl<>(content, pageable, total);
    }

    /** An account of the store as the services see it. */
    public static BankAcnt toBankAcnt(DynamicObject row) {
        BankAcnt a = new BankAcnt();
        a.setAccNo(row.getString("number"));
        a.setAccName(row.getString("name"));
        a.setEnAccName(row.getString("en_accname"));
        a.setCustomID(row.getString("custom_id"));
        a.setBankVersionId(firstNonEmpty(row.getString("bank_version_id"), refNumber(row, "group")));
        a.setBankLoginId(firstNonEmpty(row.getString("bank_login_id"), refNumber(row, "bank_login")));
        a.setCurrency(firstNonEmpty(row.getString("iso_currency"), refNumber(row, "currency")));
        a.setBankName(row.getString("bank_name"));
        a.setBankShortName(row.getString("bank_short_name"));
        a.setBankAddress(row.getString("bank_address"));
        a.setBranchNo(row.getString("branch_no"));
        a.setBranchName(row.getString("branch_name"));
        a.setCnapname(row.getString("cnapname"));
        a.setCountry(row.getString("country"));
        a.setProvince(row.getString("province"));
        a.setCity(row.getString("city"));
        a.setSwiftCode(row.getString("swift_code"));
        a.setHasReceipt(row.getBoolean("has_receipt"));
        a.setHasNote(row.getBoolean("has_note"));
        if (a.getAccNo() != null) {
            DynamicObject[] props = BusinessDataServiceHelper.load(PROPERTY_ENTITY, "attr_key,attr_value",
                    new QFilter[]{new QFilter("object_id", "=", a.getAccNo()),
                            new QFilter("object_name", "=", "BANK_BUSINESS")});
            for (DynamicObject p : props) {
                String key = p.getString("attr_key");
                String value = p.getString("attr_value");
                if (key == null) {
                    continue;
                }
                switch (key) {
                    case "bank_accType":
                        a.setAccType(value);
                        break;
                    case "bank_area_code":
                        a.setAreaCode(value);
                        break;
                    case "bank_cnap":
                        a.setCnaps(value);
                        break;
                    case "bank_ecny_type":
                        a.setAccEcnyType(value);
                        a.setHasEcny(a.getHasEcny() || notEmpty(value));
                        break;
                    case "bank_ecny_level":
                        a.setAccEcnyLevel(value);
                        a.setHasEcny(a.getHasEcny() || notEmpty(value));
                        break;
                    default:
                        break;
                }
            }
        }
        return a;
    }

    private static String refNumber(DynamicObject row, String property) {
        Object v = row.get(property);
        if (v instanceof DynamicObject) {
            return ((DynamicObject) v).getString("number");
        }
        return null;
    }

    private static boolean notEmpty(String s) {
        return s != null && !s.trim().isEmpty();
    }

    private static String firstNonEmpty(String a, String b) {
        return notEmpty(a) ? a : b;
    }
}
