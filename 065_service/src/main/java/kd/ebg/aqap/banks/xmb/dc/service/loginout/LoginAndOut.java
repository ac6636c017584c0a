/*
 * Builds the login request, posts it over the framework's HTTP connection and returns the session
 * the answer gives. The credentials come from the current request's bank parameters, and the
 * envelope carries an empty session and opName "login". The exchange is GBK throughout, both in
 * the Content-Type header and in the charset name.
 */
package kd.ebg.aqap.banks.xmb.dc.service.loginout;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.xmb.dc.Packer;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.bank.impl.AbstractBankXmlImpl;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.communication.IConnection;
import kd.ebg.egf.common.utils.datetime.DateUtil;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * Signs on to the bank (opName "login") with the login's compNo, userId and userPassword; the
 * answer's session is what a pay or query request then carries. Each request signs on anew.
 */
public class LoginAndOut extends AbstractBankXmlImpl {

    public static LoginAndOut getLoginAndOut() {
        // Each call makes a new instance, so no connection or state is shared between logins.
        return new LoginAndOut();
    }

    public String getLoginSessionId() {
        String serialNo = Sequence.genSequence();
        Element root = new Element("XCCBEBankData");
        Element opReq = JDomUtils.addChild(root, "opReq");
        JDomUtils.addChild(opReq, "serialNo", serialNo);
        JDomUtils.addChild(opReq, "reqTime", DateUtil.formatDateTime(new Date()));
        Element reqParam = JDomUtils.addChild(opReq, "ReqParam");
        JDomUtils.addChild(reqParam, "compNo", RequestContextUtils.getBankParameterValue("compNo"));
        JDomUtils.addChild(reqParam, "userId", RequestContextUtils.getBankParameterValue("userId"));
        JDomUtils.addChild(reqParam, "userPassword", RequestContextUtils.getBankParameterValue("userPassword"));
        // The message is put into reqData as text, so on the wire its tags appear escaped inside
        // the envelope.
        String request = Packer.packAll("", "login", Packer.packFormatXmlMsg(root, "GBK"));
        String rsp;
        try {
            IConnection connection = getConnection(getConnectionFactory());
            openConnection(connection);
            // The output stream stays open until the answer has been read, since the input stream
            // is opened inside its block.
            try (OutputStream out = getOutputStream(connection)) {
                send(out, request);
                try (InputStream in = getInputStream(connection)) {
                    rsp = recv(in);
                }
            }
        } catch (Exception e) {
            // Any failure in connecting, sending or receiving becomes a service exception whose
            // text carries the cause's message; no answer is parsed then.
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("登录银行失败：%s", "LoginAndOut_0",
                    "ebg-aqap-banks-xmb-dc"), e.getMessage()), e);
        }
        // The serial number generated for this request goes to the parser along with the answer.
        return LoginAndOutParser.parserSessionId(rsp, serialNo);
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        factory.setHttpHeader("Content-Type", "application/xml;charset=GBK");
    }

    @Override
    public String getCharSetName() {
        return "GBK";
    }
}
