package kd.ebg.aqap.banks.icbc.opa.service.util;

import com.alibaba.fastjson.JSONObject;
import com.icbc.api.AbstractIcbcRequest;
import com.icbc.api.IcbcResponse;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

/**
 * A gateway request whose biz content is built as JSON (the common head transCode, tranDate, tranTime, fSeqNo plus
 * the interface's fields) and whose answer is mapped onto the given type.
 */
public class OpaRequest<T extends IcbcResponse> extends AbstractIcbcRequest<T> {

    private final Class<T> responseClass;

    public OpaRequest(Class<T> responseClass, JSONObject bizContent) {
        this.responseClass = responseClass;
        setBizContent(bizContent);
    }

    @Override
    public Class<T> getResponseClass() {
        return responseClass;
    }

    public static JSONObject head(String transCode, String fSeqNo) {
        JSONObject biz = new JSONObject(true);
        biz.put("transCode", transCode);
        biz.put("tranDate", TestDateUtil.getDate());
        biz.put("tranTime", LocalTime.now().format(DateTimeFormatter.ofPattern("HHmmssSSS")));
        biz.put("fSeqNo", fSeqNo);
        return biz;
    }
}
