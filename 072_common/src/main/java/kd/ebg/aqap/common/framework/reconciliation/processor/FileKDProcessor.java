/*
 * Finds one field in every line of separator-delimited text. nodePath gives the separator as its
 * first character and the field position as the rest; for example, "|2" means the text after the
 * second '|' on a line. For each match, handle records the start, the end at the next separator
 * and the value between them.
 */
package kd.ebg.aqap.common.framework.reconciliation.processor;

import java.util.ArrayList;
import java.util.List;

import kd.ebg.aqap.common.framework.reconciliation.AbstractKDProcessor;
import kd.ebg.aqap.common.framework.reconciliation.find.FindNodeInfo;

public class FileKDProcessor extends AbstractKDProcessor {

    @Override
    public List<FindNodeInfo> handle(String content, String nodePath) {
        List<FindNodeInfo> nodeInfoList = new ArrayList<>(16);

        // A path shorter than two characters, or a position that is not a number, yields an empty
        // list.
        if (nodePath.length() >= 2) {
            char split = nodePath.charAt(0);

            int flag;
            int pos;
            try {
                pos = Integer.parseInt(nodePath.substring(1));
                // flag counts the separators seen on the current line. Position 0 starts it at -1
                // so that the first character of a line raises it to 0.
                flag = pos == 0 ? -1 : 0;
            } catch (NumberFormatException e) {
                return nodeInfoList;
            }

            for (int i = 0; i < content.length(); i++) {
                if (content.charAt(i) == '\n' || content.charAt(i) == '\r') {
                    flag = pos == 0 ? -1 : 0;
                } else {
                    // For example, "a|b|c|\r\n" with "|1": the '|' at index 1 raises flag to 1, so
                    // start is 2, end is 3 and the value is "b". With "|0", 'a' matches, so start
                    // is 0, end is 1 and the value is "a". A line start counts only at index 0 or
                    // right after '\n'.
                    if (content.charAt(i) == split || (flag == -1 && (i == 0 || (content.charAt(i - 1) == '\n')))) {
                        flag++;
                        // 找到
                        if (flag == pos) {
                            FindNodeInfo nodeInfo = new FindNodeInfo();

                            if (pos == 0) {
                                nodeInfo.setStartIndex(i);
                            } else {
                                nodeInfo.setStartIndex(i + 1);
                            }

                            String subContent = content.substring(nodeInfo.getStartIndex());
                            // The end is the next separator, searched across line breaks, so the
                            // field must be separator-terminated. With no separator left, the end
                            // stops one char before the end of content, but never before the start.
                            int offset = subContent.indexOf(split);
                            if (offset != -1) {
                                nodeInfo.setEndIndex(nodeInfo.getStartIndex() + offset);
                            } else {
                                nodeInfo.setEndIndex(nodeInfo.getStartIndex() + Math.max(subContent.length() - 1, 0));
                            }

                            nodeInfo.setNodeValue(content.substring(nodeInfo.getStartIndex(), nodeInfo.getEndIndex()));

                            nodeInfoList.add(nodeInfo);
                        }
                    }
                }
            }
        }

        return nodeInfoList;
    }
}
