/*
 * Caches request-length rules per bank version in one shared instance, loading each from that
 * version's metadata collector on first request.
 */
package kd.ebg.aqap.common.framework.reconciliation.rule;

import java.util.HashMap;
import java.util.Map;

import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.framework.bank.meta.rule.BankReqLenRule;
import kd.ebg.aqap.common.framework.frame.BankBundleManager;

/**
 * 银行依赖规则缓存
 */
public class BankRuleCache {

    private static BankRuleCache instance = new BankRuleCache();

    public static BankRuleCache getInstance() {
        return instance;
    }

    private Map<String, BankReqLenRule> reqLenRuleMap = new HashMap<>(1);


    /**
     * 组装对账请求包的规则
     * @param bankVersion 银行版本
     * @return 返回规则
     */
    public synchronized BankReqLenRule getBankReqLenRule(String bankVersion){
        if(reqLenRuleMap.containsKey(bankVersion)){
            return reqLenRuleMap.get(bankVersion);
        }
        BankMetaDataCollector meta = BankBundleManager.getInstance().getBankMetaDataCollector(bankVersion);
        if(meta != null){
            BankReqLenRule rule = meta.getBankReqLenRule();
            if(rule != null){
                // Only non-null rules are cached, so a version whose metadata returns null is
                // looked up again on every call.
                reqLenRuleMap.put(bankVersion, rule);
            }
            return rule;
        }else{
            // If the version has no metadata, a new rule built with false is returned and not
            // cached.
            return new BankReqLenRule(false);
        }
    }
}
