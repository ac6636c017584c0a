/*
 * Base for parameter-check implementations: it supplies the descriptions, matches every payment
 * and returns null from doBiz, so subclasses add only their per-record rules. Its batch check
 * flags payments whose booking date differs from the first dated record, and runs only when
 * isNeedCheckBookingTime returns true.
 */
package kd.ebg.aqap.business.payment.atomic;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.model.Rule;

public abstract class AbstractCheckImpl implements ICheck {
    @Override
    public List<Rule> checkBatchBookingTime(List<PaymentInfo> paymentInfos) {
        List<Rule> rules = new ArrayList<>(1);
        if (isNeedCheckBookingTime()) {
            // The first record with a booking time is the reference date.
            LocalDate startDate = paymentInfos.stream().map(PaymentInfo::getBookingTime).filter(t -> t != null).findFirst().map(LocalDateTime::toLocalDate).orElse(null);
            // Records without a booking time are skipped. One rule is added per differing
            // record, so dates D1, D1, D2, D3 yield two rules.
            paymentInfos.stream().filter(paymentInfo -> {
                LocalDateTime bookingTime = paymentInfo.getBookingTime();
                // startDate is null only when no record has a booking time, and then the null test
                // short-circuits so isEqual is never reached.
                return bookingTime != null && !startDate.isEqual(bookingTime.toLocalDate());
            }).forEach(paymentInfo -> rules.add(new Rule(false, ResManager.loadKDString("本批次付款包含多个期望付款日期，银行暂不支持批量提交时多个期望付款日期，建议调整本次提交的所有单据为同一期望付款日期或调整为单笔交易提交。"
                , "AbstractCheckImpl_1", "ebg-aqap-business", new Object[0]), paymentInfo.getDetailSeqID())));
        }
        return rules;
    }

    @Override
    public EBBankPayResponse doBiz(BankPayRequest bankPayRequest) {
        // A check does not call the bank, so there is no response to return.
        return null;
    }

    public String getDeveloper() {
        return "dev";
    }

    @Override
    public String getBizCode() {
        return "Check THE PARAM";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("检查单据传入的参数。", "AbstractCheckImpl_0", "ebg-aqap-business", new Object[0]);
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // Matches every payment, so a check applies to any record.
        return true;
    }
}
