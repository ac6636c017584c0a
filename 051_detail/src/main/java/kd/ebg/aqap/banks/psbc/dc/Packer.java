package kd.ebg.aqap.banks.psbc.dc;

import java.nio.charset.Charset;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.Sequence;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * PSBC_DC requests: {@code <Root><Head>Trans_Code, Cust_No, Serial_No, Trans_Date, Trans_Time</Head><Param/></Root>},
 * sent in a frame of the XML's byte length as ten digits followed by the XML; answers come the same way.
 */
public class Packer {

    public static final int LENGTH_DIGITS = 10;

    /** The root with its head; the caller adds Param. */
    public static Element createReqRootElement(String transCode) {
        LocalDateTime now = LocalDateTime.now();
        Element root = JDomUtils.createRoot("Root");
        Element head = JDomUtils.addChild(root, "Head");
        JDomUtils.addChild(head, "Trans_Code", transCode);
        JDomUtils.addChild(head, "Cust_No", RequestContextUtils.getBankParameterValue(PsbcDcMetaDataImpl.CUST_NO));
        JDomUtils.addChild(head, "Serial_No", Sequence.gen18Sequence());
        JDomUtils.addChild(head, "Trans_Date", now.format(DateTimeFormatter.BASIC_ISO_DATE));
        JDomUtils.addChild(head, "Trans_Time", now.format(DateTimeFormatter.ofPattern("HHmmss")));
        return root;
    }

    public static String createCommonMsg(String xml) {
        int length = xml.getBytes(Charset.forName(RequestContextUtils.getCharset())).length;
        return String.format("%0" + LENGTH_DIGITS + "d", length) + xml;
    }
}
