/*
 * Builds the bank's same-day transaction detail request and turns the reply into DetailInfo
 * records, for accounts where Utils.isHKBiz is false and the configured detail interface is
 * "normalDetail". pack picks one of three request shapes by account kind: a secondary account goes
 * out as 585047, an account for which isOsaAcnt holds is packed by OsaDetailHelper, and any other
 * account goes out as 310201. parse checks only isOsaAcnt, so replies for secondary accounts go to
 * DetailParser.parseTodayDetail along with plain ones.
 */
package kd.ebg.aqap.banks.bocom.dc.service.detail;

import java.util.Date;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bocom.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.bocom.dc.service.BOCOM_DC_Packer;
import kd.ebg.aqap.banks.bocom.dc.service.hk.Utils;
import kd.ebg.aqap.business.detail.atomic.AbstractDetailImpl;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.datetime.DateTimeUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class TodayDetailImpl extends AbstractDetailImpl implements IDetail {

    @Override
    public String pack(BankDetailRequest request) {
        BankAcnt acnt = request.getAcnt();
        Element root;
        String accNo = acnt.getAccNo();
        // 判断分账号
        if (BankBusinessConfig.isSecondaryAccount(accNo)) {
            // Both start_date and end_date take today's date from the server clock as yyyyMMdd, so
            // the query spans one day; man-acno is the parent account that
            // BankBusinessConfig.getUpAccount gives for this secondary account.
            root = BOCOM_DC_Packer.packRoot("585047");
            Element body = JDomUtils.addChild(root, "body");
            JDomUtils.addChild(body, "man-acno", BankBusinessConfig.getUpAccount(accNo));
            JDomUtils.addChild(body, "mbr-acno", accNo);
            JDomUtils.addChild(body, "start_date", DateTimeUtils.format(new Date(), "yyyyMMdd"));
            JDomUtils.addChild(body, "end_date", DateTimeUtils.format(new Date(), "yyyyMMdd"));
        } else if (BankBusinessConfig.isOsaAcnt(accNo)) {
            // The helper returns the finished request string, so this branch skips the
            // charset-based serialization at the end of the method.
            return OsaDetailHelper.packTodayDetail(request);
        } else {
            root = BOCOM_DC_Packer.packRoot("310201");
            Element body = JDomUtils.addChild(root, "body");
            JDomUtils.addChild(body, "acno", accNo);
            // Only this branch sets the interface_name running parameter; the 585047 and OSA
            // branches do not touch it.
            RequestContextUtils.setRunningParam("interface_name", "310201");
        }
        String encoding = RequestContextUtils.getCharset();
        return JDomUtils.root2StringWithoutXMLDeclaration(root, encoding);
    }

    @Override
    public EBBankDetailResponse parse(BankDetailRequest request, String responseStr) {
        List<DetailInfo> detailInfos;
        if (BankBusinessConfig.isOsaAcnt(request.getAcnt().getAccNo())) {
            detailInfos = OsaDetailHelper.parseDetail(request, responseStr);
        } else {
            detailInfos = DetailParser.parseTodayDetail(request, responseStr);
        }
        return new EBBankDetailResponse(detailInfos);
    }

    @Override
    public String getDeveloper() {
        return "chen ming";
    }

    @Override
    public String getBizCode() {
        // The same code is reported even when pack sent a 585047 request for a secondary account.
        return "310201";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("今日明细", "TodayDetailImpl_0", "ebg-aqap-banks-bocom-dc", new Object[0]);
    }

    @Override
    public boolean match(BankDetailRequest request) {
        // Accounts for which Utils.isHKBiz holds are never taken here; otherwise the choice rests
        // only on the config value, which cannot equal both "normalDetail" and the "taxMarkDetail"
        // checked by the taxMark classes.
        if (Utils.isHKBiz(request.getAcnt().getAccNo())) {
            return false;
        } else {
            return "normalDetail".equals(BankBusinessConfig.getDetailInterfaceChoose());
        }
    }
}
