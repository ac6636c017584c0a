/*
 * Turns a bank login reply into a session ID. The reply head is parsed first. Any response code
 * other than 0000, compared ignoring case, is raised as a service exception that carries the code
 * and the message. Otherwise the session ID is read from the same reply text.
 */
package kd.ebg.aqap.banks.xmb.dc.service.loginout;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.xmb.dc.Parser;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.log.EBGLogger;

public class LoginAndOutParser {
    static EBGLogger logger = EBGLogger.getInstance().getLogger(LoginAndOutParser.class);

    public static String parserSessionId(String returnMsg, String sequenceComm) throws EBServiceException {
        BankResponse response = Parser.parserMsgHead(returnMsg);
        if (!"0000".equalsIgnoreCase(response.getResponseCode())) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("登录失败,响应代码：%1$s响应信息：%2$s",
                    "LoginAndOutParser_2", "ebg-aqap-banks-xmb-dc"), response.getResponseCode(), response.getResponseMessage()));
        }
        // This is reached only after the head check passes, so a failed login never yields a
        // session ID.
        String sessionId = Parser.parserSessionID(returnMsg);
        return sessionId;
    }
}
