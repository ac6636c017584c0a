/*
 * Submits a payroll or expense payment under code 330010, to be processed non-real-time and
 * reviewed in online banking. pack builds the same body as PayPacker, with selsec_flg placed early
 * and the KD flag always based on the detail sequence id, since a request holds one payment. parse
 * only marks the payment submitted or unknown. The final outcome is left to
 * IndividualQueryPayInTimeImpl, which checks authorization first.
 */
package kd.ebg.aqap.banks.bocom.dc.service.payment.individual.authorize;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bocom.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.bocom.dc.service.BOCOM_DC_Packer;
import kd.ebg.aqap.banks.bocom.dc.service.BOCOM_DC_Parser;
import kd.ebg.aqap.banks.bocom.dc.service.payment.BOCOMUseConvertor;
import kd.ebg.aqap.banks.bocom.dc.service.payment.individual.IndividualQueryPayInTimeImpl;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.business.payment.utils.PaymentUtil;
import kd.ebg.aqap.common.core.utils.BizNoUtil;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class SingleSlowPayImpl extends AbstractPayImpl implements IPay {

	@Override
	public int getBatchSize() {
		return 1;
	}

	@Override
	public Class<? extends IQueryPay> defaultQueryClass() {
		// Status follow-up goes through the authorization-aware query, which treats stat 6 as
		// failure and waits while stat is 5.
		return IndividualQueryPayInTimeImpl.class;
	}

	@Override
	public String getDeveloper() {
		return "zhang san";
	}

	@Override
	public String getBizCode() {
		return "330010";
	}

	@Override
	public String getBizDesc() {
		return ResManager.loadKDString("代发工资、报销差旅费（330010） --非实时、网银审核", "SlowPayImpl_0", "ebg-aqap-banks-bocom-dc", new Object[0]);
	}

	@Override
	public boolean match(PaymentInfo paymentInfo) {
		return false;
	}

	@Override
	public String pack(BankPayRequest request) {
		PaymentInfo[] paymentInfos = request.getPaymentInfoAsArray();

		Element root = BOCOM_DC_Packer.packRoot(this.getBizCode());

		Element body = JDomUtils.addChild(root, "body");
		// cert_no is the batch sequence id, the same serial QueryImplForAuthorized later sends as
		// ogl_serial_no.
		JDomUtils.addChild(body, "cert_no", paymentInfos[0].getBankBatchSeqId());
		JDomUtils.addChild(body, "pay_acno", paymentInfos[0].getAccNo());

		String busiType = BOCOMUseConvertor.convert2BOCOMType(this.getBizCode(), paymentInfos[0]);
		JDomUtils.addChild(body, "type", busiType);

		JDomUtils.addChild(body, "selsec_flg", BankBusinessConfig.getSelectFlag());

		JDomUtils.addChild(body, "pay_month", new SimpleDateFormat("yyyyMM").format(new Date()));

		boolean needSubSummary = BankBusinessConfig.isNeedSubSummary();

		String exp = paymentInfos[0].getExplanation();

		// With the KD flag on, the detail sequence id is joined to the explanation even for a
		// merged payment, whereas PayPacker uses the batch id in that case.
		if (BankBusinessConfig.isAddKDFlagToPay()) {
			PaymentUtil.setKdFlagIDByBankDetailSeqID(paymentInfos[0]);
			exp = BizNoUtil.cont(paymentInfos[0].getBankDetailSeqId(), exp);
		}

		// Truncation to 60 under the request charset runs in both cases, after any id has been
		// added.
		exp = PaymentUtil.substringChinese(needSubSummary, exp, 60, RequestContextUtils.getCharset());

		JDomUtils.addChild(body, "summary", exp);
		// An empty agreement number for this account and business type stops packing with a
		// service exception.
		String busiNo = BankBusinessConfig.getPayrollNo(paymentInfos[0].getAccNo(), busiType);
		if (StringUtils.isEmpty(busiNo)) {
			throw EBExceiptionUtil
					.serviceException(ResManager.loadKDString("协议编号不能为空，请在银企云账号附加属性维护。", "SlowPayImpl_1", "ebg-aqap-banks-bocom-dc", new Object[0]));
		}
		JDomUtils.addChild(body, "busi_no", busiNo);
		if (paymentInfos[0].is2Merge()) {
			JDomUtils.addChild(body, "mailflg", "Y");//电子回单
		} else {
			JDomUtils.addChild(body, "mailflg", "N");
		}

		Element tran = JDomUtils.addChild(body, "tran");

		BigDecimal totalAmount = new BigDecimal("0");
		// Although batch size is 1, the loop and the sum and sum_amt fields handle any array
		// length; one payment of 100.00 gives sum 1 and sum_amt 100.00.
		for (int i = 0; i < paymentInfos.length; i++) {
			Element rcd = JDomUtils.addChild(tran, "rcd");

			JDomUtils.addChild(rcd, "card_no", paymentInfos[i].getIncomeAccNo());
			JDomUtils.addChild(rcd, "acname", paymentInfos[i].getIncomeAccName());
			JDomUtils.addChild(rcd, "card_flag", "0");
			BigDecimal amount = paymentInfos[i].getAmount();
			totalAmount = totalAmount.add(amount);
			JDomUtils.addChild(rcd, "amt", amount.toString());
			JDomUtils.addChild(rcd, "busino", paymentInfos[i].getBankDetailSeqId());
		}

		JDomUtils.addChild(body, "sum", "" + paymentInfos.length);
		JDomUtils.addChild(body, "sum_amt", totalAmount.toString());

		String encoding = RequestContextUtils.getCharset();
		String message = JDomUtils.root2StringWithoutXMLDeclaration(root, encoding);
		return message;
	}

	@Override
	public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
		PaymentInfo[] paymentInfos = request.getPaymentInfoAsArray();

		String encoding = RequestContextUtils.getCharset();
		Element responseRoot = JDomUtils.string2Root(responseStr, encoding);
		BankResponse rsp = BOCOM_DC_Parser.parseRoot(responseRoot);

		// A non-0000 reply is set to UNKNOWN rather than FAIL, so the payment is not settled as
		// failed and its real state is left to the status query.
		if (!"0000".equalsIgnoreCase(rsp.getResponseCode())) {
			EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", rsp.getResponseCode(), rsp.getResponseMessage());
		} else {
			// A 0000 reply only means the bank accepted the submission; SUBMITED waits for the
			// query class to learn the final outcome.
			EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED, "", rsp.getResponseCode(),
					ResManager.loadKDString("付款提交成功", "SlowPayImpl_2", "ebg-aqap-banks-bocom-dc", new Object[0]));
		}

		return new EBBankPayResponse(request.getPaymentInfos());
	}

}
