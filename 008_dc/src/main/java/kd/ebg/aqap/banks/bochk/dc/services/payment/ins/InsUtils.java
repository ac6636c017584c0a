/*
 * Static helpers shared by the transfer and enquiry classes: resolving a payer country, turning a
 * transfer reply into payment states, walking a path of child elements without null checks, and
 * cutting text into length-limited pieces. They keep no state apart from the logger.
 */
package kd.ebg.aqap.banks.bochk.dc.services.payment.ins;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bochk.dc.services.BOCHK_DC_Parser;
import kd.ebg.aqap.banks.bochk.dc.utils.MultiLinesUtils;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.utils.ISOCountryUtils;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.bank.info.CountryISOCode;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * 智能电子银行 工具
 */
public class InsUtils {

    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(InsUtils.class);

    /**
     * Looks up the country by name first and by code second. If both lookups return null, a
     * service exception carrying the caller's message is thrown.
     */
    public static CountryISOCode getOrThrow(String country, String message) {
        CountryISOCode code = ISOCountryUtils.getInstance().getCountryInfoByName(country);
        if (null == code) {
            code = ISOCountryUtils.getInstance().getCountryInfo(country);
        }
        if (code == null) {
            throw EBExceiptionUtil.serviceException(message);
        }
        return code;
    }

    /**
     * Response code F or R gives FAIL with the header's error; any other code except S gives
     * UNKNOWN with the error under Tx/<node>; S gives SUBMITED, meaning the bank accepted the
     * payment but has not finished it. Any exception, including one from setPaymentState, is
     * logged and replaced by a generic service exception that carries no cause.
     */
    public static void parsePay(List<PaymentInfo> paymentInfos, String response, String node) {

        try {

            Element root = JDomUtils.string2Root(response, RequestContextUtils.getCharset());
            BankResponse bankRsp = BOCHK_DC_Parser.parseHead(root);

            if ("F".equals(bankRsp.getResponseCode())
                    || "R".equals(bankRsp.getResponseCode())) {
                // 解析返回错误代码和错误描述.
                // <Head><ErrorCode/><ErrorDesc/></Head>
                String ErrorCode = root.getChild("Head").getChild("ErrorCode").getTextTrim();
                String ErrorDesc = root.getChild("Head").getChild("ErrorDesc").getTextTrim();
                // 业务标识直接传空串
                // 失败
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.FAIL, "", ErrorCode, ErrorDesc); // 错误代码
                return;
            }

            if (!"S".equals(bankRsp.getResponseCode())) {

                // 解析返回错误代码和错误描述.
                // <Tx><{node}><ErrorCode/><ErrorDesc/></Tx>
                Element code = getTarget(root, Lists.newArrayList("Tx", node, "ErrorCode"));
                Element desc = getTarget(root, Lists.newArrayList("Tx", node, "ErrorDesc"));

                // 业务标识直接传空串
                // 未知
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "",
                        code.getTextTrim(), // 错误代码
                        desc.getTextTrim()); // 错误备注

                return;
            }

            // S-Success
            // 业务标识直接传空串:
            // 已提交
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED, "", "", "");

        } catch (Exception e) {
            logger.error("解析返回报文发生异常", e);
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("解析返回报文发生异常。", "BOCHK_DC_Parser_5",
                    "ebg-aqap-banks-bochk-dc", new Object[0]));
        }
    }

    /**
     * Walks one child per path entry and consumes the list with remove(0), so callers must pass a
     * mutable list that they don't reuse. An empty path returns the current element. A missing
     * child at any step returns an element named "NaN" with no text; for example,
     * ["Tx","X","TxStatus"] where X is absent yields that placeholder.
     */
    public static Element getTarget(Element root, List<String> paths) {
        if (root == null) {
            return new Element("NaN");
        }
        if (paths.isEmpty()) {
            return root;
        } else {
            String path = paths.remove(0);
            return getTarget(root.getChild(path), paths);
        }
    }

    /**
     * First cuts the input down to maxLength as measured by MultiLinesUtils.computeLength. The
     * result then has one entry per requested length, in order, each taken from what remains after
     * the earlier pieces.
     */
    public static List<String> splitBy(String inputString,
                                       List<Integer> substringLengths, int maxLength) {
        // 先截取至最大长度
        if (MultiLinesUtils.computeLength(inputString) > maxLength) {
            inputString = MultiLinesUtils.truncateString(inputString, maxLength);
        }

        List<String> substrings = new ArrayList<String>(substringLengths.size());

        for (int length : substringLengths) {
            String sub = MultiLinesUtils.truncateString(inputString, length);
            substrings.add(sub);
            // The remainder starts after the first occurrence of the piece. Once the input is used
            // up, later pieces are cut from an empty string.
            inputString = inputString.substring(inputString.indexOf(sub) + sub.length());
        }

        return substrings;
    }

}
