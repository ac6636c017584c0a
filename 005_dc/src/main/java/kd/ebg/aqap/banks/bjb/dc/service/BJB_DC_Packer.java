package kd.ebg.aqap.banks.bjb.dc.service;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import kd.ebg.aqap.banks.bjb.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.bjb.dc.BjbDcMetaDataImpl;
import kd.ebg.aqap.business.payment.utils.PaymentUtil;
import kd.ebg.aqap.common.core.utils.BizNoUtil;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * Builds the envelope of every request to the bank's front machine: the interface (opName) asked
 * for, the request's serial number and time, the enterprise's customer and operator numbers, and
 * ReqParam for the interface's own fields.
 * <pre>
 * &lt;BankData&gt;&lt;opReq&gt;&lt;opName/&gt;&lt;serialNo/&gt;&lt;reqTime/&gt;&lt;cstNo/&gt;&lt;userId/&gt;&lt;ReqParam/&gt;&lt;/opReq&gt;&lt;/BankData&gt;
 * </pre>
 */
public class BJB_DC_Packer {

    public static Element createRoot(String opName, String serialNo) {
        Element root = JDomUtils.createRoot("BankData");
        Element opReq = JDomUtils.addChild(root, "opReq");
        JDomUtils.addChild(opReq, "opName", opName);
        JDomUtils.addChild(opReq, "serialNo", serialNo);
        JDomUtils.addChild(opReq, "reqTime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));
        JDomUtils.addChild(opReq, "cstNo", RequestContextUtils.getBankParameterValue(BjbDcMetaDataImpl.CST_NO));
        JDomUtils.addChild(opReq, "userId", RequestContextUtils.getBankParameterValue(BjbDcMetaDataImpl.USER_ID));
        JDomUtils.addChild(opReq, "ReqParam");
        return root;
    }

    public static Element getReqParam(Element root) {
        return root.getChild("opReq").getChild("ReqParam");
    }

    /**
     * The payment's summary; with bjb_dc_isAddKDFlagToPay on, it starts with the payment's KD flag
     * (its bank detail serial number) so that the detail it makes can be matched to it.
     */
    public static String getSummary(PaymentInfo paymentInfo) {
        if (BankBusinessConfig.isAddKDFlagToPay()) {
            PaymentUtil.setKdFlagIDByBankDetailSeqID(paymentInfo);
            return BizNoUtil.cont(paymentInfo.getBankDetailSeqId(), paymentInfo.getExplanation());
        }
        return paymentInfo.getExplanation();
    }

    public static String toXml(Element root) {
        return JDomUtils.root2StringNoIndentLineNoSeparator(root, RequestContextUtils.getCharset());
    }
}
