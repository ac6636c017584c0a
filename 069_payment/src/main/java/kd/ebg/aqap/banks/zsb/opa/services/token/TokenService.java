/*
 * Fetches an access token from the platform's getToken API for the login's openid each time
 * getToken is called. Nothing is cached, so each payment or upload costs one extra round trip.
 */
package kd.ebg.aqap.banks.zsb.opa.services.token;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.zsb.opa.ZsbOpaMetaDataImpl;
import kd.ebg.aqap.banks.zsb.opa.services.utils.SdkInit;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;

/**
 * The access token a payment or an upload carries: asked of the bank (api "getToken") for the
 * login's customer (openid) each time it is needed.
 */
public class TokenService {

    /**
     * A singleton that holds no token, only the method that asks for one.
     */
    private static final TokenService INSTANCE = new TokenService();

    public static TokenService getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        SdkInit.init();
        Map<String, Object> body = new HashMap<>(2);
        body.put("customerId", RequestContextUtils.getBankParameterValue(ZsbOpaMetaDataImpl.openid));
        JSONObject rsp = JSONObject.parseObject(SdkInit.send("getToken", Sequence.genSequence(), body));
        JSONObject rspBody = rsp.getJSONObject("body");
        // A failed code, a missing body or a missing token throws a service exception carrying
        // resultcode and resultdesc, so callers never receive null.
        if (!"000000".equals(rsp.getString("resultcode")) || rspBody == null || rspBody.getString("token") == null) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("获取令牌失败：%1$s %2$s", "TokenService_0",
                    "ebg-aqap-banks-zsb-opa", new Object[0]), rsp.getString("resultcode"), rsp.getString("resultdesc")));
        }
        return rspBody.getString("token");
    }
}
