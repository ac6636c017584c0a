/*
 * Records the decisions taken while routing a payment to a bank implementation, then writes them
 * as a readable trail onto the PaymentInfo's package key. The predicate methods check sub-business
 * type, currency, payment flags, usage and business or account configuration. Each returns its
 * test result and pushes a "condition = result" record into an internal queue, some only on a
 * match and others always. setImplClassName and setDevImplClassName record the chosen pay
 * implementation and instantiate it reflectively to record its codes and its default query class.
 * setPayRouteTrace drains the queue into a "start -> … end" text appended to the package key, so
 * it belongs after all checks; because the queue is instance state, one instance traces one
 * routing at a time.
 */
package kd.ebg.aqap.business.payment.atomic;

import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import kd.ebg.aqap.business.payment.route.PayRouteEnum;
import kd.ebg.aqap.business.payment.route.PayTypeEnum;
import kd.ebg.aqap.business.payment.utils.PaymentUtil;
import kd.ebg.aqap.common.framework.properties.GlobalPropertyConfig;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.aqap.common.framework.utils.UseConvertor;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.utils.string.StringUtils;

public class PretreatmentTrace {
    /**
     * Holds route records in insertion order. push skips duplicates, and getPayRoute empties the
     * queue.
     */
    private ConcurrentLinkedQueue<String> queue = new ConcurrentLinkedQueue();
    /**
     * Reassigned from the Spring context on every getPropertyConfigItem call, so it only holds the
     * bean from the most recent lookup.
     */
    private GlobalPropertyConfig globalPropertyConfig;

    private void push(String condition, String result) {
        // Default separator, so push("a", "b") records "a = b".
        String condition2Result = " = ";
        push(condition, condition2Result, result);
    }

    private void push(String condition, String condition2Result, String result) {
        String record = condition + condition2Result + result;
        if (queue == null) {
            queue = new ConcurrentLinkedQueue();
        }
        // Identical records are kept once, so checking the same flag twice with the same outcome
        // leaves a single line in the trail.
        if (!queue.contains(record)) {
            queue.offer(record);
        }
    }


    private String getPayRoute() {
        // Example: records "A = x" and "B = y" give "start -> \r\nA = x -> \r\nB = y -> \r\nend".
        // With an empty queue the result is only "start -> " with no "end".
        StringBuilder payRoute = new StringBuilder("start -> ");
        if (queue == null) {
            queue = new ConcurrentLinkedQueue();
        }
        if (!queue.isEmpty()) {
            payRoute.append("\r\n");
            while (!queue.isEmpty()) {
                payRoute.append(queue.poll()).append(" -> ");
                payRoute.append("\r\n");
            }
            payRoute.append("end");
        }
        // Leaves the queue empty, so the next route trace starts fresh.
        queue.clear();
        return payRoute.toString();
    }

    public void setPayRouteTrace(PaymentInfo paymentInfo) {
        // Appends to the existing package key rather than replacing it.
        paymentInfo.setPackageKey(paymentInfo.getPackageKey() + getPayRoute());
    }

    public void setPayRouteTrace(PaymentInfo paymentInfo, BusiImplInfo busiImplInfo) {
        // The implementation's own package key goes in front of the route text, and only when it
        // is non-empty.
        if (StringUtils.isNotEmpty(busiImplInfo.getPackageKey())) {
            paymentInfo.setPackageKey(paymentInfo.getPackageKey() + busiImplInfo.getPackageKey());
        }
        setPayRouteTrace(paymentInfo);
    }

    public boolean isPay(PaymentInfo paymentInfo) {
        return assertSubBizType(paymentInfo, PayTypeEnum.PAY);
    }

    public boolean isPay_for_salary(PaymentInfo paymentInfo) {
        return assertSubBizType(paymentInfo, PayTypeEnum.PAY_FOR_SALARY);
    }

    public boolean isPay_for_capital_allocation(PaymentInfo paymentInfo) {
        return assertSubBizType(paymentInfo, PayTypeEnum.PAY_FOR_CAPITAL_ALLOCATION);
    }

    public boolean isPay_for_linkPay(PaymentInfo paymentInfo) {
        return assertSubBizType(paymentInfo, PayTypeEnum.PAY_FOR_LINKPAY);
    }

    public boolean isPay_for_agentPay(PaymentInfo paymentInfo) {
        return assertSubBizType(paymentInfo, PayTypeEnum.PAY_FOR_AGENTPAY);
    }


    public boolean isPay_for_overseaPay(PaymentInfo paymentInfo) {
        return assertSubBizType(paymentInfo, PayTypeEnum.OVERSEA_PAY);
    }

    public boolean isIncome(PaymentInfo paymentInfo) {
        return assertSubBizType(paymentInfo, PayTypeEnum.INCOME);
    }

    private boolean assertSubBizType(PaymentInfo paymentInfo, PayTypeEnum payTypeEnum) {
        // Compares the enum's name case-insensitively with the payment's sub-business type, but
        // records the enum's description. A mismatch leaves no trace, so only the matching type
        // appears in the trail.
        boolean result = payTypeEnum.getName().equalsIgnoreCase(paymentInfo.getSubBizType());
        if (result) {
            push(PayRouteEnum.BIZ_TYPE.getDesc(), payTypeEnum.getDesc());
        }
        return result;
    }

    public boolean assertSubBizType(PaymentInfo paymentInfo, String assertValue) {
        // Unlike the enum variant, this records the raw assertValue as given.
        boolean result = assertValue.equalsIgnoreCase(paymentInfo.getSubBizType());
        if (result) {
            push(PayRouteEnum.BIZ_TYPE.getDesc(), assertValue);
        }
        return result;
    }

    public boolean assertCurrency(String currency, String assertValue) {
        // Both values must be non-empty, so two empty strings do not count as a match. A match is
        // recorded through addRoute's plain-text branch under the CURRENCY label.
        boolean result = StringUtils.isNotEmpty(currency)
                && StringUtils.isNotEmpty(assertValue)
                && assertValue.equalsIgnoreCase(currency);
        if (result) {
            addRoute(false, PayRouteEnum.CURRENCY.getDesc(), assertValue);
        }
        return result;
    }

    public boolean assertISOCurrency(String iso_currency, String assertValue) {
        // Same rule as assertCurrency, recorded under the same CURRENCY label, so the trail does
        // not show whether the ISO code or the plain code matched.
        boolean result = StringUtils.isNotEmpty(iso_currency)
                && StringUtils.isNotEmpty(assertValue)
                && assertValue.equalsIgnoreCase(iso_currency);
        if (result) {
            addRoute(false, PayRouteEnum.CURRENCY.getDesc(), assertValue);
        }
        return result;
    }

    public boolean isMerge(PaymentInfo paymentInfo) {
        // The flag checks record both true and false outcomes, unlike the type and usage checks,
        // which record only matches.
        boolean result = paymentInfo.is2Merge();
        push(PayRouteEnum.MERGE.getDesc(), String.valueOf(result));
        return result;
    }

    public boolean isSameCity(PaymentInfo paymentInfo) {
        boolean result = paymentInfo.is2SameCity();
        push(PayRouteEnum.SAME_CITY.getDesc(), String.valueOf(result));
        return result;
    }

    public boolean isSameBank(PaymentInfo paymentInfo) {
        boolean result = paymentInfo.is2SameBank();
        push(PayRouteEnum.SAME_BANK.getDesc(), String.valueOf(result));
        return result;
    }

    public boolean isIndividual(PaymentInfo paymentInfo) {
        boolean result = paymentInfo.is2Individual();
        push(PayRouteEnum.INDIVIDUAL.getDesc(), String.valueOf(result));
        return result;
    }

    public boolean isUrgent(PaymentInfo paymentInfo) {
        boolean result = paymentInfo.is2Urgent();
        push(PayRouteEnum.URGENT.getDesc(), String.valueOf(result));
        return result;
    }

    public boolean isForce(PaymentInfo paymentInfo) {
        // A null force value counts as false, because only Boolean.TRUE passes the equality test.
        boolean result = Boolean.TRUE.equals(paymentInfo.getForce());
        push(PayRouteEnum.FORCE.getDesc(), String.valueOf(result));
        return result;
    }

    public boolean isSalaryUseCN(PaymentInfo paymentInfo) {
        // The usage checks delegate the decision to UseConvertor and, on a match, record the
        // payment's own useCN text rather than the category.
        boolean result = UseConvertor.isSalary(paymentInfo);
        if (result) {
            push(PayRouteEnum.USE_CN.getDesc(), paymentInfo.getUseCN());
        }
        return result;
    }

    public boolean isTransferUseCN(PaymentInfo paymentInfo) {
        boolean result = UseConvertor.isTransfer(paymentInfo);
        if (result) {
            push(PayRouteEnum.USE_CN.getDesc(), paymentInfo.getUseCN());
        }
        return result;
    }


    public boolean isTransferUpUseCN(PaymentInfo paymentInfo) {
        boolean result = UseConvertor.isTransUp(paymentInfo);
        if (result) {
            push(PayRouteEnum.USE_CN.getDesc(), paymentInfo.getUseCN());
        }
        return result;
    }

    public boolean isTransferDownUseCN(PaymentInfo paymentInfo) {
        boolean result = UseConvertor.isTransDown(paymentInfo);
        if (result) {
            push(PayRouteEnum.USE_CN.getDesc(), paymentInfo.getUseCN());
        }
        return result;
    }


    public boolean isReimUseCN(PaymentInfo paymentInfo) {
        boolean result = UseConvertor.isReim(paymentInfo);
        if (result) {
            push(PayRouteEnum.USE_CN.getDesc(), paymentInfo.getUseCN());
        }
        return result;
    }


    /**
     * Account-level variant: the configuration value is read for the given account number instead
     * of the global value.
     */
    public boolean assertAccountConfig(String key, String assertValue, String accNo) {
        return assertBusinessConfig(key, assertValue, true, accNo);
    }

    /**
     * @param key         配置KEY
     * @param assertValue 判定值
     * @return 配置当前值是否与判定值一致
     */
    public boolean assertBusinessConfig(String key, String assertValue) {
        return assertBusinessConfig(key, assertValue, false, "");
    }

    private boolean assertBusinessConfig(String key, String assertValue, boolean isAccNo, String accNo) {
        // In a unit-test context every configuration check passes, and nothing is recorded.
        if (EBContext.getContext().isUnitTest()){
            //单元测试 放开
            return true;
        }
        PropertyConfigItem configItem = getPropertyConfigItem(key);
        // An unknown key fails the check and leaves no record.
        if (configItem == null) {
            return false;
        }

        String mlKey = configItem.getMlName().getDescription();
        String mlValue = isAccNo ? configItem.getCurrentValueWithObjectID(accNo) : configItem.getCurrentValue();
        // Case-insensitive comparison, and an empty assertValue never matches.
        boolean result = StringUtils.isNotEmpty(assertValue) && assertValue.equalsIgnoreCase(mlValue);
        if (result) {
            List<MultiLangEnumBridge> sourceCNNames = configItem.getMlSourceNames();
            List<String> sourceValues = configItem.getSourceValues();
            if (sourceCNNames != null && sourceValues != null) {
                // Replaces the stored value with the display name at the same index in
                // mlSourceNames. For example, with source values [a, b] and names [A, B],
                // assertValue "b" records B. The loop does not stop at the first match, so the
                // last matching index wins, and with no match the raw configured value is kept.
                for (int i = 0; i < sourceValues.size(); i++) {
                    if (assertValue.equalsIgnoreCase(sourceValues.get(i))) {
                        mlValue = sourceCNNames.get(i).getDescription();
                    }
                }
            }

            // The label is the account or business config description, a full-width colon, then
            // the item's multilingual name.
            if (isAccNo) {
                push(PayRouteEnum.ACCOUNT_CONFIG.getDesc() + "：" + mlKey, mlValue);
            } else {
                push(PayRouteEnum.BUS_CONFIG.getDesc() + "：" + mlKey, mlValue);
            }
        }
        return result;
    }

    /**
     * @param isBankBusinessConfig 是否为业务配置
     * @param key                  为isBankBusinessConfig=true时，配置KEY； 为isBankBusinessConfig=false时，展示String
     * @param desc                 展示值
     */
    public void addRoute(boolean isBankBusinessConfig, String key, String desc) {
        // In config mode the key is resolved to the item's display name, and nothing is recorded
        // when the key has no config item. Otherwise the key is used as the label text.
        if (isBankBusinessConfig) {
            PropertyConfigItem configItem = getPropertyConfigItem(key);
            if (configItem != null) {
                push(PayRouteEnum.BUS_CONFIG.getDesc() + "：" + configItem.getMlName().getDescription(), desc);
            }
        } else {
            push(key, desc);
        }
    }

    /**
     * @param isBankBusinessConfig 是否为业务配置
     * @param key                  为isBankBusinessConfig=true时，配置KEY； 为isBankBusinessConfig=false时，展示String
     * @param condition            condition 自定义条件
     * @param desc                 展示值
     */
    public void addRoute(boolean isBankBusinessConfig, String key, String condition, String desc) {
        // An empty condition becomes one space, so key "X" and desc "Y" record "X Y".
        if (StringUtils.isEmpty(condition)) {
            condition = " ";
        }
        if (isBankBusinessConfig) {
            PropertyConfigItem configItem = getPropertyConfigItem(key);
            if (configItem != null) {
                push(PayRouteEnum.BUS_CONFIG.getDesc() + "：" + configItem.getMlName().getDescription(), condition, desc);
            }
        } else {
            push(key, condition, desc);
        }
    }


    public void setImplClassName(PaymentInfo paymentInfo, String className) {
        // An empty class name sets and records nothing. Otherwise the class name is stored on the
        // payment before the reflective step, and recorded as given.
        if (StringUtils.isNotEmpty(className)) {
            paymentInfo.setImplClassName(className);
            push(PayRouteEnum.IMPL.getDesc(), className);
            try {
                // Needs an accessible no-arg constructor and a class implementing IPay. Any
                // failure, whether a missing class, a failed cast or a failed construction, goes
                // to serviceException with the same "not found" message.
                IPay pay = (IPay) Class.forName(className).newInstance();
                String bankPayCode = pay.getBizCode();
                // A missing biz code is recorded as an empty value, giving "label = ".
                push(PayRouteEnum.BANK_PAY_CODE.getDesc(), StringUtils.isEmpty(bankPayCode) ? "" : bankPayCode);
                // Chains into the pay implementation's default query class, which is stored and
                // traced the same way.
                setQueryImplClassName(paymentInfo, pay.defaultQueryClass().getName());
            } catch (Exception e) {
                EBExceiptionUtil.serviceException("PayImpl = " + className + " is not found", e);
            }
        }
    }

    private void setQueryImplClassName(PaymentInfo paymentInfo, String className) {
        paymentInfo.setQueryImplClassName(className);
        push(PayRouteEnum.QUERY_IMPL.getDesc(), className);
        try {
            AbstractQueryPayImpl queryPay = (AbstractQueryPayImpl) Class.forName(className).newInstance();
            String bankQueryPayCode = queryPay.getBizCode();
            push(PayRouteEnum.BANK_QUERY_PAY_CODE.getDesc(), StringUtils.isEmpty(bankQueryPayCode) ? "" : bankQueryPayCode);

        } catch (Exception e) {
            EBExceiptionUtil.serviceException("QueryPayImpl = " + className + " is not found", e);
        }
    }

    /**
     * Unlike setImplClassName, this records the implementation's getBizDesc instead of the class
     * name.
     */
    public void setDevImplClassName(PaymentInfo paymentInfo, String className) {
        if (StringUtils.isNotEmpty(className)) {
            paymentInfo.setImplClassName(className);

            try {
                // setReDevResult runs before the pay and query classes are instantiated and
                // described, and the finally block clears it even when instantiation fails.
                PaymentUtil.setReDevResult(paymentInfo);
                IPay pay = (IPay) Class.forName(className).newInstance();
                push(PayRouteEnum.IMPL.getDesc(), pay.getBizDesc());
                String bankPayCode = pay.getBizCode();
                push(PayRouteEnum.BANK_PAY_CODE.getDesc(), StringUtils.isEmpty(bankPayCode) ? "" : bankPayCode);
                setDevQueryImplClassName(paymentInfo, pay.defaultQueryClass().getName());
            } catch (Exception e) {
                EBExceiptionUtil.serviceException("PayImpl = " + className + " is not found", e);
            } finally {
                PaymentUtil.clearReDevResult();
            }
        }
    }

    private void setDevQueryImplClassName(PaymentInfo paymentInfo, String className) {
        paymentInfo.setQueryImplClassName(className);

        try {
            AbstractQueryPayImpl queryPay = (AbstractQueryPayImpl) Class.forName(className).newInstance();
            // Records the query implementation's description rather than its class name, matching
            // setDevImplClassName.
            push(PayRouteEnum.QUERY_IMPL.getDesc(), queryPay.getBizDesc());
            String bankQueryPayCode = queryPay.getBizCode();
            push(PayRouteEnum.BANK_QUERY_PAY_CODE.getDesc(), StringUtils.isEmpty(bankQueryPayCode) ? "" : bankQueryPayCode);

        } catch (Exception e) {
            EBExceiptionUtil.serviceException("QueryPayImpl = " + className + " is not found", e);
        }
    }

    private PropertyConfigItem getPropertyConfigItem(String key) {
        // Looks the item up for the bank version ID in the current EBContext, so the same key can
        // give different items under different bank versions.
        globalPropertyConfig = SpringContextUtil.getBean(GlobalPropertyConfig.class);
        String bankVersionID = EBContext.getContext().getBankVersionID();
        return globalPropertyConfig.getPropertyConfigItem(bankVersionID, key);
    }

}
