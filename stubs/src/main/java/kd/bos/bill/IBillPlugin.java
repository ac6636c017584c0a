// Stand-in for the host platform's bill plug-in marker (kd.bos).
package kd.bos.bill;

import kd.bos.form.plugin.IFormPlugin;

public interface IBillPlugin extends IFormPlugin {
}
