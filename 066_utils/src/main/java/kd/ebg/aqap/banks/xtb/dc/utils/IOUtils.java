/*
 * Static wrappers that read or write a named file through a new proxy object on each call.
 */
package kd.ebg.aqap.banks.xtb.dc.utils;

import kd.ebg.egf.common.log.EBGLogger;

public class IOUtils {

    private static EBGLogger log = EBGLogger.getInstance().getLogger(IOUtils.class);

    public static String downloadFileFromLocal(String fileName) {
        String content = new ProxyDownload().doBiz(fileName);
        return content;
    }


    /**
     * The content goes in through the constructor, because doBiz takes only the name.
     */
    public static void uploadFileFromLocal(String fileName, String fileText) {
        new ProxyUpload(fileText).doBiz(fileName);
    }


}
