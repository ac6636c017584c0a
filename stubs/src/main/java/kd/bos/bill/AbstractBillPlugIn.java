// Stand-in for the host platform's bill plug-in base (kd.bos): adds the model events of a bill card.
package kd.bos.bill;

import java.util.EventObject;

import kd.bos.entity.datamodel.events.BizDataEventArgs;
import kd.bos.entity.datamodel.events.GetEntityTypeEventArgs;
import kd.bos.form.plugin.AbstractFormPlugin;

/**
 * Bill events, fired by the host in this order when a card opens: getEntityType, createNewData then
 * afterCreateNewData (new record) or afterLoadData (stored record).
 */
public class AbstractBillPlugIn extends AbstractFormPlugin implements IBillPlugin {

    public void getEntityType(GetEntityTypeEventArgs e) {
    }

    public void createNewData(BizDataEventArgs e) {
    }

    public void afterLoadData(EventObject e) {
    }
}
