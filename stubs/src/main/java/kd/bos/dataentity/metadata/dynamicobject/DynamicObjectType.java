// Stand-in for the host platform's entity type (kd.bos): the entity name of a data entity.
package kd.bos.dataentity.metadata.dynamicobject;

public class DynamicObjectType {

    private final String name;

    public DynamicObjectType(String name) {
        this.name = name == null ? "" : name;
    }

    /** The entity name, e.g. aqap_bank_acnt (the store's table). */
    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DynamicObjectType && ((DynamicObjectType) o).name.equalsIgnoreCase(name);
    }

    @Override
    public int hashCode() {
        return name.toLowerCase().hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
