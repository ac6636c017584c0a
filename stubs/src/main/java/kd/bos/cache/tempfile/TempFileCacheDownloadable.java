// Stand-in for the host platform's downloadable temporary files (kd.bos): a cached file's name and bytes.
package kd.bos.cache.tempfile;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public interface TempFileCacheDownloadable {

    Content get(String urlOrKey);

    class Content {
        private final String filename;
        private final byte[] data;

        public Content(String filename, byte[] data) {
            this.filename = filename;
            this.data = data;
        }

        public String getFilename() {
            return filename;
        }

        public int getLength() {
            return data.length;
        }

        public InputStream getInputStream() {
            return new ByteArrayInputStream(data);
        }
    }
}
