/*
 * Turns a detail-query XML reply into DetailInfo records; the today and history queries both route
 * to the same private parseDetail. The response code must be 0000, otherwise a service exception
 * is raised. The body then gives a record count, a per-record field count and one pipe-separated
 * string that holds every field. Each record is read at fixed offsets and filtered by currency. It
 * is given amounts, an explanation, a platform return flag, a subtype, a receipt JSON and a
 * receipt number kept unique within the reply. The charset and the interface_name running
 * parameter come from the request context.
 */
package kd.ebg.aqap.banks.bocom.dc.service.detail;

import com.alibaba.fastjson.JSON;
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
import kd.ebg.aqap.banks.bocom.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.bocom.dc.service.BOCOM_DC_Parser;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.utils.DetailSysFiled;
import kd.ebg.aqap.common.core.utils.BizNoUtil;
import kd.ebg.aqap.common.framework.match.DetailFieldUtil;
import kd.ebg.aqap.common.framework.match.MatchRule;
import kd.ebg.aqap.common.framework.utils.ParserUtils;
import kd.ebg.aqap.common.model.DetailFieldConf;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.constant.PropertiesConstants;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class DetailParser {
	/**
	 * Compared case-insensitively with the first four characters of the voucher number, or all of
	 * it when shorter, to tag auto-transfer records.
	 */
	public static final String AUTO_PAY_FLAG = "STFS"; // 自动划拨交易凭证号前缀


	public static List<DetailInfo> parseHisDetail(BankDetailRequest rqst, String rspStr) {
		return parseDetail(rqst, rspStr);
	}

	/**
	 * Shares the whole parsing path with the history query; only the entry point differs.
	 */
	public static List<DetailInfo> parseTodayDetail(BankDetailRequest rqst, String rspStr) {
		return parseDetail(rqst, rspStr);
	}

	/**
	 * Returns an empty list when the reply holds zero records. It throws on a non-success code, an
	 * empty amount or a debit/credit flag other than C or D, so one bad record fails the whole
	 * reply.
	 */
	private static List<DetailInfo> parseDetail(BankDetailRequest rqst, String rspStr) {
		EBGLogger logger = EBGLogger.getInstance().getLogger(DetailParser.class);

		List<DetailInfo> detailList = new ArrayList<>(16);
		String encoding = RequestContextUtils.getCharset(); // 获取当前线程编码设置
		Element root = JDomUtils.string2Root(rspStr, encoding);// 拿到根XML节点
		BankResponse rsp = BOCOM_DC_Parser.parseRoot(root);
		// 检查明细查询是否成功
		if (!"0000".equalsIgnoreCase(rsp.getResponseCode())) {
			String errorMsg = String.format(
					ResManager.loadKDString("交行明细查询失败 ,银行返回 :%1$s", "DetailParser_4", "ebg-aqap-banks-bocom-dc",
							new Object[0]),
					StringUtils.catWithSpace(new String[] { rsp.getResponseCode(), rsp.getResponseMessage() }));
			throw EBExceiptionUtil.serviceException(errorMsg);
		}
		// 解析明细返回
		Element body = root.getChild("body"); // 查找body节点
		String field_num = ParserUtils.checkUnNullableElement(body, "field_num");//每笔记录的长度
		String record_num = ParserUtils.checkUnNullableElement(body, "record_num");//记录条数
		String serial_record = ParserUtils.checkUnNullableElement(body, "serial_record");//记录字符串大数组
		int recordNum = Integer.parseInt(record_num);//记录条数
		if (0 == recordNum) {//如果记录条数为0,则返回空
			return detailList;
		}
		int fieldNum = Integer.parseInt(field_num);
		// splits holds all records back to back, and record i (1-based) occupies indices
		// fieldNum*i to fieldNum*i+fieldNum-1, so the first fieldNum tokens are never read as a
		// record.
		String[] splits = split(serial_record);
		// Counts repeats of each generated receipt number within this one reply only.
		Map<String, Integer> countMap = new HashMap<>(16);
		//查询本次请求URL分配的识别要素字段，用于解析返回的结果，自定义匹配字段请求中会加上runningparam
		// ，当未查询到的时候按照系统默认的匹配字段进行匹配，查询到的时候按照识别要素接口返回的顺序结果依次匹配。
		DetailFieldConf detailField = DetailFieldUtil.getInstance()
				.getDetailField(EBContext.getContext().getBankVersionID(),
						RequestContextUtils.getRunningParam("interface_name"));
		//循环记录
		for (int i = 1; i <= recordNum; i++) {
			// Offsets reach +23, so fieldNum must be at least 24 and splits must hold
			// fieldNum*(recordNum+1) tokens. Example: fieldNum 25 and i 1 give the date at 26, the
			// time at 27 and explanation2 at 48.
			String dateStr = splits[fieldNum * i + 1];
			String timeStr = splits[fieldNum * i + 2];
			String useCnStr = splits[fieldNum * i + 3];//用途
			String detailSequence = splits[fieldNum * i + 4];//交易凭证号
			String flowSequence = splits[fieldNum * i + 5];//流水号
			String accNo = splits[fieldNum * i + 6];//账号
			String drcrf = splits[fieldNum * i + 8];//借贷标志 C/D
			String currency = splits[fieldNum * i + 9];//币种
			String amountStr = splits[fieldNum * i + 10];//金额
			String balanceStr = splits[fieldNum * i + 11];
			String oppAccNo = splits[fieldNum * i + 13];
			String oppAccName = splits[fieldNum * i + 14];
			String oppAccBank = splits[fieldNum * i + 17];
			String explanation1 = splits[fieldNum * i + 22];
			String explanation2 = splits[fieldNum * i + 23];
			// 如果上游使用企业账本币来请求币别，那么处理人民币分账户的明细返回时，就会出现币别多例的情况，这种情况，我们不保存到账本币户的明细里
			// 比如本方币别人民币在交行存在三个人民币的分账户：CNY，SPA，NRA，其中CNY为交行账本币，上游使用CNY请求人民币明细时，SPA，NRA的币别也被返回来，这种情况不保存。
			if (!rqst.getBankCurrency().equals(currency)) {
				logger.info("上游请求的币别{}和银行返回的币别不一致{},本次明细不保存", rqst.getBankCurrency(), currency);
				// Skipped records are dropped before any validation, so a bad amount in another
				// currency does not fail the reply.
				continue;
			}
			String json = null;
			// When a field layout is configured for this bank version and interface, the record's
			// raw tokens are rejoined with the configured separator, one trailing separator
			// included. MatchRule maps them into a JSON string that later seeds the receipt JSON.
			if (null != detailField) {
				StringBuilder sb = new StringBuilder();
				for (int j = fieldNum * i; j < fieldNum * i + fieldNum; j++) {
					sb.append(splits[j]).append(detailField.getSplit());
				}
				json = MatchRule.getInstance().getDetailJsonWithNonStructuredData(detailField.getDetailFields(),
						sb.toString(), detailField.getSplit());
			}
			String KDDetailNo = null; // 用于存放解析获得的苍穹返回标识
			int index = explanation2.indexOf("#"); // 摘要中间采用#隔开，前半段为原摘要，后半段存放跟苍穹之间传送的其它信息，如苍穹返回标识
			String explanationPrefix = "";
			if (-1 != index) {
				// The prefix keeps the '#', so 'abc#xyz' gives prefix 'abc#' and explanation2
				// 'xyz'; without '#' the prefix stays empty and explanation2 is unchanged.
				explanationPrefix = explanation2.substring(0, index + 1);
				explanation2 = explanation2.substring(index + 1);
			}


			DetailInfo detail = new DetailInfo();
			detail.setCurrency(currency);
			// 交易金额
			BigDecimal amout = null;
			if (StringUtils.isEmpty(amountStr)) {
				throw EBExceiptionUtil.serviceException(
						ResManager.loadKDString("交行报文格式错误，交易金额为空。", "DetailParser_1", "ebg-aqap-banks-bocom-dc", new Object[0]));
			} else {
				// Trimmed only for parsing; the untrimmed string is what goes into the receipt
				// JSON as Amount.
				amout = new BigDecimal(amountStr.trim());
			}
			boolean debitFlag = false;//借，默认为否
			if ("D".equalsIgnoreCase(drcrf)) {
				debitFlag = true;
				detail.setDebitAmount(amout);
				detail.setCreditAmount(ParserUtils.ZERO);
			} else if ("C".equalsIgnoreCase(drcrf)) {
				detail.setDebitAmount(ParserUtils.ZERO);
				detail.setCreditAmount(amout);
			} else {
				throw EBExceiptionUtil.serviceException(String
						.format(ResManager.loadKDString("交行返回了未知的借贷标志Drcrf=%1$s。", "DetailParser_5", "ebg-aqap-banks-bocom-dc",
								new Object[0]), drcrf));
			}
			// 设置对方账号、户名、开户银行
			detail.setOppAccNo(oppAccNo);
			detail.setOppAccName(oppAccName);
			detail.setOppBankName(oppAccBank);
			// 若是支出，尝试获取苍穹返回标识
			if ("D".equalsIgnoreCase(drcrf)) {
				// Only debit records are searched for a platform return flag; credit records leave
				// KDDetailNo null and skip the flag block below.
				if (!StringUtils.isEmpty(BizNoUtil.getId(explanation2))) {
					KDDetailNo = BizNoUtil.getId(explanation2);
				}
			}
			explanation1 = BizNoUtil.getMsg(explanation1);

			// The explanation starts as the text after any '#' and is replaced by
			// BizNoUtil.getMsg's result when that is non-empty.
			detail.setExplanation(explanation2);
			if (!StringUtils.isEmpty(BizNoUtil.getMsg(explanation2))) {
				String exp = BizNoUtil.getMsg(explanation2);
				detail.setExplanation(exp);
			}
			if (!BankBusinessConfig.isSubExplanation()) { // 不截取摘要时，把#前半段拼回摘要
				detail.setExplanation(explanationPrefix + detail.getExplanation());
			}
			// 处理苍穹返回标识
			if (!StringUtils.isEmpty(KDDetailNo)) {
				// A leading localized prefix is removed first, then everything up to and including
				// the first '-' is dropped, so 'X-Y-Z' becomes 'Y-Z'.
				if (KDDetailNo.startsWith(ResManager
						.loadKDString("代发其他款项-", "DetailParser_3", "ebg-aqap-banks-bocom-dc", new Object[0]))) {
					KDDetailNo = KDDetailNo.replaceFirst(ResManager
							.loadKDString("代发其他款项-", "DetailParser_3", "ebg-aqap-banks-bocom-dc", new Object[0]), "");
				}
				if (KDDetailNo.contains("-")) {
					KDDetailNo = KDDetailNo.substring(KDDetailNo.indexOf("-") + 1);
				}
				// The same value is written as the KDRetFlag system field, the kd flag and the
				// pay-side detail sequence id.
				DetailSysFiled.set(detail, "KDRetFlag", KDDetailNo);
				detail.setKdFlag(KDDetailNo);
				detail.setPayBankDetailSeqID(KDDetailNo);
			}

			JSONObject receiptJson = new JSONObject();
			if (StringUtils.isNotEmpty(json)) {
				// The key fields below are put after the configured JSON is loaded, so they
				// overwrite any same-named keys it produced.
				receiptJson = JSON.parseObject(json);
			}
			// 透传关键字段到JSON中
			receiptJson.put("accNo", accNo);
			receiptJson.put("transDate", dateStr);
			receiptJson.put("serialNo", detailSequence + "@" + flowSequence);
			receiptJson.put("logNo", flowSequence);
			receiptJson.put("detailSequence", detailSequence);
			receiptJson.put("Amount", amountStr);
			receiptJson.put("remark", detail.getExplanation());
			receiptJson.put("cdFlag", drcrf);
			detail.setJsonMap(receiptJson.toJSONString());
			// 按匹配规则生成回单号，重复时追加序号
			String receiptNo = MatchRule.getInstance().getReceiptNo(accNo, dateStr, receiptJson.toJSONString());
			// The receipt number comes from the account, the date and the full receipt JSON. Its
			// first occurrence stays as is and stores 0; later ones get -0001, -0002 and so on.
			if(countMap.containsKey(receiptNo)) {
				int count = countMap.get(receiptNo)+1;
				countMap.put(receiptNo,count);
				receiptNo = receiptNo + "-" + String.format("%04d", count);
			}else {
				countMap.put(receiptNo,0);
			}
			detail.setReceiptNo(receiptNo);
			detail.setBankDetailNo(detailSequence);
			detail.setUseCn(useCnStr);
			// 交易日期
			detail.setTransDate(LocalDate.parse(dateStr,
					DateTimeFormatter.ofPattern("yyyyMMdd")));
			// 交易时间
			detail.setTransTime(LocalDateTime.parse(dateStr + timeStr,
					DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));
			// 余额
			if (!StringUtils.isEmpty(balanceStr)) {
				// Balance is optional and left unset when empty.
				detail.setBalance(new BigDecimal(balanceStr.trim()));
			}
			// 设置流水子类型
			if (StringUtils.isNotEmpty(detailSequence)) { // 自动划拨
				// Because drcrf was already validated as C or D, an STFS sequence always receives
				// one of the two auto-transfer subtypes.
				String autoPayFlag = detailSequence.length() >= 4 ? detailSequence.substring(0, 4) : detailSequence;
				if (AUTO_PAY_FLAG.equalsIgnoreCase(autoPayFlag)) {
					if ("C".equalsIgnoreCase(drcrf)) {
						detail.setTransType("autotransup"); // 自动划拨-收入
					} else if ("D".equalsIgnoreCase(drcrf)) {
						detail.setTransType("autotransdown"); // 自动划拨-支出
					}
				} else {
					// Otherwise a leading G marks an auto transfer only on credits; debits
					// starting with G get no subtype here.
					String oldFlag = detailSequence.substring(0, 1);
					if (oldFlag.equalsIgnoreCase("G") && "C".equalsIgnoreCase(drcrf)) // 旧的自动内转
					{
						detail.setTransType("autotransup"); // 自动划拨-收入
					}
				}
			}

			// Fallback used only when no subtype was set. explanation2, the text after any '#', is
			// checked against four configured property strings: the first pair calls markTransUp
			// and the second markTransDown. When none match, the type stays empty.
			if (StringUtils.isEmpty(detail.getTransType())) {
				if (explanation2.contains(PropertiesConstants.getValue("STMTS_PLGJ"))
						|| explanation2.contains(PropertiesConstants.getValue("STMTS_SSGJ"))) {
					detail.markTransUp();
				} else if (explanation2.contains(PropertiesConstants.getValue("STMTS_SSQK"))
						|| explanation2.contains(PropertiesConstants.getValue("STMTS_ZJXB"))) {
					detail.markTransDown();
				}
			}
			detailList.add(detail);
		} // for
		return detailList;
	}

	private static String[] split(String serial_record) {
		// Every field offset in parseDetail depends on this tokenization of the record string.
		return StringUtils.split(serial_record, "|");// 字段间以“|”分隔
	}
}
