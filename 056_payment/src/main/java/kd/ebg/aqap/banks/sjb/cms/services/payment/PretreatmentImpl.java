/*
 * Chooses the payment implementation for a bank payment before it is sent. Ordinary company
 * payments and cross-bank capital allocations are both routed to CompanyPayImpl, while same-bank
 * allocations and every other sub-business type raise a service exception built from the
 * sub-business type. appendData runs this routing and then records a route trace.
 */
package kd.ebg.aqap.banks.sjb.cms.services.payment;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.sjb.cms.services.payment.company.CompanyPayImpl;
import kd.ebg.aqap.business.payment.atomic.BusiImplInfo;
import kd.ebg.aqap.business.payment.atomic.IPretreat;
import kd.ebg.aqap.business.payment.atomic.PretreatmentTrace;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.util.ShowTipUtil;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;

public class PretreatmentImpl extends PretreatmentTrace
		implements IPretreat {
	public BusiImplInfo getBusiImplInfo(PaymentInfo paymentInfo) {
		BusiImplInfo busiImplInfo = new BusiImplInfo();
		String subBizType = paymentInfo.getSubBizType();// 付款交易类型

		if (isPay(paymentInfo)) {// 对公支付
			setImplClassName(paymentInfo, CompanyPayImpl.class.getName());
		} else if (isPay_for_capital_allocation(paymentInfo)) {// 资金调拨
			// Same-bank capital allocation is refused here, so only cross-bank allocation reaches
			// CompanyPayImpl.
			if (isSameBank(paymentInfo)) {
				throw EBExceiptionUtil.serviceException(ShowTipUtil.getSubBizTypeCheckMsg(subBizType));
			} else {
				setImplClassName(paymentInfo, CompanyPayImpl.class.getName());
			}
		} else {
			throw EBExceiptionUtil.serviceException(ShowTipUtil.getSubBizTypeCheckMsg(subBizType));
		}

		return busiImplInfo;
	}

	public void appendData(PaymentInfo paymentInfo) {
		// Routing runs first, so an unsupported type throws before setPayRouteTrace is reached;
		// the returned BusiImplInfo is discarded.
		getBusiImplInfo(paymentInfo);
		setPayRouteTrace(paymentInfo);
	}

	@Override
	public EBBankPayResponse doBiz(BankPayRequest bankPayRequest) {
		return null;
	}

	@Override
	public boolean match(PaymentInfo paymentInfo) {
		// Returning true makes this pretreatment apply to every payment.
		return true;
	}

	public String getDeveloper() {
		return "";
	}

	public String getBizCode() {
		return "";
	}

	public String getBizDesc() {
		return ResManager.loadKDString("盛京银行付款路由", "PretreatmentImpl_3", "ebg-aqap-banks-sjb-cms", new Object[0]);
	}
}
