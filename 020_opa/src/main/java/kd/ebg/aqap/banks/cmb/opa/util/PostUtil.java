package kd.ebg.aqap.banks.cmb.opa.util;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.communication.IConnection;
import kd.ebg.egf.common.framework.communication.util.IOUtils;

/**
 * Posts a sealed request form to the bank login's cloud address ({@code /cdcserver/api/v2}) and returns the answer.
 */
public class PostUtil {

    private static final String URI = "/cdcserver/api/v2";

    public static String sendMsg(String form) {
        return post(form);
    }

    /** A payment: what fails after the form is written is the caller's to judge (the bank may hold it). */
    public static String sendMsgForPay(String form) {
        return post(form);
    }

    private static String post(String form) {
        ConnectionFactory factory = ConnectionFactory.getInstanceAutoInit();
        factory.setUri(URI);
        factory.setCharset("UTF-8");
        factory.setHttpHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        IConnection connection = factory.createConnection();
        try {
            connection.openConnection();
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = connection.getInputStream()) {
                return IOUtils.readFully(in, "UTF-8");
            }
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("交互失败。", "PostUtil_0", "ebg-aqap-banks-cmb-opa") + e.getMessage(), e);
        } finally {
            connection.close();
        }
    }
}
