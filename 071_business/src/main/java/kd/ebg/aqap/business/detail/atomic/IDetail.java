/*
 * Service contract for current-day detail queries. detail only forwards to doBiz, so the
 * implementing class's doBiz decides how the details are fetched.
 */
package kd.ebg.aqap.business.detail.atomic;

import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.bank.api.IBankServiceDesc;
import kd.sdk.annotation.SdkDeprecated;

public interface IDetail extends
		IBankService<BankDetailRequest, EBBankDetailResponse, BankDetailRequest>, IBankServiceDesc {

	@SdkDeprecated
	default EBBankDetailResponse detail(BankDetailRequest request){
		return doBiz(request);
	}
}
