/*
 * Result of one validation check: whether it passed, the message to show when it did not, and
 * optionally the detail sequence ID it concerns; the two-argument constructor leaves that ID null.
 */
package kd.ebg.aqap.common.model;

public class Rule {
    private boolean rep;
    private String msgIfNotPass;
    private String detailSeqId;

    public Rule(boolean rep, String msgIfNotPass) {
        this.rep = rep;
        this.msgIfNotPass = msgIfNotPass;

    }

    public Rule(boolean rep, String msgIfNotPass, String detailSeqId) {
        this.rep = rep;
        this.msgIfNotPass = msgIfNotPass;
        this.detailSeqId = detailSeqId;

    }

    public boolean isPass() {
        return rep;
    }

    public void setRep(boolean rep) {
        this.rep = rep;
    }

    public String getMsgIfNotPass() {
        return msgIfNotPass;
    }

    /**
     * Sets the same message that getMsgIfNotPass returns.
     */
    public void setMsg(String msgIfNotPass) {
        this.msgIfNotPass =msgIfNotPass;
    }

    public String getDetailSeqId() {
        return detailSeqId;
    }

    public void setDetailSeqId(String detailSeqId) {
        this.detailSeqId = detailSeqId;
    }
}
