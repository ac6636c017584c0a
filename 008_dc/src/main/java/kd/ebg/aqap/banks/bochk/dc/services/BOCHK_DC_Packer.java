package kd.ebg.aqap.banks.bochk.dc.services;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import kd.ebg.aqap.banks.bochk.dc.BochkDcMetaDataImpl;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * The message frame: {@code <Root><Head>…</Head><Tx><XxxREQ>…</XxxREQ></Tx></Root>}, the head
 * carrying the package id and the e-banking identity of the login (account, user, password, Ukey
 * certificate and its password) the front machine signs with.
 */
public class BOCHK_DC_Packer {

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy/MM/dd");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss");

    /**
     * The root with its head; the caller adds Tx.
     */
    public static Element createRootWithHead(String packageId) {
        Element root = JDomUtils.createRoot("Root");
        Element head = JDomUtils.addChild(root, "Head");
        JDomUtils.addChild(head, "PackageId", packageId);
        JDomUtils.addChild(head, "CBSAcctNo", parameter(BochkDcMetaDataImpl.CBSAcctNo));
        JDomUtils.addChild(head, "UserId", parameter(BochkDcMetaDataImpl.UserId));
        JDomUtils.addChild(head, "Password", parameter(BochkDcMetaDataImpl.CifPw));
        JDomUtils.addChild(head, "ECertName", parameter(BochkDcMetaDataImpl.ECertName));
        JDomUtils.addChild(head, "ECertPwd", parameter(BochkDcMetaDataImpl.ECertPw));
        JDomUtils.addChild(head, "SendTime", LocalDateTime.now().format(TIME));
        return root;
    }

    /**
     * True when there is no positive amount to send (null, zero or negative).
     */
    public static boolean isBelowZero(BigDecimal amount) {
        return amount == null || amount.signum() <= 0;
    }

    /**
     * ValueDate (yyyy/MM/dd): the booking date of a forward-dated payment, else the bank's date,
     * which is the login's testServerDate (yyyyMMdd) on a test system and today otherwise. A
     * booking date already past is sent as the bank's date.
     */
    public static String valueDate(LocalDateTime bookingTime) {
        LocalDate bankDate = LocalDate.now();
        String testServerDate = parameter(BochkDcMetaDataImpl.testServerDate);
        if (StringUtils.isNotEmpty(testServerDate)) {
            bankDate = LocalDate.parse(testServerDate.trim(), DateTimeFormatter.BASIC_ISO_DATE);
        }
        if (bookingTime == null || bookingTime.toLocalDate().isBefore(bankDate)) {
            return bankDate.format(DATE);
        }
        return bookingTime.toLocalDate().format(DATE);
    }

    private static String parameter(String key) {
        String value = RequestContextUtils.getBankParameterValue(key);
        return value == null ? "" : value;
    }
}
