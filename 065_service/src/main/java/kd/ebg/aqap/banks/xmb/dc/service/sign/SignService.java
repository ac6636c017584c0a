package kd.ebg.aqap.banks.xmb.dc.service.sign;

import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.sign.AbstractSignImpl;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * Signs a message with the login's sign server (signIp/signPort): the message is sent as it is and
 * the server answers the signed message, which is then sent in the message's place.
 */
public class SignService extends AbstractSignImpl {

    public static String sign(String text) {
        return new SignService().doBiz(text);
    }

    @Override
    public String pack() {
        return null;
    }

    @Override
    public String parse(String signedData) {
        String signed = signedData == null ? "" : signedData.trim();
        if (StringUtils.isEmpty(signed)) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("签名服务器没有返回签名数据。", "SignService_0",
                    "ebg-aqap-banks-xmb-dc"));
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

    @Override
    public String getCharSetName() {
        return "GBK";
    }
}
