/*
 * Builds one payee record of a salary batch for AbstractOpaPayImpl. rd() copies the payer, the
 * payee and two texts from PaymentInfo. Unlike the company payment, no payType or payee bank code
 * is sent. Batch size comes from configuration, and status checks use this package's QPAYPER
 * query.
 */
package kd.ebg.aqap.banks.icbc.opa.service.payment.salary;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.icbc.opa.BankBusinessConfig;
import kd.ebg.aqap.banks.icbc.opa.service.payment.AbstractOpaPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.common.model.PaymentInfo;

/**
 * Salary payments to persons (PAYPER): one payer account, each record a payee, the use as summary.
 */
public class PaymentImpl extends AbstractOpaPayImpl {

    @Override
    protected String path() {
        return "mybank/enterprise/pay/payper/V1";
    }

    @Override
    protected JSONObject rd(PaymentInfo info) {
        // Insertion order is kept, so the fields are sent in the order they are put.
        JSONObject rd = new JSONObject(true);
        rd.put("payAccNo", info.getAccNo());
        rd.put("payAccNameCN", info.getAccName());
        rd.put("recAccNo", info.getIncomeAccNo());
        rd.put("recAccNameCN", info.getIncomeAccName());
        rd.put("recBankName", info.getIncomeBankName());
        // The Chinese use goes in summary and the explanation in postscript, each copied
        // unchanged.
        rd.put("summary", info.getUseCn());
        rd.put("postscript", info.getExplanation());
        return rd;
    }

    @Override
    public int getBatchSize() {
        return BankBusinessConfig.getBatchSize();
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        // This resolves to the salary package's QueryPayImpl, not the company class of the same
        // name.
        return QueryPayImpl.class;
    }

    @Override
    public String getBizCode() {
        return "PAYPER";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("代发工资(PAYPER)", "SalaryPaymentImpl_0", "ebg-aqap-banks-icbc-opa");
    }
}
