// Stand-in for the host platform's layout border (kd.bos metadata).
package kd.bos.metadata.form;

public class Border {

    private String top;

    public String getTop() {
        return top;
    }

    public void setTop(String top) {
        this.top = top;
    }
}
