package kd.ebg.aqap.common.framework.reconciliation.processor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.ebg.aqap.common.framework.reconciliation.AbstractKDProcessor;
import kd.ebg.aqap.common.framework.reconciliation.find.FindNodeInfo;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * Finds the values at a key path in JSON text. The path names object keys from the root,
 * separated by '/' (a leading '/' is allowed); arrays are walked through, so "/body/list/memo"
 * finds the memo of every element of list, in document order. A string value is reported without
 * its quotes and as written (escapes kept), other values as their raw token, so writing a node
 * value back keeps the text valid JSON. Text before the first '{' or '[' is skipped; malformed
 * JSON gives no nodes.
 */
public class JsonKDProcessor extends AbstractKDProcessor {

    @Override
    public List<FindNodeInfo> handle(String content, String nodePath) {
        List<FindNodeInfo> nodeInfoList = new ArrayList<>(16);
        if (StringUtils.isEmpty(nodePath) || StringUtils.isEmpty(content)) {
            return nodeInfoList;
        }
        String path = nodePath.startsWith("/") ? nodePath.substring(1) : nodePath;
        List<String> target = Arrays.asList(path.split("/"));
        int start = firstContainer(content);
        if (start < 0) {
            return nodeInfoList;
        }
        try {
            new Scanner(content, target, nodeInfoList).value(start, new ArrayList<>(8));
        } catch (IllegalArgumentException e) {
            logger.warn("对账码规则JSON解析失败：{}", e.getMessage());
            nodeInfoList.clear();
        }
        return nodeInfoList;
    }

    private static int firstContainer(String content) {
        for (int i = 0; i < content.length(); i++) {
            char c = content.charAt(i);
            if (c == '{' || c == '[') {
                return i;
            }
        }
        return -1;
    }

    /**
     * A recursive walk over the text that keeps the key path of the current value.
     */
    private static final class Scanner {
        private final String text;
        private final List<String> target;
        private final List<FindNodeInfo> found;

        Scanner(String text, List<String> target, List<FindNodeInfo> found) {
            this.text = text;
            this.target = target;
            this.found = found;
        }

        /**
         * Reads the value starting at i (after blanks) and returns the index after it.
         */
        int value(int i, List<String> path) {
            i = skipBlank(i);
            if (i >= text.length()) {
                throw new IllegalArgumentException("unexpected end at " + i);
            }
            char c = text.charAt(i);
            if (c == '{') {
                return object(i + 1, path);
            }
            if (c == '[') {
                return array(i + 1, path);
            }
            if (c == '"') {
                int end = stringEnd(i + 1);
                record(path, i + 1, end);
                return end + 1;
            }
            int end = i;
            while (end < text.length() && ",}] \t\r\n".indexOf(text.charAt(end)) < 0) {
                end++;
            }
            if (end == i) {
                throw new IllegalArgumentException("unexpected '" + c + "' at " + i);
            }
            record(path, i, end);
            return end;
        }

        private int object(int i, List<String> path) {
            i = skipBlank(i);
            if (i < text.length() && text.charAt(i) == '}') {
                return i + 1;
            }
            while (true) {
                i = skipBlank(i);
                expect(i, '"');
                int keyEnd = stringEnd(i + 1);
                String key = text.substring(i + 1, keyEnd);
                i = skipBlank(keyEnd + 1);
                expect(i, ':');
                path.add(key);
                i = value(i + 1, path);
                path.remove(path.size() - 1);
                i = skipBlank(i);
                if (i < text.length() && text.charAt(i) == ',') {
                    i++;
                    continue;
                }
                expect(i, '}');
                return i + 1;
            }
        }

        private int array(int i, List<String> path) {
            i = skipBlank(i);
            if (i < text.length() && text.charAt(i) == ']') {
                return i + 1;
            }
            while (true) {
                i = value(i, path);
                i = skipBlank(i);
                if (i < text.length() && text.charAt(i) == ',') {
                    i++;
                    continue;
                }
                expect(i, ']');
                return i + 1;
            }
        }

        /**
         * The index of the closing quote of the string whose content starts at i.
         */
        private int stringEnd(int i) {
            for (int j = i; j < text.length(); j++) {
                char c = text.charAt(j);
                if (c == '\\') {
                    j++;
                } else if (c == '"') {
                    return j;
                }
            }
            throw new IllegalArgumentException("unterminated string at " + i);
        }

        private void record(List<String> path, int start, int end) {
            if (path.equals(target)) {
                FindNodeInfo nodeInfo = new FindNodeInfo();
                nodeInfo.setNodeName(path.get(path.size() - 1));
                nodeInfo.setStartIndex(start);
                nodeInfo.setEndIndex(end);
                nodeInfo.setNodeValue(text.substring(start, end));
                found.add(nodeInfo);
            }
        }

        private int skipBlank(int i) {
            while (i < text.length() && Character.isWhitespace(text.charAt(i))) {
                i++;
            }
            return i;
        }

        private void expect(int i, char c) {
            if (i >= text.length() || text.charAt(i) != c) {
                throw new IllegalArgumentException("expected '" + c + "' at " + i);
            }
        }
    }
}
