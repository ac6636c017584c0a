// Stand-in for the host platform's list filter column (kd.bos): one field of a list's filter area.
package kd.bos.filter;

public class FilterColumn {

    private String fieldName;

    public FilterColumn() {
    }

    public FilterColumn(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }
}
