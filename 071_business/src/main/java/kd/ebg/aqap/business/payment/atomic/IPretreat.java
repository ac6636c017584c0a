/*
 * Defines the bank-service contract for payment preprocessing over BankPayRequest,
 * EBBankPayResponse and PaymentInfo, plus helpers that turn payment property names into display
 * labels ending in "=". appendData is the one abstract step an implementer must supply, and
 * getBusiImplInfo returns an empty BusiImplInfo unless it is overridden. Labels come from one
 * static map shared by all implementers, which getPaymentPropertyTranslateMap fills with localized
 * text on its first call. getPaymentPropertyTranslate only reads that map, so until the map has
 * been filled it echoes the property name back.
 */
package kd.ebg.aqap.business.payment.atomic;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.bank.api.IBankServiceDesc;
import kd.sdk.annotation.SdkDeprecated;

@SdkDeprecated
public interface IPretreat extends IBankService<BankPayRequest, EBBankPayResponse, PaymentInfo>, IBankServiceDesc {
    /**
     * Filled only by getPaymentPropertyTranslateMap. Until that has run it is empty, and every
     * lookup falls back to the raw name.
     */
    public static Map<String, String> paymentPropertyTranslateMap = new HashMap<>(16);


    /**
     * The default ignores the payment and returns a fresh BusiImplInfo holding only what its
     * constructor sets.
     */
    default BusiImplInfo getBusiImplInfo(PaymentInfo paymentInfo) {
        BusiImplInfo busiImplInfo = new BusiImplInfo();
        return busiImplInfo;
    }

    void appendData(PaymentInfo paymentInfo);

    /**
     * Performs no lookup: it only appends "=", so "urgent" becomes "urgent=".
     */
    default String getBankConfigTranslate(String propertyName) {
        return propertyName + "=";
    }

    default String getMethodName() {
        // Stack frame 0 is getStackTrace and frame 1 is this method, so frame 2 is the caller. A
        // call made from appendData yields "appendData()".
        return Thread.currentThread().getStackTrace()[2].getMethodName() + "()";
    }

    default String getPaymentPropertyTranslate(String propertyName) {
        // Strips every "=" first, so "accNo=" is looked up as "accNo" and the result does not end
        // in a doubled "=".
        propertyName = propertyName.replaceAll("=", "");
        if (IPretreat.paymentPropertyTranslateMap.containsKey(propertyName)) {
            return IPretreat.paymentPropertyTranslateMap.get(propertyName) + "=";
        } else {
            return propertyName + "=";
        }

    }

    static Map getPaymentPropertyTranslateMap() {
        // Fills the map only while it is empty, so only the first call loads the labels and later
        // calls return the same shared instance. Spelling variants such as detail_seq_id,
        // detailSeqId and detailSeqID share one resource key, so each naming style resolves to the
        // same label.
        if (paymentPropertyTranslateMap.size() == 0) {
            paymentPropertyTranslateMap.put("accNo", ResManager.loadKDString("账号", "IPretreat_0", "ebg-aqap-business", new Object[0]));
            paymentPropertyTranslateMap.put("detail_seq_id", ResManager.loadKDString("交易流水号", "IPretreat_1", "ebg-aqap-business", new Object[0]));
            paymentPropertyTranslateMap.put("detailSeqId", ResManager.loadKDString("交易流水号", "IPretreat_1", "ebg-aqap-business", new Object[0]));
            paymentPropertyTranslateMap.put("detailSeqID", ResManager.loadKDString("交易流水号", "IPretreat_1", "ebg-aqap-business", new Object[0]));

            paymentPropertyTranslateMap.put("sameBank", ResManager.loadKDString("同行", "IPretreat_2", "ebg-aqap-business", new Object[0]));
            paymentPropertyTranslateMap.put("urgent", ResManager.loadKDString("加急", "IPretreat_3", "ebg-aqap-business", new Object[0]));
            paymentPropertyTranslateMap.put("bizType", ResManager.loadKDString("付款类型", "IPretreat_4", "ebg-aqap-business", new Object[0]));
            paymentPropertyTranslateMap.put("subBizType", ResManager.loadKDString("子业务类型", "IPretreat_5", "ebg-aqap-business", new Object[0]));

            paymentPropertyTranslateMap.put("individual", ResManager.loadKDString("对私", "IPretreat_6", "ebg-aqap-business", new Object[0]));
            paymentPropertyTranslateMap.put("isIndividual", ResManager.loadKDString("对私", "IPretreat_6", "ebg-aqap-business", new Object[0]));
            paymentPropertyTranslateMap.put("batch_seq_id", ResManager.loadKDString("交易批次号", "IPretreat_7", "ebg-aqap-business", new Object[0]));
            paymentPropertyTranslateMap.put("batchSeqId", ResManager.loadKDString("交易批次号", "IPretreat_7", "ebg-aqap-business", new Object[0]));
            paymentPropertyTranslateMap.put("batchSeqID", ResManager.loadKDString("交易批次号", "IPretreat_7", "ebg-aqap-business", new Object[0]));

            paymentPropertyTranslateMap.put("is2Merge", ResManager.loadKDString("并笔", "IPretreat_8", "ebg-aqap-business", new Object[0]));
            paymentPropertyTranslateMap.put("useCn", ResManager.loadKDString("用途", "IPretreat_9", "ebg-aqap-business", new Object[0]));
            paymentPropertyTranslateMap.put("sameCity", ResManager.loadKDString("同城", "IPretreat_10", "ebg-aqap-business", new Object[0]));
            paymentPropertyTranslateMap.put("currency", ResManager.loadKDString("币种", "IPretreat_11", "ebg-aqap-business", new Object[0]));
        }
        return paymentPropertyTranslateMap;
    }

}
