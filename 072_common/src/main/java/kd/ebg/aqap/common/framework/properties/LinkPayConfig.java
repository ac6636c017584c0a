/*
 * Lists the ways a linked payment can be carried out, each with a fixed key plus a multilingual
 * short name and a longer explanatory text. The String getters resolve localized text on each
 * call, while the getMl variants return the bridge objects so a caller can resolve them later.
 */
package kd.ebg.aqap.common.framework.properties;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.sdk.annotation.SdkDeprecated;

@SdkDeprecated
public enum LinkPayConfig {
    ALLOCATION_AND_PAY("allocation_and_pay", new MultiLangEnumBridge("银企两步联动", "LinkPayConfig_0", "ebg-aqap-common"),
            new MultiLangEnumBridge("银企两步联动：银企分两步支付，先母子账户下拨成功，后子账户对外付款。", "LinkPayConfig_1", "ebg-aqap-common")),
    COMMON_PAY("common_pay",new MultiLangEnumBridge("银企两步转账","LinkPayConfig_2", "ebg-aqap-common"), new MultiLangEnumBridge("银企两步转账：银企分两步支付，先母子账户转账成功，后子账户对外转账。", "LinkPayConfig_3", "ebg-aqap-common")),
    NATIVE_LINK_PAY("native_link_pay",new MultiLangEnumBridge( "银行联动接口", "LinkPayConfig_4", "ebg-aqap-common"), new MultiLangEnumBridge("银行联动接口：银行联动支付接口，建议新项目使用。", "LinkPayConfig_5", "ebg-aqap-common"));
    /**
     * Fixed identifier returned by getKey; unlike name and desc it is never translated.
     */
    private String key;
    private MultiLangEnumBridge name;
    private MultiLangEnumBridge desc;

    LinkPayConfig(String key,MultiLangEnumBridge name ,MultiLangEnumBridge desc) {
        this.key = key;
        this.name = name;
        this.desc = desc;
    }

    public String getDesc() {
        return desc.loadKDString(); }
    public MultiLangEnumBridge getMlDesc() {
        return desc; }
    public String getKey() {
        return key;
    }

    public String getName() {
        return name.loadKDString();
    }
    public MultiLangEnumBridge getMlName() {
        return name;
    }
}
