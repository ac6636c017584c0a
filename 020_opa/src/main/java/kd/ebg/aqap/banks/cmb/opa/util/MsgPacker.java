package kd.ebg.aqap.banks.cmb.opa.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cmb.opa.BankBusinessConfig;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * Seals a request: the envelope signed with the user's SM2 key (signature.sigdat, over the key-sorted JSON with the
 * placeholder in its place), then SM4-encrypted with the bank-issued key and Base64-encoded (DATA).
 */
public class MsgPacker {

    /** The form posted to the bank: UID, ALG=SM, DATA, FUNCODE (and INSPLAT in the SAAS mode). */
    public static String getSendMsg(JSONObject request, EBGLogger logger, String bizCode) {
        String data = getEncryptData(request, logger, bizCode);
        StringBuilder form = new StringBuilder();
        form.append("UID=").append(encode(RequestContextUtils.getBankParameterValue("lgnnam")));
        if (BankBusinessConfig.isSaasCloud()) {
            form.append("&INSPLAT=KINGDEE");
        }
        form.append("&ALG=SM&DATA=").append(encode(data)).append("&FUNCODE=").append(encode(bizCode));
        return form.toString();
    }

    /** DATA: the signed envelope, encrypted. */
    public static String getEncryptData(JSONObject request, EBGLogger logger, String bizCode) {
        String privateKey = RequestContextUtils.getBankParameterValue("sm2_private_key");
        if (StringUtils.isEmpty(privateKey)) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("请在银行登录信息中配置用户SM2私钥。", "MsgPacker_0", "ebg-aqap-banks-cmb-opa"));
        }
        request.getJSONObject("signature").put("sigdat", JsonUtil.SIGDAT);
        String sigdat = Base64.getEncoder().encodeToString(SMUtil.sign(privateKey, sorted(request)));
        request.getJSONObject("signature").put("sigdat", sigdat);
        String message = sorted(request);
        logger.info(bizCode + "请求报文：" + message);
        byte[] encrypted = SMUtil.sm4(true, sm4Key(), RequestContextUtils.getBankParameterValue("lgnnam"), message.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(encrypted);
    }

    /** The JSON text with the keys of every object in order, as signed and verified. */
    static String sorted(JSONObject json) {
        return JSON.toJSONString(json, SerializerFeature.MapSortField);
    }

    static String sm4Key() {
        String key = RequestContextUtils.getBankParameterValue("sm4_key");
        if (StringUtils.isEmpty(key)) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("请在银行登录信息中配置SM4对称密钥。", "MsgPacker_1", "ebg-aqap-banks-cmb-opa"));
        }
        return key;
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
