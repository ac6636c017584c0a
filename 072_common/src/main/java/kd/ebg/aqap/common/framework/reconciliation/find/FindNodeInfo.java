package kd.ebg.aqap.common.framework.reconciliation.find;

/**
 * A field found in a message: its name, its value and where the value sits in the text
 * ([startIndex, endIndex)).
 */
public class FindNodeInfo {

    private String nodeName;
    private String nodeValue;
    private int startIndex;
    private int endIndex;

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public String getNodeValue() {
        return nodeValue;
    }

    public void setNodeValue(String nodeValue) {
        this.nodeValue = nodeValue;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    @Override
    public String toString() {
        return nodeName + "[" + startIndex + "," + endIndex + ")=" + nodeValue;
    }
}
