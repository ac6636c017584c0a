/*
 * Sends one ORGIDQUERYTRNRQ with an empty RQBODY over its own connection and returns ORG_ID from
 * the answer. The sign-on is built by CIB_DC_Packer, and the exchange uses the connection steps of
 * AbstractBankXmlImpl. STATUS/CODE is checked before the body is read. The request context must be
 * set, since the login settings and the charset are read from it.
 */
package kd.ebg.aqap.banks.cib.dc.services.payment.oversea;

import java.io.InputStream;
import java.io.OutputStream;

import kd.ebg.aqap.banks.cib.dc.services.CIB_DC_Packer;
import kd.ebg.aqap.banks.cib.dc.services.CIB_DC_Parser;
import kd.ebg.aqap.business.util.ShowTipUtil;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.impl.AbstractBankXmlImpl;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.communication.IConnection;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * Asks the bank which branch handles the signed-on customer's cross-border business (ORGIDQUERYTRNRQ):
 * the answer's RSBODY/ORG_ID is the LAND_ORG of a remittance.
 */
public class QueryOrgIdHelper extends AbstractBankXmlImpl {

    public String getOrgId() {
        Element cms = CIB_DC_Packer.buildHeadMessage();
        Element trnrq = JDomUtils.addChild(JDomUtils.addChild(cms, "SECURITIES_MSGSRQV1"), "ORGIDQUERYTRNRQ");
        // Each request gets a new TRNUID from Sequence.
        JDomUtils.addChild(trnrq, "TRNUID", Sequence.genSequence());
        JDomUtils.addChild(trnrq, "RQBODY");
        String responseStr;
        try {
            // Open, send, then receive on one connection. The nested try blocks close the input
            // stream before the output stream.
            IConnection connection = getConnection(getConnectionFactory());
            openConnection(connection);
            try (OutputStream out = getOutputStream(connection)) {
                send(out, JDomUtils.root2String(cms, RequestContextUtils.getCharset()));
                try (InputStream in = getInputStream(connection)) {
                    responseStr = recv(in);
                }
            }
        } catch (Exception e) {
            // Any connection or stream failure becomes a service exception that keeps the original
            // message and cause.
            throw EBExceiptionUtil.serviceException("查询落地机构失败：" + e.getMessage(), e);
        }
        Element trnrs = CIB_DC_Parser.parseString2Root(responseStr).getChild("SECURITIES_MSGSRSV1").getChild("ORGIDQUERYTRNRS");
        Element status = trnrs.getChild("STATUS");
        String code = JDomUtils.getChildText(status, "CODE");
        // Any CODE other than the text "0" aborts with the bank's code and message.
        if (!"0".equals(code)) {
            throw EBExceiptionUtil.serviceException(ShowTipUtil.getResponseErrorTips(code, JDomUtils.getChildText(status, "MESSAGE")));
        }
        // Returns RSBODY/ORG_ID as text; for example, ORG88 in the answer gives ORG88.
        return JDomUtils.getChildText(trnrs.getChild("RSBODY"), "ORG_ID");
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        // Same endpoint as the remittance status query.
        factory.setUri("/online/FOX4Securities");
    }
}
