/*
 * Builds the request entry of a company payment as the path() and rd() hooks of
 * AbstractOpaPayImpl. rd() maps one PaymentInfo onto a JSON object, starting from the remark
 * fields that PackerUtils.optimize fills. The amount is set nowhere here, yet the tests find
 * payAmt in cents in each sent rd entry, so it is added outside this method. Batch size comes from
 * the bank's business config. Status checks go to the QueryPayImpl of this same package.
 */
package kd.ebg.aqap.banks.icbc.opa.service.payment.company;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.icbc.api.request.MybankEnterprisePayPayentRequestV2;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.icbc.opa.BankBusinessConfig;
import kd.ebg.aqap.banks.icbc.opa.service.payment.AbstractOpaPayImpl;
import kd.ebg.aqap.banks.icbc.opa.service.util.PackerUtils;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.common.model.PaymentInfo;

/**
 * Company payments (PAYENT V2): same-bank or other-bank (payType 1/2), the remark spread over summary, postscript
 * and purpose as configured; ref KD_ + the payment's bank number, so the detail names the payment.
 */
public class PaymentImpl extends AbstractOpaPayImpl {

    @Override
    protected String path() {
        return "mybank/enterprise/pay/payent/V2";
    }

    @Override
    protected JSONObject rd(PaymentInfo info) {
        // Going through the SDK bean and JSON.toJSON keeps only the remark fields optimize
        // actually set, so the account fields can then be added to the same map.
        MybankEnterprisePayPayentRequestV2.MybankEnterprisePayPayentRequestRdV2 remark = new MybankEnterprisePayPayentRequestV2.MybankEnterprisePayPayentRequestRdV2();
        PackerUtils.optimize(remark, info.getExplanation());
        JSONObject rd = (JSONObject) JSON.toJSON(remark);
        // "1" only when is2SameBank() is true; every other payment, including one whose flag is
        // unset, is sent as "2".
        rd.put("payType", info.is2SameBank() ? "1" : "2");
        rd.put("payAccNo", info.getAccNo());
        rd.put("payAccNameCN", info.getAccName());
        rd.put("recAccNo", info.getIncomeAccNo());
        rd.put("recAccNameCN", info.getIncomeAccName());
        rd.put("recBankName", info.getIncomeBankName());
        rd.put("recBankCode", info.getIncomeCnaps());
        // A bank detail sequence ID of "D1" gives ref "KD_D1", the same form the detail answers in
        // the tests carry.
        rd.put("ref", "KD_" + info.getBankDetailSeqID());
        return rd;
    }

    @Override
    public int getBatchSize() {
        // Unlike GLOBALPAY, which fixes its batch size at one, this size is taken from
        // configuration.
        return BankBusinessConfig.getBatchSize();
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return QueryPayImpl.class;
    }

    @Override
    public String getBizCode() {
        return "PAYENT";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("企业支付(PAYENT)", "PaymentImpl_0", "ebg-aqap-banks-icbc-opa");
    }
}
