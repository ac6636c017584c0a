// Stand-in for the host platform's field property (kd.bos): one named property of a form's entity type.
package kd.bos.entity.property;

import kd.bos.dataentity.entity.LocaleString;

/**
 * A property as the model and the events see it: its name (the field key), caption, whether it is kept out of
 * the entity's table (dbIgnore) and its alias.
 */
public class FieldProp {

    private String name;
    private LocaleString displayName;
    private boolean dbIgnore;
    private String alias;

    public FieldProp() {
    }

    public FieldProp(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public LocaleString getDisplayName() {
        return displayName;
    }

    public void setDisplayName(LocaleString displayName) {
        this.displayName = displayName;
    }

    public boolean isDbIgnore() {
        return dbIgnore;
    }

    public void setDbIgnore(boolean dbIgnore) {
        this.dbIgnore = dbIgnore;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    @Override
    public String toString() {
        return name;
    }
}
