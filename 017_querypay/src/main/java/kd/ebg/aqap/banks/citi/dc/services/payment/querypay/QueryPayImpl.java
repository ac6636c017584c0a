/*
 * Resolves payment status queries without building or parsing a bank message. Each payment still
 * in the submitted state whose submit-success time has passed the configured timeout is switched
 * to the unknown state, and the same request list is returned in the response. Payments in any
 * other state, or submitted ones still within the timeout, are returned unchanged.
 */
package kd.ebg.aqap.banks.citi.dc.services.payment.querypay;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.citi.dc.BankBusinessConfig;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;

public class QueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {

	@Override
	public EBBankPayResponse queryPay(BankPayRequest request) {

		List<PaymentInfo> paymentInfos = request.getPaymentInfos();
		// Submitted payments whose status has timed out are marked as unknown
		paymentInfos.forEach(paymenInfo -> {
			if (paymenInfo.getStatus().equals(PaymentState.SUBMITED.getId())
					&& BankBusinessConfig.isPayStateTimeout(paymenInfo.getSubmitSuccessTime())) {
				// The same localized text fills both message arguments, and the empty string fills
				// the argument between them.
				EBGBusinessUtils.setPaymentState(paymenInfo,
						PaymentState.UNKNOWN,
						ResManager.loadKDString("交易未确认", "QueryPaymentImpl_1", "ebg-aqap-banks-citi-dc", new Object[0]),
						"",
						ResManager.loadKDString("交易未确认", "QueryPaymentImpl_1", "ebg-aqap-banks-citi-dc", new Object[0]));
			}
		});
		return new EBBankPayResponse(paymentInfos);

	}

	@Override
	public int getBatchSize() {
		// Queries are handled one payment per batch.
		return 1;
	}

	@Override
	public String pack(BankPayRequest bankPayRequest) {
		// No request text is produced here, because queryPay never builds a request message.
		return null;
	}

	@Override
	public EBBankPayResponse parse(BankPayRequest bankPayRequest, String response) {
		return null;
	}

	@Override
	public String getDeveloper() {
		return null;
	}

	@Override
	public String getBizCode() {
		return null;
	}

	@Override
	public String getBizDesc() {
		return null;
	}
}
