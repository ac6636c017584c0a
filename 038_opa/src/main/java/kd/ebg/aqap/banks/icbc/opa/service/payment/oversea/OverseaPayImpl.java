/*
 * Builds the request entry of a cross-border payment through the same hooks of AbstractOpaPayImpl
 * that company payments use. Every field but one is copied straight from PaymentInfo. The payer's
 * BIC is looked up per paying account number, so each paying account needs its own setting. The
 * query class routes status checks to QGLOBALPAY.
 */
package kd.ebg.aqap.banks.icbc.opa.service.payment.oversea;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.icbc.opa.BankBusinessConfig;
import kd.ebg.aqap.banks.icbc.opa.service.payment.AbstractOpaPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.common.model.PaymentInfo;

/**
 * A cross-border payment (GLOBALPAY), one per batch: the payer's bank BIC from the account's setting ICBC_OPA_BIC_CODE,
 * the payee's bank by its SWIFT code.
 */
public class OverseaPayImpl extends AbstractOpaPayImpl {

    @Override
    protected String path() {
        return "mybank/enterprise/globalpay/V1";
    }

    @Override
    protected JSONObject rd(PaymentInfo info) {
        // The ordered JSONObject keeps the fields in the order they are put.
        JSONObject rd = new JSONObject(true);
        rd.put("payAccNo", info.getAccNo());
        rd.put("payAccName", info.getAccName());
        rd.put("payerBankBic", BankBusinessConfig.getBicCode(info.getAccNo()));
        rd.put("recAccNo", info.getIncomeAccNo());
        rd.put("recAccName", info.getIncomeAccName());
        rd.put("recBankBic", info.getIncomeSwiftCode());
        rd.put("recBankName", info.getIncomeBankName());
        rd.put("recBankAddress", info.getIncomeBankAddress());
        rd.put("recCountry", info.getIncomeCountry());
        // The explanation goes out whole as purpose; no PackerUtils.optimize splitting is applied,
        // unlike the company payment.
        rd.put("purpose", info.getExplanation());
        return rd;
    }

    @Override
    public int getBatchSize() {
        // Fixed at one, so the configured batch size has no effect on this business.
        return 1;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return QueryOverseaPayImpl.class;
    }

    @Override
    public String getBizCode() {
        return "GLOBALPAY";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("全球集中付款(GLOBALPAY)", "OverseaPayImpl_0", "ebg-aqap-banks-icbc-opa");
    }
}
