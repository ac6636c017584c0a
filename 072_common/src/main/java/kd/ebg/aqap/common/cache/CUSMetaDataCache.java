/*
 * Holds, per bank version ID, one instance of each of three customization plug-in types (bank
 * metadata, bank business, sequence-ID generator). It finds them by scanning for implementations
 * of the three SDK interfaces and creating each through its no-argument constructor. The three
 * static maps are filled together, once, on the first call to getCUSMetaDataSet. The three lookup
 * methods only read the maps and never trigger loading, so they return null for every version
 * until that call has run. Callers reach it through the single shared instance from getInstance.
 */
package kd.ebg.aqap.common.cache;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.common.utils.ReflectUtil;
import kd.ebg.egf.common.log.EBGLogger;
import kd.sdk.ebg.cus.api.ISDKBankBusiness;
import kd.sdk.ebg.cus.api.ISDKBankMetaData;
import kd.sdk.ebg.cus.api.ISDKBankSeqID;

/**
 * 客户化开发接口上下文信息缓存工具
 *
 */
public class CUSMetaDataCache {

    EBGLogger logger = EBGLogger.getInstance().getLogger(CUSMetaDataCache.class);
    // 缓存map
    private static Map<String, ISDKBankMetaData> bankMetaDataMap = new HashMap<String, ISDKBankMetaData>(1);
    /**
     * bankBusinessMap and bankSeqIDMap are keyed like bankMetaDataMap, by the getBankVersionID
     * value of each loaded instance; being static, they are shared by every caller for the life of
     * the class.
     */
    private static Map<String, ISDKBankBusiness> bankBusinessMap = new HashMap<String, ISDKBankBusiness>(1);
    private static Map<String, ISDKBankSeqID> bankSeqIDMap = new HashMap<String, ISDKBankSeqID>(1);
    // 缓存初始化标志
    private static volatile boolean init = false;
    // 缓存工具实例
    private static CUSMetaDataCache instance = new CUSMetaDataCache();

    /**
     * 返回缓存工具实例
     *
     * @return 缓存工具实例
     */
    public static CUSMetaDataCache getInstance() {
        return instance;
    }

    /**
     * 初始化银行插件描述信息
     */
    private void initBankMetaData() {
        // Each implementation class is created on its own, and one that newInstance cannot create,
        // or whose getBankVersionID throws, is logged and skipped, so the remaining classes still
        // load.
        Set<Class<?>> clzImplSet = ReflectUtil
                .getSubTypesOf(ISDKBankMetaData.class);
        if (clzImplSet != null) {
            for (Class c : clzImplSet) {
                try {
                    ISDKBankMetaData bankMetaData = (ISDKBankMetaData) c
                            .newInstance();
                    // Two classes reporting the same version ID overwrite each other, and the one
                    // met last in the set's iteration order stays.
                    bankMetaDataMap.put(bankMetaData.getBankVersionID(), bankMetaData);
                } catch (Throwable t) {
                    String msg = ResManager.loadKDString("定制化开发银行插件描述信息加载异常。", "CUSMetaDataCache_1", "ebg-aqap-common",
                            new Object[0]);
                    logger.monitorError(msg, t);
                }
            }
        }

    }

    /**
     * 初始化银行业务
     */
    private void initBankBusiness() {
        Set<Class<?>> clzImplSet = ReflectUtil
                .getSubTypesOf(ISDKBankBusiness.class);
        if (clzImplSet != null) {
            for (Class c : clzImplSet) {
                try {
                    ISDKBankBusiness bankBusiness = (ISDKBankBusiness) c
                            .newInstance();
                    bankBusinessMap.put(bankBusiness.getBankVersionID(), bankBusiness);
                } catch (Throwable t) {
                    String msg = ResManager.loadKDString("定制化开发银行业务配置项加载异常。", "CUSMetaDataCache_2", "ebg-aqap-common",
                            new Object[0]);
                    logger.monitorError(msg, t);
                }
            }
        }

    }

    /**
     * 初始化银行定制化流水ID实例
     */
    private void initBankSeqID() {
        Set<Class<?>> clzImplSet = ReflectUtil
                .getSubTypesOf(ISDKBankSeqID.class);
        if (clzImplSet != null) {
            for (Class c : clzImplSet) {
                try {
                    ISDKBankSeqID bankSeqID = (ISDKBankSeqID) c
                            .newInstance();
                    bankSeqIDMap.put(bankSeqID.getBankVersionID(), bankSeqID);
                } catch (Throwable t) {
                    String msg = ResManager.loadKDString("定制化开发银行流水号生成器加载异常。", "CUSMetaDataCache_3", "ebg-aqap-common",
                            new Object[0]);
                    logger.monitorError(msg, t);
                }
            }
        }

    }

    /**
     * 返回银行接口信息实例
     *
     * @return
     */
    public Map<String, ISDKBankMetaData> getCUSMetaDataSet() {
        // Double-checked locking: the volatile flag is set only after all three maps are filled,
        // so a thread that reads true also sees full maps. The scan runs once even under
        // concurrent first calls, and classes that failed to load are not retried.
        if (!init) {
            synchronized (CUSMetaDataCache.class) {
                if (!init) {
                    initBankMetaData();
                    initBankBusiness();
                    initBankSeqID();
                    init = true;
                }
            }
        }
        // The live static map is returned, not a copy, so a caller that changes it changes what
        // getCUSMetaDataImpl finds.
        return bankMetaDataMap;
    }

    /**
     * 返回银行接口信息实例
     *
     * @param bankVersion 版本ID
     * @return
     */
    public ISDKBankMetaData getCUSMetaDataImpl(String bankVersion) {
        // Yields null both for an unknown version and when getCUSMetaDataSet has not yet run.
        if (bankMetaDataMap.containsKey(bankVersion)) {
            return bankMetaDataMap.get(bankVersion);
        }
        return null;
    }

    /**
     * 返回银行接口信息实例
     *
     * @param bankVersion 版本ID
     * @return
     */
    public ISDKBankBusiness getCUSBankBusiness(String bankVersion) {
        if (bankBusinessMap.containsKey(bankVersion)) {
            return bankBusinessMap.get(bankVersion);
        }
        return null;
    }

    /**
     * 返回银行接口信息实例
     *
     * @param bankVersion 版本ID
     * @return
     */
    public ISDKBankSeqID getCUSBankSeqID(String bankVersion) {
        if (bankSeqIDMap.containsKey(bankVersion)) {
            return bankSeqIDMap.get(bankVersion);
        }
        return null;
    }


}
