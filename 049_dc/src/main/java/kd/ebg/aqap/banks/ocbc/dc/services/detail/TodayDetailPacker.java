/*
 * Builds the request for the current day's transactions of one account on the common OCBC_DC
 * envelope; unlike the history request it carries no dates.
 */
package kd.ebg.aqap.banks.ocbc.dc.services.detail;

import kd.ebg.aqap.banks.ocbc.dc.services.OCBC_DC_Packer;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * Today's details (srv005_dealListQuery): ZHHA account, BIZH currency; the whole day in one answer.
 */
public class TodayDetailPacker {

    public static String packTodayDetail(BankDetailRequest request, String pageTag) {
        Element root = OCBC_DC_Packer.createRoot("srv005_dealListQuery");
        Element reqParam = OCBC_DC_Packer.getReqParam(root);
        // Same account and currency fields as the history and balance requests.
        JDomUtils.addChild(reqParam, "ZHHA", request.getAcnt().getAccNo());
        JDomUtils.addChild(reqParam, "BIZH", request.getBankCurrency());
        return OCBC_DC_Packer.toXml(root);
    }
}
