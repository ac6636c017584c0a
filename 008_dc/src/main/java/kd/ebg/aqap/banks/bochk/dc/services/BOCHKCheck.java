package kd.ebg.aqap.banks.bochk.dc.services;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bochk.dc.BOCHK_DC_Constants;
import kd.ebg.aqap.business.payment.atomic.AbstractCheckImpl;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.model.Rule;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * Checks before a payment is accepted: a Faster Payment (转数快) pays in HKD or CNY only, so such a
 * payment is refused up front instead of failing its whole bank batch when packed.
 */
public class BOCHKCheck extends AbstractCheckImpl {

    @Override
    public List<Rule> rule(PaymentInfo paymentInfo) {
        List<Rule> rules = new ArrayList<>(1);
        String useCN = paymentInfo.getUseCN() == null ? "" : paymentInfo.getUseCN().trim();
        if (BOCHK_DC_Constants.getFASTER_PAYMENT().equalsIgnoreCase(useCN)) {
            String currency = StringUtils.isEmpty(paymentInfo.getPayCurrency()) ? paymentInfo.getCurrency() : paymentInfo.getPayCurrency();
            rules.add(new Rule("HKD".equals(currency) || "CNY".equals(currency), ResManager.loadKDString(
                    "转数快付款只支持港币或人民币。", "BOCHKCheck_0", "ebg-aqap-banks-bochk-dc"), paymentInfo.getDetailSeqID()));
        }
        return rules;
    }
}
