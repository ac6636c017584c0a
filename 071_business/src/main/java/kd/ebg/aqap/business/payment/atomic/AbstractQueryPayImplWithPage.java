package kd.ebg.aqap.business.payment.atomic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * Query-pay base for banks that return a batch's results page by page. When SupportPage is true,
 * doBiz starts at page "0" and repeats the round until the bank code marks the last page
 * (setLastPage(true) in parse); the pages' results are merged into one answer.
 */
public abstract class AbstractQueryPayImplWithPage extends AbstractQueryPayImpl {

    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(AbstractQueryPayImplWithPage.class);

    /**
     * Safety stop for a bank code that never marks a last page.
     */
    private static final int MAX_PAGES = 1000;

    public Boolean SupportPage() {
        return Boolean.FALSE;
    }

    @Override
    public EBBankPayResponse doBiz(BankPayRequest request) {
        if (!Boolean.TRUE.equals(SupportPage())) {
            return super.doBiz(request);
        }
        this.setCurrentPage("0");
        this.setLastPage(false);

        // The state of every entry before the query: an entry a page returns unchanged does not
        // overwrite a change an earlier page made.
        Map<String, String> before = new HashMap<>(16);
        if (request.getPaymentInfos() != null) {
            for (PaymentInfo info : request.getPaymentInfos()) {
                before.put(key(info), stateOf(info));
            }
        }
        Map<String, PaymentInfo> merged = new LinkedHashMap<>(16);
        int pages = 0;
        do {
            EBBankPayResponse page = super.doBiz(request);
            pages++;
            if (page == null || page.getPaymentInfos() == null) {
                continue;
            }
            for (PaymentInfo info : page.getPaymentInfos()) {
                String key = key(info);
                boolean changed = !Objects.equals(before.get(key), stateOf(info));
                if (changed || !merged.containsKey(key)) {
                    merged.put(key, info);
                }
            }
        } while (!this.isLastPage() && pages < MAX_PAGES);
        if (pages >= MAX_PAGES) {
            logger.warn("分页查询付款超过{}页，停止继续查询", MAX_PAGES);
        }
        List<PaymentInfo> result = new ArrayList<>(merged.values());
        if (result.isEmpty() && request.getPaymentInfos() != null) {
            result.addAll(request.getPaymentInfos());
        }
        return new EBBankPayResponse(result);
    }

    private static String key(PaymentInfo info) {
        if (StringUtils.isNotEmpty(info.getId())) {
            return info.getId();
        }
        return info.getBankBatchSeqID() + "/" + info.getBankDetailSeqID();
    }

    private static String stateOf(PaymentInfo info) {
        return info.getStatus() + "|" + info.getBankStatus() + "|" + info.getStatusMsg();
    }
}
