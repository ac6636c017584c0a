/*
 * Holds the fixed bank and bank-version identifiers and a set of static getters that return
 * localized display labels. Each getter passes a Chinese default text, a key numbered
 * BOCHK_DC_Constants_0 to _9, and the bundle "ebg-aqap-banks-bochk-dc" to ResManager.loadKDString
 * with no format arguments. No label is cached, so each call resolves the text again.
 */
package kd.ebg.aqap.banks.bochk.dc;

import kd.bos.dataentity.resource.ResManager;

public class BOCHK_DC_Constants {
    /**
     * BANK_VERSION_ID and BANK_ID differ: "BOCHK_DC" names this version of the connector, while
     * "BOCHK" names the bank itself.
     */
    public static final String BANK_VERSION_ID = "BOCHK_DC";
    public static final String BANK_ID = "BOCHK";

    /**
     * The keys continue in a single sequence across the getters, so a new label needs the next
     * free number, BOCHK_DC_Constants_10.
     */
    public static String getBOC_REMIT_PLUS() {
        return ResManager.loadKDString("中银快汇", "BOCHK_DC_Constants_0", "ebg-aqap-banks-bochk-dc", new Object[0]);
    }

    public static String getTELE_TRANSFER() {
        return ResManager.loadKDString("电汇", "BOCHK_DC_Constants_1", "ebg-aqap-banks-bochk-dc", new Object[0]);
    }

    public static String getINTERNAL_TRANS() {
        return ResManager.loadKDString("参与行转账", "BOCHK_DC_Constants_2", "ebg-aqap-banks-bochk-dc", new Object[0]);
    }

    public static String getLOCAL_BANK_TRANS() {
        return ResManager.loadKDString("本地银行转账", "BOCHK_DC_Constants_3", "ebg-aqap-banks-bochk-dc", new Object[0]);
    }

    public static String getFASTER_PAYMENT() {
        return ResManager.loadKDString("转数快", "BOCHK_DC_Constants_4", "ebg-aqap-banks-bochk-dc", new Object[0]);
    }

    /**
     * The Ins getters use keys _5 to _9 and follow the same lookup pattern as the getters above.
     */
    public static String InsFPS() {
        return ResManager.loadKDString("实时转数快", "BOCHK_DC_Constants_5", "ebg-aqap-banks-bochk-dc", new Object[0]);
    }

    public static String InsRTGS() {
        return ResManager.loadKDString("实时特快转账", "BOCHK_DC_Constants_6", "ebg-aqap-banks-bochk-dc", new Object[0]);
    }

    public static String InsTransfer() {
        return ResManager.loadKDString("实时转账", "BOCHK_DC_Constants_7", "ebg-aqap-banks-bochk-dc", new Object[0]);
    }

    public static String InsTT() {
        return ResManager.loadKDString("实时电汇", "BOCHK_DC_Constants_8", "ebg-aqap-banks-bochk-dc", new Object[0]);
    }

    public static String InsInquiry() {
        return ResManager.loadKDString("查询实时转账", "BOCHK_DC_Constants_9", "ebg-aqap-banks-bochk-dc", new Object[0]);
    }
}
