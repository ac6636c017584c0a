/*
 * Extracts fields from delimited text held inside XML elements. handle splits the node path at the
 * data-domain separator from KDProcessorEnum. XmlKDProcessor uses the part before it to select
 * elements, and FileEnhanceKDProcessor uses the part after it to select fields within each
 * element's text. Each field is stripped of leading and trailing tabs, and its range is moved from
 * element-relative to positions in the whole content. The constructor's recordNum and
 * skipFirstLine are handed to the file step.
 */
package kd.ebg.aqap.common.framework.reconciliation.processor;

import java.util.ArrayList;
import java.util.List;

import kd.ebg.aqap.common.framework.reconciliation.AbstractKDProcessor;
import kd.ebg.aqap.common.framework.reconciliation.KDProcessorEnum;
import kd.ebg.aqap.common.framework.reconciliation.find.FindNodeInfo;
import kd.ebg.egf.common.utils.string.StringUtils;

public class XMLDataDomainKDProcessor extends AbstractKDProcessor {

    private int recordNum;
    private boolean skipFirstLine;

    public XMLDataDomainKDProcessor(int recordNum, boolean skipFirstLine) {
        this.recordNum = recordNum;
        this.skipFirstLine = skipFirstLine;
    }

    @Override
    public List<FindNodeInfo> handle(String content, String nodePath) {
        List<FindNodeInfo> XDDNodeInfoList = new ArrayList<>(16);
        // With zero fields per record the data domain cannot be cut into records, so nothing is
        // parsed.
        if (recordNum == 0) {
            logger.warn("数据域每条记录的字段数配置为0。");
            return XDDNodeInfoList;
        }

        // 第一步：xml解析，获取数据域节点，内部是txt内容
        // 这里截取数据域分隔符之前的路径进行解析
        List<FindNodeInfo> nodeInfoList = doXmlProcess(content, getNodePath(true, nodePath));

        // 第二步：文件解析，获取最终流水信息
        // 这里截取数据域分隔符之后的路径进行解析
        String dataDomainPath = getNodePath(false, nodePath);
        // Results follow the order in which XmlKDProcessor closes elements, and within each
        // element the order of its fields.
        for (FindNodeInfo nodeInfo : nodeInfoList) {
            // 数据域txt内容
            String dataDomain = nodeInfo.getNodeValue();

            List<FindNodeInfo> fileNodeInfoList = doFileProcess(dataDomain, dataDomainPath);
            for (FindNodeInfo fileNodeInfo : fileNodeInfoList) {
                FindNodeInfo xddNodeInfo = getXDDNodeInfo(nodeInfo, fileNodeInfo);
                if (xddNodeInfo != null) {
                    XDDNodeInfoList.add(xddNodeInfo);
                }
            }
        }

        return XDDNodeInfoList;
    }

    private FindNodeInfo getXDDNodeInfo(FindNodeInfo parentNodeInfo, FindNodeInfo fileNodeInfo) {
        FindNodeInfo xddNodeInfo = null;

        String value = fileNodeInfo.getNodeValue();
        int upOffset = 0, downOffset = 0;
        boolean emptyFlag = true;
        for (int i = 0; i < value.length(); i++) {
            if (value.charAt(i) == '\t') {
                upOffset++;
            } else {
                emptyFlag = false;
                break;
            }
        }

        // A value that is empty or made only of tabs yields null, and handle drops it.
        if (!emptyFlag) {
            for (int i = value.length() - 1; i >= 0 && value.charAt(i) == '\t'; i--) {
                downOffset++;
            }

            // 去除首尾tab后的内容
            String nodeValue = value.substring(upOffset, value.length() - downOffset);
            if (StringUtils.isNotEmpty(nodeValue)) {
                xddNodeInfo = new FindNodeInfo();
                xddNodeInfo.setNodeName(fileNodeInfo.getNodeName());
                xddNodeInfo.setNodeValue(nodeValue);

                // For example, with a value of "\tabc\t\t", a file range of 5 to 11 and a parent
                // start of 100: upOffset is 1 and downOffset is 2. That gives "abc" from 106 to
                // 109. FileEnhanceKDProcessor has already subtracted its per-record offset.
                xddNodeInfo.setStartIndex(parentNodeInfo.getStartIndex() + fileNodeInfo.getStartIndex() + upOffset);
                xddNodeInfo.setEndIndex(parentNodeInfo.getStartIndex() + fileNodeInfo.getEndIndex() - downOffset);
            }
        }

        return xddNodeInfo;
    }

    /**
     * Returns the part of originalPath before the separator for the XML step, or the part after it
     * for the file step. Without the separator, both steps get the whole path.
     */
    private String getNodePath(boolean isXml, String originalPath) {
        String _XDD_ = KDProcessorEnum.XML_DATA_DOMAIN_KD_PROCESSOR.getSeparator();

        int index = originalPath.indexOf(_XDD_);
        if (index > -1) {
            if (isXml) {
                return originalPath.substring(0, index);
            }
            index += _XDD_.length();
            return originalPath.substring(index);
        }

        return originalPath;
    }

    // XMLDataDomainKDProcessor外部第一步解析，xml解析
    private List<FindNodeInfo> doXmlProcess(String content, String nodePath) {
        return new XmlKDProcessor().handle(content, nodePath);
    }

    // XMLDataDomainKDProcessor内部第二步解析，数据域文件解析
    private List<FindNodeInfo> doFileProcess(String content, String nodePath) {
        // A new instance per data domain keeps charOffset, which is set while rewriting, from
        // carrying over between elements.
        FileEnhanceKDProcessor fileKDProcessor = new FileEnhanceKDProcessor();
        fileKDProcessor.setRecordNum(recordNum);
        fileKDProcessor.setSkipFirstLine(skipFirstLine);
        fileKDProcessor.setPaymentSize(getPaymentSize());
        return fileKDProcessor.handle(content, nodePath);
    }
}
