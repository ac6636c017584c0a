/*
 * Builds the request XML for bank transactions 330002 and 330003, which pay a batch of individuals
 * from one payer account. Both methods take the header fields from the first payment and fill the
 * summary. They flag the payments according to the KD-flag and merge settings and require a
 * payroll agreement number from configuration. They then list one rcd per payment and close with
 * the count and total amount. pay330003 differs in its three-way mailflg, its selsec_flg and its
 * choice of record reference for merged payments.
 */
package kd.ebg.aqap.banks.bocom.dc.service.payment.individual;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bocom.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.bocom.dc.service.BOCOM_DC_Packer;
import kd.ebg.aqap.banks.bocom.dc.service.payment.BOCOMUseConvertor;
import kd.ebg.aqap.business.payment.utils.PaymentUtil;
import kd.ebg.aqap.common.core.utils.BizNoUtil;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class PayPacker{

	/**
	 * Requires at least one payment, since index 0 supplies cert_no, payer account, business type,
	 * summary and the merge flag for the whole batch.
	 */
	public static String pay330002(PaymentInfo[] paymentInfos) {
		Element root = BOCOM_DC_Packer.packRoot("330002");

		Element body = JDomUtils.addChild(root, "body");

		JDomUtils.addChild(body, "cert_no", paymentInfos[0].getBankBatchSeqId());// 不能重复

		JDomUtils.addChild(body, "pay_acno", paymentInfos[0].getAccNo());

		String busiType = BOCOMUseConvertor.convert2BOCOMType("330002", paymentInfos[0]);
		JDomUtils.addChild(body, "type", busiType);

		// Taken from the server clock at packing time, not from any payment field.
		JDomUtils.addChild(body, "pay_month", new SimpleDateFormat("yyyyMM").format(new Date()));
		boolean needSubSummary = BankBusinessConfig.isNeedSubSummary();
		//是 add KD
		if (BankBusinessConfig.isAddKDFlagToPay()) {
			String explanation = "";
			// A merged payment or a batch of several uses the batch sequence id; only a single
			// unmerged payment uses its detail id, so between them the branches cover every
			// non-empty array.
			if (paymentInfos[0].is2Merge() || (!paymentInfos[0].is2Merge() && paymentInfos.length > 1)) {
				PaymentUtil.setKdFlagIDByBankBatchSeqID(paymentInfos);
				// The id is joined to the first payment's explanation by BizNoUtil.cont, and the
				// result is cut to 60 by substringChinese under the request charset, honoring the
				// need-sub-summary setting.
				explanation = PaymentUtil.substringChinese(needSubSummary, BizNoUtil.cont(paymentInfos[0].getBankBatchSeqId(), paymentInfos[0].getExplanation()), 60,
						RequestContextUtils.getCharset());
			} else if (!paymentInfos[0].is2Merge() && paymentInfos.length == 1) {
				PaymentUtil.setKdFlagIDByBankDetailSeqID(paymentInfos[0]);
				explanation = PaymentUtil.substringChinese(needSubSummary, BizNoUtil.cont(paymentInfos[0].getBankDetailSeqId(), paymentInfos[0].getExplanation()), 60,
						RequestContextUtils.getCharset());
			}
			JDomUtils.addChild(body, "summary", explanation);
		} else {
			//不是add KD
			String explanation = PaymentUtil.substringChinese(needSubSummary, paymentInfos[0].getExplanation(), 60, RequestContextUtils.getCharset());
			JDomUtils.addChild(body, "summary", explanation);
		}

		// The agreement number is looked up by payer account and the converted business type; an
		// empty value aborts packing with a service exception before any record is written.
		String busiNo = BankBusinessConfig.getPayrollNo(paymentInfos[0].getAccNo(), busiType);
		if (StringUtils.isEmpty(busiNo)) {
			throw EBExceiptionUtil
					.serviceException(ResManager.loadKDString("协议编号不能为空，请在银企云账号附加属性维护。", "PayPacker_0", "ebg-aqap-banks-bocom-dc", new Object[0]));
		}
		JDomUtils.addChild(body, "busi_no", busiNo);
		// Y for a merged batch, N otherwise; unlike pay330003 there is no A value here.
		if (paymentInfos[0].is2Merge()) {
			JDomUtils.addChild(body, "mailflg", "Y");//电子回单
		} else {
			JDomUtils.addChild(body, "mailflg", "N");
		}

		Element tran = JDomUtils.addChild(body, "tran");

		// Total is accumulated with BigDecimal so no rounding occurs: amounts 100.50 and 200 give
		// sum_amt 300.50 and sum 2.
		BigDecimal totalAmount = new BigDecimal("0");
		for (int i = 0; i < paymentInfos.length; i++) {
			Element rcd = JDomUtils.addChild(tran, "rcd");

			JDomUtils.addChild(rcd, "card_no", paymentInfos[i].getIncomeAccNo());
			JDomUtils.addChild(rcd, "acname", paymentInfos[i].getIncomeAccName());
			JDomUtils.addChild(rcd, "card_flag", "0");
			BigDecimal amount = paymentInfos[i].getAmount();
			totalAmount = totalAmount.add(amount);
			JDomUtils.addChild(rcd, "amt", amount.toString());
			// Each record carries its own detail sequence id, whether or not the batch is merged.
			JDomUtils.addChild(rcd, "busino", paymentInfos[i].getBankDetailSeqID());
		}

		JDomUtils.addChild(body, "sum", "" + paymentInfos.length);
		JDomUtils.addChild(body, "sum_amt", totalAmount.toString());

		String encoding = RequestContextUtils.getCharset();
		// Serialized without an XML declaration, in the same request charset used to cut the
		// summary.
		String message = JDomUtils.root2StringWithoutXMLDeclaration(root, encoding);
		return message;
	}

	/**
	 * Same layout as pay330002 under a different transaction code, plus selsec_flg from
	 * configuration and a mailflg and record reference that depend on the merge flag.
	 */
	public static String pay330003(PaymentInfo[] paymentInfos) {

		Element root = BOCOM_DC_Packer.packRoot("330003");

		Element body = JDomUtils.addChild(root, "body");
		JDomUtils.addChild(body, "cert_no", paymentInfos[0].getBankBatchSeqId());// 不能重复
		JDomUtils.addChild(body, "pay_acno", paymentInfos[0].getAccNo());
		String busiType = BOCOMUseConvertor.convert2BOCOMType("330003", paymentInfos[0]);
		JDomUtils.addChild(body, "type", busiType);

		JDomUtils.addChild(body, "pay_month", new SimpleDateFormat("yyyyMM").format(new Date()));
		boolean needSubSummary = BankBusinessConfig.isNeedSubSummary();
		if (BankBusinessConfig.isAddKDFlagToPay()) {
			String explanation = "";
			if (paymentInfos[0].is2Merge() || (!paymentInfos[0].is2Merge() && paymentInfos.length > 1)) {
				// As in pay330002, this passes the whole array, so the flag is set on every
				// payment.
				PaymentUtil.setKdFlagIDByBankBatchSeqID(paymentInfos);
				explanation = PaymentUtil.substringChinese(needSubSummary, BizNoUtil.cont(paymentInfos[0].getBankBatchSeqId(), paymentInfos[0].getExplanation()), 60,
						RequestContextUtils.getCharset());
			} else if (!paymentInfos[0].is2Merge() && paymentInfos.length == 1) {
				PaymentUtil.setKdFlagIDByBankDetailSeqID(paymentInfos[0]);
				explanation = PaymentUtil.substringChinese(needSubSummary, BizNoUtil.cont(paymentInfos[0].getBankDetailSeqId(), paymentInfos[0].getExplanation()), 60,
						RequestContextUtils.getCharset());
			}
			JDomUtils.addChild(body, "summary", explanation);

		} else {
			String explanation = PaymentUtil.substringChinese(needSubSummary, paymentInfos[0].getExplanation(), 60, RequestContextUtils.getCharset());
			JDomUtils.addChild(body, "summary", explanation);
		}

		String busiNo = BankBusinessConfig.getPayrollNo(paymentInfos[0].getAccNo(), busiType);
		if (StringUtils.isEmpty(busiNo)) {
			throw EBExceiptionUtil
					.serviceException(ResManager.loadKDString("协议编号不能为空，请在银企云账号附加属性维护。", "PayPacker_0", "ebg-aqap-banks-bocom-dc", new Object[0]));
		}
		JDomUtils.addChild(body, "busi_no", busiNo);
		// Merged payments send Y when there are several and A when there is only one; unmerged
		// payments send N.
		if (paymentInfos[0].is2Merge()) {
			if (paymentInfos.length > 1) {
				JDomUtils.addChild(body, "mailflg", "Y");//电子回单
			} else {
				JDomUtils.addChild(body, "mailflg", "A");
			}
		} else {
			JDomUtils.addChild(body, "mailflg", "N");
		}
		JDomUtils.addChild(body, "selsec_flg", BankBusinessConfig.getSelectFlag());

		Element tran = JDomUtils.addChild(body, "tran");

		BigDecimal totalAmount = new BigDecimal("0");
		for (int i = 0; i < paymentInfos.length; i++) {
			Element rcd = JDomUtils.addChild(tran, "rcd");

			JDomUtils.addChild(rcd, "card_no", paymentInfos[i].getIncomeAccNo());
			JDomUtils.addChild(rcd, "acname", paymentInfos[i].getIncomeAccName());
			JDomUtils.addChild(rcd, "card_flag", "0");
			BigDecimal amount = paymentInfos[i].getAmount();
			totalAmount = totalAmount.add(amount);
			JDomUtils.addChild(rcd, "amt", amount.toString());
			// The first payment's merge flag decides for all records: merged batches reference
			// each payment's batch sequence id, unmerged ones its detail id.
			if (paymentInfos[0].is2Merge()) {
				JDomUtils.addChild(rcd, "busino", paymentInfos[i].getBankBatchSeqID());
			} else {
				JDomUtils.addChild(rcd, "busino", paymentInfos[i].getBankDetailSeqID());
			}
		}

		JDomUtils.addChild(body, "sum", "" + paymentInfos.length);
		JDomUtils.addChild(body, "sum_amt", totalAmount.toString());

		String encoding = RequestContextUtils.getCharset();
		String message = JDomUtils.root2StringWithoutXMLDeclaration(root, encoding);
		return message;
	}
}
