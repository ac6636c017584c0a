/*
 * Signs on to the bank and returns the session id that the business requests send. login builds a
 * ReqParam from the user code and password in the current request's bank parameters. It sends them
 * over a connection opened through the framework, with an empty session, under signOn1_1Op. It
 * then checks the response code and reads dse_sessionId from opRep/opResult. Transport failures, a
 * non-zero response code and a missing session id each throw a service exception.
 */
package kd.ebg.aqap.banks.bosh.dc.service.login;

import java.io.InputStream;
import java.io.OutputStream;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bosh.dc.BoshMetaDataImpl;
import kd.ebg.aqap.banks.bosh.dc.utils.CommumicationHelper;
import kd.ebg.aqap.banks.bosh.dc.utils.Packer;
import kd.ebg.aqap.banks.bosh.dc.utils.Parser;
import kd.ebg.aqap.business.util.ShowTipUtil;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.bank.impl.AbstractBankXmlImpl;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.communication.IConnection;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;
import kd.ebg.aqap.common.core.utils.Sequence;

import org.jdom2.Element;

/**
 * Signs on to the bank with the login's user code and direct-link password (signOn1_1Op) and
 * gives the session every business call sends as dse_sessionId.
 */
public class LoginAndOut extends AbstractBankXmlImpl {

    static final String OP_NAME = "signOn1_1Op";

    /**
     * A new session of the run's bank login; a refused sign-on throws with the bank's code and message.
     */
    public static String login4GetSession() {
        // A new instance is created and a new sign-on is sent on every call; no session is cached
        // between calls.
        return new LoginAndOut().login();
    }

    private String login() {
        Element reqParam = new Element("ReqParam");
        // Both values are read from the bank parameters of the current request context.
        JDomUtils.addChild(reqParam, "USID", RequestContextUtils.getBankParameterValue(BoshMetaDataImpl.USER_ID));
        JDomUtils.addChild(reqParam, "PSWD", RequestContextUtils.getBankParameterValue(BoshMetaDataImpl.USER_PD));
        String message = JDomUtils.xml2XmlWithOutIndentLineSeparator(Packer.packAllInOne(Sequence.gen16Sequence(), reqParam),
                CommumicationHelper.getEncoding4Comm());
        String responseStr;
        try {
            ConnectionFactory factory = getConnectionFactory();
            IConnection connection = getConnection(factory);
            openConnection(connection);
            try (OutputStream out = getOutputStream(connection)) {
                // An empty session id goes in the wrapper because no session exists before
                // sign-on.
                send(out, Packer.getCommonBizReqData("", OP_NAME, message));
                // The answer is read while the output stream is still open. The two streams close
                // in reverse order when the try blocks end.
                try (InputStream in = getInputStream(connection)) {
                    responseStr = recv(in);
                }
            }
        } catch (Exception e) {
            // Any failure while connecting, sending or receiving is wrapped with its message added
            // to the text and the cause kept.
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("登录银行失败：%s", "LoginAndOut_0",
                    "ebg-aqap-banks-bosh-dc"), e.getMessage()), e);
        }
        BankResponse response = Parser.parseResponse(responseStr);
        // Only the code "0" counts as success. Any other code throws with the bank's code and
        // message.
        if (!"0".equals(response.getResponseCode())) {
            throw new EBServiceException(ShowTipUtil.getResponseErrorTips(response.getResponseCode(), response.getResponseMessage()));
        }
        Element opResult = JDomUtils.string2Root(responseStr.trim(), CommumicationHelper.getEncoding4Comm())
                .getChild("opRep").getChild("opResult");
        // A missing opResult is treated like a missing session id and reported by the check below.
        String session = opResult == null ? null : opResult.getChildTextTrim("dse_sessionId");
        if (StringUtils.isEmpty(session)) {
            throw new EBServiceException(ResManager.loadKDString("银行登录应答中没有会话号(dse_sessionId)。", "LoginAndOut_1",
                    "ebg-aqap-banks-bosh-dc"));
        }
        return session;
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        CommumicationHelper.configFactory(factory);
    }
}
