// Stand-in for the host platform's main entity type (kd.bos): the form entity's name plus the properties registered on it.
package kd.bos.entity;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.property.FieldProp;

/**
 * The entity type a form's model works on. A plug-in may clone it and register extra (dynamic) properties on the
 * copy; the model then uses the copy, and the save leaves the properties marked dbIgnore out of the stored row.
 */
public class MainEntityType extends DynamicObjectType implements Cloneable {

    private Map<String, FieldProp> properties = new LinkedHashMap<>();

    public MainEntityType(String name) {
        super(name);
    }

    public void registerSimpleProperty(FieldProp property) {
        properties.put(property.getName().toLowerCase(Locale.ENGLISH), property);
    }

    /** The property registered under this name (any case), or null. */
    public FieldProp findProperty(String name) {
        return name == null ? null : properties.get(name.toLowerCase(Locale.ENGLISH));
    }

    /** A copy with its own property list, so registering on the copy leaves this type unchanged. */
    @Override
    public Object clone() throws CloneNotSupportedException {
        MainEntityType copy = (MainEntityType) super.clone();
        copy.properties = new LinkedHashMap<>(properties);
        return copy;
    }
}
