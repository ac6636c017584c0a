// Replacement for the plug-in framework's (kd.ebg.egf) translatable text: a text with its resource key and project.
package kd.ebg.egf.common.framework.lang;

import java.io.Serializable;

import kd.bos.dataentity.resource.ResManager;

/**
 * A text that is translated through the host's resources when it is shown: the default text, its
 * resource key and the resource project.
 */
public class MultiLangEnumBridge implements Serializable {
    private static final long serialVersionUID = 1L;

    private String description;
    private String resourceID;
    private String systemType;

    public MultiLangEnumBridge() {
    }

    public MultiLangEnumBridge(String description, String resourceID, String systemType) {
        this.description = description;
        this.resourceID = resourceID;
        this.systemType = systemType;
    }

    /** The text in the current language (through the host's resources). */
    public String loadKDString() {
        if (resourceID == null || resourceID.isEmpty()) {
            return description;
        }
        return ResManager.loadKDString(description, resourceID, systemType);
    }

    /** The default text. */
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getResourceID() { return resourceID; }
    public void setResourceID(String resourceID) { this.resourceID = resourceID; }
    public String getSystemType() { return systemType; }
    public void setSystemType(String systemType) { this.systemType = systemType; }

    @Override
    public String toString() {
        return loadKDString();
    }
}
