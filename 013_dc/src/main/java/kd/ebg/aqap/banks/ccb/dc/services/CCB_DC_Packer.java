package kd.ebg.aqap.banks.ccb.dc.services;

import kd.ebg.aqap.banks.ccb.dc.CcbDcMetaDataImpl;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * Builds a CCB direct-link request:
 * {@code <TX><REQUEST_SN/><CUST_ID/><USER_ID/><PASSWORD/><TX_CODE/><LANGUAGE>CN</LANGUAGE><TX_INFO>...</TX_INFO></TX>},
 * the customer, operator and password being the bank login's CUST_ID, USER_ID and PASSWORD.
 */
public class CCB_DC_Packer {

    public static Element createTransactionHeader(String txCode, String requestSn) {
        Element root = new Element("TX");
        JDomUtils.addChild(root, "REQUEST_SN", requestSn);
        JDomUtils.addChild(root, "CUST_ID", RequestContextUtils.getBankParameterValue(CcbDcMetaDataImpl.CUST_ID));
        JDomUtils.addChild(root, "USER_ID", RequestContextUtils.getBankParameterValue(CcbDcMetaDataImpl.USER_ID));
        JDomUtils.addChild(root, "PASSWORD", RequestContextUtils.getBankParameterValue(CcbDcMetaDataImpl.PASSWORD));
        JDomUtils.addChild(root, "TX_CODE", txCode);
        JDomUtils.addChild(root, "LANGUAGE", "CN");
        return root;
    }

    /**
     * The header with the transaction's TX_INFO appended, as one line with its declaration.
     */
    public static String packAll2XML(Element header, Element txInfo) {
        header.addContent(txInfo);
        return JDomUtils.root2StringNoIndentLineNoSeparator(header, RequestContextUtils.getCharset());
    }
}
