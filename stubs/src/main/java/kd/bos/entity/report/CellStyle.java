// Stand-in for the host platform's grid cell style (kd.bos): the colour of one cell.
package kd.bos.entity.report;

public class CellStyle {

    private String foreColor;
    private String fieldKey;
    private int row;

    public String getForeColor() {
        return foreColor;
    }

    public void setForeColor(String foreColor) {
        this.foreColor = foreColor;
    }

    public String getFieldKey() {
        return fieldKey;
    }

    public void setFieldKey(String fieldKey) {
        this.fieldKey = fieldKey;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }
}
