package kd.ebg.aqap.banks.ccb.ccip.services;

import java.io.InputStream;
import java.io.OutputStream;

import kd.ebg.aqap.banks.cexim.dc.util.CommonPacker;
import kd.ebg.aqap.banks.cexim.dc.util.JDomExtUtils;
import kd.ebg.aqap.business.util.ShowTipUtil;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.impl.AbstractBankXmlImpl;
import kd.ebg.egf.common.framework.communication.IConnection;
import kd.ebg.egf.common.log.EBGLogger;

import org.jdom2.Element;

/**
 * Signs the login's customer on at the 云桥 front machine (P1OPME001) before a query; a refused
 * sign-on stops the query with the bank's code and message. Also carries the plain exchange with
 * the front machine the credit queries use.
 */
public class LoginUtils extends AbstractBankXmlImpl {

    static final String SIGN_ON = "P1OPME001";

    public static void login(EBGLogger logger) {
        new LoginUtils().signOn(logger);
    }

    /**
     * Sends a Transaction message to the front machine and gives the bank's message its answer
     * carries; a front machine that did not deliver it throws with its code and message.
     */
    public static String exchange(String requestStr) {
        String responseStr;
        LoginUtils connector = new LoginUtils();
        try {
            IConnection connection = connector.getConnection(connector.getConnectionFactory());
            connector.openConnection(connection);
            try (OutputStream out = connector.getOutputStream(connection)) {
                connector.send(out, requestStr);
                try (InputStream in = connector.getInputStream(connection)) {
                    responseStr = connector.recv(in);
                }
            }
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(e.getMessage(), e);
        }
        CCBHCBankResponse front = CommonParser.getFrontResponse(responseStr);
        if (!front.isSuccess()) {
            throw EBExceiptionUtil.serviceException("云桥前置机返回异常。" + ShowTipUtil.getResponseErrorTips(front.getResponseCode(), front.getResponseMessage()));
        }
        return front.getBankMsg();
    }

    private void signOn(EBGLogger logger) {
        Element root = new Element("Transaction");
        root.addContent(CommonPacker.packCommonHeader(SIGN_ON, Sequence.genSequence()));
        Element body = JDomExtUtils.addChild(root, "Transaction_Body");
        JDomExtUtils.addChild(body, CommonPacker.packComEntity("00000886", Sequence.genSequence()));
        CCBHCBankResponse rsp = CommonParser.getBankPreResponse(exchange(JDomExtUtils.root2String(root, EBContext.getContext().getCharsetName())));
        if (!rsp.isSuccess()) {
            logger.error("云桥前置机签到失败：{} {}", rsp.getResponseCode(), rsp.getResponseMessage());
            throw EBExceiptionUtil.serviceException(ShowTipUtil.getResponseErrorTips(rsp.getResponseCode(), rsp.getResponseMessage()));
        }
    }
}
