// Stand-in for the host platform's custom-control-metadata event (kd.bos).
package kd.bos.form.events;

import java.util.EventObject;

public class LoadCustomControlMetasArgs extends EventObject {

    public LoadCustomControlMetasArgs(Object source) {
        super(source);
    }
}
