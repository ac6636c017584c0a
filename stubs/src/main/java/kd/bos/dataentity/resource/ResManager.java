// Stand-in for the host platform's resource manager (kd.bos): texts are returned as given.
package kd.bos.dataentity.resource;

public final class ResManager {

    private ResManager() {
    }

    /** Returns the given text; the resource key, project and arguments pick no translation here. */
    public static String loadKDString(String text, String resourceId, String project, Object... args) {
        return text;
    }
}
