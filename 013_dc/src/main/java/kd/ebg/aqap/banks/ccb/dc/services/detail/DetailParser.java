/*
 * Turns the bank's transaction-detail XML into DetailInfo records, with two response layouts
 * chosen by account. parseDetail sends each request to parseNormalDetail or parseCaiZiDetail. Each
 * parses the root through CCB_DC_Parser and checks the response code and ERR_LEVEL, then walks
 * every DETAILINFO element to fill amounts, balance, counterparty, explanation, dates, a JSON map
 * and a receipt number. Records with missing amounts, bad flags or dates that fail to parse are
 * logged and skipped rather than failing the call. Shared helpers build the explanation text,
 * append the cash-sweep receipt suffix and recognise response codes that mean no details, while
 * preTreatXML escapes DET text for the normal layout only.
 */
package kd.ebg.aqap.banks.ccb.dc.services.detail;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.ccb.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.ccb.dc.services.CCB_DC_Parser;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.utils.DetailSysFiled;
import kd.ebg.aqap.business.util.ShowTipUtil;
import kd.ebg.aqap.common.framework.match.MatchRule;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.constant.PropertiesConstants;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class DetailParser {

    /**
     * Logger shared by this instance's parse methods; dropped records and rejected responses are
     * reported through it rather than returned.
     */
    EBGLogger log = EBGLogger.getInstance().getLogger(DetailParser.class);

    /**
     * History and today queries share one parser: both delegate unchanged to parseDetail, so a
     * format change for one applies to the other.
     */
    public List<DetailInfo> parseHisDetail(BankDetailRequest rqst, String rspStr) throws EBServiceException {
        return parseDetail(rqst, rspStr);
    }

    public List<DetailInfo> parseTodayDetail(BankDetailRequest rqst, String rspStr) throws EBServiceException {
        return parseDetail(rqst, rspStr);
    }

    /**
     * Chooses the layout by account number alone: when BankBusinessConfig.isCaiZiAcnt returns true
     * for the request account, the response is read with parseCaiZiDetail's element names and
     * yyyyMMdd dates; otherwise it goes to parseNormalDetail with slash dates.
     */
    public List<DetailInfo> parseDetail(BankDetailRequest rqst, String rspStr) throws EBServiceException {
        if (BankBusinessConfig.isCaiZiAcnt(rqst.getAcnt().getAccNo())) {
            return parseCaiZiDetail(rqst, rspStr);
        } else {
            return parseNormalDetail(rqst, rspStr);
        }
    }

    /**
     * 交易附言注释字段<DET>xxx</DET>，其中的内容如果包含<和>，这里要进行字符转义
     */
    public static String preTreatXML(String responseStr) {
        // Works on raw text before any XML parsing: inside each DET body every < becomes ( and
        // every > becomes ). Example: "<A><DET>a<b></DET></A>" finds the opening tag at 3 and the
        // close at 12. It appends "<A>", then "<DET>a(b)</DET>", moves to 18 and appends the tail
        // "</A>".
        final StringBuilder sb = new StringBuilder();
        String xml = "";
        int totalLen = responseStr.length();
        int startIndex = 0;
        int endIndex = 0;
        int lastIndex = 0;
        int offset = 0;

        // offset and lastIndex always hold the same absolute position, just past the last closing
        // DET tag handled. startIndex and endIndex are found relative to the remaining text and
        // then shifted by offset. The loop ends once the remaining text has no complete DET
        // pair to rewrite, after that tail has been appended.
        while (startIndex > -1) {
            xml = responseStr.substring(lastIndex, totalLen);
            startIndex = xml.indexOf("<DET>");
            endIndex = xml.indexOf("</DET>");

            // A pair is rewritten only when both tags are found after position 0 of the remaining
            // text; if either is missing, or the remaining text starts with the opening tag,
            // everything left is copied unchanged.
            if (startIndex > 0 && endIndex > 0) {
                startIndex += offset;
                endIndex += offset;

                sb.append(responseStr.substring(offset, startIndex));
                // The body is cut at the absolute index of the closing tag, then the
                // five-character opening tag is dropped from its front.
                String tempString = responseStr.substring(startIndex, endIndex).substring("<DET>".length());
                tempString = tempString.replaceAll("<", "(").replaceAll(">", ")");
                sb.append("<DET>").append(tempString).append("</DET>");

                lastIndex = endIndex + "</DET>".length();
                offset = lastIndex;
            } else {
                sb.append(xml);
                break;
            }

        }
        return sb.toString();
    }

    public List<DetailInfo> parseNormalDetail(BankDetailRequest rqst, String rspStr) throws EBServiceException {
        // 先转义DET节点内的尖括号，避免解析失败
        rspStr = preTreatXML(rspStr);
        // Only response code "000000" leads to record parsing; any other code either yields an
        // empty list or raises a service exception at the end of the method.
        Element root = CCB_DC_Parser.parseString2Root(rspStr);
        BankResponse response = CCB_DC_Parser.parseResponse(root);
        List list = new ArrayList(16);
        String rspCode = response.getResponseCode();
        if ("000000".equalsIgnoreCase(rspCode)) {
            Element txInfo = root.getChild("TX_INFO");
            // This account feeds the receipt-number lookup: ACCNO1 from the response, or the
            // requested account when that element is absent.
            String accNo = root.getChildText("ACCNO1");
            if (accNo == null) {
                accNo = rqst.getAcnt().getAccNo();
            }
            //校验是否有错误标志
            String err_level = root.getChildText("ERR_LEVEL");
            // A success code with a non-empty ERR_LEVEL still fails the whole call, with ERR_MSG
            // carried in the exception.
            if (!StringUtils.isEmpty(err_level)) {
                String err_msg = String.format(ResManager.loadKDString("银行返回错误消息:%s。", "DetailParser_3", "ebg-aqap-banks-ccb-dc", new Object[0]), root.getChildText("ERR_MSG"));
                log.error(err_msg);
                throw EBExceiptionUtil.serviceException(ShowTipUtil.getResponseErrorTips(rspCode, root.getChildText("ERR_MSG")));
            }
            Element DETAILLIST = txInfo.getChild("DETAILLIST");
            List detail = DETAILLIST.getChildren("DETAILINFO");
            if (null == detail || 0 == detail.size()) {
                log.info("返回DETAIL节点: null == detail || 0 == detail.size()");
                return new ArrayList();
            }
            // In this layout the currency is one value for the whole response, read from TX_INFO;
            // if it is empty, no record is parsed at all.
            String currencyType = txInfo.getChildTextTrim("CURR_COD");
            if (StringUtils.isEmpty(currencyType)) {
                //币种为空时，不解析明细；
                log.error(ShowTipUtil.getDetailCurrencyEmptyTips());
                return new ArrayList<DetailInfo>();
            }
            String totalPage = txInfo.getChildTextTrim("TOTAL_PAGE");
            if ("0".equalsIgnoreCase(totalPage)) {
                return list;
            }

            /**
             * 凭证号处理
             */
            Map<String, Integer> countMap = new HashMap<>(16);

            for (Iterator it = detail.iterator(); it.hasNext(); ) {
                Element detailElement = (Element) it.next();

                String oppAccNo = detailElement.getChildTextTrim("ACCNO2");
                String oppAccName = detailElement.getChildTextTrim("ACC_NAME1");
                DetailInfo detailInfo = new DetailInfo();
                detailInfo.setOppAccNo(oppAccNo);
                detailInfo.setOppAccName(oppAccName);
                detailInfo.setCurrency(currencyType);
                String amtStr = detailElement.getChildText("AMT");
                // FLAG1 decides direction: "0" puts AMT in debit and zero in credit, "1" does the
                // reverse. Any other flag, like an empty AMT, logs and skips only this record.
                String dORcFlag = detailElement.getChildText("FLAG1");
                if (StringUtils.isEmpty(amtStr)) {
                    log.error(ShowTipUtil.getDetailAmountEmptyErrorTips());
                    continue;
                } else {
                    if ("0".equalsIgnoreCase(dORcFlag)) {
                        detailInfo.setDebitAmount(new BigDecimal(amtStr));
                        detailInfo.setCreditAmount(new BigDecimal("0"));
                    } else if ("1".equalsIgnoreCase(dORcFlag)) {
                        detailInfo.setCreditAmount(new BigDecimal(amtStr));
                        detailInfo.setDebitAmount(new BigDecimal("0"));
                    } else {
                        log.error(ShowTipUtil.getDetailCDFlagErrorTips(dORcFlag));
                        continue;
                    }

                }

                String balStr = detailElement.getChildTextTrim("AMT1");
                if (!StringUtils.isEmpty(balStr)) {
                    detailInfo.setBalance(new BigDecimal(balStr));
                }
                // DET, already bracket-escaped, and MESSAGE are merged by composeMsg into the
                // explanation; det is reused later for the CASH_SWEEP receipt suffix.
                String det = detailElement.getChildTextTrim("DET");
                String message = detailElement.getChildTextTrim("MESSAGE");
                detailInfo.setExplanation(composeMsg(det, message));
                String transDate = detailElement.getChildTextTrim("TRANDATE");
                String realTransDate = detailElement.getChildTextTrim("REAL_TRANDATE");

                String rltvAccno = detailElement.getChildTextTrim("RLTV_ACCNO");
                detailInfo.setReversed1(rltvAccno);

                String detNo = JDomUtils.getChildText(detailElement, "DET_NO");
                String tranFlow = JDomUtils.getChildText(detailElement, "TRAN_FLOW");
                final StringBuilder sb = new StringBuilder();
                // The voucher number joins DET_NO and TRAN_FLOW with a hyphen, e.g. "123" and
                // "456" give "123-456". bizRefNo gets the same value here but is overwritten by
                // CRE_NO further down.
                sb.append(detNo).append("-").append(tranFlow);

                DetailSysFiled.set(detailInfo, "VouhNo", sb.toString());
                DetailSysFiled.set(detailInfo, "bizRefNo", sb.toString());

                detailInfo.setBankDetailNo(detNo); //银行流水号

                DetailSysFiled.set(detailInfo, "BankSeqNo", detailElement.getChildTextTrim("TRAN_FLOW"));

                String oppBankName = JDomUtils.getChildText(detailElement, "CADBank_Nm");//对手方银行
                detailInfo.setOppBankName(oppBankName);

                String transTime = detailElement.getChildTextTrim("TRANTIME");
                String DATE_FORMAT = "yyyy/MM/dd";
                String TIME_FORMAT = "yyyy/MM/dd HH:mm:ss";
                // The date is parsed from TRANDATE, but the time string is built from
                // REAL_TRANDATE plus TRANTIME, or midnight when TRANTIME is empty, for the
                // yyyy/MM/dd HH:mm:ss pattern. Only when TRANDATE is empty are both values set to
                // the current clock.
                String completeDateTime = realTransDate;
                if (StringUtils.isEmpty(transDate)) {
                    detailInfo.setTransTime(LocalDateTime.now());
                    detailInfo.setTransDate(LocalDate.now());
                } else {
                    if (StringUtils.isEmpty(transTime)) {
                        completeDateTime += " 00:00:00";
                    } else {
                        completeDateTime += " " + transTime;
                    }
                    // Either parse failure logs and drops the whole record, even though its
                    // amounts and fields were already filled.
                    try {
                        LocalDate localDate = LocalDate.parse(transDate, DateTimeFormatter.ofPattern(DATE_FORMAT));
                        detailInfo.setTransDate(localDate);
                    } catch (Exception e) {
                        log.error(ShowTipUtil.getDetailTransDateParseErrorTips(transDate));
                        continue;
                    }
                    try {
                        LocalDateTime localDateTime = LocalDateTime.parse(completeDateTime, DateTimeFormatter.ofPattern(TIME_FORMAT));
                        detailInfo.setTransTime(localDateTime);
                    } catch (Exception e) {
                        log.error(ShowTipUtil.getDetailTransDateParseErrorTips(completeDateTime));
                        continue;
                    }

                }
                //det 中有_KD_ 的，取 _KD_ 之前的串作为付款明细ID；
                //同时包含NO@的，取 _KD_ 与 NO@ 之间的串；包含-KD的，取其之前的串作为批次号
                String REM_CTX2 = detailElement.getChildTextTrim("DET");
                if (REM_CTX2 == null) {
                    REM_CTX2 = "";
                }
                // Examples: "abc_KD_789NO@x" yields "789", taken from index 7 up to NO@ at 10.
                // "789_KD_abc" yields "789". "B001-KD" with no _KD_ yields batch "B001" and
                // KDRetFlag "KD". A null DET is treated as empty, so none of these apply.
                int index = REM_CTX2.indexOf("_KD_");
                if (index != -1) {
                    if (REM_CTX2.indexOf("NO@") != -1) {
                        String seqId = REM_CTX2.substring(index + "_KD_".length(), REM_CTX2.indexOf("NO@"));
                        DetailSysFiled.set(detailInfo, "KDRetFlag", seqId);
                        detailInfo.setKdFlag(seqId);
                        detailInfo.setPayBankDetailSeqID(seqId);
                    } else {
                        DetailSysFiled.set(detailInfo, "KDRetFlag", REM_CTX2.substring(0, index));
                        detailInfo.setPayBankDetailSeqID(REM_CTX2.substring(0, index));
                    }
                } else {
                    if (REM_CTX2.indexOf("-KD") != -1) {
                        String batchNo = REM_CTX2.substring(0, REM_CTX2.indexOf("-KD"));
                        DetailSysFiled.set(detailInfo, "batchNo", batchNo);
                        DetailSysFiled.set(detailInfo, "KDRetFlag", "KD");
                    }
                }

                String CRE_NO = detailElement.getChildTextTrim("CRE_NO");
                DetailSysFiled.set(detailInfo, "bizRefNo", CRE_NO);
                // This runs after the DET rules, so a matching configured MESSAGE value removes
                // whatever KDRetFlag they set, while payBankDetailSeqID, kdFlag and batchNo stay.
                if (PropertiesConstants.getValue("DETAIL_KD_1").equals(message)
                        || PropertiesConstants.getValue("DETAIL_KD_2").equals(message)) {
                    // 附言为指定标识时，不保留KDRetFlag
                    DetailSysFiled.delete(detailInfo, "KDRetFlag");
                }
                // The JSON starts from MatchRule's structured view of the element. serialNo and
                // flowNo both get TRAN_FLOW, Amount gets the untrimmed AMT text, and TRANDATE
                // drops its slashes so yyyy/MM/dd becomes yyyyMMdd.
                String jsonStr = MatchRule.getInstance().getDetailJsonWithStructuredData(detailElement);
                JSONObject jsonObject = JSONObject.parseObject(jsonStr);
                jsonObject.put("serialNo", tranFlow);
                jsonObject.put("Amount", amtStr);
                jsonObject.put("flowNo", tranFlow);
                jsonObject.put("TRANDATE", transDate == null ? "" : transDate.replace("/", ""));

                detailInfo.setJsonMap(jsonObject.toJSONString());

                /**
                 * 凭证号处理
                 */
                String receiptNo = MatchRule.getInstance().getReceiptNo(accNo,
                        LocalDateUtil.formatDate(detailInfo.getTransDate()),
                        detailInfo.getJsonMap());

                // The receipt number comes from MatchRule using the account, the parsed
                // transaction date and the JSON just stored, and then may gain _CASH_SWEEP from
                // the full DET text.
                receiptNo = handTransUpReceiptNo(det, receiptNo);
                // Duplicates within one call get a counter suffix: the first "R" stays "R", the
                // second becomes "R-0001", the third "R-0002". The map lives only for this call,
                // so repeats across pages or separate calls are not numbered.
                if (countMap.containsKey(receiptNo)) {
                    int count = countMap.get(receiptNo) + 1;
                    countMap.put(receiptNo, count);
                    receiptNo = receiptNo + "-" + String.format("%04d", count);
                } else {
                    countMap.put(receiptNo, 0);
                }
                detailInfo.setReceiptNo(receiptNo);
                list.add(detailInfo);
            }
            return list;
        }
        // With a non-success code, codes matched by isNoDetilRspCode give an empty result; any
        // other code throws with the bank's response message.
        if (isNoDetilRspCode(rspCode)) {
            log.info("返回没有交易明细的返回码:" + rspCode);
            return new ArrayList();
        }
        throw EBExceiptionUtil.serviceException(ShowTipUtil.getResponseErrorTips(rspCode, response.getResponseMessage()));
    }

    /**
     * 附言包含资金内转标识时，凭证号追加_CASH_SWEEP后缀
     */
    public static String handTransUpReceiptNo(String det, String receiptNo) {
        // An empty det returns receiptNo unchanged. In parseNormalDetail det is the full DET text;
        // in parseCaiZiDetail it is the part left after parseDETField removes the _KD_ prefix.
        if (StringUtils.isNotEmpty(det) && det.contains(PropertiesConstants.getValue("CASH_SWEEP"))) {
            return receiptNo + "_CASH_SWEEP";
        }
        return receiptNo;
    }

    public List<DetailInfo> parseCaiZiDetail(BankDetailRequest rqst, String rspStr) throws EBServiceException {
        // Runs the same response-code, ERR_LEVEL, empty-list and TOTAL_PAGE checks as
        // parseNormalDetail. The text is parsed without preTreatXML, the account comes from
        // ACC_NO, and the ERR_LEVEL message is logged at info level before throwing.
        Element root = CCB_DC_Parser.parseString2Root(rspStr);
        BankResponse response = CCB_DC_Parser.parseResponse(root);
        List list = new ArrayList(16);
        String rspCode = response.getResponseCode();
        if ("000000".equalsIgnoreCase(rspCode)) {
            Element txInfo = root.getChild("TX_INFO");
            String accNo = root.getChildText("ACC_NO");
            if (accNo == null) {
                accNo = rqst.getAcnt().getAccNo();
            }
            //校验是否有错误标志
            String err_level = root.getChildText("ERR_LEVEL");
            if (!StringUtils.isEmpty(err_level)) {
                String err_msg = String.format(ResManager.loadKDString("银行返回错误消息:%s。", "DetailParser_3", "ebg-aqap-banks-ccb-dc", new Object[0]), root.getChildText("ERR_MSG"));
                log.info(err_msg);
                throw EBExceiptionUtil.serviceException(ShowTipUtil.getResponseErrorTips(rspCode, root.getChildText("ERR_MSG")));
            }
            Element DETAILLIST = txInfo.getChild("DETAILLIST");
            List detail = DETAILLIST.getChildren("DETAILINFO");
            if (null == detail || 0 == detail.size()) {
                log.info("返回DETAIL节点: null == detail || 0 == detail.size()");
                return new ArrayList();
            }
            String totalPage = txInfo.getChildTextTrim("TOTAL_PAGE");
            if ("0".equalsIgnoreCase(totalPage)) {
                return list;
            }

            /**
             * 凭证号处理
             */
            Map<String, Integer> countMap = new HashMap<>(16);

            for (Iterator it = detail.iterator(); it.hasNext(); ) {
                Element detailElement = (Element) it.next();

                String oppAccNo = detailElement.getChildTextTrim("ACC_NO2");
                String oppAccName = detailElement.getChildTextTrim("ACC_NAME2");

                //币种
                String currencyType = detailElement.getChildTextTrim("CURR_COD");
                // Here the currency is read per record, so an empty CURR_COD drops only that
                // record.
                if (StringUtils.isEmpty(currencyType)) {
                    log.error(ShowTipUtil.getDetailCurrencyEmptyTips());
                    continue;
                }
                //对方账号行名称
                String oppBankName = detailElement.getChildTextTrim("OPPO_OPAC_BRCH");

                DetailInfo detailInfo = new DetailInfo();
                detailInfo.setOppAccNo(oppAccNo);
                detailInfo.setOppAccName(oppAccName);
                detailInfo.setCurrency(currencyType);
                detailInfo.setOppBankName(oppBankName);

                //金额：借方金额;贷方金额
                String drAmtStr = detailElement.getChildTextTrim("DR_AMT");
                String crAmtStr = detailElement.getChildTextTrim("CR_AMT");
                // Debit and credit come from separate elements, and either or both may be set; a
                // record is dropped only when both are empty.
                if (StringUtils.isEmpty(drAmtStr) && StringUtils.isEmpty(crAmtStr)) {
                    log.error(ShowTipUtil.getDetailAmountEmptyErrorTips());
                    continue;
                } else {
                    if (StringUtils.isNotEmpty(drAmtStr)) {
                        detailInfo.setDebitAmount(new BigDecimal(drAmtStr));
                    }
                    if (StringUtils.isNotEmpty(crAmtStr)) {
                        detailInfo.setCreditAmount(new BigDecimal(crAmtStr));
                    }
                }

                String balStr = detailElement.getChildTextTrim("BAL_AMT");
                if (!StringUtils.isEmpty(balStr)) {
                    detailInfo.setBalance(new BigDecimal(balStr));
                }
                String det = detailElement.getChildTextTrim("DET");
                // parseDETField stores the text before _KD_ as payBankDetailSeqID and returns the
                // remainder. The explanation, the JSON DET value and the receipt suffix check all
                // use that remainder.
                det = parseDETField(detailInfo, det);
                String message = detailElement.getChildTextTrim("MESSAGE");
                detailInfo.setExplanation(composeMsg(det, message));
                /**
                 * 附言包含资金内转标识时，按贷方金额标记内转上划或下划
                 */
                if (StringUtils.isNotEmpty(message) && message.contains(PropertiesConstants.getValue("CASH_SWEEP"))) {
                    // Only the exact text "0.00" in CR_AMT marks a transfer down; any other value,
                    // including an empty or missing credit, marks it up.
                    if ("0.00".equalsIgnoreCase(crAmtStr)) {  //0.00 表示无贷方金额
                        detailInfo.markTransDown();
                    } else {
                        detailInfo.markTransUp();
                    }
                }

                // TX_LOG_NO fills the voucher number, bizRefNo, serialNo and flowNo; when it is
                // missing, all four become empty strings.
                String bizRefNo = detailElement.getChildTextTrim("TX_LOG_NO"); //SeqNo
                if (StringUtils.isEmpty(bizRefNo)) {
                    bizRefNo = "";
                }
                DetailSysFiled.set(detailInfo, "VouhNo", bizRefNo);
                DetailSysFiled.set(detailInfo, "bizRefNo", bizRefNo);

                String date = detailElement.getChildTextTrim("TRANDATE");
                // With slashes stripped, this string feeds both the JSON TRANDATE and the
                // receipt-number lookup, while the date parse below reads TRANDATE again as
                // yyyyMMdd.
                date = date == null ? "" : date.replace("/", "");

                String jsonStr = MatchRule.getInstance().getDetailJsonWithStructuredData(detailElement);
                JSONObject jsonObject = JSONObject.parseObject(jsonStr);
                jsonObject.put("DET", det);  //去掉_KD_标识后的附言
                jsonObject.put("serialNo", bizRefNo);
                // Amount takes the debit text when debit is positive, then the credit text when
                // credit is positive, so a record with both positive reports the credit.
                if (detailInfo.getDebitAmount().compareTo(BigDecimal.ZERO) > 0) {
                    jsonObject.put("Amount", drAmtStr);
                }
                if (detailInfo.getCreditAmount().compareTo(BigDecimal.ZERO) > 0) {
                    jsonObject.put("Amount", crAmtStr);
                }
                jsonObject.put("TRANDATE", date);
                jsonObject.put("flowNo", bizRefNo);
                detailInfo.setJsonMap(jsonObject.toJSONString());


                /**
                 * 凭证号处理
                 */
                String receiptNo = MatchRule.getInstance().getReceiptNo(accNo, date, detailInfo.getJsonMap());

                // Duplicates are numbered as in parseNormalDetail, but this runs before date
                // parsing, so a record later dropped for a bad date still advances the counter for
                // its receipt number.
                receiptNo = handTransUpReceiptNo(det, receiptNo);
                if (countMap.containsKey(receiptNo)) {
                    int count = countMap.get(receiptNo) + 1;
                    countMap.put(receiptNo, count);
                    receiptNo = receiptNo + "-" + String.format("%04d", count);
                } else {
                    countMap.put(receiptNo, 0);
                }
                detailInfo.setReceiptNo(receiptNo);
                String DATE_FORMAT = "yyyyMMdd";
                String DATE_FORMAT0 = "yyyyMMdd HHmmss";
                String strDate = detailElement.getChildTextTrim("TRANDATE");
                String tx_time = detailElement.getChildTextTrim("TX_TM");
                // Without TRANDATE, only the time is set to now and the transaction date is left
                // unset. Otherwise the date is parsed as yyyyMMdd, and TX_TM, defaulting to
                // "000000", is appended after a space for the yyyyMMdd HHmmss pattern.
                if (StringUtils.isEmpty(strDate)) {
                    detailInfo.setTransTime(LocalDateTime.now());
                } else {
                    try {
                        LocalDate localDate = LocalDate.parse(strDate, DateTimeFormatter.ofPattern(DATE_FORMAT));
                        detailInfo.setTransDate(localDate);
                    } catch (Exception e) {
                        log.error(ShowTipUtil.getDetailTransDateParseErrorTips(strDate));
                        continue;
                    }
                    if (StringUtils.isEmpty(tx_time)) {
                        tx_time = "000000";
                    }
                    String strDateTime = strDate + " " + tx_time;
                    try {
                        LocalDateTime localDateTime = LocalDateTime.parse(strDateTime, DateTimeFormatter.ofPattern(DATE_FORMAT0));
                        detailInfo.setTransTime(localDateTime);
                    } catch (Exception e) {
                        log.error(ShowTipUtil.getDetailTransDateParseErrorTips(strDateTime));
                        continue;
                    }

                }
                list.add(detailInfo);
            }
            return list;
        }

        if (isNoDetilRspCode(rspCode)) {
            log.info("返回没有交易明细的返回码:" + rspCode);
            return new ArrayList();
        }
        throw EBExceiptionUtil.serviceException(ShowTipUtil.getResponseErrorTips(rspCode, response.getResponseMessage()));
    }

    public String parseDETField(DetailInfo detailInfo, String exp) {
        // Example: "789_KD_rent" sets payBankDetailSeqID to "789" and returns "rent". Text without
        // _KD_ comes back unchanged, and null or empty text becomes "", leaving the sequence id
        // untouched in both cases.
        if (StringUtils.isNotEmpty(exp)) {
            int index = exp.indexOf("_KD_");
            if (index > -1) {
                String kdFlagID = exp.substring(0, index);
                detailInfo.setPayBankDetailSeqID(kdFlagID);
                return exp.substring(index + "_KD_".length());
            }
        } else {
            return "";
        }
        return exp;
    }


    public String composeMsg(String det, String message) {
        // Equal remarks, trimmed and ignoring case, collapse to MESSAGE alone. Otherwise MESSAGE
        // comes first, then a comma and DET, e.g. "transfer" and "rent" give "transfer,rent"; an
        // empty side is omitted along with the comma.
        if (!StringUtils.isEmpty(det) && !StringUtils.isEmpty(message) && det.trim().equalsIgnoreCase(message.trim())) {
            return message;
        }
        StringBuilder buffer = new StringBuilder();
        if (!StringUtils.isEmpty(message)) {
            buffer.append(message);
        }
        if (!StringUtils.isEmpty(det)) {
            if (!StringUtils.isEmpty(message)) {
                buffer.append(',');
            }
            buffer.append(det);
        }
        String msg = buffer.toString();
        return msg;
    }

    public static boolean isNoDetilRspCode(String rspCode) {
        // The codes are joined with underscores and rspCode is matched with indexOf. Any code
        // appearing anywhere in the joined text therefore counts, including inside a longer entry;
        // e.g. "310211" is found both alone and within "8440ZX310211".
        StringBuilder noDetailCode = new StringBuilder();
        noDetailCode.append("200001").append("_");
        noDetailCode.append("990000").append("_");
        noDetailCode.append("310211").append("_");
        noDetailCode.append("1261").append("_");
        noDetailCode.append("8440ZX310211").append("_");
        noDetailCode.append("8212ZXXX1261").append("_");
        noDetailCode.append("8230ZX200000").append("_");
        noDetailCode.append("8310ZX880002");

        return -1 != noDetailCode.toString().indexOf(rspCode);
    }

}
