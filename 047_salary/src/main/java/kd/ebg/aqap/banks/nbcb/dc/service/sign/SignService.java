package kd.ebg.aqap.banks.nbcb.dc.service.sign;

import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.sign.AbstractSignImpl;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * Signs a text with the login's sign server (signIp/signPort): the text is sent as it is and the
 * server answers the signature.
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
        String signature = signedData == null ? "" : signedData.trim();
        if (StringUtils.isEmpty(signature)) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("签名服务器没有返回签名数据。", "SignService_0",
                    "ebg-aqap-banks-nbcb-dc", new Object[0]));
        }
        return signature;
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
