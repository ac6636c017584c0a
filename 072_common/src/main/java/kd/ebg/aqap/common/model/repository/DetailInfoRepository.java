/*
 * Loads one transaction detail from aqap_detail_info by its pay_bank_detail_seq_id and turns it
 * into a DetailInfo. findDetailInfoByKDFlagId rejects an empty id, then loads a single row with
 * the fixed property list and hands it to packDetailInfo. packDetailInfo reads exactly the
 * properties named in SELECT_ALL_PROPERTIES, in the same order, each through a TransFormUtil
 * converter chosen by the field's type. Adding or renaming a column therefore means editing both
 * the list and the copy calls.
 */
package kd.ebg.aqap.common.model.repository;

import static kd.ebg.aqap.common.model.transform.TransFormUtil.copy;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.aqap.common.model.transform.TransFormUtil;
import kd.ebg.egf.common.annotation.Component;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * Reads the aqap_detail_info entity, the transaction details fetched from the banks and saved by
 * DetailInfoService. Property names are the DetailInfo field names in snake case
 * (payBankDetailSeqID: pay_bank_detail_seq_id, isHistory: is_history).
 *
 * A detail's pay_bank_detail_seq_id is the KD flag id parsed from it, i.e. the bank detail sequence
 * id of the payment it belongs to, which is what the KD flag lookups search.
 */
@Component
public class DetailInfoRepository {
    /**
     * The entity key used by the load; it must match the deployed entity name.
     */
    private static final String DETAIL_INFO_ENTITY = "aqap_detail_info";
    /**
     * Every property packDetailInfo copies appears here. A property missing from this list is not
     * selected by the load.
     */
    private static final String SELECT_ALL_PROPERTIES = "reversed_biz_field,reversed_sys_field,id,custom_id,bank_version_id,bank_login_id,impl_class_name,insert_time,update_time,debit_amount,credit_amount,currency,trans_date,serial_no,is_history,explanation,trans_time,trans_type,use_cn,balance,acc_no,extra_acc_no,acc_name,bank_name,opp_acc_no,opp_acc_name,opp_bank_name,acc_type,sort_id,biz_ref_no,kd_flag,agent_acc_no,agent_acc_name,agent_acc_bank_name,bus_type,receipt_no,vouh_no,is_confirm,available_balance,bank_detail_no,unique_seq,unique_version,sort_field,is_key_repeat,match_node,pay_bank_detail_seq_id,transfer_charge,json_map,third_bank_name,reversed1,reversed2,reversed3,reversed4";

    /**
     * The first detail carrying this KD flag id, or null when none does (or the id is empty).
     */
    public DetailInfo findDetailInfoByKDFlagId(String kdFlagId) {
        // An empty or null id returns null at once, so no query runs with an empty filter value.
        if (StringUtils.isEmpty(kdFlagId)) {
            return null;
        }
        // loadSingle receives the explicit property list rather than loading the whole entity, and
        // the filter matches on pay_bank_detail_seq_id only.
        DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle(DETAIL_INFO_ENTITY, SELECT_ALL_PROPERTIES,
                QFilter.of("pay_bank_detail_seq_id = ?", kdFlagId).toArray());
        // No matching row gives null rather than an empty DetailInfo, so callers must null-check.
        return dynamicObject == null ? null : packDetailInfo(dynamicObject);
    }

    /**
     * Maps one loaded row to a new DetailInfo. Each copy call passes one property through the
     * named converter to the matching setter.
     */
    private DetailInfo packDetailInfo(DynamicObject dynamicObject) {
        DetailInfo detailInfo = new DetailInfo();
        // The reserved JSON fields come first: some setters write into them.
        copy(dynamicObject, "reversed_biz_field", TransFormUtil::text, detailInfo::setReversedBizField);
        copy(dynamicObject, "reversed_sys_field", TransFormUtil::text, detailInfo::setReversedSysField);
        // The id is handed over as a string through str, even though it is the row's primary key.
        copy(dynamicObject, "id", TransFormUtil::str, detailInfo::setId);
        copy(dynamicObject, "custom_id", TransFormUtil::str, detailInfo::setCustomID);
        copy(dynamicObject, "bank_version_id", TransFormUtil::str, detailInfo::setBankVersionID);
        copy(dynamicObject, "bank_login_id", TransFormUtil::str, detailInfo::setBankLoginID);
        copy(dynamicObject, "impl_class_name", TransFormUtil::str, detailInfo::setImplClassName);
        // Timestamps go through dateTime, while trans_date alone goes through date.
        copy(dynamicObject, "insert_time", TransFormUtil::dateTime, detailInfo::setInsertTime);
        copy(dynamicObject, "update_time", TransFormUtil::dateTime, detailInfo::setUpdateTime);
        // Money columns such as debit, credit, balance, available balance and transfer charge all
        // go through decimal.
        copy(dynamicObject, "debit_amount", TransFormUtil::decimal, detailInfo::setDebitAmount);
        copy(dynamicObject, "credit_amount", TransFormUtil::decimal, detailInfo::setCreditAmount);
        copy(dynamicObject, "currency", TransFormUtil::str, detailInfo::setCurrency);
        copy(dynamicObject, "trans_date", TransFormUtil::date, detailInfo::setTransDate);
        // serial_no is converted with integer, so the DetailInfo holds a number rather than text.
        copy(dynamicObject, "serial_no", TransFormUtil::integer, detailInfo::setSerialNo);
        // is_history is the only property read as a boolean; it feeds setHistory.
        copy(dynamicObject, "is_history", TransFormUtil::bool, detailInfo::setHistory);
        copy(dynamicObject, "explanation", TransFormUtil::str, detailInfo::setExplanation);
        copy(dynamicObject, "trans_time", TransFormUtil::dateTime, detailInfo::setTransTime);
        copy(dynamicObject, "trans_type", TransFormUtil::str, detailInfo::setTransType);
        copy(dynamicObject, "use_cn", TransFormUtil::str, detailInfo::setUseCn);
        copy(dynamicObject, "balance", TransFormUtil::decimal, detailInfo::setBalance);
        copy(dynamicObject, "acc_no", TransFormUtil::str, detailInfo::setAccNo);
        copy(dynamicObject, "extra_acc_no", TransFormUtil::str, detailInfo::setExtraAccNo);
        copy(dynamicObject, "acc_name", TransFormUtil::str, detailInfo::setAccName);
        copy(dynamicObject, "bank_name", TransFormUtil::str, detailInfo::setBankName);
        copy(dynamicObject, "opp_acc_no", TransFormUtil::str, detailInfo::setOppAccNo);
        copy(dynamicObject, "opp_acc_name", TransFormUtil::str, detailInfo::setOppAccName);
        copy(dynamicObject, "opp_bank_name", TransFormUtil::str, detailInfo::setOppBankName);
        copy(dynamicObject, "acc_type", TransFormUtil::str, detailInfo::setAccType);
        copy(dynamicObject, "sort_id", TransFormUtil::str, detailInfo::setSortID);
        copy(dynamicObject, "biz_ref_no", TransFormUtil::str, detailInfo::setBizRefNo);
        copy(dynamicObject, "kd_flag", TransFormUtil::str, detailInfo::setKdFlag);
        copy(dynamicObject, "agent_acc_no", TransFormUtil::str, detailInfo::setAgentAccNo);
        copy(dynamicObject, "agent_acc_name", TransFormUtil::str, detailInfo::setAgentAccName);
        copy(dynamicObject, "agent_acc_bank_name", TransFormUtil::str, detailInfo::setAgentAccBankName);
        copy(dynamicObject, "bus_type", TransFormUtil::str, detailInfo::setBusType);
        copy(dynamicObject, "receipt_no", TransFormUtil::str, detailInfo::setReceiptNo);
        copy(dynamicObject, "vouh_no", TransFormUtil::str, detailInfo::setVouhNo);
        // is_confirm is read as a string through str, not through bool, despite the is_ prefix.
        copy(dynamicObject, "is_confirm", TransFormUtil::str, detailInfo::setIsConfirm);
        copy(dynamicObject, "available_balance", TransFormUtil::decimal, detailInfo::setAvailableBalance);
        copy(dynamicObject, "bank_detail_no", TransFormUtil::str, detailInfo::setBankDetailNo);
        copy(dynamicObject, "unique_seq", TransFormUtil::str, detailInfo::setUniqueSeq);
        copy(dynamicObject, "unique_version", TransFormUtil::str, detailInfo::setUniqueVersion);
        copy(dynamicObject, "sort_field", TransFormUtil::str, detailInfo::setSortField);
        // is_key_repeat and match_node are read through integer, unlike is_confirm and is_history.
        copy(dynamicObject, "is_key_repeat", TransFormUtil::integer, detailInfo::setIsKeyRepeat);
        copy(dynamicObject, "match_node", TransFormUtil::integer, detailInfo::setMatchNode);
        // This is the property the lookup above filters on, so the returned DetailInfo always
        // carries the kdFlagId that was searched for.
        copy(dynamicObject, "pay_bank_detail_seq_id", TransFormUtil::str, detailInfo::setPayBankDetailSeqID);
        copy(dynamicObject, "transfer_charge", TransFormUtil::decimal, detailInfo::setTransferCharge);
        // json_map is read through str, while the reserved and reversed fields use text.
        copy(dynamicObject, "json_map", TransFormUtil::str, detailInfo::setJsonMap);
        copy(dynamicObject, "third_bank_name", TransFormUtil::str, detailInfo::setThirdBankName);
        // The four reversed columns go through text, like the two reserved fields copied first.
        copy(dynamicObject, "reversed1", TransFormUtil::text, detailInfo::setReversed1);
        copy(dynamicObject, "reversed2", TransFormUtil::text, detailInfo::setReversed2);
        copy(dynamicObject, "reversed3", TransFormUtil::text, detailInfo::setReversed3);
        copy(dynamicObject, "reversed4", TransFormUtil::text, detailInfo::setReversed4);
        return detailInfo;
    }
}
