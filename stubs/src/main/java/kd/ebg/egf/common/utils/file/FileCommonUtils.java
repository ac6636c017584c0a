// Replacement for the plug-in framework's (kd.ebg.egf) file lookup helper.
package kd.ebg.egf.common.utils.file;

import java.io.File;

public final class FileCommonUtils {

    private FileCommonUtils() {
    }

    /** The file at the (cleaned) path; the file need not exist. */
    public static File getFileByPath(String path) {
        return new File(CleanPathUtil.cleanString(path));
    }

    /** The file of that name in the (cleaned) folder; a name holding a path separator is refused. */
    public static File getFileByPath(String dir, String fileName) {
        String name = CleanPathUtil.cleanString(fileName);
        if (name == null || name.contains("/") || name.contains("\\") || "..".equals(name)) {
            throw new IllegalArgumentException("illegal file name: " + fileName);
        }
        return new File(CleanPathUtil.cleanString(dir), name);
    }
}
