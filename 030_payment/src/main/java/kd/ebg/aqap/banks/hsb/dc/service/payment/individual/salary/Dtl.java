/*
 * Holds a parsed 200100 reply for I200100: the record count, the fields per record and the flat
 * "|"-split token array that I200100 reads by offset.
 */
package kd.ebg.aqap.banks.hsb.dc.service.payment.individual.salary;

public class Dtl {

    /**
     * Zero here tells I200100 to stop early.
     */
    private int recordNum = 0;

    private int fieldNum = 0;

    private String[] dataLines = new String[]{};

    public Dtl() {
    }

    public Dtl(int recordNum, int fieldNum, String[] dataLines) {
        this.recordNum = recordNum;
        this.fieldNum = fieldNum;
        this.dataLines = dataLines;
    }

    public int getRecordNum() {
        return recordNum;
    }

    public int getFieldNum() {
        return fieldNum;
    }

    public String[] getDataLines() {
        return dataLines;
    }

}
