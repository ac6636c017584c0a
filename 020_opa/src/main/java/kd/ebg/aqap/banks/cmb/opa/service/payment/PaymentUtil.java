/*
 * Builds and reads the reference strings sent to the bank by prefixing local detail or batch
 * sequence ids. The prefix is "KINGDEEKD_" when BankBusinessConfig reports a SaaS deployment and
 * "KD_" otherwise. Most builders also store the result as the payment's bank reference id and set
 * the platform's flag id. getSeqIdFromYurref strips either prefix to recover the bare sequence.
 */
package kd.ebg.aqap.banks.cmb.opa.service.payment;

import java.util.List;

import kd.ebg.aqap.banks.cmb.opa.BankBusinessConfig;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.utils.string.StringUtils;

public class PaymentUtil {
    /**
     * Reuses an existing bank reference id; only when it is empty does it build one from the
     * detail sequence id, which also stores it on the payment.
     */
    public static String getYurRef(PaymentInfo info) {
        String yurRef = info.getBankRefID();
        if (StringUtils.isEmpty(yurRef)) {
            yurRef = PaymentUtil.getBankDetailSeqId(info);
        }
        return yurRef;
    }

    public static String getBankDetailSeqId(PaymentInfo info) throws EBServiceException {
        String result = info.getBankDetailSeqId();
       // Sets the flag id from the detail sequence before the prefix is added, so the flag is
       // based on the unprefixed value read above.
       kd.ebg.aqap.business.payment.utils.PaymentUtil.setKdFlagIDByBankDetailSeqID(info);
        if(BankBusinessConfig.isSaasCloud()){
            result = "KINGDEEKD_" + result;
        } else {
            result = "KD_" + result;
        }
        info.setBankRefID(result);
        return result;
    }

    public static String getBankBatchSeqId(PaymentInfo[] infos) throws EBServiceException {
        String result = infos[0].getBankBatchSeqId();
        kd.ebg.aqap.business.payment.utils.PaymentUtil.setKdFlagIDByBankBatchSeqID(infos);
        if(BankBusinessConfig.isSaasCloud()){
            result = "KINGDEEKD_" + result;
        } else {
            result = "KD_" + result;
        }
        for (PaymentInfo info:infos){
            info.setBankRefID(result);
        }
        return result;
    }

    public static String getBankBatchSeqId(PaymentInfo info) throws EBServiceException {
        String result = info.getBankBatchSeqId();
        kd.ebg.aqap.business.payment.utils.PaymentUtil.setKdFlagIDByBankBatchSeqID(info);
        if(BankBusinessConfig.isSaasCloud()){
            result = "KINGDEEKD_" + result;
        } else {
            result = "KD_" + result;
        }
        info.setBankRefID(result);
        return result;
    }

    /**
     * Unlike the array and single-payment overloads, this one sets the flag ids but leaves each
     * payment's bank reference id as it is.
     */
    public static String getBankBatchSeqId(List<PaymentInfo> infos) throws EBServiceException {
        String result = infos.get(0).getBankBatchSeqId();
        kd.ebg.aqap.business.payment.utils.PaymentUtil.setKdFlagIDByBankBatchSeqID(infos);
        if(BankBusinessConfig.isSaasCloud()){
            result = "KINGDEEKD_" + result;
        } else {
            result = "KD_" + result;
        }
        return result;
    }

    /**
     * Cuts at the first "KD_", so both prefixes work. For example, "KINGDEEKD_123" has "KD_" at
     * index 7, so the substring starts at 10 and returns "123". Strings without "KD_" are returned
     * whole.
     */
    public static String getSeqIdFromYurref(String yurref) {
        if (yurref.contains("KD_"))
            return yurref.substring(yurref.indexOf("KD_") + "KD_".length());
        return yurref;
    }

    /**
     * Computes the same prefixed batch id as getBankBatchSeqId but changes nothing on the payment.
     */
    public static String getBankBatchSeqId2(PaymentInfo info) {
        String result = info.getBankBatchSeqId();
        if(BankBusinessConfig.isSaasCloud()){
            result = "KINGDEEKD_" + result;
        } else {
            result = "KD_" + result;
        }
        return result;
    }

    /**
     * Adds only the "KINGDEE" part, so a value already starting with "KD_" ends up with the same
     * prefix the SaaS builders produce.
     */
    public static String addKDFlag(String seq) {
        if(BankBusinessConfig.isSaasCloud()){
            seq = "KINGDEE" + seq ;
        }
        return seq;

    }


}
