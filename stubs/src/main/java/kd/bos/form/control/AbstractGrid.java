// Stand-in for the host platform's grid (kd.bos): keeps the cell styles set on it.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.report.CellStyle;

public class AbstractGrid extends Control {

    private final List<CellStyle> cellStyles = new ArrayList<>();

    public AbstractGrid() {
    }

    public AbstractGrid(String key) {
        super(key);
    }

    public void setCellStyle(List<CellStyle> styles) {
        cellStyles.addAll(styles);
    }

    /** Every cell style set so far, in order. */
    public List<CellStyle> getCellStyles() {
        return cellStyles;
    }
}
