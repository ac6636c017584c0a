// Stand-in for the host platform's file service (kd.bos): files kept in a local folder.
package kd.bos.fileservice;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;

/** A path names a file under the root folder (system property kd.fileservice.root, else java.io.tmpdir/kd-fileservice). */
public class FileService {

    private final File root;
    private final FileServiceExt ext = new FileServiceExt();

    public FileService(File root) {
        this.root = root;
    }

    public FileServiceExt getFileServiceExt() {
        return ext;
    }

    /** The local file a path names. */
    private File getFile(String path) {
        String relative = path.replace('\\', '/');
        while (relative.startsWith("/")) {
            relative = relative.substring(1);
        }
        return new File(root, relative);
    }

    /** Writes the stored file to out. */
    public void download(String path, OutputStream out, String userAgent) {
        File file = getFile(path);
        try {
            Files.copy(file.toPath(), out);
        } catch (IOException e) {
            throw new UncheckedIOException("File service cannot read " + path + " (" + file + ")", e);
        }
    }
}
