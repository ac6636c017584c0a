// Stand-in for the host platform's flex panel layout metadata (kd.bos metadata): a collapsible panel of fields.
package kd.bos.metadata.form.container;

import java.util.Map;

import kd.bos.metadata.form.Style;

public class FlexPanelAp extends ContainerAp {

    private boolean collapsible;
    private int grow;
    private int shrink;
    private Style style;

    public boolean isCollapsible() {
        return collapsible;
    }

    public void setCollapsible(boolean collapsible) {
        this.collapsible = collapsible;
    }

    public int getGrow() {
        return grow;
    }

    public void setGrow(int grow) {
        this.grow = grow;
    }

    public int getShrink() {
        return shrink;
    }

    public void setShrink(int shrink) {
        this.shrink = shrink;
    }

    public Style getStyle() {
        return style;
    }

    public void setStyle(Style style) {
        this.style = style;
    }

    @Override
    public Map<String, Object> createControl() {
        Map<String, Object> control = super.createControl();
        control.put("collapsible", collapsible);
        return control;
    }
}
