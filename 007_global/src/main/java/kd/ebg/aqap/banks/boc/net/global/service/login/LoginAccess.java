package kd.ebg.aqap.banks.boc.net.global.service.login;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.boc.net.global.BocGlobalMetaDataImpl;
import kd.ebg.aqap.banks.boc.net.global.service.Packer;
import kd.ebg.aqap.business.util.ShowTipUtil;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.impl.AbstractBankXmlImpl;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.communication.IConnection;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * The session of one bank login. The bank serves a request only with a token got by signing on
 * (b2e0001) with the operator's password; the token is kept and reused until the bank's answer
 * shows the session is no longer good or it has been idle longer than the bank keeps it.
 */
public class LoginAccess {

    /** The bank ends an idle session; a token unused this long is not trusted. */
    static final long IDLE_MILLIS = 10 * 60 * 1000L;

    private volatile String token;
    private volatile long lastUsed;

    /**
     * The login's token, signing on first when there is none or it has been idle too long.
     */
    public synchronized String getToken() {
        if (token == null || System.currentTimeMillis() - lastUsed > IDLE_MILLIS) {
            token = signOn();
        }
        lastUsed = System.currentTimeMillis();
        return token;
    }

    /**
     * Ends a use of the token: its idle time starts now.
     */
    public void unavailableRelease() {
        lastUsed = System.currentTimeMillis();
    }

    /**
     * A transaction's packet status other than B001 (done), B002 (more to come) or B003 (no data)
     * means the bank did not serve the request as a session request; the token is dropped so the
     * next request signs on again.
     */
    public void checkTokenValid(String rspcod) {
        if (!"B001".equalsIgnoreCase(rspcod) && !"B002".equalsIgnoreCase(rspcod) && !"B003".equalsIgnoreCase(rspcod)) {
            token = null;
        }
    }

    private String signOn() {
        Element root = Packer.getHeader("", "b2e0001");
        Element rq = JDomUtils.addChild(JDomUtils.addChild(JDomUtils.addChild(root, "trans"), "trn-b2e0001-rq"), "b2e0001-rq");
        Element custdt = JDomUtils.addChild(rq, "custdt");
        JDomUtils.addChild(custdt, "oprpwd", RequestContextUtils.getBankParameterValue(BocGlobalMetaDataImpl.oprpd));
        String rsp = new Exchange().exchange(JDomUtils.root2String(root, RequestContextUtils.getCharset()));

        Element trn = JDomUtils.string2Root(rsp, RequestContextUtils.getCharset()).getChild("trans").getChild("trn-b2e0001-rs");
        Element status = trn == null ? null : trn.getChild("status");
        String rspcod = JDomUtils.getChildTextTrim(status, "rspcod");
        String signedToken = trn == null ? null : trn.getChildTextTrim("token");
        if (!"B001".equalsIgnoreCase(rspcod) || signedToken == null || signedToken.isEmpty()) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("中行签到失败：%s",
                    "LoginAccess_0", "ebg-aqap-banks-boc-net-global", new Object[0]),
                    ShowTipUtil.getResponseErrorTips(rspcod, JDomUtils.getChildTextTrim(status, "rspmsg"))));
        }
        return signedToken;
    }

    /** One exchange with the bank's servlet, as the services make it. */
    private static class Exchange extends AbstractBankXmlImpl {

        @Override
        public void configFactory(ConnectionFactory factory) {
            factory.setUri("/B2EC/E2BServlet");
        }

        String exchange(String request) {
            IConnection connection = getConnection(getConnectionFactory());
            openConnection(connection);
            try (OutputStream out = getOutputStream(connection)) {
                send(out, request);
                try (InputStream in = getInputStream(connection)) {
                    return recv(in);
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }
}
