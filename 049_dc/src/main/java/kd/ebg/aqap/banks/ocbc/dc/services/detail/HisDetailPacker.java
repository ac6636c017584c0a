/*
 * Builds the request for past transactions of one account over a date range on the common OCBC_DC
 * envelope; HisDetailParser reads the answer with the same row parsing as today's details.
 */
package kd.ebg.aqap.banks.ocbc.dc.services.detail;

import kd.ebg.aqap.banks.ocbc.dc.services.OCBC_DC_Packer;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * History details (srv004_historyDealListQuery): ZHHA account, BIZH currency, QSRQ and ZZRQ the
 * first and last day (yyyyMMdd).
 */
public class HisDetailPacker {

    public static String packHisDetail(BankDetailRequest request, String pageTag) {
        Element root = OCBC_DC_Packer.createRoot("srv004_historyDealListQuery");
        Element reqParam = OCBC_DC_Packer.getReqParam(root);
        JDomUtils.addChild(reqParam, "ZHHA", request.getAcnt().getAccNo());
        JDomUtils.addChild(reqParam, "BIZH", request.getBankCurrency());
        // formatDate yields yyyyMMdd, e.g. 2026-12-01 becomes 20261201; both ends come from the
        // request unchanged.
        JDomUtils.addChild(reqParam, "QSRQ", LocalDateUtil.formatDate(request.getStartDate()));
        JDomUtils.addChild(reqParam, "ZZRQ", LocalDateUtil.formatDate(request.getEndDate()));
        return OCBC_DC_Packer.toXml(root);
    }
}
