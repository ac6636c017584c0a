/*
 * Finds settlement account numbers for a bank by matching the bank's name against the keywords
 * stored in aqap_sett_bank_keywords. Rows become SettleBankAccNoEntity objects through
 * toEntityInfo. They are loaded either with a like filter on bank_key or as the whole entity from
 * the cache. The three match methods walk the cached list, return an exact bank_key match at once,
 * and otherwise fall back to a keyword contained in the given name.
 */
package kd.ebg.aqap.common.model.repository;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.ebg.aqap.common.model.entity.settleBankAccNo.SettleBankAccNoEntity;
import kd.ebg.egf.common.annotation.Component;
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

@Component
public class SettBankKeyWordsRepository {

    private String BANK_KEYWORDS_ENTITY = "aqap_sett_bank_keywords";

    /**
     * toEntityInfo reads all nine of these properties, so any property it reads must also be
     * listed here.
     */
    private String SELECT_PROPERTIES = "id,modifytime,createtime,creator,modifier,enable,status,bank_key,settle_accno";

    /**
     * Loads the rows whose bank_key satisfies a like filter on word, which is passed through
     * unchanged; a null array from load yields an empty list.
     */
    public List<SettleBankAccNoEntity> findListBykey(String word) {
        List<SettleBankAccNoEntity> result = new ArrayList<>(16);
        QFilter filter = QFilter.like("bank_key", word);
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(BANK_KEYWORDS_ENTITY, SELECT_PROPERTIES, filter.toArray());
        if (dynamicObjects != null) {
            for (DynamicObject dynamicObject : dynamicObjects) {
                SettleBankAccNoEntity settleBankAccNoEntity = toEntityInfo(dynamicObject);
                result.add(settleBankAccNoEntity);
            }
        }
        return result;
    }

    /**
     * Loads every keyword row through loadFromCache with no filter, so the order of the result
     * follows the returned map's iteration order.
     */
    public List<SettleBankAccNoEntity> findListBykey() {
        List<SettleBankAccNoEntity> result = new ArrayList<>(16);
        Map<Object, DynamicObject> objectDynamicObjectMap = BusinessDataServiceHelper.loadFromCache(BANK_KEYWORDS_ENTITY, SELECT_PROPERTIES, null);
        if (objectDynamicObjectMap != null) {
            for (Map.Entry<Object, DynamicObject> entry: objectDynamicObjectMap.entrySet()) {
                SettleBankAccNoEntity settleBankAccNoEntity = toEntityInfo(entry.getValue());
                result.add(settleBankAccNoEntity);
            }

        }
        return result;
    }

    /**
     * Returns the settle_accno of the first row whose bank_key equals bankName; otherwise the
     * first row whose key is contained in bankName, or "" when there is none. With keys "ABC" then
     * "ABC Bank" and the name "ABC Bank", "ABC" is only collected as a fuzzy match and "ABC Bank"
     * is returned as exact. With the name "ABC Bank Shanghai" both keys are fuzzy matches and the
     * first in iteration order wins. A null bankName matches nothing and gives "".
     */
    public String matchBankNoByKey(String bankName) {
        ArrayList<String> fuzzyMatchList = new ArrayList<>(16);
        List<SettleBankAccNoEntity> listBykey = findListBykey();
        for (SettleBankAccNoEntity settleBankAccNoEntity : listBykey) {
            if (settleBankAccNoEntity.getBankKey().equals(bankName)) {
                return settleBankAccNoEntity.getSettleAccno();
            } else if (bankName != null && bankName.contains(settleBankAccNoEntity.getBankKey())) {
                fuzzyMatchList.add(settleBankAccNoEntity.getSettleAccno());
            }
        }
        if (fuzzyMatchList.size() == 0) {
            return "";
        } else {
            return fuzzyMatchList.get(0);
        }

    }

    /**
     * Unlike matchByKey, this returns the first row that matches in either way, so an earlier
     * contained key beats a later exact one; it returns null when nothing matches.
     */
    public SettleBankAccNoEntity matchSettleBankByKey(String bankName){
        List<SettleBankAccNoEntity> listBykey = findListBykey();
        for (SettleBankAccNoEntity settleBankAccNoEntity : listBykey) {
            if (settleBankAccNoEntity.getBankKey().equals(bankName)) {
                return settleBankAccNoEntity;
            } else if (bankName != null && bankName.contains(settleBankAccNoEntity.getBankKey())) {
                return settleBankAccNoEntity;
            }
        }
        return null;
    }

    /**
     * Uses the same exact-then-fuzzy order as matchBankNoByKey but returns the whole entity, or
     * null when nothing matches.
     */
    public SettleBankAccNoEntity matchByKey(String bankName) {
        ArrayList<SettleBankAccNoEntity> fuzzyMatchList = new ArrayList<>(16);
        List<SettleBankAccNoEntity> listBykey = findListBykey();
        for (SettleBankAccNoEntity settleBankAccNoEntity : listBykey) {
            if (settleBankAccNoEntity.getBankKey().equals(bankName)) {
                return settleBankAccNoEntity;
            } else if (bankName != null && bankName.contains(settleBankAccNoEntity.getBankKey())) {
                fuzzyMatchList.add(settleBankAccNoEntity);
            }
        }
        if (fuzzyMatchList.size() == 0) {
            return null;
        } else {
            return fuzzyMatchList.get(0);
        }

    }

    private SettleBankAccNoEntity toEntityInfo(DynamicObject dynamicObject) {
        if (dynamicObject == null) {
            return null;
        }
        SettleBankAccNoEntity entity = new SettleBankAccNoEntity();
        entity.setId(dynamicObject.getLong("id"));
        entity.setModifytime(LocalDateUtil.date2LocalDateTime(dynamicObject.getDate("modifytime")));
        entity.setCreatetime(LocalDateUtil.date2LocalDateTime(dynamicObject.getDate("createtime")));
        String enable = dynamicObject.getString("enable");
        // enable stays unset when the stored value is empty; a non-numeric value makes parseInt
        // throw NumberFormatException.
        if (!StringUtils.isEmpty(enable)) {
            entity.setEnable(Integer.parseInt(enable));
        }
        String creatorid = dynamicObject.getString("creator");
        entity.setCreatorid(creatorid);
        String modifierid = dynamicObject.getString("modifier");
        entity.setModifierid(modifierid);
        String status = dynamicObject.getString("status");
        entity.setStatus(status);

        entity.setBankKey(dynamicObject.getString("bank_key"));
        entity.setSettleAccno(dynamicObject.getString("settle_accno"));
        return entity;
    }
}
