/*
 * Shows the tblnew, tblmodify and tbldel toolbar items on the bank-list form only when the current
 * request's tenant ID is one of TENANT_LIST, and hides them for every other tenant, once data is
 * bound.
 */
package kd.ebg.aqap.formplugin.plugin.reconciliation;

import java.util.Arrays;
import java.util.EventObject;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.ebg.aqap.formplugin.plugin.common.EbcAddBankListPlugin;

/**
 * 可视化交易历史对账规则配置
 */
public class EBHisReconciliationPlugin extends EbcAddBankListPlugin {
    public static List<String> TENANT_LIST = Arrays.asList("tenant_feature_sit_fi_test", "tenant_devfi_dev");

    @Override
    public void afterBindData(EventObject e) {
        String tenantID = RequestContext.get().getTenantId();
        boolean isHide = TENANT_LIST.contains(tenantID);
        this.getView().setVisible(isHide, "tblnew", "tblmodify", "tbldel");
    }
}
