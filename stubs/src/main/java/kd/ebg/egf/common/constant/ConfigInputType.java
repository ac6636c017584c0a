// Replacement for the plug-in framework's (kd.ebg.egf) input kinds of a configuration item.
package kd.ebg.egf.common.constant;

/**
 * How a configuration item is entered on the form. The stored input type is the constant's name,
 * so {@link #getInputType()} and {@link #name()} give the same text.
 */
public enum ConfigInputType {

    TEXT,
    TEXTAREA,
    PASSWORD,
    INTEGER,
    DATE,
    /** A date written as yyyyMMdd. */
    DATE8,
    SELECT,
    MUL_SELECT,
    /** A text field whose value is chosen through a click (a lookup form). */
    CLICK_TEXT;

    public String getInputType() {
        return name();
    }
}
