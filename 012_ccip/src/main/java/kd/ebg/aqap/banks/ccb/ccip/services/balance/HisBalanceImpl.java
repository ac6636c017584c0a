/*
 * Queries historical balances from the bank for accounts not marked as aggregate. doBiz logs in,
 * packs the request, sends it over a connection, checks the front-end response and passes the
 * inner bank message to parse. pack and parse pick a message pair by account: P1CMSERC4 when
 * PaymentUtils.isCaiziAcnt is true, P1CMSERA6 otherwise. Subclasses override pack and parse, so
 * the same doBiz pipeline serves them too. Both parsers turn each LIST1 entry into a BalanceInfo
 * stamped at midnight of its transaction date.
 */
package kd.ebg.aqap.banks.ccb.ccip.services.balance;

import java.io.InputStream;
import java.io.OutputStream;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.ccb.ccip.BankBusinessConfig;
import kd.ebg.aqap.banks.ccb.ccip.services.CCBHCBankResponse;
import kd.ebg.aqap.banks.cexim.dc.util.CommonPacker;
import kd.ebg.aqap.banks.ccb.ccip.services.CommonParser;
import kd.ebg.aqap.banks.ccb.ccip.services.LoginUtils;
import kd.ebg.aqap.banks.cexim.dc.util.JDomExtUtils;
import kd.ebg.aqap.banks.ccb.ccip.utils.PaymentUtils;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IHisBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.business.util.ShowTipUtil;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.communication.IConnection;
import kd.ebg.egf.common.log.EBGLogger;

import org.jdom2.Element;

/**
 * 查询历史余额
 */
public class HisBalanceImpl extends AbstractBalanceImpl implements IHisBalance {
	public static EBGLogger logger = EBGLogger.getInstance().getLogger(HisBalanceImpl.class);

	public String pack(BankBalanceRequest rqst) {
		// pack and parse must test the same account in the same way, or a request built in one
		// format would be read as the other.
		if (PaymentUtils.isCaiziAcnt(rqst.getHeader().getAcnt().getAccNo()))
			return packCaiziHisBalance(rqst);
		else {
			return packNomalHisBalance(rqst);
		}
	}

	public EBBankBalanceResponse parse(BankBalanceRequest rqst, String rspStr) {
		if (PaymentUtils.isCaiziAcnt(rqst.getHeader().getAcnt().getAccNo()))
			return parseCaiziHisBalance(rqst, rspStr);
		else {
			return parseNormalHisBalance(rqst, rspStr);
		}
	}

	/**
	 * A single round trip; no paging or merging is done here.
	 */
	public EBBankBalanceResponse hisBalance(BankBalanceRequest request) {
		return doBiz(request);
	}

	public LocalDate limitDate() {
		return null;
	}

	public String getDeveloper() {
		return "";
	}

	public String getBizCode() {
		return "P1CMSERA6";
	}

	public String getBizDesc() {
		return ResManager.loadKDString("历史余额查询", "HisBalanceImpl_0", "ebg-aqap-banks-ccb-ccip", new Object[0]);
	}

	@Override
	public EBBankBalanceResponse doBiz(BankBalanceRequest rqst) {
		try {
			// Login comes before packing and connecting, so a login failure stops the call before
			// anything is sent.
			LoginUtils.login(logger);
			// pack is virtual; in a subclass this call runs the override.
			String rqstStr = pack(rqst);
			ConnectionFactory factory = getConnectionFactory();
			final IConnection conn = getConnection(factory);
			openConnection(conn);
			OutputStream os = getOutputStream(conn);
			// The nested try blocks close the streams by hand: if a send or read error is already
			// pending, an error from close is attached to it as suppressed instead of replacing
			// it.
			Throwable osError = null;
			try {
				send(os, rqstStr);
				InputStream is = getInputStream(conn);
				Throwable isError = null;
				try {
					String rspStr = recv(is);
					// Two status checks are layered: this one is for the front-end envelope, and
					// parse then checks the bank's own status inside the bank message.
					CCBHCBankResponse rsp = CommonParser.getFrontResponse(rspStr);
					if (!rsp.isSuccess())
						throw EBExceiptionUtil
								.serviceException(ShowTipUtil.getResponseErrorTips(rsp.getResponseCode(), rsp.getResponseMessage()));
					// Only the inner bank message reaches parse; the envelope is dropped here.
					rspStr = rsp.getBankMsg();
					EBBankBalanceResponse response = parse(rqst, rspStr);
					return response;
				} catch (Throwable readError) {
					isError = readError;
					throw readError;
				} finally {
					if (is != null) {
						if (isError != null)
							try {
								is.close();
							} catch (Throwable closeError) {
								isError.addSuppressed(closeError);
							}
						else
							is.close();
					}
				}
			} catch (Throwable sendError) {
				osError = sendError;
				throw sendError;
			} finally {
				if (os != null) {
					if (osError != null)
						try {
							os.close();
						} catch (Throwable closeError) {
							osError.addSuppressed(closeError);
						}
					else
						os.close();
				}
			}
		} catch (EBServiceException ex) {
			// Service exceptions are rethrown unchanged so their tip text survives; any other
			// exception, including IO errors, is wrapped into a service exception.
			throw ex;
		} catch (Exception e) {
			throw EBExceiptionUtil.serviceException(e);
		}
	}

	public String packNomalHisBalance(BankBalanceRequest rqst) {
		Element root = new Element("Transaction");
		Element body = JDomExtUtils.addChild(root, "Transaction_Body");
		// The transaction code goes in the common header, while the account and date range go in
		// the entity under Transaction_Body.
		Element headr = CommonPacker.packCommonHeader("P1CMSERA6", Sequence.genSequence());
		root.addContent(headr);
		Element request = CommonPacker.packComEntity("00000886", Sequence.genSequence());
		JDomExtUtils.addChild(body, request);
		JDomExtUtils.addChildCDData(request, "Rvl_Rcrd_Num", "1");
		JDomExtUtils.addChildCDData(request, "AccNo", rqst.getHeader().getAcnt().getAccNo());
		// Start and end dates are sent as yyyyMMdd with no time part.
		JDomExtUtils.addChildCDData(request, "StDt", rqst.getStartDate().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
		JDomExtUtils.addChildCDData(request, "EdDt", rqst.getEndDate().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
		JDomExtUtils.addChildCDData(request, "CcyCd", rqst.getHeader().getBankCurrency());
		return JDomExtUtils.root2String(root, EBContext.getContext().getCharsetName());
	}

	public String packCaiziHisBalance(BankBalanceRequest rqst) {
		Element root = new Element("Transaction");
		Element body = JDomExtUtils.addChild(root, "Transaction_Body");
		Element headr = CommonPacker.packCommonHeader("P1CMSERC4", Sequence.genSequence());
		root.addContent(headr);
		Element request = CommonPacker.packComEntity("00000886", Sequence.genSequence());
		JDomExtUtils.addChild(body, request);
		JDomExtUtils.addChildCDData(request, "Rvl_Rcrd_Num", "1");
		// Unlike the P1CMSERA6 request, the account sits inside a LIST1 element while currency and
		// dates sit at request level, and the date tags are Enqr_StDt and Enqr_CODt.
		Element list1 = JDomExtUtils.addChild(request, "LIST1");
		JDomExtUtils.addChildCDData(list1, "AccNo", rqst.getHeader().getAcnt().getAccNo());
		JDomExtUtils.addChildCDData(request, "CcyCd", rqst.getHeader().getBankCurrency());
		JDomExtUtils.addChildCDData(request, "Enqr_StDt", rqst.getStartDate().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
		JDomExtUtils.addChildCDData(request, "Enqr_CODt", rqst.getEndDate().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
		return JDomExtUtils.root2String(root, EBContext.getContext().getCharsetName());
	}

	public EBBankBalanceResponse parseCaiziHisBalance(BankBalanceRequest rqst, String rspStr) {
		// A failed bank status throws before any XML is walked, so no partial list is returned.
		CCBHCBankResponse bankResp = CommonParser.getBankPreResponse(rspStr);
		if (!bankResp.isSuccess())
			throw EBExceiptionUtil
					.serviceException(ShowTipUtil.getResponseErrorTips(bankResp.getResponseCode(), bankResp.getResponseMessage()));
		Element root = JDomExtUtils.string2Root(rspStr, EBContext.getContext().getCharsetName());
		Element body = JDomExtUtils.getChildElement(root, "Transaction_Body");
		Element response = JDomExtUtils.getChildElement(body, "response");
		String totalrec = JDomExtUtils.getChildText(response, "TOTAL_REC");
		EBBankBalanceResponse rsp = new EBBankBalanceResponse();
		// Only a literal "0" short-circuits to an empty list; a missing TOTAL_REC falls through,
		// and if LIST1 is empty as well the result is still an empty list.
		if ("0".equalsIgnoreCase(totalrec)) {
			rsp.setBalances(new ArrayList<>(1));
			return rsp;
		}
		List<Element> list1 = response.getChildren("LIST1");
		List<BalanceInfo> hisBalanceInfos = new ArrayList<>(16);
		for (Element node : list1) {
			String transDateStr = JDomExtUtils.getChildText(node, "Txn_Dt");
			String accNo = JDomExtUtils.getChildText(node, "AccNo");
			String accAvlBal = JDomExtUtils.getChildText(node, "Avl_Bal");
			String cshplBal = JDomExtUtils.getChildText(node, "CshPl_Bal");
			BalanceInfo info = new BalanceInfo();
			// The 8-digit Txn_Dt gets six zeros appended to fit the 14-digit pattern, so each
			// balance is timed at 00:00:00 of that day.
			setBalanceDateTime(info, transDateStr + "000000", DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
			// Current balance comes from CshPl_Bal and available balance from Avl_Bal, so the two
			// can differ in this format.
			setCurrentBalance(info, cshplBal);
			setAvailableBalance(info, accAvlBal);
			// Each record carries its own AccNo, which is matched against the request's account
			// list, so one response can fill several accounts.
			setBankAcnt(info, rqst.getBankAcntList(), accNo);
			setBankCurrency(info, rqst.getHeader().getBankCurrency());
			hisBalanceInfos.add(info);
		}
		rsp.setBalances(hisBalanceInfos);
		return rsp;
	}

	public EBBankBalanceResponse parseNormalHisBalance(BankBalanceRequest rqst, String rspStr) {
		CCBHCBankResponse bankResp = CommonParser.getBankPreResponse(rspStr);
		if (!bankResp.isSuccess())
			throw EBExceiptionUtil
					.serviceException(ShowTipUtil.getResponseErrorTips(bankResp.getResponseCode(), bankResp.getResponseMessage()));
		Element root = JDomExtUtils.string2Root(rspStr, EBContext.getContext().getCharsetName());
		Element body = JDomExtUtils.getChildElement(root, "Transaction_Body");
		Element response = JDomExtUtils.getChildElement(body, "response");
		// There is no TOTAL_REC check on this path; an empty or absent LIST1 simply gives an empty
		// balance list.
		List<Element> list1 = response.getChildren("LIST1");
		List<BalanceInfo> hisBalanceInfos = new LinkedList<>();
		// Account and currency are read once at response level and applied to every LIST1 entry.
		String accNo = JDomExtUtils.getChildText(response, "AccNo");
		String currency = JDomExtUtils.getChildText(response, "CcyCd");

		for (Element node : list1) {
			String transDateStr = JDomExtUtils.getChildText(node, "Txn_Dt");
			String bal = JDomExtUtils.getChildText(node, "Bal");

			BalanceInfo info = new BalanceInfo();
			setBalanceDateTime(info, transDateStr + "000000", DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
			// This format returns only one amount per day, so available and current balances are
			// both set from Bal.
			setAvailableBalance(info, bal);
			setCurrentBalance(info, bal);
			setBankAcnt(info, rqst.getBankAcntList(), accNo);
			// Both the request's currency and the currency returned by the bank are passed to the
			// setter.
			setBankCurrency(info, rqst.getHeader().getBankCurrency(), currency);
			hisBalanceInfos.add(info);
		}
		EBBankBalanceResponse rsp = new EBBankBalanceResponse();
		rsp.setBalances(hisBalanceInfos);
		return rsp;
	}

	@Override
	public boolean match(BankBalanceRequest request) {
		// Aggregate accounts are left to AggregateHisBalanceImpl, which answers true for them.
		return !BankBusinessConfig.isAggregateAcnt(request.getHeader().getAcnt().getAccNo());
	}
}
