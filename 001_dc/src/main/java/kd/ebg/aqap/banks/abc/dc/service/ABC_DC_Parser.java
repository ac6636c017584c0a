package kd.ebg.aqap.banks.abc.dc.service;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * Reads the front machine's answers: the packet head is skipped, RespCode and RespInfo give the
 * result ("0000" = handled). What any other code means is decided by the callers.
 */
public class ABC_DC_Parser {

    /** Bank login key: "true" when the enterprise keeps its accounts as 17 digits (province code + 15-digit number). */
    public static final String IS_17_LENGTH = "abc_dc_is17Length";

    /**
     * The root element of an answer; whatever precedes the XML (the packet head) is skipped.
     */
    public static Element parseString2Root(String rspStr) {
        int start = rspStr == null ? -1 : rspStr.indexOf('<');
        if (start < 0) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString(
                    "农行返回报文格式错误：%s", "ABC_DC_Parser_0", "ebg-aqap-banks-abc-dc"), rspStr));
        }
        return JDomUtils.string2Root(rspStr.substring(start), RequestContextUtils.getCharset());
    }

    /**
     * 解析公共报文头
     *
     * @return 响应码 RespCode 与响应信息 RespInfo（银行另有附加信息 RxtInfo 时接在其后）
     */
    public static BankResponse parseHeader(Element root) {
        BankResponse response = new BankResponse();
        response.setResponseCode(root.getChildTextTrim("RespCode"));
        String info = root.getChildTextTrim("RespInfo");
        String extra = root.getChildTextTrim("RxtInfo");
        if (StringUtils.isNotEmpty(extra)) {
            info = StringUtils.isEmpty(info) ? extra : info + " " + extra;
        }
        response.setResponseMessage(info);
        return response;
    }

    /**
     * Whether the login keeps its accounts as 17 digits; counterpart accounts are then written as
     * the province code followed by the account number.
     */
    public static boolean is17Lehgth() {
        return "true".equalsIgnoreCase(RequestContextUtils.getBankParameterValue(IS_17_LENGTH));
    }
}
