/*
 * Turns bank responses, already parsed into maps with a "retCode", an "errorMsg" and a "res" list
 * of record maps, into balance info, flat result maps, statement detail rows and payment states. A
 * code of "00000000" is the only success value any method accepts. The submit and query methods
 * build flat maps whose "retCode", "errorMsg", "status" and (for salary queries) "res" keys are
 * the keys that parserPaymentMessage and parserSalaryMessage read. Those two methods then set the
 * state of the PaymentInfo objects. Statement parsing starts from the raw response text, which
 * goes through JDOMHelper.getBodyData, and gives each detail row its own receipt number.
 */
package kd.ebg.aqap.banks.crcb.dc.helper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Maps;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.utils.DetailSysFiled;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.business.util.BalanceUtil;
import kd.ebg.aqap.business.util.ShowTipUtil;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.framework.match.MatchRule;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.constant.PropertiesConstants;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.egf.common.utils.datetime.DateUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 *
 * <pre>
 * 功能描述: 农村商业银行解析服务类
 * </pre>
 */
public class ResponseParser
{
    /**
     * Shared by every static method here; each parse failure is logged through it before the
     * service exception is thrown.
     */
    private static EBGLogger logger = EBGLogger.getInstance().getLogger( ResponseParser.class);

    /**
     * 余额/账户信息解析方法
     * @param BalanceMap
     * @param bankBalanceRequest
     * @param reqNo
     *   CL0003 或 CL0013
     * @return
     */
    public static BalanceInfo parserBalanceMessage(Map<String, Object> BalanceMap, BankBalanceRequest bankBalanceRequest,String reqNo) {

        // Stays null when the map is empty, so an empty response gives null with no exception, and
        // so does an empty "res" list.
        BalanceInfo oBalance = null;
        if(!BalanceMap.isEmpty()) {
            try {
                // Kept so that the error branch can build its tip from the bank's own code.
                String retCode = BalanceMap.get("retCode") == null ? "" : BalanceMap.get("retCode").toString();

                // A missing retCode compares as "" and so takes the error branch, which throws.
                if (StringUtils.equals("00000000", BalanceMap.get("retCode") == null ? "" : BalanceMap.get("retCode").toString())) {
                    // The cast assumes "res" is a list of record maps; a missing list throws on
                    // the next line, and the generic catch below rethrows it as the parse error.
                    List<Map<String, Object>> res = (List<Map<String, Object>>) BalanceMap.get("res");
                    if (res.isEmpty())
                        return null;
                    // 只取第一条记录
                    for (int i = 0; i < res.size(); i++) {
                        Map<String, Object> record = res.get(i);
                        // Created before reqNo is checked, so a reqNo that is neither CL0013 nor
                        // CL0003 returns an empty BalanceInfo rather than null.
                        oBalance = new BalanceInfo();
                        //设置账号余额
                        if (StringUtils.equals("CL0013", reqNo)) {
                            // In CL0013 replies the one "balance" field fills both current and
                            // available balance. The currency falls back to "01" when O1CRTP is
                            // absent.
                            String currBal = (record.get("balance") != null) ? record.get("balance").toString():"";
                            String currency = (record.get("O1CRTP") != null) ? record.get("O1CRTP").toString():"01";
                            BalanceUtil.setCurrentBalance(oBalance,currBal); //当前余额
                            BalanceUtil.setAvailableBalance(oBalance,currBal); //可用余额
                            BalanceUtil.setBankCurrency(oBalance,currency); //币种
                            // No time is read from the reply; the balance is stamped at midnight
                            // of the request's start date.
                            BalanceUtil.setBalanceDateTime( oBalance,bankBalanceRequest.getStartDate().atTime(LocalTime.MIN));
                            // The account comes straight from the request, not from the reply.
                            BalanceUtil.setBankAcnt(oBalance,bankBalanceRequest.getAcnt());
                        } else if (StringUtils.equals("CL0003",reqNo)) {
                            // CL0003 replies carry the account number, which is used below to pick
                            // the matching account out of the request's account list.
                            String acno = (record.get("O1ACNO") != null) ? record.get("O1ACNO").toString():"";
                            String currency = (record.get("O1CRTP") != null) ? record.get("O1CRTP").toString():"01"; //币种
                            String acbl = (record.get("O1ACBL")!= null) ? record.get("O1ACBL").toString():""; //当前余额
                            String kych = (record.get("O1KYYE") != null) ? record.get("O1KYYE").toString():""; //可用余额
                            // The time is set here and again two lines down, and each call takes
                            // its own now().
                            oBalance.setBalanceDateTime(LocalDateTime.now());
                            BalanceUtil.setCurrentBalance(oBalance, acbl); //当前余额
                            BalanceUtil.setAvailableBalance(oBalance, kych); //可用余额
                            BalanceUtil.setBankCurrency(oBalance,currency); //币种
                            BalanceUtil.setBalanceDateTime( oBalance,LocalDateTime.now());
                            BalanceUtil.setBankAcnt(oBalance, bankBalanceRequest.getBankAcntList(), acno);
                        }
                        // Makes the loop handle only the first record, whichever branch ran.
                        break;
                    }

                } else {
                    // Reached for any retCode other than "00000000"; the map itself is not empty
                    // here.
                    logger.info("解析余额map为空");
                    throw EBExceiptionUtil.serviceException(ShowTipUtil.getResponseErrorTips(retCode, ""));
                }
            } catch (EBServiceException e) {
                // Rethrown unchanged so that the retCode tip is not wrapped in the generic
                // parse-error message below.
                throw e;
            } catch (Exception e) {
                // Covers cast errors and missing fields inside the records.
                logger.info("解析余额报文出错", e);
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("解析余额报文出错。", "ResponseParser_0", "ebg-aqap-banks-crcb-dc", new Object[0]),
                        e);
            }
        }
        // Null for an empty map or empty "res"; otherwise the BalanceInfo built from the first
        // record.
        return oBalance;
    }

    /**
     * 解析报文
     * @param PayMap
     * @return
     */
    public static Map<String, Object> submitPaymentMessage(Map<String, Object> PayMap) {
        // Stays empty when PayMap is null; otherwise it always gets retCode and errorMsg.
        Map<String, Object> map = new HashMap<String, Object>();
        if (PayMap != null) {
            try {
                // Only a success code fills the result fields. With several records each one
                // overwrites the keys, so the last record's values are kept.
                if (StringUtils.equals("00000000", PayMap.get("retCode") == null ? "" : PayMap.get("retCode").toString())) {
                    List<Map<String, Object>> res = (List<Map<String, Object>>) PayMap.get("res");
                    if (res != null) {
                        for (Map<String, Object> s : res) {
                            // The balance defaults to "0" and every other field to "", so the
                            // callers never see null for these keys on success.
                            map.put("balance", (s.get("O1ZHYE") != null) ? s.get("O1ZHYE") : "0");
                            map.put("respStatus", (s.get("O1JYYD") != null) ? s.get("O1JYYD") : "");
                            map.put("serialNo", (s.get("O1TLSQ") != null) ? s.get("O1TLSQ") : "");
                            map.put("status", (s.get("O1JYZT") != null) ? s.get("O1JYZT") : "");
                            map.put("remark", (s.get("O1ZTMS") != null) ? s.get("O1ZTMS") : "");
                            map.put("reasonContent", (s.get("O1SBYY") != null) ? s.get("O1SBYY") : "");
                        }
                    }

                } else {
                    // A failing code is only logged, not thrown; the map then holds just retCode
                    // and errorMsg, which parserPaymentMessage turns into UNKNOWN.
                    logger.info("解析付款map为空");
                }
            } catch (Exception e) {
                logger.info("解析付款报文出错", e);
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("解析付款报文出错。", "ResponseParser_1", "ebg-aqap-banks-crcb-dc", new Object[0]),
                        e);
            }
            // Copied whether or not the code was a success, after the try, so a caller can always
            // read the bank's code and message.
            map.put("retCode", PayMap.get("retCode"));
            map.put("errorMsg", PayMap.get("errorMsg"));
        }

        return map;
    }

    /**
     * 解析查询付款结果报文
     * @param PayMap
     * @return
     */
    public static Map<String, Object> queryPaymentMessage(Map<String, Object> PayMap) {
        // Stays empty for a null PayMap; otherwise it always gets retCode and errorMsg.
        Map<String, Object> map = new HashMap<String, Object>();
        if (PayMap != null) {
            try {
                if (StringUtils.equals("00000000", PayMap.get("retCode") == null ? "" : PayMap.get("retCode").toString())) {
                    List<Map<String, Object>> res = (List<Map<String, Object>>) PayMap.get("res");
                    // "status" is "99" for every success reply, even when "res" is null or empty.
                    // This matters because parserPaymentMessage calls toString on it whenever the
                    // code is "00000000".
                    map.put("status", "99");
                    if (res != null) {
                        for (Map<String, Object> s : res) {
                            Object status = "99";
                            // The key is matched without regard to case, so "o1stt" or "O1Stt" is
                            // found too. The first match wins, and a record without it keeps "99".
                            Iterator<Map.Entry<String, Object>> it = s.entrySet().iterator();

                            while (it.hasNext()) {
                                Map.Entry<String, Object> entry = it.next();
                                String key = entry.getKey();
                                if ("O1STT".equalsIgnoreCase(key)) {
                                    status = entry.getValue();
                                    break;
                                }
                            }
                            // As in the submit parser, the last record overwrites the earlier
                            // ones.
                            map.put("status", status);
                            map.put("remark", (s.get("O1HTCD") != null) ? s.get("O1HTCD") : "");
                            map.put("reasonContent", (s.get("O1HTMG") != null) ? s.get("O1HTMG") : "");
                        }
                    }

                } else {
                    // Failing codes are only logged; no "status" key is added in this case.
                    logger.info("解析查询付款map为空");
                }
            } catch (Exception e) {
                logger.info("解析查询付款报文出错", e);
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("解析查询付款报文出错。", "ResponseParser_2", "ebg-aqap-banks-crcb-dc", new Object[0]),
                        e);
            }
            map.put("retCode", PayMap.get("retCode"));
            map.put("errorMsg", PayMap.get("errorMsg"));
        }

        return map;
    }
    /**
     * 解析交易明细报文
     * @param bqst
     * @param rspStr
     * @return
     */
    public static List<DetailInfo> parserDeatilsMessage(BankDetailRequest bqst, String rspStr) {

        // A reply beginning with "-1", or an empty reply, gives an empty list before any parsing.
        if (rspStr.startsWith("-1")|| rspStr.equals(""))return new ArrayList<>();
        // The raw response text becomes a map with the same retCode/errorMsg/res layout the other
        // methods read.
        Map<String, Object> res_meaage = JDOMHelper.getBodyData(rspStr);
        BankAcnt paramBankAcnt = bqst.getAcnt();

        logger.info("====map=======" + res_meaage.get("retCode").toString() + "===" + res_meaage.size());
        List<DetailInfo> list = new ArrayList<>(16);
        // Counts how many times each receipt number has come up in this response so that repeats
        // can get a numeric suffix.
        Map<String,Integer> hm = Maps.newHashMapWithExpectedSize(16);

        if (res_meaage != null) {
            try {
                logger.info("====retCode=======" + res_meaage.get("retCode").toString());
                // A failing code throws below. That exception is caught by the outer catch and
                // rethrown with the bank's errorMsg added.
                if (StringUtils.equals("00000000",res_meaage.get("retCode").toString())) {
                    List<Map<String, Object>> res = (List<Map<String, Object>>) res_meaage.get("res");
                    if (res.isEmpty()) return list;
                    for (Map<String, Object> s : res) {
                        // Only records that hold a "resDatas" list contribute rows; each element
                        // of that list becomes one DetailInfo.
                        List<Map<String, Object>> resDatas = (List<Map<String, Object>>) s.get("resDatas");
                        if (resDatas == null)continue;
                        for (int i = 0; i < resDatas.size(); i++) {
                            Map<String, Object> resData = resDatas.get(i);
                            DetailInfo dto = new DetailInfo();
                            // The per-row try means any exception in a row, including the
                            // debit/credit flag error below, is logged and drops only that row,
                            // while the rest of the response is still returned.
                            try {
                                // Name, number and bank of the own account come from the request,
                                // not from the reply.
                                dto.setAccName(paramBankAcnt.getAccName());
                                dto.setAccNo(paramBankAcnt.getAccNo());
                                dto.setBankName(paramBankAcnt.getBankName());

                                // 省联社-对方行号
                                dto.setThirdBankName( (resData.get("O2REKH") !=null)? resData.get("O2REKH").toString() : "" );
                                // 农村商业 - 对方户名
                                dto.setOppAccName((resData.get("O2RENM") !=null)? resData.get("O2RENM").toString() : "" );
                                dto.setOppAccNo((resData.get("O2REAC") != null)? resData.get("O2REAC").toString():"" ); // 农村商业 - 对方账号
                                // 农村商业-对方行名
                                dto.setOppBankName((resData.get("O2REKH") != null)? resData.get("O2REKH").toString():"" );
                                // Overwritten further down by UnionSeqNo, so O2TLSQ does not
                                // survive as the detail number.
                                dto.setBankDetailNo(  (resData.get("O2TLSQ") != null)? resData.get("O2TLSQ").toString() : "" );  //交易流水号

                                /**
                                 * 汇入:O2NGAM为贷方金额
                                 */
                                if (resData.get("O2AMCD") != null &&
                                        StringUtils.equals(PropertiesConstants.getValue("IMPORT"), resData.get("O2AMCD").toString().trim()))
                                {
                                    // The O2AMCD flag, trimmed, is compared with the configured
                                    // IMPORT value. The amount then goes to the credit side and
                                    // debit is zero, and a missing O2NGAM gives zero.
                                    dto.setCreditAmount((resData.get("O2NGAM")!=null)?new BigDecimal(resData.get("O2NGAM").toString()):new BigDecimal(0));
                                    dto.setDebitAmount(new BigDecimal(0));
                                }
                                /**
                                 * 汇出:O2NGAM为借方金额
                                 */
                                else if (resData.get("O2AMCD") != null &&
                                        StringUtils.equals(PropertiesConstants.getValue("EXPORT"), resData.get("O2AMCD").toString().trim()))
                                {
                                    // The same check against the configured EXPORT value puts the
                                    // amount on the debit side instead.
                                    dto.setDebitAmount((resData.get("O2NGAM")!=null)?new BigDecimal(resData.get("O2NGAM").toString()):new BigDecimal(0));
                                    dto.setCreditAmount(new BigDecimal(0));
                                }
                                else{
                                    // Any other flag value, or a missing one, throws here, and the
                                    // row catch drops the row.
                                    throw new EBServiceException(ShowTipUtil.getDetailCDFlagErrorTips(resData.get("O2AMCD") == null ? ResManager.loadKDString("汇入汇出标识为空","ResponseParser_10", "ebg-aqap-banks-crcb-dc", new Object[0]) : resData.get("O2AMCD").toString()));
                                }

                                // O2TRDT must be eight digits in yyyyMMdd form; a missing or badly
                                // formed value throws and drops the row.
                                dto.setTransDate((LocalDate.parse(resData.get("O2TRDT").toString(), DateTimeFormatter.ofPattern("yyyyMMdd"))));
                                if (resData.get("O2TRDT") == null ||  resData.get("O2TRTM") == null)
                                {
                                    // Without O2TRTM the transaction time is the start of that
                                    // day.
                                    dto.setTransTime(LocalDate.parse(resData.get("O2TRDT").toString(), DateTimeFormatter.ofPattern("yyyyMMdd")).atStartOfDay());
                                }else {
                                    // Otherwise the date and time strings are joined and read as
                                    // yyyyMMddHHmmss, so a time of "093015" gives 09:30:15 on that
                                    // date; a time that is not six digits drops the row.
                                    dto.setTransTime(LocalDateTime.parse(resData.get("O2TRDT").toString()+resData.get("O2TRTM").toString(), DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));
                                }

                                // Falls back to the request's currency when the row has none.
                                String cyrrency = resData.get("O2CYTP") != null ?  resData.get("O2CYTP").toString():bqst.getBankCurrency();
                                dto.setCurrency(cyrrency);

                                //设置余额
                                String bal = resData.get("O2ACBL").toString();
                                // An empty O2ACBL gives a null balance; a missing one already
                                // threw on the line above and dropped the row.
                                dto.setBalance(StringUtils.isNotEmpty(bal)?(new BigDecimal(resData.get("O2ACBL").toString())):null);

                                String desc = "";
                                // An O2DESC that is present and non-empty is used as is. Otherwise
                                // O2YOTU and O2SMCD are joined, and string concatenation turns a
                                // missing part into the text "null", so O2YOTU "abc" with no
                                // O2SMCD gives "abcnull".
                                if(resData.get("O2DESC") != null && !resData.get("O2DESC").toString().isEmpty()){
                                    desc = resData.get("O2DESC").toString();
                                }else {
                                    desc = resData.get("O2YOTU") + "" + resData.get("O2SMCD")+"";
                                }
                                 // String.valueOf gives "null" for a missing code, which isFee
                                 // then sees as a non-empty string.
                                 String O2SMCD = String.valueOf(resData.get("O2SMCD"));
                                // Replaces the O2REKH value set earlier, so the third-party bank
                                // name ends up as O2NUBR or "".
                                dto.setThirdBankName((resData.get("O2NUBR") == null) ? "" : resData.get("O2NUBR").toString());
                                String postscript = resData.get("O2YOTU") != null ? resData.get("O2YOTU").toString() : "";
                                // yotu keeps the raw O2YOTU for the "KD@" check, while postscript
                                // is switched to the description that becomes the usage text.
                                String yotu = postscript;

                                postscript = desc;
                                //非手续费
                                if (!isFee(O2SMCD) && !StringUtils.isEmpty(yotu) && yotu.contains("KD@") ) {
                                    Date trdt = DateUtil.string2Date( resData.get("O2TRDT").toString(),"yyyyMMdd");
                                    Date spitDate = DateUtil.string2Date("20210924000000","yyyyMMddHHmmss");
                                    String [] arr = desc.split("，");
                                    String str = "";
                                    // Rows dated before the fixed cutoff in spitDate, whose
                                    // description splits on the full-width comma "，" into more
                                    // than two parts, take the second part as the flag.
                                    if (trdt.before(spitDate)&&arr.length>2) {
                                        str = arr[1];
                                        System.out.println("========" + str);
                                    }else{
                                        try {
                                            // Otherwise the flag is everything after the first
                                            // "KD@" in O2YOTU, so "payKD@ABC" gives "ABC".
                                            str = yotu.substring( yotu.indexOf("KD@")+3);
                                        }catch (Exception e){
                                        }

                                    }
                                    // An empty extracted flag is still stored here.
                                    DetailSysFiled.set(dto, "KDRetFlag", str);
                                }


                                // 设置渠道返回的关联匹配标识
                                String KDRetFlag = resData.get("O2CHNO") != null ? resData.get("O2CHNO").toString():"";
                                if(StringUtils.isNotEmpty(KDRetFlag)){
                                    // A non-empty O2CHNO runs after the extraction above, so it
                                    // replaces any flag taken from the description or O2YOTU.
                                    DetailSysFiled.set(dto, "KDRetFlag",KDRetFlag);
                                }
                                // 用途
                                dto.setUseCn(postscript);
                                // 设置摘要
                                String zy=desc;
                                // Every "KD@" is removed from the explanation, so "feeKD@X"
                                // becomes "feeX", while the usage text set above keeps the marker.
                                if(zy.contains("KD@")){
                                    zy =zy.replace("KD@","");
                                }
                                dto.setExplanation( zy );
                                // A copy of the row made by serializing it to JSON. Three fields
                                // are put back as strings, and a missing UnionSeqNo or O2NGAM
                                // throws here and drops the row.
                                JSONObject jsonobj = JSONObject.parseObject(JSON.toJSONString(resData));
                                jsonobj.put("O2TRDT",resData.get("O2TRDT").toString());
                                jsonobj.put("UnionSeqNo",resData.get("UnionSeqNo").toString());
                                jsonobj.put("O2NGAM",resData.get("O2NGAM").toString());

                                // The full row is stored on the detail as JSON and is also the
                                // input for the receipt number below.
                                dto.setJsonMap(jsonobj.toString());
                                // Replaces the O2TLSQ value set earlier; UnionSeqNo is the detail
                                // number that is kept.
                                dto.setBankDetailNo(resData.get("UnionSeqNo").toString()); //交易流水号

                                // 生成回单号，重复时追加序号
                                String jsonStr = jsonobj.toJSONString();
                                // Taken from the request header's account, not from bqst.getAcnt()
                                // used above.
                                String accNo = bqst.getHeader().getAcnt().getAccNo();
                                String transDate = LocalDateUtil.formatDate(dto.getTransDate());
                                // MatchRule derives the number from the account, the formatted
                                // transaction date and the row JSON, so identical rows on one day
                                // get the same base number.
                                String receiptNo = MatchRule.getInstance().getReceiptNo(accNo, transDate, jsonStr);
                                // The first occurrence keeps the bare number and records 0. Later
                                // ones add a four-digit count, so the second becomes "base-0001"
                                // and the third "base-0002".
                                if( hm.containsKey(receiptNo)){
                                    int num = hm.get(receiptNo);
                                    num++;
                                    hm.put(receiptNo,num);
                                    receiptNo = receiptNo + "-" + String.format("%04d",num);
                                }else {
                                    hm.put(receiptNo,0);
                                }
                                dto.setReceiptNo(receiptNo);

                            } catch (Exception e) {
                                logger.error(e.getMessage());
                                continue;
                            }

                            // Only rows that finished without an exception reach the list.
                            list.add(dto);
                        }

                    }
                } else {
                    throw EBExceiptionUtil.serviceException(ShowTipUtil.getResponseErrorTips(res_meaage.get("retCode").toString(), ""));
                }
            } catch (Exception e) {
                logger.info("解析交易明细报文出错",e);
                // Rebuilds the tip from the reply's retCode and errorMsg, and also covers the
                // failing-code exception thrown just above.
                throw EBExceiptionUtil.serviceException(ShowTipUtil.getResponseErrorTips(res_meaage.get("retCode").toString(),res_meaage.get("errorMsg").toString()));
            }
        } else {
            // Logged only; an empty list is returned.
            logger.info("获取交易明细数据为空");
        }
        return list;
    }
    /**
     * A non-empty code counts as a fee when it contains the configured FEE value anywhere, so a
     * value "X" makes "AXB" a fee code.
     */
    private static boolean isFee(String O2SMCD){
        String value = PropertiesConstants.getValue("FEE");
        boolean isFee = StringUtils.isNotEmpty(O2SMCD) && O2SMCD.indexOf(value)>=0;
        return isFee;
    }


    /**
     * Sets the state of the first PaymentInfo from the single-payment map that
     * submitPaymentMessage or queryPaymentMessage builds, and from the raw reply text rps.
     */
    public static void parserPaymentMessage(PaymentInfo[] paymentInfoArray, String rps, Map<String, Object> map) {

        // Carries the map's retCode and errorMsg, "" when absent, into every state update below.
        // Both values are cast to String.
        BankResponse response = new BankResponse();
        if (map != null) {
            response.setResponseCode((String) map.getOrDefault("retCode", ""));
            response.setResponseMessage((String) map.getOrDefault("errorMsg", ""));
        }

        // Only the first element of the array is ever updated.
        PaymentInfo paymentInfo = paymentInfoArray[0];
        // A missing reply or "-1" marks the payment UNKNOWN with code "-1", whatever the map
        // holds.
        if ((rps == null) || (rps.equals("-1"))) {
            response.setResponseCode("-1");
            EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN, "", response.getResponseCode(), response.getResponseMessage());
            return;
        }
        // An empty map leaves the payment state untouched.
        if ((paymentInfoArray.length > 0) && (map != null) && (map.size() > 0)) {
            paymentInfo = paymentInfoArray[0];
            // With a success code the bank status decides: "90" is SUCCESS, the listed 5x/0x/1x/2x
            // codes are SUBMITED, and the listed 9x/0x/1x/5x failure codes are FAIL. An unlisted
            // status such as "99" also counts as SUBMITED, with the bank message as its text.
            if ((map.get("retCode") != null) && StringUtils.equals("00000000", map.get("retCode").toString())) {
                if (StringUtils.equals("90", map.get("status").toString())) //成功
                    EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUCCESS, "SUCCESS", response.getResponseCode(), response.getResponseMessage());
                // 视为已提交的状态
                else if ((StringUtils.equals("50", map.get("status").toString()))
                        || (StringUtils.equals("00", map.get("status").toString()))
                        ||(StringUtils.equals("10", map.get("status").toString()))
                        ||(StringUtils.equals("20", map.get("status").toString()))
                        ||(StringUtils.equals("21", map.get("status").toString())))
                    EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUBMITED, "", response.getResponseCode(), response.getResponseMessage());
                // 视为失败的状态
                else if ((StringUtils.equals("94", map.get("status").toString()))
                        ||(StringUtils.equals("91", map.get("status").toString()))
                        ||(StringUtils.equals("93", map.get("status").toString()))
                        ||(StringUtils.equals("01", map.get("status").toString()))
                        ||(StringUtils.equals("11", map.get("status").toString()))
                        ||(StringUtils.equals("12", map.get("status").toString()))
                        ||(StringUtils.equals("52", map.get("status").toString()))
                        ||(StringUtils.equals("51", map.get("status").toString())))
                    EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.FAIL, "", response.getResponseCode(), response.getResponseMessage());
                else
                    EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUBMITED, response.getResponseMessage(), response.getResponseCode(), response.getResponseMessage());
            } else {
                // A failing or missing retCode leaves the outcome UNKNOWN, with the bank's message
                // attached.
                EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN, response.getResponseMessage(), response.getResponseCode(), response.getResponseMessage());
            }
        }
    }

    /**
     * 解析薪资付款提交结果，retCode不为00000000时抛出异常
     * @param PayMap
     * @return
     */
    public static Map<String, Object> submitSalaryMessage(Map<String, Object> PayMap) {
        // Unlike submitPaymentMessage, a failing code throws, there is no balance field, and the
        // failure reason goes under "msg". Nothing is wrapped in a try, so cast errors surface as
        // they are.
        Map<String, Object> map = new HashMap<String, Object>();
        if (PayMap != null) {
            if (StringUtils.equals("00000000", PayMap.get("retCode") == null ? "" : PayMap.get("retCode").toString())) {
                List<Map<String, Object>> res = (List<Map<String, Object>>) PayMap.get("res");
                if (res != null) {
                    for (Map<String, Object> s : res) {
                        // With several records the last one's values win.
                        map.put("respStatus", (s.get("O1JYYD") != null) ? s.get("O1JYYD") : "");
                        map.put("serialNo", (s.get("O1TLSQ") != null) ? s.get("O1TLSQ") : "");
                        map.put("status", (s.get("O1JYZT") != null) ? s.get("O1JYZT") : "");
                        map.put("remark", (s.get("O1ZTMS") != null) ? s.get("O1ZTMS") : "");
                        map.put("msg", (s.get("O1SBYY") != null) ? s.get("O1SBYY") : "");
                    }
                }

            } else {
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("返回非正常的状态码。", "ResponseParser_4", "ebg-aqap-banks-crcb-dc", new Object[0]));
            }

            // Reached only on success, since a failing code has already thrown.
            map.put("retCode", PayMap.get("retCode"));
            map.put("errorMsg", PayMap.get("errorMsg"));
        }

        return map;
    }

    /**
     * 解析薪资付款查询结果，retCode不为00000000时抛出异常
     * @param PayMap
     * @return
     */
    public static Map<String, Object> submitQuerySalaryMessage(Map<String, Object> PayMap) {
        // Reads the salary query record layout, where most fields are O2-prefixed and the reason
        // text is under "msg"; a failing code throws.
        Map<String, Object> map = new HashMap<String, Object>();
        if (PayMap != null) {
            if (StringUtils.equals("00000000", PayMap.get("retCode") == null ? "" : PayMap.get("retCode").toString())) {
                List<Map<String, Object>> res = (List<Map<String, Object>>) PayMap.get("res");
                if (res != null) {
                    for (Map<String, Object> s : res) {
                        map.put("respStatus", (s.get("O1BKRM") != null) ? s.get("O1BKRM") : "");
                        map.put("serialNo", (s.get("O2TLSQ") != null) ? s.get("O2TLSQ") : "");
                        map.put("status", (s.get("O2JYZT") != null) ? s.get("O2JYZT") : "");
                        map.put("remark", (s.get("O2STT") != null) ? s.get("O2STT") : "");
                        map.put("msg", (s.get("msg") != null) ? s.get("msg") : "");

                    }
                }

            } else {
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("返回非正常的状态码。", "ResponseParser_4", "ebg-aqap-banks-crcb-dc", new Object[0]));
            }

            map.put("retCode", PayMap.get("retCode"));
            map.put("errorMsg", PayMap.get("errorMsg"));
            // The raw "res" list is passed on, because parserSalaryMessage matches payments
            // against its per-row "resDatas".
            map.put("res",PayMap.get("res"));
        }

        return map;
    }

    /**
     * Sets the state of every PaymentInfo in a salary batch. Rows are matched to payments by
     * receiving account, amount and remark; when the reply has no per-row data, its single overall
     * status is used instead.
     */
    public static void parserSalaryMessage(PaymentInfo[] paymentInfoArray, String rps, Map<String, Object> map) {

        BankResponse response = new BankResponse();
        if (map != null) {
            response.setResponseCode((String) map.getOrDefault("retCode", ""));
            response.setResponseMessage((String) map.getOrDefault("errorMsg", ""));
        }

        // A missing reply or "-1" marks every payment UNKNOWN, using the map's code and message.
        if ((rps == null) || (rps.equals("-1"))) {
            for (PaymentInfo paymentInfo : paymentInfoArray) {
                EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN, "", response.getResponseCode(), response.getResponseMessage());
            }
            return;
        }
        // Nothing changes for an empty array or an empty map.
        if ((paymentInfoArray.length > 0) && (map != null) && (map.size() > 0)) {
            List<Map<String, Object>> resObj = (List<Map<String, Object>>) map.get("res");
            // Concatenation turns a missing retCode into the text "null", which matches no branch
            // below.
            String retCode = map.get("retCode")+ "";
            // Becomes true when "res" is missing or a record has no "resDatas", meaning the reply
            // carries one overall status instead of per-row results.
            boolean isPayQuery = false;

            Map<String,String[]> payResMap = new HashMap<String,String[]>();

            // "99" and "" remain unless the reply has exactly one record and that record lacks
            // "resDatas".
            String state = "99";
            String payMsg = "";


            if(resObj != null){
                try {
                    for( Map<String, Object> map1 : resObj){
                        // The first record without "resDatas" stops the scan. Rows from records
                        // already walked stay in payResMap.
                        if(map1.get("resDatas") == null) {
                            isPayQuery = true;
                            if(resObj != null && resObj.size() == 1) {
                                //保存单笔查询时状态
                                state = map1.get("O1JYZT") + "";
                                // Concatenation gives the text "null" for a missing O1JYZT or
                                // O1ZTMS.
                                payMsg =  map1.get("O1ZTMS")+"";
                            }
                            break;
                        }
                        List<Map<String, Object>> resDatas = (List<Map<String, Object>>)map1.get("resDatas");
                        for(Map<String, Object> resData : resDatas){
                            // 以 收款账号+交易金额+交易备注 为键保存 交易结果和信息
                            System.out.println("======"+resData.toString());
                            // Each field is cast to String, so a non-string value, or a null
                            // remark on the contains call below, throws and is wrapped as the
                            // parse error.
                            String O2JYJG = (String)resData.get("O2JYJG");
                            String msg = (String)resData.get("msg");
                            String O2SKZH = (String)resData.get("O2SKZH");
                            String O2JYJE = (String)resData.get("O2JYJE");
                            String O2JYBZ = (String)resData.get("O2JYBZ");
                            // For remarks containing the fixed marker, only the text before the
                            // first "pay" is kept, so "abcpayxyz" becomes "abc".
                            if(O2JYBZ.contains("20210714") && O2JYBZ.split("pay").length>0)
                                O2JYBZ = O2JYBZ.split("pay")[0];
                            String[] orderAttrs = {O2JYJG,msg};
                            // A later row with the same account, amount and remark replaces the
                            // earlier one.
                            payResMap.put(O2SKZH + O2JYJE+O2JYBZ,orderAttrs);
                        }
                    }
                } catch (Exception e) {
                    logger.info("解析付款结果报文出错",e);
                    throw EBExceiptionUtil.serviceException(ResManager.loadKDString("解析付款结果报文出错。", "ResponseParser_5", "ebg-aqap-banks-crcb-dc", new Object[0]),e);
                }
            }else{
                isPayQuery = true;
            }

            //遍历订单状态
            for(PaymentInfo paymentInfo :paymentInfoArray){

                // Built the same way as the row key, so the amount's string form must match O2JYJE
                // character for character, and "100.00" does not match "100".
                String key = paymentInfo.getIncomeAccNo() + paymentInfo.getAmount() + paymentInfo.getExplanation();
                System.out.println("====提取==key:"+key);
                // Every stored entry has two elements, so a match depends only on the key.
                if(payResMap.containsKey(key) && payResMap.get(key).length>=2){
                    String[] res = payResMap.get(key);
                    logger.info("================= status =========== " +res[0]+ "," +res[1]);


                    // A "91" overall state fails every matched payment, whatever its row result.
                    if(StringUtils.equals("91", state)){
                        response.setResponseCode(res[0]);
                        response.setResponseMessage(res[1]);
                        EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.FAIL, "",response.getResponseCode(),response.getResponseMessage());


                    }else if(StringUtils.equals("0", res[0])){
                        response.setResponseCode("0");
                        response.setResponseMessage("SUCCESS");
                        EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUCCESS, "SUCCESS",response.getResponseCode(),response.getResponseMessage());

                    }else if(StringUtils.equals("2", res[0])){
                        response.setResponseCode(res[0]+ ":" + res[1]);
                        response.setResponseMessage(res[1]);
                        EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUBMITED, "",response.getResponseCode(),response.getResponseMessage());

                    }else{
                        response.setResponseCode(res[0]);
                        response.setResponseMessage(res[1]);
                        EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN, "",response.getResponseCode(),response.getResponseMessage());

                    }

                }else{
                    // Payments with no matching row become UNKNOWN after a batch submission. For a
                    // query, "EBCBE017" fails them, state "50" keeps them submitted, "91" fails
                    // them, "99" makes them UNKNOWN, and any other state leaves them unchanged.
                    if( !isPayQuery) {
                        // response is shared across the loop, so the code and message passed here
                        // are whatever an earlier payment's branch set, or the map's own values if
                        // none did.
                        EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN, "", response.getResponseCode(), response.getResponseMessage());
                    }else if( StringUtils.equals("EBCBE017", retCode)) {
                        response.setResponseCode(retCode);
                        response.setResponseMessage(ResManager.loadKDString("交易序列号不存在。","ResponseParser_6", "ebg-aqap-banks-crcb-dc", new Object[0]));
                        EBGBusinessUtils.setPaymentState(paymentInfo,PaymentState.FAIL,"",response.getResponseCode(),response.getResponseMessage());
                    }else if ("50".equals(state)
                            || (map.containsKey("status")
                            && (StringUtils.equals("50", map.get("status").toString())))) {
                        // The map's own "status" of "50" also lands here, and it wins over a state
                        // of "99"; the code recorded is then "99", since state is used.
                        response.setResponseCode(state);
                        response.setResponseMessage(payMsg);
                        EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUBMITED, "",response.getResponseCode(),response.getResponseMessage());
                        continue;
                    }else if ("91".equals(state)) {
                        response.setResponseCode(state);
                        response.setResponseMessage(payMsg);
                        EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.FAIL, "", response.getResponseCode(), response.getResponseMessage());
                    }else if( "99".equals(state)){
                        // An overall state of "99" records code "99" with a "not confirmed"
                        // message and leaves the payment UNKNOWN.
                        response.setResponseCode("99");
                        response.setResponseMessage(ResManager.loadKDString("交易未确认","ResponseParser_7", "ebg-aqap-banks-crcb-dc", new Object[0]));
                        EBGBusinessUtils.setPaymentState(paymentInfo,PaymentState.UNKNOWN,"",response.getResponseCode(),response.getResponseMessage());
                    }
                }
            }
        }
    }
}
