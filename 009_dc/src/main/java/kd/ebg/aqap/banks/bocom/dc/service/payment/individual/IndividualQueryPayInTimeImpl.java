/*
 * Decides how a payroll status query proceeds by first checking the bank's online-banking
 * authorization. It reads the authorized, stat and errMsg biz fields of the first payment. When
 * authorization has not been recorded, or stat is still 5, it runs QueryImplForAuthorized on the
 * same request, which writes those fields back. Stat 6 then marks every payment failed, stat 5
 * returns them unchanged, and any other outcome falls through to the parent status query.
 */
package kd.ebg.aqap.banks.bocom.dc.service.payment.individual;

import java.util.List;

import kd.ebg.aqap.banks.bocom.dc.service.payment.individual.authorize.QueryImplForAuthorized;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.log.EBGLogger;

public class IndividualQueryPayInTimeImpl extends IndividualQueryPayImpl {
    EBGLogger logger = EBGLogger.getInstance().getLogger(IndividualQueryPayInTimeImpl.class);

    @Override
    public int getBatchSize() {
        return 50;
    }

    @Override
    public EBBankPayResponse doBiz(BankPayRequest request) {
        // Only the first payment's fields are read; the authorization query copies its result onto
        // every payment of the request.
        PaymentInfo paymentInfo = request.getPaymentInfos().get(0);
        String authorized = paymentInfo.getBiz("authorized");
        String stat = paymentInfo.getBiz("stat");

        String errMsg = paymentInfo.getBiz("errMsg");

        // 如果运行中是否授权没有设置为"true"，或仍为待授权(5)，则需要进行授权查询
        if (!"true".equals(authorized) || "5".equals(stat)) {
            QueryImplForAuthorized queryImplForAuthorized = new QueryImplForAuthorized();
            queryImplForAuthorized.doBiz(request);

            // Re-read because the authorization query updates these same PaymentInfo objects. If
            // the bank answer was not 0000 the fields keep their old values, so a missing stat
            // falls through to the parent query.
            stat = paymentInfo.getBiz("stat");
            errMsg = paymentInfo.getBiz("errMsg");

            if ("6".equals(stat)) {
                // 如果网银授权失败，则本次查询处理完毕，返回修改了付款状态的paymentInfo
                List<PaymentInfo> paymentInfos = request.getPaymentInfos();
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.FAIL, PaymentState.FAIL.getCnName(), stat, errMsg);
                return new EBBankPayResponse(paymentInfos);
            }

            if ("5".equals(stat)) {
                // 如果仍然是5，则直接返回，不修改支付状态，下次查询时继续处理
                logger.info("网银待授权===不修改状态");
                return new EBBankPayResponse(request.getPaymentInfos());
            }
        } else if ("6".equals(stat)) {
            // 已查询过授权且授权失败
            List<PaymentInfo> paymentInfos = request.getPaymentInfos();
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.FAIL, PaymentState.FAIL.getCnName(), stat, errMsg);
            return new EBBankPayResponse(paymentInfos);
        }

        return super.doBiz(request);
    }
}
