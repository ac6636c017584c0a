package kd.ebg.aqap.banks.cdb.ccip.common;

import java.nio.charset.Charset;

import kd.ebg.aqap.banks.cexim.dc.util.JDomExtUtils;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;

import org.apache.commons.codec.binary.Base64;
import org.jdom2.Element;

/**
 * Reads CDB answers. The front machine wraps the bank's Transaction message:
 * {@code <frontProxyResponse><header><returnCode/><returnMsg/></header><body><bankMsg>Base64</bankMsg></body></frontProxyResponse>}
 * (returnCode 0000 = delivered).
 */
public class CommonParser {

    /**
     * The bank's Transaction message out of the front machine's envelope (an answer that already is
     * a Transaction is given back as it is); an envelope that reports a failure is thrown.
     */
    public static String preParse(String responseStr) {
        String charset = RequestContextUtils.getCharset();
        Element root = JDomExtUtils.string2Root(responseStr, charset);
        if ("Transaction".equals(root.getName())) {
            return responseStr;
        }
        Element header = JDomExtUtils.getChildElement(root, "header");
        String code = JDomExtUtils.getChildText(header, "returnCode");
        if (!"0000".equals(code)) {
            throw EBExceiptionUtil.serviceException("前置机返回异常：" + code + " " + JDomExtUtils.getChildText(header, "returnMsg"));
        }
        String encoded = JDomExtUtils.getChildText(JDomExtUtils.getChildElement(root, "body"), "bankMsg");
        return new String(Base64.decodeBase64(encoded), Charset.forName(charset));
    }

    /**
     * The state in the bank message's Transaction_Header.
     */
    public static CDBBankResponse getBankPreResponse(String bankMsg) {
        Element header = JDomExtUtils.getChildElement(JDomExtUtils.string2Root(bankMsg, RequestContextUtils.getCharset()), "Transaction_Header");
        return new CDBBankResponse("00".equals(JDomExtUtils.getChildText(header, "SYS_TX_STATUS")),
                JDomExtUtils.getChildText(header, "SYS_RESP_CODE"), JDomExtUtils.getChildText(header, "SYS_RESP_DESC"));
    }
}
