// Replacement for the plug-in framework's (kd.ebg.egf) class-path resource reader.
package kd.ebg.egf.common.utils.file;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * A resource on the class path, named from the class-path root ("countryCode.xls",
 * "conf/x.properties"); a leading "/" is ignored.
 */
public class ClassPathResource {

    private final String path;

    public ClassPathResource(String path) {
        this.path = path.startsWith("/") ? path.substring(1) : path;
    }

    public InputStream getInputStream() throws IOException {
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        InputStream in = cl == null ? null : cl.getResourceAsStream(path);
        if (in == null) {
            in = ClassPathResource.class.getClassLoader().getResourceAsStream(path);
        }
        if (in == null) {
            throw new FileNotFoundException("class path resource [" + path + "] cannot be opened because it does not exist");
        }
        return in;
    }
}
