package kd.ebg.aqap.banks.myccb.dc.services.detail;

import kd.ebg.aqap.business.proxy.AbstractProxyDownloadImpl;
import kd.ebg.egf.common.context.RequestContextUtils;

/**
 * Result files the bank leaves on its front machine (file_flag 1), fetched through the front proxy.
 */
public class RespFileUtils {

    private static final RespFileUtils INSTANCE = new RespFileUtils();

    public static RespFileUtils getInstance() {
        return INSTANCE;
    }

    /**
     * The text of the named result file, in the login's charset.
     */
    public String getRspFileData(String fileName) {
        String charset = RequestContextUtils.getCharset();
        return new AbstractProxyDownloadImpl() {
            @Override
            public String getDownloadFile() {
                return "downloadFile";
            }

            @Override
            public String getCharSetName() {
                return charset;
            }
        }.doBiz(fileName);
    }
}
