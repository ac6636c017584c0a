/*
 * Finds one field per record in delimited text whose records may lack a closing separator or line
 * break. handle takes the separator from the first character of nodePath and rewrites the text in
 * preTreatContent so each record ends with a separator and a line break. It then passes the
 * rewritten text to a new FileKDProcessor. Because the rewrite inserts characters, each returned
 * range is shifted back by charOffset per result, and the first result is dropped when
 * skipFirstLine is set. recordNum must be set before handle is called, since zero disables the
 * rewrite.
 */
package kd.ebg.aqap.common.framework.reconciliation.processor;

import java.util.ArrayList;
import java.util.List;

import kd.ebg.aqap.common.framework.reconciliation.AbstractKDProcessor;
import kd.ebg.aqap.common.framework.reconciliation.find.FindNodeInfo;
import kd.ebg.egf.common.utils.string.StringUtils;

public class FileEnhanceKDProcessor extends AbstractKDProcessor {

    public static String LINE_SEPARATOR = "\r\n";
    /**
     * Fields per record; it cuts records only when the text has no line breaks, and zero leaves
     * the text unchanged.
     */
    private int recordNum;
    private boolean skipFirstLine;

    private char separator;

    /**
     * 预处理时补充分隔符和换行后，每条记录产生的位置偏移量
     */
    private int charOffset;

    private int paymentSize;


    @Override
    public List<FindNodeInfo> handle(String data, String nodePath) {
        List<FindNodeInfo> nodeInfoList = new ArrayList<FindNodeInfo>(16);
        if (StringUtils.isNotEmpty(data) && StringUtils.isNotEmpty(nodePath)) {
            separator = nodePath.charAt(0);
            // FileKDProcessor indexes the rewritten text, so its ranges still include the
            // characters inserted here.
            String content = preTreatContent(data);
            nodeInfoList.addAll(new FileKDProcessor().handle(content, nodePath));
        }

        // The i-th result is taken to follow i records that each gained charOffset characters.
        // charOffset holds the last value preTreatContent set and is never reset between calls.
        if (getCharOffset() > 0) {
            for (int i = 0; i < nodeInfoList.size(); i++) {
                FindNodeInfo nodeInfo = nodeInfoList.get(i);
                int startIndex = nodeInfo.getStartIndex() - i * getCharOffset();
                int endIndex = nodeInfo.getEndIndex() - i * getCharOffset();
                nodeInfo.setStartIndex(startIndex);
                nodeInfo.setEndIndex(endIndex);
            }
        }

        // Drops the first record's field, such as a header line's; subList returns a view of the
        // list, not a copy.
        if (isSkipFirstLine() && nodeInfoList.size() > 0) {
            return nodeInfoList.subList(1, nodeInfoList.size());
        }
        return nodeInfoList;
    }

    private String preTreatContent(String content) {
        if (recordNum == 0 || StringUtils.isEmpty(content)) {
            return content;
        }

        // Text with line breaks is fixed line by line; text without them is cut into records every
        // recordNum fields.
        boolean lineSeparator = content.indexOf('\n') > -1;

        StringBuilder sb = new StringBuilder();
        if (lineSeparator) {
            String[] data = split(content, '\n');
            String sep = String.valueOf(separator);
            for (String subData : data) {
                if (subData.contains(sep)) {
                    // A line that already ends with the separator, before an optional '\r', is
                    // kept unchanged.
                    if (subData.endsWith(sep) || subData.endsWith(sep + "\r")) {
                        sb.append(subData).append('\n');
                    } else if (subData.endsWith(String.valueOf('\r'))) {
                        int len = subData.length();
                        sb.append(subData, 0, len - 1).append(separator).append(LINE_SEPARATOR);
                        setCharOffset(1);
                    } else {
                        // For example, "a|b" becomes "a|b|\r\n", which adds the separator and
                        // '\r', so the offset is 2.
                        sb.append(subData).append(separator).append(LINE_SEPARATOR);
                        setCharOffset(2);
                    }
                } else {
                    // A line with no separator passes through, but if it ends in a tab its '\n' is
                    // dropped, which joins it to the next line.
                    if (subData == null || subData.length() <= 0 || subData.charAt(subData.length() - 1) != '\t') {
                        sb.append(subData).append('\n');
                    } else {
                        sb.append(subData);
                    }
                }
            }
        } else {
            // For example, recordNum 3 and "a|b|c|d|e|f|" split into a to f. Index 2 gets "|\r\n"
            // and the last field gets only "|", giving "a|b|c|\r\nd|e|f|".
            String[] data = split(content, separator);
            for (int i = 0; i < data.length; i++) {
                if ((i + 1) % recordNum == 0 && i != data.length - 1) {
                    if (!data[i].endsWith("\n")) {
                        sb.append(data[i]).append(separator).append(LINE_SEPARATOR);
                        setCharOffset(LINE_SEPARATOR.length());
                        data[i] = sb.toString();
                    }
                } else {
                    sb.append(data[i]).append(separator);
                }
            }
        }
        return sb.toString();
    }

    /**
     * Keeps empty pieces between adjacent separators but drops a trailing empty piece. For
     * example, "a||b|" gives [a, "", b], and null or "" gives an empty array.
     */
    public static String[] split(String s, char c) {
        if (s == null) {
            return new String[0];
        }
        ArrayList<String> list = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char d = s.charAt(i);
            if (d != c) {
                sb.append(d);
            } else {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            list.add(sb.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    public boolean isSkipFirstLine() {
        return skipFirstLine;
    }

    public void setSkipFirstLine(boolean skipFirstLine) {
        this.skipFirstLine = skipFirstLine;
    }

    public void setRecordNum(int recordNum) {
        this.recordNum = recordNum;
    }

    public int getCharOffset() {
        return charOffset;
    }

    public void setCharOffset(int charOffset) {
        this.charOffset = charOffset;
    }

    @Override
    public int getPaymentSize() {
        return paymentSize;
    }

    @Override
    public void setPaymentSize(int paymentSize) {
        this.paymentSize = paymentSize;
    }

}
