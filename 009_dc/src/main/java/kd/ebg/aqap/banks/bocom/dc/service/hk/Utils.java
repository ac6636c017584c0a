/*
 * Shared helpers for the overseas account services. They build the XML request around a body
 * element, serialize it, unwrap the XML response and check its code, and translate an account's
 * configured country/area code into the codes used by different request fields. Every
 * account-based mapper reads that code from BankBusinessConfig.getCountryAreaAccount, so its
 * results depend on that configuration. getBankFlagForInquiryPay instead takes the area code
 * itself. Requests are built by adding a body to a packer root and serialized with intoString;
 * responses go through getBody.
 */
package kd.ebg.aqap.banks.bocom.dc.service.hk;

import com.google.common.collect.Lists;

import java.util.List;

import kd.ebg.aqap.banks.bocom.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.bocom.dc.service.BOCOM_DC_Parser;
import kd.ebg.aqap.banks.bocom.dc.service.util.Check;
import kd.ebg.aqap.common.utils.ISOCountryUtils;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.bank.info.CountryISOCode;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class Utils {


    /**
     * Appends an empty body element under the given root and returns it for the caller to fill. In
     * the balance query the root comes from BOCOM_DC_Packer.packRoot.
     */
    public static Element createBody(Element root) {
        return JDomUtils.addChild(root, "body");
    }

    /**
     * Serializes with the charset of the current request context and leaves out the XML
     * declaration. getBody parses responses with the same charset.
     */
    public static String intoString(Element root) {
        String encoding = RequestContextUtils.getCharset();
        return JDomUtils.root2StringWithoutXMLDeclaration(root, encoding);
    }

    /**
     * Parses the response with the request charset and passes the BankResponse built from the root
     * to Check.checkResponseCode, with "0000" as the expected code. Only after that does it return
     * the body child, which JDOM gives as null when the response has no body element.
     */
    public static Element getBody(String respStr) {
        String encoding = RequestContextUtils.getCharset();
        Element root = JDomUtils.string2Root(respStr, encoding);
        BankResponse rsp = BOCOM_DC_Parser.parseRoot(root);
        Check.checkResponseCode(rsp, "0000");
        return root.getChild("body");
    }

    /**
     * Maps the account's area code to a payer-bank flag: 01→1, 04→3, 02→4, 03→2. Any other value,
     * including 00 or null, gives an empty string. getRemitBank shares these four entries.
     */
    public static String getPyrBank(String accNo) {
        String countryArea = BankBusinessConfig.getCountryAreaAccount(accNo);
        if ("01".equalsIgnoreCase(countryArea)) {
            return "1";
        }
        else if ("04".equalsIgnoreCase(countryArea)) {
            return "3";
        }
        else if ("02".equalsIgnoreCase(countryArea)) {
            return "4";
        }
        else if ("03".equalsIgnoreCase(countryArea)) {
            return "2";
        }
        else {
            return "";
        }
    }

    /**
     * Extends the payer mapping with 05, 06 and 07 mapped to 5, 6 and 7, and passes 100 through
     * unchanged. For example, an account configured with area 06 yields 6, while 00 yields an
     * empty string.
     */
    public static String getRemitBank(String accNo) {
        String countryArea = BankBusinessConfig.getCountryAreaAccount(accNo);
        if ("01".equalsIgnoreCase(countryArea)) {
            return "1";
        }
        else if ("04".equalsIgnoreCase(countryArea)) {
            return "3";
        }
        else if ("02".equalsIgnoreCase(countryArea)) {
            return "4";
        }
        else if ("03".equalsIgnoreCase(countryArea)) {
            return "2";
        }
        else if ("05".equalsIgnoreCase(countryArea)) {
            return "5";
        }
        else if ("06".equalsIgnoreCase(countryArea)) {
            return "6";
        }
        else if ("07".equalsIgnoreCase(countryArea)) {
            return "7";
        }
        else if ("100".equalsIgnoreCase(countryArea)) {
            return "100";
        }
        else {
            return "";
        }
    }

    /**
     * Looks the input up as a country name first and, if that finds nothing, as a code. It returns
     * the found record's geteChart2 value, or an empty string when both lookups fail.
     */
    public static String getCountry(String country) {
        CountryISOCode code = ISOCountryUtils.getInstance().getCountryInfoByName(country);
        if (null == code) {
            code = ISOCountryUtils.getInstance().getCountryInfo(country);
        }
        if (code == null) {
            return "";
        }
        return code.geteChart2();
    }

    /**
     * Any area other than 00 counts as overseas business, so a null or empty area from the
     * configuration also returns true. The balance services use this in match to select their
     * implementation.
     */
    public static boolean isHKBiz(String accNo) {
        String countryArea = BankBusinessConfig.getCountryAreaAccount(accNo);
        return !"00".equalsIgnoreCase(countryArea);
    }

    /**
     * Returns a new list of ten labels, each pairing Chinese text with a resource key and this
     * module's resource project name.
     */
    public static List<MultiLangEnumBridge> getBankCNList() {
        return Lists.newArrayList(
                new MultiLangEnumBridge("境内分行", "BankBusinessConfig_509", "ebg-aqap-banks-bocom-dc"),
                new MultiLangEnumBridge("香港分行", "BankBusinessConfig_510", "ebg-aqap-banks-bocom-dc"),
                new MultiLangEnumBridge("香港子行", "BankBusinessConfig_511", "ebg-aqap-banks-bocom-dc"),
                new MultiLangEnumBridge("离岸中心", "BankBusinessConfig_512", "ebg-aqap-banks-bocom-dc"),
                new MultiLangEnumBridge("澳门分行", "BankBusinessConfig_513", "ebg-aqap-banks-bocom-dc"),
                new MultiLangEnumBridge("首尔分行", "BankBusinessConfig_514", "ebg-aqap-banks-bocom-dc"),
                new MultiLangEnumBridge("胡志明分行", "BankBusinessConfig_515", "ebg-aqap-banks-bocom-dc"),
                new MultiLangEnumBridge("境外交行", "BankBusinessConfig_516", "ebg-aqap-banks-bocom-dc"),
                new MultiLangEnumBridge("境外非交行", "BankBusinessConfig_517", "ebg-aqap-banks-bocom-dc"),
                new MultiLangEnumBridge("swift共享平台", "BankBusinessConfig_518", "ebg-aqap-banks-bocom-dc")
        );

    }

    public static List<String> getCountryAreaCodeList() {

        // Builds a new list on every call. This order is the order TerminateHisBalInquiry scans
        // when it looks for the account's code.
        return Lists.newArrayList("00", "01", "02", "03", "04", "05", "06", "88", "99", "100");
    }
    /**
     * Takes the area code directly rather than an account and uses its own table: 01→0, 02→3,
     * 03→1, 04→2, 05→5, 06→6, 100→100. Anything else, including null, falls through to an empty
     * string.
     */
    public static String getBankFlagForInquiryPay(String countryAreCode){
        if ("01".equalsIgnoreCase(countryAreCode)) {
            return "0";
        }
        else if ("02".equalsIgnoreCase(countryAreCode)) {
            return "3";
        }
        else if ("03".equalsIgnoreCase(countryAreCode)) {
            return "1";
        }
        else if ("04".equalsIgnoreCase(countryAreCode)) {
            return "2";
        }
        else if ("05".equalsIgnoreCase(countryAreCode)) {
            return "5";

        }else if ("06".equalsIgnoreCase(countryAreCode)) {
            return "6";

        }else if ("100".equalsIgnoreCase(countryAreCode)) {
            return "100";
        }
        return "";


    }


}
