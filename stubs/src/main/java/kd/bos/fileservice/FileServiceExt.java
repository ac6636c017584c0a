// Stand-in for the host platform's file service extension (kd.bos): turns encoded paths back into real ones.
package kd.bos.fileservice;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class FileServiceExt {

    /** An encoded path is the URL-safe Base64 of the real path; a text that is not Base64 is returned as it is. */
    public String getRealPath(String path) {
        try {
            return new String(Base64.getUrlDecoder().decode(path.trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return path;
        }
    }
}
