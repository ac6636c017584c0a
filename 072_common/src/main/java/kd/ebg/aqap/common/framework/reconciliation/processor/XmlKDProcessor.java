/*
 * Locates the elements at one exact slash-separated path in XML text by scanning tags by hand,
 * without a parser, and returns each element's raw inner text with its character range. Only
 * opening tags whose names appear in the path are pushed on a stack. A closing tag that matches
 * the stack top pops it, and the element is kept only if the stack, read from root to top, spells
 * the whole path. The value is the text between the tags as written, including any nested markup.
 */
package kd.ebg.aqap.common.framework.reconciliation.processor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import kd.ebg.aqap.common.framework.reconciliation.AbstractKDProcessor;
import kd.ebg.aqap.common.framework.reconciliation.find.FindNodeInfo;
import kd.ebg.egf.common.utils.string.StringUtils;

public class XmlKDProcessor extends AbstractKDProcessor {
    @Override
    public List<FindNodeInfo> handle(String content, String nodePath) {
        Stack<FindNodeInfo> nodeInfoStack = new Stack<>();
        List<FindNodeInfo> nodeInfoList = new ArrayList<>(16);

        Map<String, String> nodePathMap = new LinkedHashMap<>(16);
        if (!StringUtils.isNotEmpty(nodePath)) {
            return nodeInfoList;
        } else {
            // nodePath is reused below for the full-path comparison, so a trailing slash makes
            // every comparison fail.
            if (nodePath.startsWith("/")) {
                nodePath = nodePath.substring(1);
            }
            String[] nodes = nodePath.split("/");
            for (String node : nodes) {
                nodePathMap.put(node, node);
            }
        }

        int j = -1;
        for (int i = j + 1; i < content.length(); i++) {
            // An opening tag is a '<' not followed by '/' or '?', so closing tags and declarations
            // such as <?xml ...?> are not pushed.
            if (content.charAt(i) == '<' && i < content.length() - 1 && content.charAt(i + 1) != '/' && content.charAt(i + 1) != '?') {
                for (j = i + 1; j < content.length(); j++) {
                    if (content.charAt(j) == '>') {
                        String tempNodeName = content.substring(i + 1, j);
                        tempNodeName = getTempNodeName(tempNodeName);
                        // Self-closing tags have no content and are not pushed. Start is the
                        // character after '>'.
                        if (nodePathMap.containsKey(tempNodeName) && content.charAt(j - 1) != '/') {
                            FindNodeInfo nodeInfo = new FindNodeInfo();
                            nodeInfo.setNodeName(tempNodeName);
                            nodeInfo.setStartIndex(j + 1);
                            nodeInfoStack.push(nodeInfo);
                        }
                        break;
                    }
                }
            } else if (content.charAt(i) == '<' && i < content.length() - 1 && content.charAt(i + 1) == '/') {
                for (j = i + 1; j < content.length(); j++) {
                    if (content.charAt(j) == '>') {
                        String tempNodeName = content.substring(i + 2, j);
                        tempNodeName = getTempNodeName(tempNodeName);
                        // A closing name matches the stack top ignoring case, while opening names
                        // were matched exactly.
                        if (!nodeInfoStack.empty() && nodeInfoStack.peek().getNodeName().equalsIgnoreCase(tempNodeName)) {
                            // For example, with path "/A/B/C" and content "<A><C>x</C></A>", C is
                            // pushed but the stack reads "A/C", so it is popped unrecorded. In
                            // "<A><B><C>x</C>", the stack reads "A/B/C" and C is kept with the
                            // value "x".
                            if (isMatch(nodeInfoStack, nodePath)) {
                                FindNodeInfo nodeInfo = nodeInfoStack.pop();
                                // End is the '<' of the closing tag, so the value excludes both
                                // tags.
                                nodeInfo.setEndIndex(i);
                                String value = content.substring(nodeInfo.getStartIndex(), nodeInfo.getEndIndex());
                                nodeInfo.setNodeValue(value);
                                nodeInfoList.add(nodeInfo);
                                break;
                            } else {
                                nodeInfoStack.pop();
                            }
                        }
                        break;
                    }
                }
            }
        }
        return nodeInfoList;
    }

    /**
     * Stack iteration runs from bottom to top, so the string reads root first, such as "A/B/C".
     */
    private boolean isMatch(Stack<FindNodeInfo> stack, String pattern) {
        StringBuilder sb = new StringBuilder();
        for (Iterator<FindNodeInfo> infoIterator = stack.iterator(); infoIterator.hasNext(); ) {
            FindNodeInfo nodeInfo = infoIterator.next();
            sb.append(nodeInfo.getNodeName()).append('/');
        }
        String compareStr = sb.toString();
        if (compareStr.endsWith("/")) {
            compareStr = compareStr.substring(0, compareStr.length() - 1);
        }

        return compareStr.equals(pattern);
    }

    /**
     * Cuts at the first space so attributes are ignored; for example, "B id=\"1\"" gives B.
     */
    private String getTempNodeName(String tempNodeName) {
        int index = tempNodeName.indexOf(" ");
        if (index != -1) {
            tempNodeName = tempNodeName.substring(0, index);
        }
        return tempNodeName;
    }
}
