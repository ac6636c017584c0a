/*
 * Builds and parses the history detail query for accounts that are not HK accounts, when the
 * configured detail interface choice is normalDetail. pack picks one of three request shapes by
 * account type. parse sends OSA replies to OsaDetailHelper and every other reply to DetailParser.
 */
package kd.ebg.aqap.banks.bocom.dc.service.detail;

import java.time.format.DateTimeFormatter;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bocom.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.bocom.dc.service.BOCOM_DC_Packer;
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

/**
 * 交通银行历史明细查询实现
 * 交易码310301
 *
 */
public class HisDetailImpl extends AbstractDetailImpl implements IHisDetail {

	/**
	 * 中间业务平台历史明细查询
	 */
	public String pack(BankDetailRequest request) {

		// 获取账号
		BankAcnt acnt = request.getAcnt();
		String accNo = acnt.getAccNo();
		String startDate = request.getStartDate().format(DateTimeFormatter.BASIC_ISO_DATE);// 查询开始日期 startDate
		String endDate = request.getEndDate().format(DateTimeFormatter.BASIC_ISO_DATE);// 查询结束日期 endDate
		Element root = null;
		Element body = null;
		// Secondary accounts send both the upper account and the member account; this branch does
		// not set the interface_name running parameter.
		if (BankBusinessConfig.isSecondaryAccount(accNo)) {
			root = BOCOM_DC_Packer.packRoot("585047");
			body = JDomUtils.addChild(root, "body");
			JDomUtils.addChild(body, "man-acno", BankBusinessConfig.getUpAccount(accNo));
			JDomUtils.addChild(body, "mbr-acno", accNo);
		} else if (BankBusinessConfig.isOsaAcnt(accNo)) {
			// Returns early because the helper builds the whole request, dates included.
			return OsaDetailHelper.packHisDetail(request);
		} else {
			root = BOCOM_DC_Packer.packRoot("310301");
			body = JDomUtils.addChild(root, "body");
			JDomUtils.addChild(body, "acno", accNo);
			// DetailParser reads this running parameter to look up the configured field layout for
			// the reply.
			RequestContextUtils.setRunningParam("interface_name", "310301");
		}
		// Both dates are formatted with BASIC_ISO_DATE (yyyyMMdd) and follow the account fields in
		// either remaining branch.
		JDomUtils.addChild(body, "start_date", startDate);// 查询开始日期
		JDomUtils.addChild(body, "end_date", endDate);// 查询结束日期

		String encoding = RequestContextUtils.getCharset();
		return JDomUtils.root2StringWithoutXMLDeclaration(root, encoding);
	}

	public EBBankDetailResponse parse(BankDetailRequest request, String responseStr) {
		List<DetailInfo> detailInfos;
		// Uses the same OSA test as pack, so a request and its reply take matching paths.
		if (BankBusinessConfig.isOsaAcnt(request.getAcnt().getAccNo())) {
			detailInfos = OsaDetailHelper.parseDetail(request, responseStr);
		} else {
			detailInfos = DetailParser.parseHisDetail(request, responseStr);
		}
		return new EBBankDetailResponse(detailInfos);
	}

	public String getDeveloper() {
		return "anon dev";
	}

	public String getBizCode() {
		return "310301";
	}

	public String getBizDesc() {
		return ResManager.loadKDString("历史明细查询", "HisDetailImpl_0", "ebg-aqap-banks-bocom-dc", new Object[0]);
	}

	@Override
	public boolean match(BankDetailRequest request) {
		// HK accounts are never handled here; other accounts are matched only when the configured
		// choice is exactly normalDetail.
		if (Utils.isHKBiz(request.getAcnt().getAccNo())) {
			return false;
		} else {
			return "normalDetail".equals(BankBusinessConfig.getDetailInterfaceChoose());
		}
	}
}
