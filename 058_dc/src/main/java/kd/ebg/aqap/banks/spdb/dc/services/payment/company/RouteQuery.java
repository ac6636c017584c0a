/*
 * Routes a payment status query. When pay-by-authority is configured and the payment has no bank
 * reference ID, an EY03 query runs first. The 8804 query of CompanyQueryPayImpl follows only if
 * the payment then is neither SUCCESS nor FAIL and now has a bank reference ID, or if the EY03
 * step was skipped.
 */
package kd.ebg.aqap.banks.spdb.dc.services.payment.company;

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

public class RouteQuery extends AbstractQueryPayImpl implements IQueryPay {
    @Override
    public int getBatchSize() {
        return 1;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        // queryPay below is overridden and hands the request to other query classes without
        // calling pack or parse here, which is why these return null.
        return null;
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String s) {
        return null;
    }

    @Override
    public EBBankPayResponse queryPay(BankPayRequest request) {
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        PaymentInfo paymentInfo = paymentInfos.get(0);
        if (BankBusinessConfig.isPayByAuthority() && StringUtils.isEmpty(paymentInfo.getBankRefID())) {
            new EY03().queryPay(request);
            // Status and bank reference ID are read again from the same PaymentInfo after the EY03
            // call; getStatus must be non-null here or intValue throws.
            if (PaymentState.SUCCESS.getId() == paymentInfo.getStatus().intValue() ||
                    PaymentState.FAIL.getId() == paymentInfo.getStatus().intValue() ||
                    StringUtils.isEmpty(paymentInfo.getBankRefID()))
                return new EBBankPayResponse(paymentInfos);

        }
        return new CompanyQueryPayImpl().queryPay(request);
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "EY03 8804";
    }

    @Override
    public String getBizDesc() {
        return "EY03 8804";
    }
}
