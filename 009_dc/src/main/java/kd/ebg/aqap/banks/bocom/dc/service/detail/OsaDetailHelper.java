/*
 * Builds the today and history detail requests for OSA accounts and parses their replies into
 * DetailInfo records. Both requests carry the account and the requested bank currency, and the
 * history one adds a yyyyMMdd date range. The parser expects the same reply shape as DetailParser:
 * a 0000 response code, a record count, a per-record field count and one pipe-separated string. It
 * reads fields at its own offsets and applies no currency filter, field-layout mapping, return
 * flag or subtype logic.
 */
package kd.ebg.aqap.banks.bocom.dc.service.detail;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bocom.dc.service.BOCOM_DC_Packer;
import kd.ebg.aqap.banks.bocom.dc.service.BOCOM_DC_Parser;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.common.framework.match.MatchRule;
import kd.ebg.aqap.common.framework.utils.ParserUtils;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class OsaDetailHelper {

	/**
	 * The today query sends only the account and the currency, with no dates.
	 */
	public static String packTodayDetail(BankDetailRequest request) {
		String accNo = request.getAcnt().getAccNo();
		Element root = BOCOM_DC_Packer.packRoot("310902");
		Element body = JDomUtils.addChild(root, "body");
		JDomUtils.addChild(body, "acno", accNo);
		JDomUtils.addChild(body, "cur_code", request.getBankCurrency());
		return JDomUtils.root2StringWithoutXMLDeclaration(root, RequestContextUtils.getCharset());
	}

	public static String packHisDetail(BankDetailRequest request) {
		String accNo = request.getAcnt().getAccNo();
		Element root = BOCOM_DC_Packer.packRoot("310903");
		Element body = JDomUtils.addChild(root, "body");
		JDomUtils.addChild(body, "acno", accNo);
		JDomUtils.addChild(body, "cur_code", request.getBankCurrency());
		JDomUtils.addChild(body, "start_date", request.getStartDate().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
		JDomUtils.addChild(body, "end_date", request.getEndDate().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
		return JDomUtils.root2StringWithoutXMLDeclaration(root, RequestContextUtils.getCharset());
	}


	/**
	 * Returns an empty list for zero records; a non-success code or a debit/credit flag other than
	 * C or D fails the whole reply.
	 */
	public static List<DetailInfo> parseDetail(BankDetailRequest request, String responseStr) {

		List<DetailInfo> detailList = new ArrayList<>(16);
		String encoding = RequestContextUtils.getCharset(); //获取当前线程编码设置
		Element root = JDomUtils.string2Root(responseStr, encoding);//拿到根XML节点
		BankResponse rsp = BOCOM_DC_Parser.parseRoot(root);
		// 检查明细查询是否成功
		if (!"0000".equalsIgnoreCase(rsp.getResponseCode())) {
			String errorMsg = String.format(ResManager.loadKDString("交行明细查询失败 ,银行返回 :%1$s", "DetailParser_4",
					               "ebg-aqap-banks-bocom-dc", new Object[0]),
					StringUtils.catWithSpace(new String[] { rsp.getResponseCode(), rsp.getResponseMessage() }));
			throw EBExceiptionUtil.serviceException(errorMsg);
		}
		// 解析明细返回
		Element body = root.getChild("body"); //查找body节点
		String field_num = ParserUtils.checkUnNullableElement(body, "field_num");//每笔记录的长度
		String record_num = ParserUtils.checkUnNullableElement(body, "record_num");//记录条数
		String serial_record = ParserUtils.checkUnNullableElement(body, "serial_record");//记录字符串大数组
		int recordNum = Integer.parseInt(record_num);//记录条数
		if (0 == recordNum) { //如果记录条数为0,则返回空
			return detailList;
		}
		int fieldNum = Integer.parseInt(field_num);
		// Record i (1-based) starts at index fieldNum*i, so the first fieldNum tokens are never
		// read as a record.
		String[] splits = StringUtils.split(serial_record, "|");// 字段间以“|”分隔
		Map<String, Integer> countMap = new HashMap<>(16);
		//循环记录
		for (int i = 1; i <= recordNum; i++) {
			// Offsets reach +15, so fieldNum must be at least 16 and splits must hold
			// fieldNum*(recordNum+1) tokens. Example: fieldNum 16 and i 2 give the date at 33 and
			// the remark at 47.
			String dateStr = splits[fieldNum * i + 1];
			String timeStr = splits[fieldNum * i + 2];
			String detailSequence = splits[fieldNum * i + 3];//交易凭证号
			String flowSequence = splits[fieldNum * i + 4];//流水号
			String accNo = splits[fieldNum * i + 5];//账号
			String cdFlag = splits[fieldNum * i + 6];//借贷标志 C/D
			String currency = splits[fieldNum * i + 7];//币种
			String amount = splits[fieldNum * i + 8];
			String balance = splits[fieldNum * i + 9];
			String oppAccNo = splits[fieldNum * i + 10];
			String oppAccName = splits[fieldNum * i + 11];
			String oppAccBank = splits[fieldNum * i + 12];
			String postscript = splits[fieldNum * i + 14];
			String remark = splits[fieldNum * i + 15];
			// Unlike DetailParser, this stores the record's own account number on the detail.
			DetailInfo detail = new DetailInfo();
			detail.setAccNo(accNo);
			detail.setTransDate(LocalDate.parse(dateStr,
					DateTimeFormatter.ofPattern("yyyyMMdd")));
			// Date and time are concatenated and must form exactly yyyyMMddHHmmss, otherwise
			// parsing throws.
			detail.setTransTime(LocalDateTime.parse(dateStr + timeStr,
					DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));
			detail.setCurrency(currency);
			if ("D".equalsIgnoreCase(cdFlag)) {
				// The amount goes to BigDecimal untrimmed, so it must be a plain number with no
				// surrounding spaces.
				detail.setDebitAmount(new BigDecimal(amount));
				detail.setCreditAmount(ParserUtils.ZERO);
			} else if ("C".equalsIgnoreCase(cdFlag)) {
				detail.setDebitAmount(ParserUtils.ZERO);
				detail.setCreditAmount(new BigDecimal(amount));
			} else {
				throw EBExceiptionUtil.serviceException(String.format(
						ResManager.loadKDString("交行返回了未知的借贷标志Drcrf=%1$s。", "DetailParser_5", "ebg-aqap-banks-bocom-dc", new Object[0]),
						cdFlag));
			}
			// Balance is optional and left unset when empty; when present it is also parsed
			// untrimmed.
			if (StringUtils.isNotEmpty(balance)) {
				detail.setBalance(new BigDecimal(balance));
			}
			detail.setOppAccNo(oppAccNo);
			detail.setOppAccName(oppAccName);
			detail.setOppBankName(oppAccBank);
			// The postscript becomes the explanation, while the remark is kept only in the receipt
			// JSON.
			detail.setExplanation(postscript);
			JSONObject receiptJson = new JSONObject();
			// 透传关键字段到JSON中
			receiptJson.put("accNo", accNo);
			receiptJson.put("transDate", dateStr);
			receiptJson.put("serialNo", detailSequence + "@" + flowSequence);
			receiptJson.put("logNo", flowSequence);
			receiptJson.put("detailSequence", detailSequence);
			receiptJson.put("Amount", amount);
			receiptJson.put("postscript", postscript);
			receiptJson.put("remark", remark);
			receiptJson.put("cdFlag", cdFlag);
			detail.setJsonMap(receiptJson.toJSONString());
			// The receipt number comes from the account, the date and the full JSON, postscript
			// and remark included. The first occurrence keeps the plain value; repeats within this
			// reply get -0001, -0002 and so on.
			String receiptNo = MatchRule.getInstance().getReceiptNo(accNo, dateStr,
					receiptJson.toJSONString());
			if (countMap.containsKey(receiptNo)) {
				int count = countMap.get(receiptNo) + 1;
				countMap.put(receiptNo, count);
				receiptNo = receiptNo + "-" + String.format("%04d", count);
			} else {
				countMap.put(receiptNo, 0);
			}
			detail.setReceiptNo(receiptNo);
			// The voucher number becomes the bank detail number; the OSA reply's records get no
			// subtype or return flag.
			detail.setBankDetailNo(detailSequence);
			detailList.add(detail);
		}
		return detailList;
	}

}
