// Stand-in for the host platform's file service factory (kd.bos): one local-folder file service.
package kd.bos.fileservice;

import java.io.File;

public final class FileServiceFactory {

    private FileServiceFactory() {
    }

    public static FileService getAttachmentFileService() {
        String root = System.getProperty("kd.fileservice.root",
                new File(System.getProperty("java.io.tmpdir"), "kd-fileservice").getPath());
        return new FileService(new File(root));
    }
}
