package kd.ebg.aqap.formplugin.service.info;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.framework.bank.meta.BankVersionMetaInfo;
import kd.ebg.aqap.common.framework.frame.BankBundleManager;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.aqap.common.framework.properties.PropertyName;
import kd.ebg.aqap.common.utils.ReflectUtil;
import kd.ebg.aqap.formplugin.pojo.bizinfo.BankVersionInfo;
import kd.ebg.aqap.formplugin.pojo.bizinfo.PropertyConfigInfo;
import kd.ebg.aqap.formplugin.pojo.bizinfo.PropertyConfigItemInfo;
import kd.ebg.aqap.formplugin.util.FieldUtil;
import kd.ebg.egf.common.annotation.Component;
import kd.ebg.egf.common.log.EBGLogger;

/**
 * What the forms need to know of the deployed bank plug-ins: which bank versions there are, and the account
 * settings (additional properties) each bank version defines.
 */
@Component
public class InfoService {
    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(InfoService.class);

    private volatile List<BankVersionInfo> bankVersionInfos;

    /**
     * The account-level items (isAccNo) of the bank version's property config, as copies, under the config's
     * property name. A bank version without a plug-in (or none given) has no items.
     */
    public PropertyConfigInfo getBankAcntConfig(String bankVersionID) {
        List<PropertyConfigItemInfo> items = new ArrayList<>(16);
        BankPropertyConfig config = getBankPropertyConfig(bankVersionID);
        if (config == null) {
            return new PropertyConfigInfo(PropertyName.BANK_BUSINESS.name(), items);
        }
        List<PropertyConfigItem> allItems = config.getAllPropertyConfigItems();
        if (allItems != null) {
            for (PropertyConfigItem item : allItems) {
                if (item != null && item.isAccNo()) {
                    items.add(PropertyConfigItemInfo.of(item));
                }
            }
        }
        return new PropertyConfigInfo(config.getPropertyName().name(), items);
    }

    /**
     * The display name of a stored value of the bank version's item: the source name at the value's position in
     * the item's source values. A multi-select value ("a,b") gives the names joined by commas. A value the item
     * does not list (or an item without sources) is returned as it is.
     */
    public String getBankAcntConfigSourceName(String bankVersionID, String key, String value) {
        if (value == null || key == null) {
            return value;
        }
        BankPropertyConfig config = getBankPropertyConfig(bankVersionID);
        if (config == null || config.getAllPropertyConfigItems() == null) {
            return value;
        }
        for (PropertyConfigItem item : config.getAllPropertyConfigItems()) {
            if (item == null || !key.equals(item.getKey())) {
                continue;
            }
            List<String> sourceValues = item.getSourceValues();
            List<String> sourceNames = FieldUtil.getSourceNames(item.getMlSourceNames(), item.getSourceNames());
            if (sourceValues == null || sourceNames == null || sourceValues.isEmpty()) {
                return value;
            }
            StringBuilder names = new StringBuilder();
            for (String part : value.split(",")) {
                if (part.isEmpty()) {
                    continue;
                }
                int index = sourceValues.indexOf(part);
                String name = index >= 0 && index < sourceNames.size() ? sourceNames.get(index) : part;
                if (names.length() > 0) {
                    names.append(',');
                }
                names.append(name);
            }
            return names.length() == 0 ? value : names.toString();
        }
        return value;
    }

    /**
     * Every bank version a deployed bank plug-in registers, ordered by id. Read once, on first use.
     */
    public List<BankVersionInfo> getBankVersionInfoList() {
        List<BankVersionInfo> result = bankVersionInfos;
        if (result == null) {
            result = loadBankVersionInfos();
            bankVersionInfos = result;
        }
        return result;
    }

    private BankPropertyConfig getBankPropertyConfig(String bankVersionID) {
        if (bankVersionID == null || bankVersionID.isEmpty()) {
            return null;
        }
        BankVersionMetaInfo info = BankBundleManager.getInstance().getBankVersionInfo(bankVersionID);
        return info == null ? null : info.getPropertyConfig();
    }

    private List<BankVersionInfo> loadBankVersionInfos() {
        Set<String> versionIDs = new TreeSet<>();
        Set<Class<?>> collectors = ReflectUtil.getSubTypesOf(BankMetaDataCollector.class);
        if (collectors != null) {
            for (Class<?> collectorClass : collectors) {
                try {
                    BankMetaDataCollector collector = (BankMetaDataCollector) collectorClass.getDeclaredConstructor().newInstance();
                    List<BankVersionMetaInfo> infos = new ArrayList<>(4);
                    infos.add(collector.getBankVersionMetaInfo());
                    if (collector.getBankVersionExtMetaInfos() != null) {
                        infos.addAll(collector.getBankVersionExtMetaInfos());
                    }
                    for (BankVersionMetaInfo info : infos) {
                        if (info != null && info.getBankVersionID() != null && !info.getBankVersionID().isEmpty()) {
                            versionIDs.add(info.getBankVersionID());
                        }
                    }
                } catch (Throwable t) {
                    logger.error("银行插件" + collectorClass.getName() + "读取失败。", t);
                }
            }
        }
        List<BankVersionInfo> result = new ArrayList<>(versionIDs.size());
        for (String versionID : versionIDs) {
            // Only versions the bundle manager actually registered (a duplicate or broken one is left out).
            BankVersionMetaInfo info = BankBundleManager.getInstance().getBankVersionInfo(versionID);
            if (info != null) {
                result.add(new BankVersionInfo(versionID, info.getBankVersionName()));
            }
        }
        return Collections.unmodifiableList(result);
    }
}
