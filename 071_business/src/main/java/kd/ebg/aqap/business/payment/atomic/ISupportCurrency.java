package kd.ebg.aqap.business.payment.atomic;

import com.google.common.collect.Sets;

import java.util.Set;

/**
 * Currencies (ISO codes) a pay interface accepts. SUPPORT_CURRENCY is the shared base set every
 * interface accepts; getSupportCurrency adds the interface's own.
 */
public interface ISupportCurrency {

    Set<String> SUPPORT_CURRENCY = Sets.newConcurrentHashSet(Sets.newHashSet("CNY"));

    Set<String> getSupportCurrency();
}
