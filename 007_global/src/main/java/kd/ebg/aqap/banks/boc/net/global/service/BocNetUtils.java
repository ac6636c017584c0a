/*
 * Builds the fixed XML root element and handles the KD/ prefix on the bank detail sequence id.
 * getBankDetailSeqId adds the prefix when a payment id is sent, and the detail parser strips it
 * from the returned insid so an entry can be compared with that payment id.
 */
package kd.ebg.aqap.banks.boc.net.global.service;

import kd.ebg.aqap.banks.boc.net.global.BankBusinessConfig;
import kd.ebg.aqap.business.payment.utils.PaymentUtil;
import kd.ebg.aqap.common.model.PaymentInfo;

import org.jdom2.Element;

public class BocNetUtils {

    public static final String INSID_PREFIX = "KD/";

    public static final String TRANS_UP_FLAG = "trans_up";

    public static Element createRoot() {
        Element root = new Element("bocb2e");
        root.setAttribute("version", "120");
        root.setAttribute("security", "true");
        root.setAttribute("locale", "zh_CN");

        return root;
    }

    /**
     * 获取中行唯一标识外围流水号
     */
    public static String getSeqIdFromInsid(String insid) {
        // Finding the prefix anywhere in the id removes the first prefix-length characters, so
        // KD/123 gives 123; an id without KD/ comes back unchanged.
        if (insid.contains(INSID_PREFIX)) {
            return insid.substring(INSID_PREFIX.length());
        }
        return insid;
    }

    public static String getBankDetailSeqId(PaymentInfo paymentInfo) {
        /**
         * 有可能在添加批量内容时添加了KD/了。
         */
        if (paymentInfo.getBankDetailSeqID().contains(INSID_PREFIX)) {
            return paymentInfo.getBankDetailSeqID();
        }
        /**
         * 此处添加的KD/，为了返回到交易明细与自身合作处理
         */
        if (BankBusinessConfig.isAddKDFlagToPay()) {
            PaymentUtil.setKdFlagIDByBankDetailSeqID(paymentInfo);
            return BocNetUtils.INSID_PREFIX + paymentInfo.getBankDetailSeqID();
        }
        return paymentInfo.getBankDetailSeqID();
    }
}
