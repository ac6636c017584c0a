package kd.ebg.aqap.banks.hsurb.dc.services.utils;

import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.sign.AbstractSignImpl;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * Signs the pipe-joined text with the bank's signing client (the login's signIp/signPort): the text is sent as it is
 * and the client answers with the signature alone.
 */
public class SignUtils extends AbstractSignImpl {

    public static String sign(String source) {
        return new SignUtils().doBiz(source);
    }

    @Override
    public String pack() {
        return null;
    }

    @Override
    public String parse(String signedData) {
        String signature = signedData == null ? "" : signedData.trim();
        if (StringUtils.isEmpty(signature)) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("签名客户端没有返回签名数据。", "SignUtils_0", "ebg-aqap-banks-hsurb-dc"));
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
