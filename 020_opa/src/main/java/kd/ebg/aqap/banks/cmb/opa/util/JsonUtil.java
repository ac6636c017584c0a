package kd.ebg.aqap.banks.cmb.opa.util;

import com.alibaba.fastjson.JSONObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import kd.ebg.egf.common.context.RequestContextUtils;

/**
 * The JSON envelope of the cloud direct connection: {@code {request:{head,body},signature:{sigtim,sigdat}}}.
 */
public class JsonUtil {

    /** Placeholder of the signature while the envelope is signed. */
    public static final String SIGDAT = "__signature_sigdat__";

    /** head: funcode (the interface), userid (the login's UID) and reqid (the request's serial). */
    public static JSONObject getHead(String funcode, String reqid) {
        JSONObject head = new JSONObject();
        head.put("funcode", funcode);
        head.put("userid", RequestContextUtils.getBankParameterValue("lgnnam"));
        head.put("reqid", reqid);
        return head;
    }

    public static JSONObject getrequest(JSONObject head, JSONObject body) {
        JSONObject request = new JSONObject();
        request.put("head", head);
        request.put("body", body);
        JSONObject signature = new JSONObject();
        signature.put("sigtim", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));
        signature.put("sigdat", SIGDAT);
        JSONObject envelope = new JSONObject();
        envelope.put("request", request);
        envelope.put("signature", signature);
        return envelope;
    }
}
