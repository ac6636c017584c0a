/*
 * Holds a payment's implementation class name, its query class name, a package key and a stack of
 * route nodes. Setting the implementation name creates that class by reflection as IPay and takes
 * its default query class as the query name. getPayRoute renders the key followed by the pushed
 * nodes in reverse push order, emptying the stack as it goes.
 */
package kd.ebg.aqap.business.payment.atomic;

import java.util.Stack;

import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.sdk.annotation.SdkDeprecated;

public class BusiImplInfo {
    private String implName;// 处理类
    private String queryImplName;// 查询类
    private String packageKey;
    private Stack stack = new Stack();

    /**
     * 处理类
     */
    @SdkDeprecated
    public String getImplName() {
        return implName;
    }

    @SdkDeprecated
    public void setImplName(String impl) {
        // Empty names are ignored, leaving both class names as they were.
        if (StringUtils.isEmpty(impl))
            return;
        implName = impl;
        try {
            // The class must have a no-argument constructor and implement IPay; its
            // defaultQueryClass name becomes the query class name.
            IPay pay = (IPay) Class.forName(impl).newInstance();
            setQueryImplName(pay.defaultQueryClass().getName());// 指定默认的查询类
        } catch (Exception e) {
            EBExceiptionUtil.serviceException(e);
        }
    }

    /**
     * 查询类
     */
    @SdkDeprecated
    public String getQueryImplName() {
        return queryImplName;
    }

    public void setQueryImplName(String impl) {
        queryImplName = impl;
    }

    /**
     * 返回付款路由
     */
    @SdkDeprecated
    public String getPackageKey() {
        return getPayRoute();
    }

    @SdkDeprecated
    public void setPackageKey(String packageKey) {
        this.packageKey = packageKey;
    }

    public String getPayRoute() {
        // Example: key K with nodes pushed A then B gives K|B -> A -> end; with no nodes it is
        // just K. Popping empties the stack, so a second call returns only the key.
        StringBuilder payRoute = new StringBuilder(packageKey);
        if (!stack.empty()) {
            payRoute.append("|");
            while (!stack.empty()) {
                Object node = stack.pop();
                payRoute.append(node).append(" -> ");
            }
            payRoute.append("end");
        }
        return payRoute.toString();
    }

    @SdkDeprecated
    public void appendNode(String node) {
        // A node starting with getBusiImplInfo gets the prefix start -> so the rendered route
        // shows where it began.
        if (node.startsWith("getBusiImplInfo")) {
            node = "start -> " + node;
        }
        stack.push(node);
    }

    public boolean assertSubBizType(PaymentInfo paymentInfo, String subPayType) {
        // Case-insensitive match on the record's sub business type; an empty subPayType never
        // matches.
        if (StringUtils.isNotEmpty(subPayType)) {
            return subPayType.equalsIgnoreCase(paymentInfo.getSubBizType());
        }
        return false;
    }
}
