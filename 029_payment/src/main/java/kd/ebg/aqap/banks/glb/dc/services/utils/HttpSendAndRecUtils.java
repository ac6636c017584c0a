/*
 * Sends a finished GLB request text to the bank and returns the batch number from its answer, for
 * the batch transfer to use. The request goes as UTF-8 bytes to /corporbank/httpAccess over a
 * connection from the framework's factory, and the whole answer is read back. The answer is
 * accepted only with head code 000000 and a non-empty body batchNo. Any failure throws a service
 * exception, which stops the batch before the transfer is sent.
 */
package kd.ebg.aqap.banks.glb.dc.services.utils;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.xtb.dc.utils.GLBParser;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.communication.IConnection;
import kd.ebg.egf.common.framework.communication.util.IOUtils;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * The batch number exchange (CBE020110) before a batch transfer: the request posted to the bank's
 * /corporbank/httpAccess, the answer's body batchNo returned; a refused or empty answer stops the batch.
 */
public class HttpSendAndRecUtils {

    public static String sendAndRecv(String request) {
        ConnectionFactory factory = ConnectionFactory.getInstanceAutoInit();
        // The path and Content-Type are set on the factory before createConnection, so the
        // connection is created with them.
        factory.setUri("/corporbank/httpAccess");
        factory.setHttpHeader("Content-Type", "text/xml; charset=UTF-8");
        IConnection connection = factory.createConnection();
        String response;
        try {
            connection.openConnection();
            // The output stream is closed before the answer is read, so the whole request is sent
            // first.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = connection.getInputStream()) {
                response = IOUtils.readFully(in, "UTF-8");
            }
        } catch (Exception e) {
            // Send and read errors are wrapped with the batch-number failure text followed by the
            // cause's message.
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("获取银行批次流水号失败：", "HttpSendAndRecUtils_0",
                    "ebg-aqap-banks-glb-dc") + e.getMessage(), e);
        } finally {
            // The connection is closed whether or not the exchange failed.
            connection.close();
        }
        Element root = JDomUtils.string2Root(response, "UTF-8");
        BankResponse head = GLBParser.parseHeader(root.getChild("head"));
        String batchNo = root.getChild("body") == null ? null : root.getChild("body").getChildTextTrim("batchNo");
        // Either a refused code or a missing batchNo throws. For example, code 000000 with an
        // empty body still fails, with the head's message appended.
        if (!"000000".equals(head.getResponseCode()) || StringUtils.isEmpty(batchNo)) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("获取银行批次流水号失败：", "HttpSendAndRecUtils_0",
                    "ebg-aqap-banks-glb-dc") + head.getResponseMessage());
        }
        return batchNo;
    }
}
