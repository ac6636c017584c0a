package kd.ebg.aqap.formplugin.pojo;

/**
 * Enabled accounts of one bank version: all of them, those with receipts and those with notes.
 */
public class AcntCountInfo {

    private int acntCount;
    private int receiptAcntCount;
    private int noteAcntCount;

    public int getAcntCount() {
        return acntCount;
    }

    public void setAcntCount(int acntCount) {
        this.acntCount = acntCount;
    }

    public int getReceiptAcntCount() {
        return receiptAcntCount;
    }

    public void setReceiptAcntCount(int receiptAcntCount) {
        this.receiptAcntCount = receiptAcntCount;
    }

    public int getNoteAcntCount() {
        return noteAcntCount;
    }

    public void setNoteAcntCount(int noteAcntCount) {
        this.noteAcntCount = noteAcntCount;
    }
}
