/*
 * Queries historical balances per account over a date range. hisBalance walks the request's
 * accounts, sets each one on the request header and runs doBiz. A failure for one account becomes
 * a BalanceInfo holding the error, so the other accounts still get queried. pack reads the account
 * through getAcnt and sends its mapped number, the configured SWIFT code, the currency and the
 * date range. parse turns every returned Record into one BalanceInfo and throws when there is
 * none.
 */
package kd.ebg.aqap.banks.bochk.dc.services.balance;

import com.google.common.collect.Lists;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bochk.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.bochk.dc.services.BOCHK_DC_BankBatchSeqIdCreator;
import kd.ebg.aqap.banks.bochk.dc.services.BOCHK_DC_Packer;
import kd.ebg.aqap.banks.bochk.dc.services.BOCHK_DC_Parser;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IHisBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.common.framework.services.MappingAcctService;
import kd.ebg.aqap.common.framework.utils.CurrencyUtils;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * 非HOST区域多币种（香港活期定期子账户）余额历史查询
 */
public class RegionHisBalanceImpl extends AbstractBalanceImpl implements IHisBalance {
	private static final EBGLogger log = EBGLogger.getInstance().getLogger(RegionHisBalanceImpl.class);

	public EBBankBalanceResponse hisBalance(BankBalanceRequest request) {
		List<BankAcnt> acnts = request.getBankAcntList();
		List<BalanceInfo> balanceInfos = new ArrayList<>(1);
		for (BankAcnt acnt : acnts) {
			try {
				// The header's account is overwritten on each pass, so the request is reused and
				// holds the last account after the loop.
				request.getHeader().setAcnt(acnt);
				EBBankBalanceResponse response = doBiz(request);
				balanceInfos.addAll(response.getBalances());
			} catch (Exception e) {
				log.info("历史余额查询出错：", e);
				BalanceInfo balanceInfo = new BalanceInfo();
				balanceInfo.setBankAcnt(acnt);
				balanceInfo.setBankCurrency(request.getBankCurrency());
				// The message shows e.getMessage(), which carries the bank's error code and
				// description.
				balanceInfo.setError(String.format(
						ResManager.loadKDString("查询历史余额，银行返回错误：%s。", "RegionHisBalanceImpl_1",
								"ebg-aqap-banks-bochk-dc", new Object[0]),
						e.getMessage()));
				balanceInfos.add(balanceInfo);
			}
		}
		return new EBBankBalanceResponse(balanceInfos);
	}

	public String pack(BankBalanceRequest bankBalanceRequest) {
		MappingAcctService service = MappingAcctService.getInstance();

		Element root = BOCHK_DC_Packer.createRootWithHead(BOCHK_DC_BankBatchSeqIdCreator.getPackageId());
		Element Tx = JDomUtils.createRoot("Tx");
		Element OtherBankHistREQ = JDomUtils.addChild(Tx, "OtherBankHistREQ");
		BankAcnt acnt = bankBalanceRequest.getAcnt();
		String accNo = acnt.getAccNo();
		String iso = CurrencyUtils.convert2Iso(bankBalanceRequest.getCurrency(), bankBalanceRequest.getHeader().getBankVersionID(),
				bankBalanceRequest.getHeader().getCustomerID());
		accNo = service.mapping(accNo, iso);
		JDomUtils.addChild(OtherBankHistREQ, "AcctNo", accNo);

		// Unlike the real-time query, the SWIFT code always comes from config by account number,
		// and the account's own code is not consulted.
		String swiftCode = BankBusinessConfig.getBicCode(acnt.getAccNo());
		JDomUtils.addChild(OtherBankHistREQ, "SwiftCode", swiftCode);

		JDomUtils.addChild(OtherBankHistREQ, "ApiBkCode", "");

		JDomUtils.addChild(OtherBankHistREQ, "Cur", bankBalanceRequest.getBankCurrency());

		// Both dates are sent as yyyy/MM/dd, and the bank's UpdateDate is read back in the same
		// form by parseBalanceTime.
		String from = bankBalanceRequest.getStartDate().format(DateTimeFormatter.ofPattern("yyyy/MM/dd"));
		String to = bankBalanceRequest.getEndDate().format(DateTimeFormatter.ofPattern("yyyy/MM/dd"));
		JDomUtils.addChild(OtherBankHistREQ, "FromDate", from);
		JDomUtils.addChild(OtherBankHistREQ, "ToDate", to);
		JDomUtils.addChild(root, Tx);

		String encoding = RequestContextUtils.getCharset();
		return JDomUtils.root2String(root, encoding);
	}

	public EBBankBalanceResponse parse(BankBalanceRequest bankBalanceRequest, String xml) {
		MappingAcctService service = MappingAcctService.getInstance();
		log.info("==查询余额响应报文的解析——开始==");
		Element root = JDomUtils.string2Root(xml, RequestContextUtils.getCharset());
		BankResponse bankRsp = BOCHK_DC_Parser.parseHead(root);
		// A non-"S" response code throws with the head's error details. hisBalance then turns that
		// into an error BalanceInfo.
		if (!"S".equals(bankRsp.getResponseCode())) {
			String ErrorCode = root.getChild("Head").getChild("ErrorCode").getTextTrim();
			String ErrorDesc = root.getChild("Head").getChild("ErrorDesc").getTextTrim();
			throw EBExceiptionUtil
					.serviceException(String.format(ResManager.loadKDString("返回结果为(%1$s,%2$s);错误码：%3$s,错误说明：%4$s",
									"RegionHisBalanceImpl_2", "ebg-aqap-banks-bochk-dc", new Object[0]),
							bankRsp.getResponseCode(), bankRsp.getResponseMessage(), ErrorCode, ErrorDesc));
		}

		String iso = CurrencyUtils.convert2Iso(bankBalanceRequest.getCurrency(), bankBalanceRequest.getHeader().getBankVersionID(),
				bankBalanceRequest.getHeader().getCustomerID());
		Element OtherBankHistRLY = root.getChild("Tx").getChild("OtherBankHistRLY");
		String acctNo = OtherBankHistRLY.getChildTextTrim("AcctNo");

		BankAcnt acnt = bankBalanceRequest.getAcnt();

		// Every Record is kept, each with its own RecordCur, so one account can yield several
		// balances.
		List records = OtherBankHistRLY.getChild("Result").getChildren("Record");
		BalanceInfo balanceInfo = null;

		List<BalanceInfo> response = Lists.newArrayList();
		for (int i = 0; (records != null) && (i < records.size()); i++) {
			Element record = (Element) records.get(i);
			String avalBal = record.getChildTextTrim("AvailBalance");
			String ledBal = record.getChildTextTrim("Balance");
			String UpdateDate = record.getChildTextTrim("UpdateDate");
			String UpdateTime = record.getChildTextTrim("UpdateTime");
			String RecordCur = record.getChildTextTrim("RecordCur");
			LocalDateTime balanceTime = parseBalanceTime(UpdateDate, UpdateTime);
			balanceInfo = new BalanceInfo();
			setBankAcnt(balanceInfo, acnt);
			setAvailableBalance(balanceInfo, avalBal);
			setCurrentBalance(balanceInfo, ledBal);
			// When the testServerDate bank parameter is set, the balance time is forced to the
			// request's end date at midnight instead of the bank's timestamp.
			String testServerDate = RequestContextUtils.getBankParameterValue("testServerDate");
			if (StringUtils.isEmpty(testServerDate)) {
				setBalanceDateTime(balanceInfo, balanceTime);
			} else {
				setBalanceDateTime(balanceInfo, bankBalanceRequest.getEndDate().atTime(0, 0));
			}
			balanceInfo.setBankCurrency(RecordCur);
			// The bank's echoed AcctNo, mapped with the request's ISO code, is stored as the extra
			// account on every record.
			String mappingAcc = service.mapping(acctNo, iso);
			balanceInfo.setExtraBankAcnt(mappingAcc);
			response.add(balanceInfo);
		}

		// balanceInfo stays null only when the loop ran zero times, so an empty result is reported
		// as an error naming the account and currency.
		if (balanceInfo == null) {
			throw EBExceiptionUtil
					.serviceException(String.format(ResManager.loadKDString("查询余额失败，银行未返回请求账号[%1$s]所查询币种[%2$s]的余额信息。", "RegionHisBalanceImpl_3",
									"ebg-aqap-banks-bochk-dc", new Object[0]),
							bankBalanceRequest.getAcnt().getAccNo(), bankBalanceRequest.getBankCurrency()));
		}

		return new EBBankBalanceResponse(response);
	}

	/**
	 * Date and time are joined with no separator to fit yyyy/MM/ddHH:mm:ss. A time such as "9:05"
	 * fails, because HH needs two digits, and falls back to midnight of UpdateDate. If UpdateDate
	 * itself is malformed, the fallback parse throws DateTimeParseException, which is not caught
	 * here.
	 */
	private LocalDateTime parseBalanceTime(String UpdateDate, String UpdateTime) {
		String back_up = UpdateDate + "000000";
		try {
			LocalDateTime balanceTime = LocalDateTime.parse(UpdateDate + UpdateTime,
					DateTimeFormatter.ofPattern("yyyy/MM/ddHH:mm:ss"));
			return balanceTime;
		} catch (Exception e) {
			// 时间解析失败时取当天零点
		}
		return LocalDateTime.parse(back_up, DateTimeFormatter.ofPattern("yyyy/MM/ddHHmmss"));
	}

	public ConnectionFactory getConnectionFactory() {
		ConnectionFactory factory = super.getConnectionFactory();
		factory.setUri(RequestContextUtils.getBankParameterValue("bankUrl"));
		factory.setHttpHeader("Content-Type", "application/xml;charset=" + RequestContextUtils.getCharset());
		return factory;
	}

	public LocalDate limitDate() {
		return null;
	}

	public String getDeveloper() {
		return "0x";
	}

	public String getBizCode() {
		// The business code matches the request element name that pack writes.
		return "OtherBankHistREQ";
	}

	public String getBizDesc() {
		return "Other bank's History Bal";
	}
}
