/*
 * Describes this bank connection to the framework through a set of overrides. They supply the
 * transport settings, the bank names and version id, the service classes to register, the property
 * configuration, and the rules for detail uniqueness and detail numbering. No batch or detail
 * sequence-ID creators are registered. The detail rules refer to the same response tags that
 * CommonDetailParser reads, such as SEQ_ACC_NO and SEQ_NO.
 */
package kd.ebg.aqap.banks.crbc.dc;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.crbc.dc.service.balance.HistoryBalanceImpl;
import kd.ebg.aqap.banks.crbc.dc.service.balance.TodayBalanceImpl;
import kd.ebg.aqap.banks.crbc.dc.service.detail.HistoryDetailImpl;
import kd.ebg.aqap.banks.crbc.dc.service.detail.TodayDetailImpl;
import kd.ebg.aqap.banks.crbc.dc.service.payment.PretreatmentImpl;
import kd.ebg.aqap.banks.crbc.dc.service.payment.company.CompanyQueryPayImpl;
import kd.ebg.aqap.banks.crbc.dc.service.payment.company.OtherBankCompanyPayImpl;
import kd.ebg.aqap.banks.crbc.dc.service.payment.company.SameBankCompanyPayImpl;
import kd.ebg.aqap.banks.crbc.dc.service.payment.individual.IndividualPayImpl;
import kd.ebg.aqap.banks.crbc.dc.service.payment.individual.IndividualQueryPayImpl;
import kd.ebg.aqap.common.constant.DetailUniqueTypeEnum;
import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.framework.bank.meta.template.FBEMetaDataTemplate;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.framework.bank.api.IBankBatchSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankDetailSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankService;

public class CrcbDcMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {
    @Override
    public void baseConfigInit() {
        setExchangeProtocol("HTTP");
        setTimeOut(3);
        setCharSet("UTF-8");
    }

    @Override
    public void metaDataInit() {
        /** 银行名称*/
        setBankName(ResManager.loadKDString("华润银行", "CrcbDcMetaDataImpl_0", "ebg-aqap-banks-crbc-dc",new Object[0]));
        /** 版本编号*/
        setBankVersionID("CRBC_DC");
        /** 银行简称*/
        setBankShortName("CRBC");
        /** 版本描述*/
        setBankVersionName(ResManager.loadKDString("珠海华润银行直联版", "CrcbDcMetaDataImpl_1", "ebg-aqap-banks-crbc-dc",new Object[0]));
        /** 描述*/
        setDescription(ResManager.loadKDString("华润银行", "CrcbDcMetaDataImpl_0", "ebg-aqap-banks-crbc-dc",new Object[0]));
        // No key names are configured, so an empty list is set rather than leaving the field
        // unset.
        setKeyNames(Lists.newArrayList());
    }

    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // Registers ten service classes. PretreatmentImpl is among them and routes each payment to
        // IndividualPayImpl, SameBankCompanyPayImpl or OtherBankCompanyPayImpl.
        return Lists.newArrayList(
                HistoryBalanceImpl.class,
                TodayBalanceImpl.class,
                HistoryDetailImpl.class,
                TodayDetailImpl.class,
                CompanyQueryPayImpl.class,
                OtherBankCompanyPayImpl.class,
                SameBankCompanyPayImpl.class,
                IndividualPayImpl.class,
                IndividualQueryPayImpl.class,
                PretreatmentImpl.class
        );
    }

    @Override
    public List<Class<? extends IBankBatchSeqIDCreator>> getBatchSeqIDClasses() {
        // An empty list means no custom batch sequence-ID creator is registered.
        return Lists.newArrayList();
    }

    @Override
    public List<Class<? extends IBankDetailSeqIDCreator>> getDetailSeqIDClasses() {
        // An empty list means no custom detail sequence-ID creator is registered.
        return Lists.newArrayList();
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        // A new BankBusinessConfig is built on every call.
        return new BankBusinessConfig();
    }

    @Override
    public Map<String, String> getDetailUniqueRule() {
        // A LinkedHashMap keeps the five key fields in insertion order, from accNo through SEQ_NO.
        // Each field is compared as a string, and SEQ_ACC_NO and SEQ_NO are the same tags the
        // parser reads from each detail element.
        Map<String, String> result = new LinkedHashMap<>(16);
        result.put("accNo", DetailUniqueTypeEnum.STRING.getType());
        result.put("TRAN_DATE", DetailUniqueTypeEnum.STRING.getType());
        result.put("TRAN_AMT", DetailUniqueTypeEnum.STRING.getType());
        result.put("SEQ_ACC_NO", DetailUniqueTypeEnum.STRING.getType());
        result.put("SEQ_NO", DetailUniqueTypeEnum.STRING.getType());
        return result;
    }

    @Override
    public Map<String, Map<String, String>> getDetailNoRule() {
        // Only one rule set, under the key "default", is returned.
        Map<String, Map<String, String>> result = Maps.newHashMapWithExpectedSize(1);
        Map<String, String> ruleMap = new HashMap<>(16);
        ruleMap.put("accNo", "accNo");
        // oppAccNo, transDate, Amount and cdFlag all map to the same value "e". serialNo and
        // serialNumber map to the SEQ_ACC_NO and SEQ_NO tags, and accNo maps to itself.
        ruleMap.put("oppAccNo", "e");
        ruleMap.put("transDate", "e");
        ruleMap.put("Amount", "e");
        ruleMap.put("cdFlag", "e");
        ruleMap.put("serialNo", "SEQ_ACC_NO");
        ruleMap.put("serialNumber", "SEQ_NO");
        result.put("default", ruleMap);
        return result;
    }

}
