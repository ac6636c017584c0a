/*
 * Signs on to the bank and returns the sessionId that later requests carry. login builds an
 * NBCBEBankData message with the sign-on service code and an empty session, sends it over the
 * version's connection, and checks the answer with ResponseCheck before reading
 * opRep/opResult/sessionId. loginSessionId4Pay and loginSessionId4Query differ only in the
 * business they name in sessionFor. getLoginAndOut gives a new instance each time, so no session
 * is kept between calls.
 */
package kd.ebg.aqap.banks.nbcb.dc.service.loginout;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.nbcb.dc.service.DomHelper;
import kd.ebg.aqap.banks.nbcb.dc.service.EBBizType;
import kd.ebg.aqap.banks.nbcb.dc.service.NBCBEBankDataHelper;
import kd.ebg.aqap.banks.nbcb.dc.service.ResponseCheck;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.impl.AbstractBankXmlImpl;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.communication.IConnection;
import kd.ebg.egf.common.utils.Sequence;
import kd.ebg.egf.common.utils.datetime.DateUtil;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Document;
import org.jdom2.Element;

/**
 * Signs on to the bank (srv001_signOn) with the login's userId and userPassword and gives the
 * session a request then carries. Payments and queries each sign on for their own session (the
 * sign-on names the business it is for).
 */
public class LoginAndOut extends AbstractBankXmlImpl {

    public static final String SIGN_ON = "srv001_signOn";

    public static LoginAndOut getLoginAndOut() {
        return new LoginAndOut();
    }

    public String loginSessionId4Pay() {
        return login(EBBizType.PAY_INDIV_SALARY);
    }

    public String loginSessionId4Query() {
        return login(EBBizType.QUERY_PAY_STATUS);
    }

    private String login(EBBizType bizType) {
        Element root = new Element("NBCBEBankData");
        // There is no session before sign-on, so sessionId is sent empty.
        NBCBEBankDataHelper.add(root, "", SIGN_ON, EBBizType.SIGN_ON);
        Element opReq = JDomUtils.addChild(root, "opReq");
        // Each sign-on gets a fresh serial number and the current time.
        JDomUtils.addChild(opReq, "serialNo", Sequence.genSequence());
        JDomUtils.addChild(opReq, "reqTime", DateUtil.formatDateTime(new Date()));
        Element reqParam = JDomUtils.addChild(opReq, "ReqParam");
        JDomUtils.addChild(reqParam, "userId", RequestContextUtils.getBankParameterValue("userId"));
        JDomUtils.addChild(reqParam, "userPassword", RequestContextUtils.getBankParameterValue("userPassword"));
        // sessionFor names the business the session will be used for, which is payIndivSalary or
        // queryPayStatus.
        JDomUtils.addChild(reqParam, "sessionFor", bizType.getCode());
        String charset = RequestContextUtils.getCharset();
        String rsp;
        try {
            IConnection connection = getConnection(getConnectionFactory());
            openConnection(connection);
            // The request is written first and the answer is read while the output stream is still
            // open. Both streams close when the block ends, input first.
            try (OutputStream out = getOutputStream(connection)) {
                send(out, DomHelper.doc2StringPlain(new Document(root), charset));
                try (InputStream in = getInputStream(connection)) {
                    rsp = recv(in);
                }
            }
        } catch (Exception e) {
            // Only transport failures are wrapped here. Parsing and the bank's verdict come after
            // the try, so their own exceptions reach the caller unchanged.
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("登录银行失败：%s", "LoginAndOut_0",
                    "ebg-aqap-banks-nbcb-dc", new Object[0]), e.getMessage()), e);
        }
        Element rspRoot = JDomUtils.string2Root(rsp, charset);
        String desc = ResManager.loadKDString("登录银行", "LoginAndOut_1", "ebg-aqap-banks-nbcb-dc", new Object[0]);
        // A rejected sign-on throws here, before any sessionId is looked for.
        ResponseCheck.checkResponse(rspRoot, desc);
        Element opResult = DomHelper.getChildElementNotNull(DomHelper.getChildElementNotNull(rspRoot, "opRep"), "opResult");
        return DomHelper.getChildTextNotNull(opResult, "sessionId", desc);
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        // The sign-on uses the same path and XML header as every other NBCB_DC service.
        NBCBEBankDataHelper.configConnection(factory);
    }
}
