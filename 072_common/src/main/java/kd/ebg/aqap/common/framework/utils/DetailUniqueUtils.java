/*
 * Builds a unique key for each transaction detail from a rule map, field name to value type, that
 * BankMetaDataCollector supplies for each bank version. Field values come from a JSON map, which
 * is built from an XML element's children, from a delimited name list and value line, or taken
 * from DetailInfo.getJsonMap. Each rule entry adds its formatted value, or the account number for
 * "accNo", followed by '|', and the last '|' is dropped. The result goes into uniqueSeq, with the
 * version's detail unique version beside it. An empty or missing rule map leaves the DetailInfo
 * unchanged.
 */
package kd.ebg.aqap.common.framework.utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.util.CollectionUtils;
import kd.ebg.aqap.common.constant.DetailUniqueTypeEnum;
import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.framework.frame.BankBundleManager;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.aqap.common.utils.BankUniqueSeqUtil;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.utils.JsonUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.jdom2.Element;

public class DetailUniqueUtils {

    private static DetailUniqueUtils util;

    /**
     * Synchronized lazy creation of a single shared instance; the class keeps no other state.
     */
    public static synchronized DetailUniqueUtils getInstance() {
        if (util == null) {
            util = new DetailUniqueUtils();
        }
        return util;
    }

    /**
     * 交易明细构件主键
     */
    public void buildDetailUniqueSeq(Element element, String accNo, DetailInfo detailInfo) {
        buildDetailUniqueSeq(accNo, getDetailJsonWithStructuredData(element), detailInfo);
    }

    /**
     * 非结构化数据通过比较两个参数构建json
     */
    public void buildDetailUniqueSeq(String base, String content, String spliter, String accNo, DetailInfo detailInfo) {
        buildDetailUniqueSeq(accNo, getDetailJsonWithNonStructuredData(base, content, spliter), detailInfo);
    }

    /**
     * Keys are child element names and values are the trimmed text of the first child with that
     * name, so repeated child names yield one entry holding the first child's text.
     */
    public String getDetailJsonWithStructuredData(Element element) {
        Map<String, String> jsonMap = new HashMap<>();
        if (element != null) {
            List children = element.getChildren();
            for (int i = 0; i < children.size(); i++) {
                Element node = (Element) children.get(i);
                jsonMap.put(node.getName(), element.getChildTextTrim(node.getName()));
            }
        }
        return JsonUtil.toJson(jsonMap);
    }

    /**
     * Both strings are split with String.split, so spliter is a regular expression and "|" or "."
     * must be escaped. The -1 limit keeps trailing empty fields: names "a,b,c" with content "1,,"
     * map c to "". Content with fewer fields than names throws ArrayIndexOutOfBoundsException.
     * Empty input gives the JSON of an empty map.
     */
    public String getDetailJsonWithNonStructuredData(String base, String content, String spliter) {
        Map<String, String> jsonMap = new HashMap<>();
        if (StringUtils.isNotEmpty(base) && StringUtils.isNotEmpty(content)) {
            String[] BaseAttr = base.split(spliter);
            String[] items = content.split(spliter, -1);
            for (int i = 0; i < BaseAttr.length; i++) {
                jsonMap.put(BaseAttr[i], items[i]);
            }
        }
        return JsonUtil.toJson(jsonMap);
    }

    public void buildDetailUniqueSeq(String accNo, String jsonStr, DetailInfo detailInfo) {
        // The bank version comes from the current context here, while the DetailInfo overloads use
        // each record's own bankVersionID.
        String bankVersionId = EBContext.getContext().getBankVersionID();

        BankMetaDataCollector impl = BankBundleManager.getInstance().getBankMetaDataCollector(bankVersionId);
        Map<String, String> map = impl.getDetailUniqueRule();
        if (map == null || map.isEmpty()) {
            return;
        }

        StringBuilder uniqueSeq = new StringBuilder();
        Map<String, Object> jsonMap = JsonUtil.fromJson(jsonStr, Map.class);
        // Key order follows the map from getDetailUniqueRule. A rule field absent from the JSON
        // still gets its '|', so positions stay aligned: account 6222, a missing amount and a
        // timestamp give "6222||" followed by the timestamp digits.
        for (Map.Entry<String, String> entryKey : map.entrySet()) {
            if ("accNo".equals(entryKey.getKey())) {
                uniqueSeq.append(accNo);
            } else {
                if (jsonMap.containsKey(entryKey.getKey())) {
                    String value = jsonMap.get(entryKey.getKey()).toString();
                    uniqueSeq.append(getDataFormat(entryKey.getValue(), value));
                }
            }
            uniqueSeq.append('|');
        }

        String unique = uniqueSeq.toString();
        // 去掉最后一个字符"|"
        unique = unique.substring(0, unique.length() - 1);
        // A non-empty rule map guarantees at least one '|', so the trim above never runs on an
        // empty string.
        detailInfo.setUniqueSeq(unique);

        String detailUniqueVersion = BankBundleManager.getInstance().getBankVersionInfo(bankVersionId).getDetailUniqueVersion();
        detailInfo.setUniqueVersion(detailUniqueVersion);

    }

    /**
     * The rule map and unique version come from the first record's bank version and are applied to
     * every record in the list. A record with an empty jsonMap throws, and the records before it
     * have already been updated.
     */
    public void buildDetailUniqueSeq(List<DetailInfo> detailInfos) {
        if (CollectionUtils.isEmpty(detailInfos)) {
            return;
        }

        DetailInfo detailInfo1 = detailInfos.get(0);
        String bankVersionId = detailInfo1.getBankVersionID();

        BankMetaDataCollector impl = BankBundleManager.getInstance().getBankMetaDataCollector(bankVersionId);
        Map<String, String> map = impl.getDetailUniqueRule();
        if (map == null || map.isEmpty()) {
            return;
        }

        String detailUniqueVersion = BankBundleManager.getInstance().getBankVersionInfo(bankVersionId).getDetailUniqueVersion();

        for (DetailInfo detailInfo : detailInfos) {
            StringBuilder uniqueSeq = new StringBuilder();
            String jsonStr = detailInfo.getJsonMap();
            if (StringUtils.isEmpty(jsonStr)) {
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("交易明细主键构建失败，当前银行插件jsonMap值为空，请联系管理员。", "DetailUniqueUtils_0", "ebg-aqap-common", new Object[0]));
            }
            Map<String, Object> jsonMap = JsonUtil.fromJson(jsonStr, Map.class);
            for (Map.Entry<String, String> entryKey : map.entrySet()) {
                if ("accNo".equals(entryKey.getKey())) {
                    uniqueSeq.append(detailInfo.getAccNo());
                } else {
                    if (jsonMap.containsKey(entryKey.getKey())) {
                        String value = jsonMap.get(entryKey.getKey()).toString();
                        uniqueSeq.append(getDataFormat(entryKey.getValue(), value));
                    }
                }
                uniqueSeq.append('|');
            }
            String unique = uniqueSeq.toString();

            unique = unique.substring(0, unique.length() - 1);
            detailInfo.setUniqueSeq(unique);
            detailInfo.setUniqueVersion(detailUniqueVersion);

        }
    }

    /**
     * Single-record form of the list overload, using the record's own bank version and stored JSON
     * map.
     */
    public void buildDetailUniqueSeq(DetailInfo detailInfo) {
        String bankVersionId = detailInfo.getBankVersionID();

        BankMetaDataCollector impl = BankBundleManager.getInstance().getBankMetaDataCollector(bankVersionId);
        Map<String, String> map = impl.getDetailUniqueRule();
        if (map == null || map.isEmpty()) {
            return;
        }

        StringBuilder uniqueSeq = new StringBuilder();
        String jsonStr = detailInfo.getJsonMap();
        if (StringUtils.isEmpty(jsonStr)) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("交易明细主键构建失败，当前银行插件jsonMap值为空，请联系管理员。", "DetailUniqueUtils_0", "ebg-aqap-common", new Object[0]));
        }
        Map<String, Object> jsonMap = JsonUtil.fromJson(jsonStr, Map.class);
        for (Map.Entry<String, String> entryKey : map.entrySet()) {
            if ("accNo".equals(entryKey.getKey())) {
                uniqueSeq.append(detailInfo.getAccNo());
            } else {
                if (jsonMap.containsKey(entryKey.getKey())) {
                    String value = jsonMap.get(entryKey.getKey()).toString();
                    uniqueSeq.append(getDataFormat(entryKey.getValue(), value));
                }
            }
            uniqueSeq.append('|');
        }
        String unique = uniqueSeq.toString();

        unique = unique.substring(0, unique.length() - 1);
        detailInfo.setUniqueSeq(unique);

        String detailUniqueVersion = BankBundleManager.getInstance().getBankVersionInfo(bankVersionId).getDetailUniqueVersion();
        detailInfo.setUniqueVersion(detailUniqueVersion);
    }


    /**
     * Empty values become "". TIMESTAMP values are cut to 19 characters, and then '-', '.' and
     * spaces are removed. Colons are kept, so "yyyy-MM-dd HH:mm:ss" becomes "yyyyMMddHH:mm:ss".
     * BIGDECIMAL values go through BankUniqueSeqUtil.parseNumber. Any other type is returned
     * unchanged.
     */
    public static String getDataFormat(String type, String value) {
        if (StringUtils.isEmpty(value)) {
            return "";
        }
        //字符串类型
        if (DetailUniqueTypeEnum.STRING.getType().equals(type)) {
            return value;
        }
        //时间戳类型
        if (DetailUniqueTypeEnum.TIMESTAMP.getType().equals(type)) {
            if (value.length()>19) {
                value = value.substring(0, 19);
            }
            return value.replace("-", "").replace(".", "").replace(" ", "");
        }
        //数值类型
        if (DetailUniqueTypeEnum.BIGDECIMAL.getType().equals(type)) {
            value = BankUniqueSeqUtil.parseNumber(value);
            return value;
        }
        return value;
    }

    public static void main(String[] args) {
        // The dotted sample is cut to its first 19 characters, and removing the separators leaves
        // 14 digits.
        System.out.println(getDataFormat(DetailUniqueTypeEnum.TIMESTAMP.getType(), "2022-04-22-09.22.55.274359"));
    }
}
