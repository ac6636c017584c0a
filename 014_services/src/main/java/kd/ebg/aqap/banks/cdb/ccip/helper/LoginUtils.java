/*
 * Sends the P1OPME001 sign-on Transaction over its own connection and throws when the front
 * machine or the bank refuses it. doBiz builds the header and a body entity, each with a fresh
 * sequence, then opens a connection from the inherited factory. It writes the request and reads
 * the answer on that same connection. The answer goes through CommonParser.preParse, which unwraps
 * and checks the envelope, and then getBankPreResponse, which judges SYS_TX_STATUS.
 */
package kd.ebg.aqap.banks.cdb.ccip.helper;

import java.io.InputStream;
import java.io.OutputStream;

import kd.ebg.aqap.banks.cdb.ccip.common.CDBBankResponse;
import kd.ebg.aqap.banks.cdb.ccip.common.CommonParser;
import kd.ebg.aqap.banks.cexim.dc.util.CommonPacker;
import kd.ebg.aqap.banks.cexim.dc.util.JDomExtUtils;
import kd.ebg.aqap.business.util.ShowTipUtil;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.impl.AbstractBankXmlImpl;
import kd.ebg.egf.common.framework.communication.IConnection;

import org.jdom2.Element;

/**
 * Signs the login's customer on at the front machine (P1OPME001) before each query; a refused
 * sign-on stops the query with the bank's code and message.
 */
public class LoginUtils extends AbstractBankXmlImpl {

    public static LoginUtils getInstance() {
        // A new instance per call, so sign-ons share no connection state.
        return new LoginUtils();
    }

    public void doBiz() {
        Element root = new Element("Transaction");
        root.addContent(CommonPacker.packCommonHeader("P1OPME001", Sequence.genSequence()));
        JDomExtUtils.addChild(JDomExtUtils.addChild(root, "Transaction_Body"), CommonPacker.packComEntity("O0220001", Sequence.genSequence()));
        String responseStr;
        try {
            IConnection connection = getConnection(getConnectionFactory());
            openConnection(connection);
            try (OutputStream out = getOutputStream(connection)) {
                send(out, JDomExtUtils.root2String(root, RequestContextUtils.getCharset()));
                // The input stream is opened only after the request is written, inside the
                // output's block, so the answer is read after sending.
                try (InputStream in = getInputStream(connection)) {
                    responseStr = recv(in);
                }
            }
        } catch (Exception e) {
            // Any transport failure becomes a service exception that keeps the cause.
            throw EBExceiptionUtil.serviceException("签到失败：" + e.getMessage(), e);
        }
        // Parsing runs outside the try, so an envelope or bank refusal is thrown with its own
        // message rather than wrapped as a sign-on failure.
        CDBBankResponse rsp = CommonParser.getBankPreResponse(CommonParser.preParse(responseStr));
        if (!rsp.isSuccess()) {
            throw EBExceiptionUtil.serviceException(ShowTipUtil.getResponseErrorTips(rsp.getResponseCode(), rsp.getResponseMessage()));
        }
    }
}
