/*
 * Builds the bank's history detail query (410301) and parses the reply, for accounts where
 * Utils.isHKBiz is false and the configured detail interface is "taxMarkDetail". pack hands
 * accounts for which isOsaAcnt holds to OsaDetailHelper. Every other account goes out with its
 * number, its tax flag from BankBusinessConfig.getTaxMark and the request's start and end dates.
 * parse applies the same isOsaAcnt test, so each reply reaches the parser that matches the request
 * that produced it.
 */
package kd.ebg.aqap.banks.bocom.dc.service.detail.taxMark;

import java.time.format.DateTimeFormatter;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bocom.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.bocom.dc.service.BOCOM_DC_Packer;
import kd.ebg.aqap.banks.bocom.dc.service.detail.OsaDetailHelper;
import kd.ebg.aqap.banks.bocom.dc.service.hk.Utils;
import kd.ebg.aqap.business.detail.atomic.AbstractDetailImpl;
import kd.ebg.aqap.business.detail.atomic.IHisDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class HisDetailImpl extends AbstractDetailImpl implements IHisDetail {
    /**
     * Holds no state; each call works only from the request and configuration.
     */
    public HisDetailImpl() {
    }

    @Override
    public String pack(BankDetailRequest request) {
        BankAcnt acnt = request.getAcnt();
        String accNo = acnt.getAccNo();
        if (BankBusinessConfig.isOsaAcnt(accNo)) {
            return OsaDetailHelper.packHisDetail(request);
        } else {
            // BASIC_ISO_DATE writes the dates as eight digits, year then month then day, with no
            // separators, which is the form the bank fields take.
            String startDate = request.getStartDate().format(DateTimeFormatter.BASIC_ISO_DATE);
            String endDate = request.getEndDate().format(DateTimeFormatter.BASIC_ISO_DATE);
            Element root = BOCOM_DC_Packer.packRoot("410301");
            Element body = JDomUtils.addChild(root, "body");
            JDomUtils.addChild(body, "acno", accNo);
            // taxFlg is looked up per account from configuration on every call.
            JDomUtils.addChild(body, "taxFlg", BankBusinessConfig.getTaxMark(accNo));
            JDomUtils.addChild(body, "start_date", startDate);
            JDomUtils.addChild(body, "end_date", endDate);
            String encoding = RequestContextUtils.getCharset();
            return JDomUtils.root2StringWithoutXMLDeclaration(root, encoding);
        }
    }

    @Override
    public EBBankDetailResponse parse(BankDetailRequest request, String responseStr) {
        List<DetailInfo> detailInfos;
        // Non-OSA replies go to DetailParser in this package, which shares its parsing routine
        // with the today query.
        if (BankBusinessConfig.isOsaAcnt(request.getAcnt().getAccNo())) {
            detailInfos = OsaDetailHelper.parseDetail(request, responseStr);
        } else {
            detailInfos = DetailParser.parseHisDetail(request, responseStr);
        }
        return new EBBankDetailResponse(detailInfos);
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "410301";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("历史明细查询", "HisDetailImpl_0", "ebg-aqap-banks-bocom-dc", new Object[0]);
    }

    @Override
    public boolean match(BankDetailRequest request) {
        // Accounts for which Utils.isHKBiz holds are excluded first; otherwise only the
        // "taxMarkDetail" config value selects this class.
        if (Utils.isHKBiz(request.getAcnt().getAccNo())) {
            return false;
        } else {
            return "taxMarkDetail".equals(BankBusinessConfig.getDetailInterfaceChoose());
        }
    }
}
