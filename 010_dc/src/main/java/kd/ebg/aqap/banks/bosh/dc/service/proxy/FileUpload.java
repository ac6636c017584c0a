package kd.ebg.aqap.banks.bosh.dc.service.proxy;

import java.io.InputStream;
import java.io.OutputStream;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.impl.AbstractBankXmlImpl;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.communication.IConnection;

/**
 * Hands a salary file to the front proxy (login keys frontProxy*): the packet is the bank message
 * whose ReqParam carries bizType uploadFile, the servlet URL, the file name and content and the
 * sign client's address; the proxy posts the file and answers with the bank's reply.
 */
public class FileUpload extends AbstractBankXmlImpl {

    private String requestPacketStr;

    public void setRequestPacketStr(String requestPacketStr) {
        this.requestPacketStr = requestPacketStr;
    }

    /**
     * Sends the packet to the front proxy and returns its answer.
     */
    public String doBiz() {
        try {
            EBContext.getContext().setProcessFlag(PROXY_PROCESS_CONNECTION);
            ConnectionFactory factory = getConnectionFactory();
            IConnection connection = getFrontProxyConnection(factory);
            openConnection(connection);
            EBContext.getContext().setProcessFlag(PROXY_PROCESS_CONNECTED);
            try (OutputStream out = getOutputStream(connection)) {
                send(out, requestPacketStr);
                try (InputStream in = getInputStream(connection)) {
                    return recv(in);
                }
            }
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("与前置机代理服务通讯失败：%s", "FileUpload_0",
                    "ebg-aqap-banks-bosh-dc"), e.getMessage()), e);
        }
    }
}
