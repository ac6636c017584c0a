package kd.ebg.aqap.formplugin.lang;

import kd.bos.dataentity.resource.ResManager;

/**
 * Shared localized texts of the form plug-ins.
 */
public class MultiLang {

    public static String getDataEmptyTip() {
        return ResManager.loadKDString("暂无数据。", "MultiLang_0", "ebg-aqap-formplugin", new Object[0]);
    }

    public static String getSaveSuccessTip() {
        return ResManager.loadKDString("保存成功。", "MultiLang_1", "ebg-aqap-formplugin", new Object[0]);
    }

    public static String getMobileNotEmptyTip() {
        return ResManager.loadKDString("开启到期预警时，手机号不能为空。", "MultiLang_2", "ebg-aqap-formplugin", new Object[0]);
    }

    /**
     * The number at this position (1-based, counted over the ";"-separated list) is not a valid mobile number.
     */
    public static String getPhoneNumberFormatTip(int index) {
        return String.format(ResManager.loadKDString("第%s个手机号格式不正确，请检查。", "MultiLang_3", "ebg-aqap-formplugin", new Object[0]), index);
    }

    /**
     * The numbers at these two positions (1-based) are the same.
     */
    public static String getPhoneNumberRepeatTip(int firstIndex, int secondIndex) {
        return String.format(ResManager.loadKDString("第%1$s个和第%2$s个手机号重复，请检查。", "MultiLang_4", "ebg-aqap-formplugin", new Object[0]), firstIndex, secondIndex);
    }
}
