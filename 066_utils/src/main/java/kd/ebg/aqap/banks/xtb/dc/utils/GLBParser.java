/*
 * Static helpers for bank responses: they cut a pipe-delimited string into a fixed-size record
 * table, parse yyyyMMdd dates, build a BankResponse from a header element and render an element as
 * one line of XML.
 */
package kd.ebg.aqap.banks.xtb.dc.utils;

import java.text.ParseException;
import java.util.Date;

import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.datetime.DateTimeUtils;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.jdom2.Element;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

public class GLBParser {


    /**
     * For example, "a|b|c|d|e|f" with recordNum 2 and fieldNum 2 gives [c,d] and [e,f]; too few
     * tokens makes arraycopy throw ArrayIndexOutOfBoundsException.
     */
    public static String[][] parseMFS(String serial_record, int recordNum, int fieldNum) {
        String[] allrecord = StringUtils.split(serial_record, "|");
        String[][] result = new String[recordNum][fieldNum];
        // 跳过第一组 fieldNum 个字段，其后每 fieldNum 个字段拷贝为一条记录
        for (int i = 0; i < recordNum; i++) {
            if (fieldNum >= 0)
                System.arraycopy(allrecord, (i + 1) * fieldNum, result[i], 0, fieldNum);
        }
        return result;
    }


    /**
     * A ParseException is rethrown as a service exception, so callers need not declare it.
     */
    public static Date parseGLBTransTime(String transferDate) {
        try {
            return DateTimeUtils.parseDate(transferDate, "yyyyMMdd");
        } catch (ParseException e) {
            throw EBExceiptionUtil.serviceException(e);
        }
    }

    /**
     * A missing ret_code yields a null code, and a missing ret_info yields an empty message; the
     * message is the code and the text joined with a space.
     */
    public static BankResponse parseHeader(Element head) {
        BankResponse rsp = new BankResponse();
        String retCode = head.getChildTextTrim("ret_code");
        String retMsg = head.getChild("ret_info") != null ? head.getChild("ret_info").getTextTrim() : "";
        rsp.setResponseCode(retCode);
        rsp.setResponseMessage(StringUtils.catWithSpace(new String[]{retCode, retMsg}));
        return rsp;
    }

    /**
     * The pretty format with empty indent and line separator puts everything on one line, and
     * empty elements are written as an open and a close tag.
     */
    private static String e2StrPlain(Element element, final String encoding) {
        XMLOutputter outputter = new XMLOutputter();
        Format format = Format.getPrettyFormat();
        format.setEncoding(encoding);
        format.setIndent("");
        format.setLineSeparator("");
        format.setExpandEmptyElements(true);
        outputter.setFormat(format);
        return outputter.outputString(element).trim();
    }


}
