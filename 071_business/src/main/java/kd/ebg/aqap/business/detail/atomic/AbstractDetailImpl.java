/*
 * Base class for bank detail queries. doBiz either fetches once through process or loops through
 * pages with doBizWithPage. It then reverses the list in place when a subclass flags the bank's
 * order as reversed. process runs pack, connect, send, receive and parse in that order, setting
 * the context's process flag before each stage. It also records which implementation class ran.
 * Subclasses change the behaviour by overriding isSupportPage, isTodayDetailReverse and
 * isHistoryDetailReverse.
 */
package kd.ebg.aqap.business.detail.atomic;

import java.io.InputStream;
import java.io.OutputStream;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.util.CollectionUtils;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.common.framework.reconciliation.KDProcessorFactory;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.bank.impl.AbstractBankXmlImpl;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.communication.IConnection;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.collect.CollectionUtil;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.sdk.annotation.SdkDeprecated;

public abstract class AbstractDetailImpl extends AbstractBankXmlImpl implements IDetailTransfer,
		IBankService<BankDetailRequest, EBBankDetailResponse, BankDetailRequest> {
	private static EBGLogger logger = EBGLogger.getInstance().getLogger(AbstractDetailImpl.class);

	/**
	 * Hook, off by default. Return true when the bank lists same-day details in reverse order.
	 */
	public boolean isTodayDetailReverse() {
		return false;
	}

	/**
	 * Hook, off by default. Return true when the bank lists history details in reverse order.
	 */
	public boolean isHistoryDetailReverse() {
		return false;
	}

	@Override
	@SdkDeprecated
	public EBBankDetailResponse doBiz(BankDetailRequest request) {
		EBBankDetailResponse response;
		if (isSupportPage()) {
			response = doBizWithPage(request);
		} else {
			response = process(request);
		}
		// Reversal is applied only to a non-empty list.
		if (!CollectionUtils.isEmpty(response.getDetails())) {
			// The current-day rule needs a one-day range equal to today. For example, start and
			// end both today uses isTodayDetailReverse, while yesterday to today uses
			// isHistoryDetailReverse.
			if (request.getEndDate().isEqual(request.getStartDate()) && request.getEndDate().isEqual(LocalDate.now())) {
				if (isTodayDetailReverse()) {
					// Reverses the list held by the response itself, so no copy is made.
					Collections.reverse(response.getDetails());
					logger.info("此当日明细接口返回顺序为倒序，系统统一颠倒排序，保持正序");
				}
			} else {
				if (isHistoryDetailReverse()) {
					Collections.reverse(response.getDetails());
					logger.info("此历史明细接口返回顺序为倒序，系统统一颠倒排序，保持正序");
				}
			}
		}
		return response;
	}

	public EBBankDetailResponse process(BankDetailRequest request) {
		try {
			EBContext.getContext().setProcessFlag(PROCESS_PACK);
			String requestStr = pack(request);
			// Stores this class name in the running params after packing and before connecting.
			setDetailImpl();
			EBContext.getContext().setProcessFlag(PROCESS_CONNECTION);
			ConnectionFactory factory = getConnectionFactory();
			IConnection connection = getConnection(factory);
			openConnection(connection);
			EBContext.getContext().setProcessFlag(PROCESS_CONNECTED);
			// Try-with-resources closes the output stream and the input stream. The input stream
			// is opened only after the request has been sent.
			try (OutputStream out = getOutputStream(connection)) {
				send(out, requestStr);
				try (InputStream in = getInputStream(connection)) {
					String responseStr = recv(in);
					EBContext.getContext().setProcessFlag(PROCESS_PARSE);
					EBBankDetailResponse response = parse(request, responseStr);
					// Reconciliation processing on the raw response and the parsed details is
					// skipped when the context is a unit test.
					if (!EBContext.getContext().isUnitTest()) {
						KDProcessorFactory.getInstance().processDetailInfo(responseStr, response.getDetails());
					}
					return response;
				}
			}
		} catch (Exception e) {
			EBContext.getContext().setExceptionMsg(e);
			logger.error("明细查询出现异常:" + e.getMessage());
			String errorMsg = ResManager.loadKDString("明细查询出现异常。", "AbstractDetailImpl_0", "ebg-aqap-business");
			if (!StringUtils.isEmpty(e.getMessage())){
				errorMsg = String.format(ResManager.loadKDString("明细查询出现异常:%s。", "AbstractDetailImpl_1", "ebg-aqap-business"), e.getMessage());
			}
			throw EBExceiptionUtil.serviceException(errorMsg, e);
		}
	}

	protected void setDetailImpl() {
		Map<String, String> runningParams = EBContext.getContext().getRunningParams();
		// A missing or empty map is replaced with a new one, which is registered in the context so
		// the put below reaches the context.
		if (CollectionUtils.isEmpty(runningParams)) {
			runningParams = new HashMap<>(1);
			EBContext.getContext().setRunningParams(runningParams);
		}
		// Overwrites any earlier value under "detail_impl".
		runningParams.put("detail_impl", this.getClass().getName());
	}

	public boolean isSupportPage() {
		return false;
	}

	/**
	 * Resets the page state to "0" and not-last, then calls process repeatedly with the same
	 * request. The loop ends only when isLastPage returns true. Page lists are appended in the
	 * order they arrive, and empty pages are skipped.
	 */
	public EBBankDetailResponse doBizWithPage(BankDetailRequest request) {
		List<DetailInfo> detailList = new ArrayList<>(16);
		setCurrentPage("0");
		setLastPage(false);
		try {
			do {
				EBBankDetailResponse response = process(request);
				List<DetailInfo> subDetailList = response.getDetails();
				if (CollectionUtil.isNotEmpty(subDetailList)) {
					detailList.addAll(subDetailList);
				}
			} while (!isLastPage());
			return new EBBankDetailResponse(detailList);
		} catch (Exception e) {
			throw EBExceiptionUtil.serviceException(e);
		}
	}

	@Override
	public boolean match(BankDetailRequest request) {
		return true;
	}

	public long getBankInterval() {
		return 0;
	}

}
