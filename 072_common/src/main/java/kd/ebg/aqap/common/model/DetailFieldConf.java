package kd.ebg.aqap.common.model;

import java.util.List;

/**
 * 明细识别要素配置：某银行接口解析明细时参与匹配的字段
 *
 * detailFields lists the field names in the order they are matched; split is the separator the
 * bank code puts between a record's raw values before they are matched against those fields.
 */
public class DetailFieldConf {
    private String bankVersionID; // 银行版本号
    private String interfaceName; // 银行接口代码
    private List<String> detailFields; // 识别要素字段
    private String split; // 分隔符

    public String getBankVersionID() {
        return bankVersionID;
    }

    public void setBankVersionID(String bankVersionID) {
        this.bankVersionID = bankVersionID;
    }

    public String getInterfaceName() {
        return interfaceName;
    }

    public void setInterfaceName(String interfaceName) {
        this.interfaceName = interfaceName;
    }

    public List<String> getDetailFields() {
        return detailFields;
    }

    public void setDetailFields(List<String> detailFields) {
        this.detailFields = detailFields;
    }

    public String getSplit() {
        return split;
    }

    public void setSplit(String split) {
        this.split = split;
    }

}
