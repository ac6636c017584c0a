/*
 * Supplies bank version metadata for CUS-based banks: one record for the template itself, built
 * from inherited fields, and one record per entry in the CUS metadata cache. Every record has a
 * concurrency count of 1. The template's own record has an empty key name list, while each cache
 * record takes its key names from that bank's SDK bean.
 */
package kd.ebg.aqap.common.framework.bank.meta.template;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.ebg.aqap.common.cache.CUSMetaDataCache;
import kd.ebg.aqap.common.framework.bank.meta.BankVersionMetaInfo;
import kd.sdk.ebg.cus.api.ISDKBankMetaData;
import kd.sdk.ebg.cus.bean.SDKBankBean;

public abstract class CUSMetaDataTemplate extends FBEMetaDataTemplate {
    @Override
    public BankVersionMetaInfo getBankVersionMetaInfo() {
        // metaDataInit is called before the builder reads the inherited bankShortName, bankName,
        // version and description fields, so the record gets whatever values it leaves there.
        metaDataInit();
        return BankVersionMetaInfo.builder().bankShortName(bankShortName).bankName(bankName)
                .bankVersionID(bankVersionID).bankVersionName(bankVersionName).description(description).keyNames(new ArrayList<>(1))
                .concurrentCount(1).build();
    }

    /**
     * 从 CUS 元数据缓存中读取各银行的版本信息
     */
    @Override
    public List<BankVersionMetaInfo> getBankVersionExtMetaInfos() {
        // One record per cached bank; an empty cache yields an empty list, and the list follows
        // the map's iteration order.
        List<BankVersionMetaInfo> list = new ArrayList<>(1);
        Map<String, ISDKBankMetaData> bankMetaDataMap = CUSMetaDataCache.getInstance().getCUSMetaDataSet();
        for (Map.Entry<String, ISDKBankMetaData> entry : bankMetaDataMap.entrySet()) {
            ISDKBankMetaData bankMetaData = entry.getValue();
            SDKBankBean bankBean = bankMetaData.getBankBean();
            BankVersionMetaInfo bankVersionMetaInfo = BankVersionMetaInfo.builder()
                    .bankShortName(bankBean.getBankShortName())
                    .bankName(bankBean.getBankName())
                    .bankVersionID(bankBean.getBankVersionID())
                    .bankVersionName(bankBean.getBankVersionName())
                    .description(bankBean.getDescription())
                    .keyNames(bankBean.getKeyNames())
                    .concurrentCount(1).build();
            list.add(bankVersionMetaInfo);
        }
        return list;
    }
}
