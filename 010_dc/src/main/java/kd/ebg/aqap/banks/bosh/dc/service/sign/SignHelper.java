package kd.ebg.aqap.banks.bosh.dc.service.sign;

import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bosh.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.bosh.dc.utils.CommumicationHelper;
import kd.ebg.aqap.business.sign.AbstractSignImpl;
import kd.ebg.aqap.business.util.ShowTipUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.CDATA;
import org.jdom2.Element;

/**
 * Signs a message with the bank's signing client (Koal or CFCA, on the login's signPort, TCP):
 * it receives {@code <msg><origin_data>text</origin_data></msg>} and answers
 * {@code <msg><result>0</result><error_msg/><signed_data>...</signed_data></msg>}.
 */
public class SignHelper extends AbstractSignImpl {

    private final String text;
    private final boolean cdata;

    private SignHelper(String text, boolean cdata) {
        this.text = text;
        this.cdata = cdata;
    }

    /**
     * The signed message; the text goes in CDATA when the bank setting BOSH_DC_IS_SIGN_CDATA is on.
     */
    public static String sign(String text) {
        return sign(text, BankBusinessConfig.isSignHasCDATA());
    }

    /**
     * The signed message; {@code cdata} puts the text in CDATA, otherwise it is sent as escaped XML text.
     */
    public static String sign(String text, boolean cdata) {
        SignHelper helper = new SignHelper(text, cdata);
        return helper.doBiz();
    }

    @Override
    public String pack() {
        Element root = new Element("msg");
        Element origin = JDomUtils.addChild(root, "origin_data");
        if (cdata) {
            origin.addContent(new CDATA(text));
        } else {
            origin.setText(text);
        }
        return JDomUtils.root2StringNoIndentLineNoSeparator(root, CommumicationHelper.getEncoding4Comm());
    }

    @Override
    public String parse(String signedData) {
        Element root = JDomUtils.string2Root(signedData.trim(), CommumicationHelper.getEncoding4Comm());
        String result = root.getChildTextTrim("result");
        if (!"0".equals(result)) {
            throw new EBServiceException(String.format(ResManager.loadKDString("签名失败：%s", "SignHelper_0", "ebg-aqap-banks-bosh-dc"),
                    ShowTipUtil.getResponseErrorTips(result, root.getChildTextTrim("error_msg"))));
        }
        String signed = root.getChildTextTrim("signed_data");
        if (StringUtils.isEmpty(signed)) {
            throw new EBServiceException(ResManager.loadKDString("签名客户端没有返回签名数据。", "SignHelper_1", "ebg-aqap-banks-bosh-dc"));
        }
        return signed;
    }

    @Override
    public String getConnectionURI() {
        return null;
    }

    @Override
    public Map<String, String> getHttpHeader() {
        return null;
    }
}
