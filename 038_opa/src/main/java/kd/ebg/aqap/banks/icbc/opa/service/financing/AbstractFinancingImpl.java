/*
 * Base of the four financing services: subclasses supply only the gateway path, the business code
 * and whether they are a query. doBiz builds the body for that case, sends it and returns the raw
 * response on success. Orders reuse the request's seqNo as the head serial. Queries draw a new
 * serial and pass the seqNo as qryfSeqno, which links a query to its earlier order.
 */
package kd.ebg.aqap.banks.icbc.opa.service.financing;

import com.alibaba.fastjson.JSONObject;
import com.icbc.api.IcbcApiException;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.icbc.opa.service.util.OpaQueryResponse;
import kd.ebg.aqap.banks.icbc.opa.service.util.OpaRequest;
import kd.ebg.aqap.banks.icbc.opa.service.util.PackerUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.utils.Sequence;

/**
 * A financing instruction through the gateway: an order (account, currency, product, amount in cents; fSeqNo = the
 * order's seqNo) or the status query of one (qryfSeqno = its seqNo). The answer's records carry the state (0-9,
 * PackerUtils.staMap); a gateway error is thrown.
 */
public abstract class AbstractFinancingImpl implements IBankService<FinancingRequest, OpaQueryResponse, FinancingRequest> {

    protected abstract String path();

    protected abstract boolean isQuery();

    @Override
    public OpaQueryResponse doBiz(FinancingRequest request) {
        JSONObject biz;
        if (isQuery()) {
            biz = OpaRequest.head(getBizCode(), Sequence.gen18Sequence());
            biz.put("qryfSeqno", request.getSeqNo());
        } else {
            // The head serial is the caller's seqNo, not a generated one, so the same value later
            // finds the order.
            biz = OpaRequest.head(getBizCode(), request.getSeqNo());
            biz.put("accNo", request.getAccNo());
            biz.put("currType", request.getCurrency());
            biz.put("prodCode", request.getProductCode());
            // toBigInteger drops any fraction: a getAmount of 12345.6 is sent as "12345".
            biz.put("amount", PackerUtils.getAmount(request.getFinancingInfo()).toBigInteger().toString());
        }
        OpaQueryResponse response;
        try {
            response = PackerUtils.send(new OpaRequest<>(OpaQueryResponse.class, biz), path());
        } catch (IcbcApiException e) {
            throw EBExceiptionUtil.serviceException(e.getMessage(), e);
        }
        // A refusal throws with the gateway's return code and message, so callers only ever
        // receive successful responses.
        if (!response.isSuccess()) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("理财交易失败，网关返回码：%1$s，描述：%2$s。",
                    "AbstractFinancingImpl_0", "ebg-aqap-banks-icbc-opa"), response.getReturnCode(), response.getReturnMsg()));
        }
        return response;
    }

    @Override
    public boolean match(FinancingRequest request) {
        return true;
    }

    @Override
    public String getDeveloper() {
        return null;
    }
}
