/*
 * Chooses how one payment's status is queried. When payment by authority is configured and the
 * payment still has no bank reference ID, it first runs the EY03 query. It stops there if that
 * leaves the payment FAIL or still without a reference; otherwise the request goes on to the 8804
 * QueryPayImpl. When the first condition does not hold, the request goes straight to QueryPayImpl.
 * Both routes read and return the PaymentInfo objects of the request itself.
 */
package kd.ebg.aqap.banks.spdb.dc.services.payment.individual;

import java.util.List;

import kd.ebg.aqap.banks.spdb.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.spdb.dc.services.payment.querypay.EY03;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * 授权支付且尚无银行参考号时：
 * 第一步：先发EY03查询该笔交易是否提交成功
 * 第二步：EY03结果为失败或仍无银行参考号，则直接返回
 * 第三步：否则再发对私单笔付款查询8804
 */
public class RouteQuery extends AbstractQueryPayImpl implements IQueryPay {
    /**
     * Only the first payment is looked at, so each request carries one payment.
     */
    @Override
    public int getBatchSize() {
        return 1;
    }

    @Override
    public EBBankPayResponse queryPay(BankPayRequest request) {
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        PaymentInfo paymentInfo = paymentInfos.get(0);
        if (BankBusinessConfig.isPayByAuthority() && StringUtils.isEmpty(paymentInfo.getBankRefID())) {
            EY03 ey03 = new EY03();
            ey03.queryPay(request);
            // These checks read the same PaymentInfo after EY03 has run, so they see whatever
            // status and bank reference it holds now; a FAIL or a still-empty reference ends the
            // route without an 8804 query.
            if (PaymentState.FAIL.getId() == paymentInfo.getStatus().intValue()
                    || StringUtils.isEmpty(paymentInfo.getBankRefID())) {
                return new EBBankPayResponse(paymentInfos);
            }
            return new QueryPayImpl().queryPay(request);
        } else {
            QueryPayImpl queryPay = new QueryPayImpl();
            return queryPay.queryPay(request);
        }
    }

    /**
     * queryPay above does not call super, so the request is packed and parsed by EY03 and
     * QueryPayImpl rather than by this method or parse.
     */
    @Override
    public String pack(BankPayRequest bankPayRequest) {
        return null;
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String s) {
        return null;
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        // Names both queries the route may send.
        return "EY03 8804";
    }

    @Override
    public String getBizDesc() {
        return "EY03 8804";
    }

}
