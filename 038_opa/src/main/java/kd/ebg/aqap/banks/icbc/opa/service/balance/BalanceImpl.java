/*
 * Queries one account's current balance. balance builds a single-record QACCBAL body and sends it
 * through PackerUtils to the qaccbal path. It hands the typed response to
 * BalanceParser.parseTodayBalance, so all field mapping lives in the parser.
 */
package kd.ebg.aqap.banks.icbc.opa.service.balance;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.icbc.api.IcbcApiException;
import com.icbc.api.response.MybankEnterpriseAccountQaccbalResponseV1;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.icbc.opa.service.util.OpaRequest;
import kd.ebg.aqap.banks.icbc.opa.service.util.PackerUtils;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.utils.Sequence;

/**
 * Today's balance (QACCBAL) of one account through the gateway.
 */
public class BalanceImpl extends AbstractBalanceImpl implements IBalance {

    @Override
    public EBBankBalanceResponse balance(BankBalanceRequest request) {
        // Each call draws a new sequence for the head rather than reusing one from the request.
        JSONObject biz = OpaRequest.head(getBizCode(), Sequence.gen18Sequence());
        // totalNum must agree with the one rd record added below; iSeqno 1 numbers that record
        // within the request.
        biz.put("totalNum", "1");
        // The true flag makes this fastjson object keep insertion order, so the record's keys go
        // out as iSeqno, accNo, currType.
        JSONObject rd = new JSONObject(true);
        rd.put("iSeqno", "1");
        rd.put("accNo", request.getAcnt().getAccNo());
        rd.put("currType", request.getBankCurrency());
        biz.put("rd", new JSONArray().fluentAdd(rd));
        try {
            MybankEnterpriseAccountQaccbalResponseV1 response = PackerUtils.send(new OpaRequest<>(MybankEnterpriseAccountQaccbalResponseV1.class, biz),
                    "mybank/enterprise/account/qaccbal/V1");
            return new BalanceParser().parseTodayBalance(request, response);
        } catch (IcbcApiException e) {
            // Gateway failures surface as a service exception carrying the original message and
            // cause; nothing is retried here.
            throw EBExceiptionUtil.serviceException(e.getMessage(), e);
        }
    }

    @Override
    public String pack(BankBalanceRequest request) {
        return null;
    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest request, String response) {
        return null;
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "QACCBAL";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("当日余额查询(QACCBAL)", "BalanceImpl_0", "ebg-aqap-banks-icbc-opa");
    }
}
