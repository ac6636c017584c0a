/*
 * Builds the bank's same-day detail query (410201) and parses the reply, for accounts where
 * Utils.isHKBiz is false and the configured detail interface is "taxMarkDetail". Accounts for
 * which isOsaAcnt holds are packed and parsed by OsaDetailHelper. Other accounts send only their
 * number and tax flag, with no date fields, unlike the 410301 history query, and their replies go
 * to DetailParser.parseTodayDetail in this package.
 */
package kd.ebg.aqap.banks.bocom.dc.service.detail.taxMark;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bocom.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.bocom.dc.service.BOCOM_DC_Packer;
import kd.ebg.aqap.banks.bocom.dc.service.detail.OsaDetailHelper;
import kd.ebg.aqap.banks.bocom.dc.service.hk.Utils;
import kd.ebg.aqap.business.detail.atomic.AbstractDetailImpl;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class TodayDetailImpl extends AbstractDetailImpl implements IDetail {
    public TodayDetailImpl() {
    }

    @Override
    public String pack(BankDetailRequest request) {
        BankAcnt acnt = request.getAcnt();
        String accNo = acnt.getAccNo();
        if (BankBusinessConfig.isOsaAcnt(accNo)) {
            return OsaDetailHelper.packTodayDetail(request);
        } else {
            // Only the account number and its configured taxFlg go into the body; no dates are
            // sent.
            Element root = BOCOM_DC_Packer.packRoot("410201");
            Element body = JDomUtils.addChild(root, "body");
            JDomUtils.addChild(body, "acno", accNo);
            JDomUtils.addChild(body, "taxFlg", BankBusinessConfig.getTaxMark(accNo));
            String encoding = RequestContextUtils.getCharset();
            return JDomUtils.root2StringWithoutXMLDeclaration(root, encoding);
        }
    }

    @Override
    public EBBankDetailResponse parse(BankDetailRequest request, String responseStr) {
        List<DetailInfo> detailInfos;
        if (BankBusinessConfig.isOsaAcnt(request.getAcnt().getAccNo())) {
            detailInfos = OsaDetailHelper.parseDetail(request, responseStr);
        } else {
            // parseTodayDetail runs the same routine as parseHisDetail, so today and history
            // replies are read with the same field offsets.
            detailInfos = DetailParser.parseTodayDetail(request, responseStr);
        }
        return new EBBankDetailResponse(detailInfos);
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "410201";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("今日明细", "TodayDetailImpl_0", "ebg-aqap-banks-bocom-dc", new Object[0]);
    }

    @Override
    public boolean match(BankDetailRequest request) {
        // The HK check comes first, so the config value alone never selects this class for those
        // accounts.
        if (Utils.isHKBiz(request.getAcnt().getAccNo())) {
            return false;
        } else {
            return "taxMarkDetail".equals(BankBusinessConfig.getDetailInterfaceChoose());
        }
    }
}
