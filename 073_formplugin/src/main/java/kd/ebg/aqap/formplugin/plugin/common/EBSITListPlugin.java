package kd.ebg.aqap.formplugin.plugin.common;

import java.util.Arrays;
import java.util.List;

import kd.bos.list.plugin.AbstractListPlugin;

/**
 * List plug-in base of the pages whose maintenance buttons only the test (SIT/dev) tenants in TENANT_LIST see.
 */
public class EBSITListPlugin extends AbstractListPlugin {

    public static List<String> TENANT_LIST = Arrays.asList("tenant_feature_sit_fi_test", "tenant_devfi_dev");
}
