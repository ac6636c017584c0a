/*
 * Maps each content type name to its processor description and to the separator placed between
 * node path and node name; only the XML data domain type has a non-empty separator.
 */
package kd.ebg.aqap.common.framework.reconciliation;

/*
 *
 * 对账码内容类型和对账码规则分隔符的映射关系，统一枚举
 */
public enum KDProcessorEnum {
    /**
     * XML
     */
    XML_KD_PROCESSOR("xml","xml_kd_processor"),
    /**
     * json
     */
    JSON_KD_PROCESSOR("json","json_kd_processor"),
    /**
     * 文件内容读取
     */
    FILE_KD_PROCESSOR("file","file_kd_processor"),
    /**
     * XML数据域（分隔符为"_XDD_"）
     */
    XML_DATA_DOMAIN_KD_PROCESSOR("xml_data_domain","xml_data_domain_kd_processor","_XDD_");

    private String name;
    private String desc;
    private String separator;

    /**
     * Types without an explicit separator get an empty one.
     */
    KDProcessorEnum(String name,String desc){
        this.name=name;
        this.desc = desc;
        this.separator = "";
    }

    KDProcessorEnum(String name,String desc,String separator){
        this.name=name;
        this.desc = desc;
        this.separator = separator;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getSeparator() {
        return separator;
    }

    /**
     * 根据码规则内容类型获取对应的码规则分隔符
     */
    public static String getKDRuleSeparator(String name){
        // Case-sensitive match on name; an unknown or null name yields an empty separator, so path
        // and name are joined directly.
        for(KDProcessorEnum processorEnum:KDProcessorEnum.values()){
            if(processorEnum.getName().equals(name)){
                return processorEnum.getSeparator();
            }
        }
        return "";
    }

}
