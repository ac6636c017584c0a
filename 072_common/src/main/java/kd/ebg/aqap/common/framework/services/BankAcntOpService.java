/*
 * Creates and updates bank account records in the aqap_bank_acnt entity, along with their
 * account-level property rows in aqap_object_properties and a parent/child account mapping stored
 * through MappingAcctRepository. save checks whether an account with the same number exists. If it
 * does, save hands over to update. If not, it first resolves the bank version, bank currency and
 * bank login references, and any missing reference stops it with a service exception. Both write
 * paths run inside a TX.required() scope that is marked for rollback when any step throws. When a
 * city is given, the address is resolved by match_admindivision, which narrows several matching
 * divisions by province. The class also offers helpers for the currency list, bank currency
 * support and foreign-account checks.
 */
package kd.ebg.aqap.common.framework.services;

import com.google.common.collect.Lists;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.common.entity.biz.acct.MappingTable;
import kd.ebg.aqap.common.framework.frame.BankBundleManager;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.aqap.common.model.repository.MappingAcctRepository;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.service.acnt.BankAcntService;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.model.currency.BankCurrencyKey;
import kd.ebg.egf.common.model.currency.IsoCurrency;
import kd.ebg.egf.common.repository.currency.BankCurrencyRepository;
import kd.ebg.egf.common.repository.currency.IsoCurrencyRepository;
import kd.ebg.egf.common.utils.collect.CollectionUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * 专门为 common 工程中，相关对银行账户操作的类
 *
 */
public class BankAcntOpService {

    /**
     * Entity keys shared by the queries and saves below; createDataEntity and getObjectEntity both
     * use the property entity key, so they read and write the same rows.
     */
    static final String BANKACNT_ENTITY = "aqap_bank_acnt";
    static final String ENTITY_KEY_OBJECT_PROPERTIES = "aqap_object_properties";
    static final String ENTITY_KEY_BANK = "aqap_bank";
    static final String ENTITY_KEY_BANK_CURRENCY = "aqap_bank_currency";
    /**
     * 苍穹支持的币种
     */
    public static final List<String> EB_CURRENCIES = Lists.newArrayList("CNY", "USD", "HKD", "JPY", "EUR", "GBP", "CHF", "MOP", "TWD", "CAD", "AUD", "KRW", "NZD", "SGD");
    /**
     * Looked up from the Spring context once per instance in the constructor, then used to save
     * the mapping table inside the same transaction as the account.
     */
    private MappingAcctRepository maRepo;

    /**
     * Created eagerly when the class loads, so the constructor and its bean lookup run at that
     * moment.
     */
    private static BankAcntOpService instance = new BankAcntOpService();

    public static BankAcntOpService getInstance() {
        return instance;
    }

    public BankAcntOpService() {
        maRepo = SpringContextUtil.getBean(MappingAcctRepository.class);
    }

    /**
     * 获取目前苍穹平台系统中的币种信息
     *
     * @return
     */
    public List<String> getEbCurrencies() {
        // Builds the list from the repository's currencies. It falls back to the fixed
        // EB_CURRENCIES list only when the repository returns null or an empty list; in that case
        // the shared static list itself is returned.
        IsoCurrencyRepository isoCurrencyRepository = IsoCurrencyRepository.getInstance();
        List<IsoCurrency> isoCurrencies = isoCurrencyRepository.findAll();
        if (isoCurrencies != null && isoCurrencies.size() > 0) {
            List<String> result = new ArrayList<>(1);
            for (IsoCurrency currency : isoCurrencies) {
                // Locale.ENGLISH keeps upper-casing independent of the default locale; under a
                // Turkish locale, for example, "i" would not become "I".
                result.add(currency.getIsoCode().toUpperCase(Locale.ENGLISH));
            }
            return result;
        }

        return EB_CURRENCIES;
    }

    /**
     * needInsertAttr decides whether account-level property rows are created for a new account. It
     * has no effect when the account already exists, because that branch only calls update.
     */
    public void save(BankAcnt acnt, boolean needInsertAttr) {
        List<BankAcnt.Proxy> proxies = acnt.getProxy();
        MappingTable mappingTable = new MappingTable();

        //设置子账户信息
        mappingTable.setParentAcct(acnt.getAccNo());
        // One child entry per proxy: the inquiry account becomes the child account number, and the
        // pay account goes into the reserve field.
        List<MappingTable.TableStruct> tsList = new ArrayList<>(2);
        for (BankAcnt.Proxy proxy : proxies) {
            MappingTable.TableStruct table = new MappingTable.TableStruct();
            table.setAccNo(proxy.getInquiryaccount());
            table.setCurrency(proxy.getCurrency());
            table.setSwiftCode(proxy.getSwiftCode());
            table.setReserve(proxy.getPayaccount());
            tsList.add(table);
        }
        mappingTable.setChildAccts(tsList);

        boolean isExist;
        QFilter filter = QFilter.of("number=?", acnt.getAccNo());
        // An existing record with the same number is overwritten through update rather than
        // duplicated; the mapping table built above is passed along so it is saved there too.
        isExist = QueryServiceHelper.exists(BANKACNT_ENTITY, filter.toArray());
        if (isExist) {
            update(acnt, mappingTable);
        } else {
            DynamicObject dynamicObject = BusinessDataServiceHelper.newDynamicObject(BANKACNT_ENTITY);
            // 取出银行版本id是acnt.getBankVersionId()的实体的主键

            filter = QFilter.of("number=?", acnt.getBankVersionId());
            // The bank entity is matched by its number against the bank version id; checkNull
            // throws before anything is written if it is absent.
            DynamicObject bankInfo = BusinessDataServiceHelper.loadSingle(ENTITY_KEY_BANK, "", filter.toArray());
            checkNull(ResManager.loadKDString("查询银行版本", "BankAcntService_0", "ebg-aqap-common"), bankInfo, acnt.getBankVersionId());

            // Filters by both bank version and currency number, so a currency configured only for
            // another bank version is rejected.
            filter = QFilter.of("bank_version.number=? and number=?", acnt.getBankVersionId(), acnt.getCurrency());
            DynamicObject currencyInfo = BusinessDataServiceHelper.loadSingle(ENTITY_KEY_BANK_CURRENCY, "", filter.toArray());
            checkNull(ResManager.loadKDString("查询银行币种", "BankAcntService_1", "ebg-aqap-common"), currencyInfo, acnt.getCurrency());

            filter = QFilter.of("number=?", acnt.getBankLoginId());
            DynamicObject bankLoginInfo = BusinessDataServiceHelper.loadSingle("aqap_bank_login", "", filter.toArray());
            checkNull(ResManager.loadKDString("查询银行前置机", "BankAcntService_2", "ebg-aqap-common"), bankLoginInfo, acnt.getBankLoginId());
            // bank_login is stored as the id string of the login row, while bank_login_id below
            // keeps the login number itself.
            String pk = bankLoginInfo.getString("id");

            // The address is looked up only when a city is present; match_admindivision throws if
            // no administrative division matches.
            if (!StringUtils.isEmpty(acnt.getCity())) {
                dynamicObject.set("addr", match_admindivision(acnt));
            }
            dynamicObject.set("number", acnt.getAccNo());
            dynamicObject.set("name", acnt.getAccName());
            dynamicObject.set("group", bankInfo);
            dynamicObject.set("currency", currencyInfo);
            dynamicObject.set("bank_login", pk);

            dynamicObject.set("bank_address", acnt.getBankAddress());
            dynamicObject.set("bank_login_id", acnt.getBankLoginId());
            dynamicObject.set("bank_name", acnt.getBankName());
            dynamicObject.set("bank_short_name", acnt.getBankShortName());
            dynamicObject.set("bank_version_id", acnt.getBankVersionId());
            String country = acnt.getCountry();
            dynamicObject.set("country", country);
            dynamicObject.set("city", acnt.getCity());
            dynamicObject.set("province", acnt.getProvince());
            dynamicObject.set("iso_currency", acnt.getCurrency());
            dynamicObject.set("custom_id", acnt.getCustomID());
            dynamicObject.set("status", "A");
            dynamicObject.set("enable", 1);
            dynamicObject.set("has_receipt", acnt.getHasReceipt() ? "1" : "0");
            // A null hasNote is stored as "0", so the unboxing in the else branch only ever sees a
            // non-null value.
            if (acnt.getHasNote() == null) {
                dynamicObject.set("has_note", "0");
            } else {
                dynamicObject.set("has_note", acnt.getHasNote() ? "1" : "0");
            }
            dynamicObject.set("branch_no", acnt.getBranchNo());
            dynamicObject.set("branch_name", acnt.getBranchName());
            dynamicObject.set("cnapname", acnt.getCnapname());

            // Unlike update, a new record gets the English name and swift code only when they are
            // non-empty; otherwise those fields are left unset.
            if (StringUtils.isNotEmpty(acnt.getEnAccName())) {
                dynamicObject.set("en_accname", acnt.getEnAccName());
            }
            if (StringUtils.isNotEmpty(acnt.getSwiftCode())) {
                dynamicObject.set("swift_code", acnt.getSwiftCode());
            }
            //关联属性数据
            String accType = acnt.getAccType();
            // An empty or "1" account type is normalized, so "1" becomes "normal" while any other
            // value, such as "2", is kept as is.
            if (StringUtils.isEmpty(accType) || ("1").equalsIgnoreCase(accType)) {
                accType = "normal";
            }
            boolean receipt = acnt.getHasReceipt();
            Boolean hasNote = acnt.getHasNote();
            String areaCode = acnt.getAreaCode();
            String cnaps = acnt.getCnaps();
            String switchCode = acnt.getSwiftCode();
            String accNo = acnt.getAccNo();
            DynamicObject[] dynamicObjects = null;

            if (needInsertAttr) {
                //高级页签需要保存的字段
                List<PropertyConfigItem> propertyConfigs = BankBundleManager.getInstance().getBankVersionInfo(acnt.getBankVersionId()).getPropertyConfig().getAllPropertyConfigItems();
                //只对账号级配置属性起作用
                List<PropertyConfigItem> configItemInfos = propertyConfigs.stream().filter(configItemInfo -> configItemInfo.isAccNo()).collect(Collectors.toList());

                int i = 0;
                if (CollectionUtil.isNotEmpty(configItemInfos)) {
                    dynamicObjects = new DynamicObject[configItemInfos.size()];
                    for (PropertyConfigItem c : configItemInfos) {
                        // A mandatory item with no default value aborts the whole save before any
                        // record is written, because the transaction starts later.
                        if (c.isMustInput() && CollectionUtil.isEmpty(c.getDefaultValues())) {
                            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("%1$s字段[%2$s]不允许为空。", "BankAcntService_10", "ebg-aqap-common"), c.getName(), c.getKey()));
                        }
                        // Starts from the first default value; the known keys below replace it
                        // with account data, and any other key keeps the default or "".
                        String val = "";
                        if (c.getDefaultValues() != null && c.getDefaultValues().size() > 0) {
                            val = c.getDefaultValues().get(0);
                        }
                        if (c.getKey().equalsIgnoreCase("bank_accType")) {
                            val = accType;
                        } else if (c.getKey().equalsIgnoreCase("bank_isReceipt")) {
                            val = String.valueOf(receipt);
                        } else if (c.getKey().equalsIgnoreCase("bank_isNote")) {
                            // hasNote may be null, which is stored as "false".
                            val = String.valueOf(Boolean.TRUE.equals(hasNote));
                        } else if (c.getKey().equalsIgnoreCase("bank_area_code")) {
                            val = areaCode;
                        } else if (c.getKey().equalsIgnoreCase("bank_cnap")) {
                            val = cnaps;
                        } else if (c.getKey().equalsIgnoreCase("bank_ecny_type") && acnt.getHasEcny()) {
                            val = acnt.getAccEcnyType();
                        } else if (c.getKey().equalsIgnoreCase("bank_ecny_level") && acnt.getHasEcny()) {
                            val = acnt.getAccEcnyLevel();
                        } else if (c.getKey().equalsIgnoreCase("bank_swift_code") || c.getKey().endsWith("_BICCODE") || c.getKey().endsWith("_BIC_CODE")) {
                            val = switchCode;
                        } else if (c.getKey().equalsIgnoreCase("accno_search_limit")) {
                            // The result is "true" only when a configured detail search date lies
                            // strictly before today. Hyphens are stripped so a yyyy-MM-dd value
                            // parses as BASIC_ISO_DATE (yyyyMMdd); any other shape makes parse
                            // throw.
                            val = "false";
                            String detailSerachDateStr = BankPropertyConfig.getBankDetailSearchDate(acnt.getBankVersionId());
                            if (StringUtils.isNotEmpty(detailSerachDateStr)) {
                                LocalDate detailSearchDate = LocalDate.parse(detailSerachDateStr.replace("-", ""), DateTimeFormatter.BASIC_ISO_DATE);
                                if (detailSearchDate.isBefore(LocalDate.now())) {
                                    val = "true";
                                }
                            }
                        }
                        // The array was sized to configItemInfos, so each item fills exactly one
                        // slot in order.
                        dynamicObjects[i] = createDataEntity(c.getKey(), val, accNo);
                        i++;
                    }
                }
            }

            // The account, its property rows and the mapping are written under one handle, so a
            // failure in any of them rolls back all three.
            TXHandle h = TX.required();
            try {
                Object[] objects = SaveServiceHelper.save(new DynamicObject[]{dynamicObject});
                // A null result is treated as failure; the Exception thrown here is caught by the
                // block below, which marks rollback and rewraps it as a service exception.
                if (objects == null) {
                    throw new Exception(ResManager.loadKDString("账号保存数据库失败。", "BankAcntService_6", "ebg-aqap-common"));
                }
                if (dynamicObjects != null && dynamicObjects.length > 0) {
                    SaveServiceHelper.save(dynamicObjects);
                }

                maRepo.save(mappingTable);
            } catch (Exception ex) {
                h.markRollback();
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("数据库保存异常。", "BankAcntService_7", "ebg-aqap-common"), ex);
            } finally {
                // Closing in finally releases the transaction handle on both the success path and
                // the rollback path.
                h.close();
            }
        }
    }

    /**
     * Property rows are keyed by attr_key, the account number as object_id, and the fixed
     * object_name BANK_BUSINESS; getObjectEntity queries this same triple.
     */
    private DynamicObject createDataEntity(String key, Object value, String accno) {
        DynamicObject dataEntity = BusinessDataServiceHelper.newDynamicObject(ENTITY_KEY_OBJECT_PROPERTIES);
        dataEntity.set("attr_key", key);
        dataEntity.set("attr_value", value);
        dataEntity.set("object_id", accno);
        dataEntity.set("object_name", "BANK_BUSINESS");
        return dataEntity;
    }

    /**
     * Passes a null mapping table, which is handed to maRepo.save unchanged.
     */
    public void update(BankAcnt acnt) {
        update(acnt, null);
    }

    /**
     * Only the fields in selectProperties are loaded and rewritten; the account number is the
     * lookup key and is never changed. If no record matches, the method returns without writing
     * anything.
     */
    public void update(BankAcnt acnt, MappingTable mappingTable) {
        String selectProperties = "name,group,currency,bank_login,addr,bank_address,bank_login_id,bank_name,bank_short_name,bank_version_id,"
                + "country,city,province,iso_currency,enable,has_receipt,has_note,branch_no,branch_name,custom_id,cnapname,en_accname,swift_code";
        QFilter filter = QFilter.of("number=?", acnt.getAccNo());
        DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle(BANKACNT_ENTITY, selectProperties, filter.toArray());
        if (dynamicObject != null) {

            // The same reference lookups as in save; a missing bank, currency or login throws
            // before any field is modified.
            filter = QFilter.of("number=?", acnt.getBankVersionId());
            DynamicObject bankInfo = BusinessDataServiceHelper.loadSingle(ENTITY_KEY_BANK, "", filter.toArray());
            // 获取银行
            checkNull(ResManager.loadKDString("查询银行版本", "BankAcntService_0", "ebg-aqap-common"), bankInfo, acnt.getBankVersionId());

            filter = QFilter.of("bank_version.number=? and number=?", acnt.getBankVersionId(), acnt.getCurrency());
            DynamicObject currencyInfo = BusinessDataServiceHelper.loadSingle(ENTITY_KEY_BANK_CURRENCY, "", filter.toArray());
            checkNull(ResManager.loadKDString("查询银行币种", "BankAcntService_1", "ebg-aqap-common"), currencyInfo, acnt.getCurrency());

            filter = QFilter.of("number=?", acnt.getBankLoginId());
            DynamicObject bankLoginInfo = BusinessDataServiceHelper.loadSingle("aqap_bank_login", "", filter.toArray());
            checkNull(ResManager.loadKDString("查询银行前置机", "BankAcntService_2", "ebg-aqap-common"), bankLoginInfo, acnt.getBankLoginId());
            String pk = bankLoginInfo.getString("id");

            if (!StringUtils.isEmpty(acnt.getCity())) {
                dynamicObject.set("addr", match_admindivision(acnt));
            }
            dynamicObject.set("name", acnt.getAccName());
            dynamicObject.set("group", bankInfo);
            dynamicObject.set("currency", currencyInfo);
            dynamicObject.set("bank_login", pk);
            dynamicObject.set("bank_address", acnt.getBankAddress());
            dynamicObject.set("bank_login_id", acnt.getBankLoginId());
            dynamicObject.set("bank_name", acnt.getBankName());
            dynamicObject.set("bank_short_name", acnt.getBankShortName());
            dynamicObject.set("bank_version_id", acnt.getBankVersionId());

            String country = acnt.getCountry();
            dynamicObject.set("country", country);
            dynamicObject.set("city", acnt.getCity());
            dynamicObject.set("province", acnt.getProvince());

            dynamicObject.set("iso_currency", acnt.getCurrency());
            dynamicObject.set("has_receipt", acnt.getHasReceipt() ? "1" : "0");
            if (acnt.getHasNote() == null) {
                dynamicObject.set("has_note", "0");
            } else {
                dynamicObject.set("has_note", acnt.getHasNote() ? "1" : "0");
            }
            dynamicObject.set("enable", 1);
            dynamicObject.set("branch_no", acnt.getBranchNo());
            dynamicObject.set("branch_name", acnt.getBranchName());
            dynamicObject.set("custom_id", acnt.getCustomID());
            dynamicObject.set("cnapname", acnt.getCnapname());
            // Here the English name and swift code are written even when empty, so an update can
            // clear values that save would have left unset.
            dynamicObject.set("en_accname", acnt.getEnAccName());
            dynamicObject.set("swift_code", acnt.getSwiftCode());
            //需要更新的属性数据
            String accType = acnt.getAccType();
            if (StringUtils.isEmpty(accType) || ("1").equalsIgnoreCase(accType)) {
                accType = "normal";
            }
            boolean receipt = acnt.getHasReceipt();
            String cnaps = acnt.getCnaps();
            String accNo = acnt.getAccNo();
            Boolean hasNote = acnt.getHasNote();
            // Only these keys, plus at most one swift key, are refreshed. Other stored properties
            // such as bank_area_code or accno_search_limit keep their values. Values are put as
            // objects (a Boolean, or a null hasNote) rather than the strings save writes.
            Map<String, Object> params = new HashMap<>(16);
            params.put("bank_accType", accType);
            params.put("bank_isReceipt", receipt);

            params.put("bank_cnap", cnaps);
            params.put("bank_ecny_type", acnt.getAccEcnyType());
            params.put("bank_ecny_level", acnt.getAccEcnyLevel());
            params.put("bank_isNote", hasNote);
            // When the bank version defines several swift or BIC keys at account level, only the
            // first in configuration order gets the new swift code.
            if (StringUtils.isNotEmpty(acnt.getSwiftCode())) {
                // 可能有多个swiftcode或bic_code,
                List<PropertyConfigItem> propertyConfigs = BankBundleManager.getInstance().getBankVersionInfo(acnt.getBankVersionId()).getPropertyConfig().getAllPropertyConfigItems();
                List<PropertyConfigItem> configItemInfos = propertyConfigs.stream()
                        .filter(c -> c.isAccNo() && (c.getKey().equalsIgnoreCase("bank_swift_code") || c.getKey().endsWith("_BICCODE") || c.getKey().endsWith("_BIC_CODE"))).collect(Collectors.toList());
                if (!configItemInfos.isEmpty()) {
                    PropertyConfigItem swiftConfig = configItemInfos.get(0);
                    params.put(swiftConfig.getKey(), acnt.getSwiftCode());
                }
            }
            // 重新获取aqap_object_properties对应的动态对象
            List<DynamicObject> dynamicObjectList = getDynamicObjList(params, accNo);
            TXHandle h = TX.required();
            try {
                SaveServiceHelper.update(new DynamicObject[]{dynamicObject});
                SaveServiceHelper.update(dynamicObjectList.toArray(new DynamicObject[dynamicObjectList.size()]));
                maRepo.save(mappingTable);
            } catch (Exception ex) {
                h.markRollback();
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("数据库保存异常。", "BankAcntService_7", "ebg-aqap-common"), ex);
            } finally {
                h.close();
            }
            // 如果数据库中bank_login字段为空，则设置默认前置机为当前选择的前置机
            filter = QFilter.of("number=? and custom_id=?", acnt.getAccNo(), acnt.getCustomID());
            DynamicObject dynamicObject1 = BusinessDataServiceHelper.loadSingle(BANKACNT_ENTITY, selectProperties, filter.toArray());
            if (dynamicObject1.getDynamicObject("bank_login") == null) {
                dynamicObject1.set("bank_login", pk);
                SaveServiceHelper.update(new DynamicObject[]{dynamicObject1});
            }
        }
    }

    /**
     * Formats the message from the localized tip and the looked-up value, for example the bank
     * version id that was not found.
     */
    private void checkNull(String tip, DynamicObject obj, String info) {
        if (obj == null) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("%1$s,[%2$s]不存在。", "BankAcntService_11", "ebg-aqap-common"), tip, info));
        }
    }

    /**
     * Treats an empty array the same as null, so callers can safely read element 0 afterwards.
     */
    private void checkArrayNull(String tip, DynamicObject[] obj, String info) {
        if (obj == null || obj.length == 0) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("%1$s,[%2$s]不存在。", "BankAcntService_11", "ebg-aqap-common"), tip, info));
        }
    }

    /**
     * Cuts the name at the first localized city suffix. An index of 0 leaves the name whole, so
     * the result is never empty when the input is not.
     */
    private String dealAcntCity(String city) {

        int index = city.indexOf(ResManager.loadKDString("市", "BankAcntService_9", "ebg-aqap-common"));
        if (index > 0) {
            return city.substring(0, index);
        }
        return city;
    }

    /**
     * Same trimming, using the localized province suffix; despite the parameter name it receives
     * the province.
     */
    private String dealAcntProvince(String city) {
        int index = city.indexOf(ResManager.loadKDString("省", "BankAcntService_12", "ebg-aqap-common"));
        if (index > 0) {
            return city.substring(0, index);
        }
        return city;
    }

    /**
     * Loads one existing property row per map entry and sets the new value on each, without
     * saving; update saves them.
     */
    private List<DynamicObject> getDynamicObjList(Map<String, Object> params, String accNo) {
        List<DynamicObject> dynamicObjectList = new ArrayList<>(1);
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            DynamicObject dynamicObject = getObjectEntity(entry.getKey(), entry.getValue(), accNo);
            if (dynamicObject != null) {
                dynamicObjectList.add(dynamicObject);
            }
        }
        return dynamicObjectList;
    }

    private DynamicObject getObjectEntity(String key, Object value, String accNo) {
        QFilter filter = QFilter.of("attr_key=? and object_id=? and object_name=?", key, accNo, "BANK_BUSINESS");
        // Loads only attr_value, which is the single field set before saving; the method returns
        // null when the account has no row for that key.
        DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle(ENTITY_KEY_OBJECT_PROPERTIES, "attr_value", filter.toArray());
        if (dynamicObject != null) {
            dynamicObject.set("attr_value", value);
        }
        return dynamicObject;
    }

    /**
     * 判断银行版本ID和客户ID是否可以支持当前币种, 先判断admin下是否存在，不存在，再去根据客户id判断
     *
     * @param isoCurrency   币种
     * @param bankVersionId 银行版本id
     * @param customerNo    客户id
     * @return true 支持， false不支持
     */
    public boolean currencySupportedByBankVersionID(String isoCurrency, String bankVersionId, String customerNo) {
        // The "admin" customer is checked first, so a currency configured for admin counts as
        // supported for every customer; otherwise the given customer's own configuration decides.
        BankCurrencyRepository bankCurrencyRepository = BankCurrencyRepository.getInstance();
        BankCurrencyKey key = new BankCurrencyKey();
        key.setBankVersionId(bankVersionId);
        key.setCustomID("admin");
        key.setIsoCode(isoCurrency);

        if (!bankCurrencyRepository.existsById(key)) {
            key.setCustomID(customerNo);
            return bankCurrencyRepository.existsById(key);
        }
        return true;
    }

    /**
     * 从行政区划中选出全称包含该省份的地址，找不到时取第一个
     *
     * @param province
     * @param addrInfoArray
     * @return 行政区划的masterid
     */
    private String getAddrWithProvince(String province, DynamicObject[] addrInfoArray) {
        // Assumes a non-empty array, which match_admindivision guarantees through checkArrayNull.
        // Without a province, or without a full name containing it, the first division is used.
        if (StringUtils.isEmpty(province)) {
            return addrInfoArray[0].getString("masterid");
        }
        for (int i = 0; i < addrInfoArray.length; i++) {
            String fullName = addrInfoArray[i].getString("fullname");
            // The province suffix is stripped first so the shorter name can match inside a
            // division's full name.
            if (StringUtils.isNotEmpty(fullName) && fullName.contains(dealAcntProvince(province))) {
                return addrInfoArray[i].getString("masterid");
            }
        }
        return addrInfoArray[0].getString("masterid");
    }

    public boolean isForeignAccNo(String accNo) {
        // An account number that is not found counts as domestic.
        BankAcntService bankAcntService = SpringContextUtil.getBean(BankAcntService.class);
        BankAcnt bankAcnt = bankAcntService.selectByAccNo(accNo);
        if (bankAcnt == null) {
            // 账户不存在 默认为非国外户
            return false;
        }
        return isForeign(bankAcnt);
    }

    public boolean isForeign(BankAcnt bankAcnt) {
        String country = "";
        // The country is matched by display name in bd_country, and its simplespell is compared
        // with "CHN". An unknown country or an empty simplespell makes the account count as
        // domestic.
        QFilter filter = QFilter.of("name=?", bankAcnt.getCountry());
        DynamicObject dynamicObject = QueryServiceHelper.queryOne("bd_country", "simplespell", filter.toArray());
        if (dynamicObject != null) {
            country = dynamicObject.getString("simplespell");
        }
        // 这里将是否为外国账户，是通过国家的不同来区分
        if (StringUtils.isNotEmpty(country) && !"CHN".equalsIgnoreCase(country)) {
            return true;
        }
        return false;
    }

    public String match_admindivision(BankAcnt bankAcnt) {
        QFilter qFilter;
        // Requires a non-null city; save and update call this only when the city is non-empty.
        String dealCity = dealAcntCity(bankAcnt.getCity());
        // Domestic cities are matched with a like filter on the suffix-stripped name, while
        // foreign cities need an exact name match.
        if (!isForeign(bankAcnt)) {
            qFilter = QFilter.like("name", dealCity);
        } else {
            qFilter = QFilter.of("name=?", dealCity);
        }
        DynamicObject[] addrInfoArray = BusinessDataServiceHelper.load("bd_admindivision", "fullname,masterid", qFilter.toArray());
        checkArrayNull(ResManager.loadKDString("查询苍穹平台行政区划", "BankAcntService_3", "ebg-aqap-common"), addrInfoArray, bankAcnt.getCity());
        String addr = addrInfoArray[0].getString("masterid");
        // A single match is returned directly; with several matches, the province is used to
        // choose among them.
        if (addrInfoArray.length == 1) {
            return addr;
        }

        String addrWithProvince = getAddrWithProvince(bankAcnt.getProvince(), addrInfoArray);
        return addrWithProvince;
    }
}
