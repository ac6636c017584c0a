/*
 * Parses a CAMT.052 XML report with the codeless configuration picked by subclass-supplied
 * business codes, saving transaction details and collecting balances. processFile runs two
 * independent sections on the same file: details, then balances. Each section first loads its
 * codeless config onto the thread's EBContext, then parses repeated XML records into name/value
 * maps and copies known keys onto DetailInfo or OverseaBalance through the reloadData overloads.
 * Details are grouped by account and saved through DetailInfoService; when isDealPay is on, they
 * can also mark matching payments successful. Balances are appended to the caller's list.
 * initContext must set the inherited context before processFile, because bank version and customer
 * ID are read from it.
 */
package kd.ebg.aqap.proxy.oversea;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.framework.services.DetailInfoService;
import kd.ebg.aqap.common.framework.utils.CurrencyUtils;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.proxy.oversea.entity.OverseaBalance;
import kd.ebg.aqap.proxy.oversea.entity.OverseaDetail;
import kd.ebg.aqap.proxy.oversea.utils.OverseaDBHelper;
import kd.ebg.egf.common.codeless.PackerUtil.CodeLessUtil;
import kd.ebg.egf.common.codeless.ParserUtil.MapToObjectUtil;
import kd.ebg.egf.common.codeless.ParserUtil.ParseUtil;
import kd.ebg.egf.common.codeless.dateUtil.LocalDateTimeUtil;
import kd.ebg.egf.common.codeless.dateUtil.LocalDateUtil;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.framework.service.acnt.BankAcntService;
import kd.ebg.egf.common.framework.service.codeless.CodeLessService;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.model.codeless.CodeLess;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.apache.commons.io.FileUtils;

/**
 * 支持codeless的camt052报文处理器
 */
public abstract class AbstractCodelessCAMT052Handler extends AbstractMT942Handler {

    private static EBGLogger logger = EBGLogger.getInstance().getLogger(AbstractCodelessCAMT052Handler.class);

    /**
     * Cache from the raw currency text in a detail to its ISO code. It lives on the instance, so
     * it is shared by every file this handler processes.
     */
    Map<String, String> currencyMap = new HashMap<>(16);

    /**
     * 返回balance biz编码
     *
     * @return
     */
    protected abstract String getBalanceBizCode();


    /**
     * 返回detail的biz编码
     *
     * @return
     */
    protected abstract String getDetailBizCode();

    /**
     * 判断是否为当天的文件
     *
     * @param file
     * @return
     */
    protected abstract boolean isTodayFile(File file);

    /**
     * Returning null or empty makes processFile fall back to the context's bank version. A
     * subclass can return another version to load that version's codeless configuration.
     */
    protected String getRealbankVersion() {

        return null;
    }

    @Override
    protected void processFile(File file, List<OverseaDetail> detailInfoList, List<PaymentInfo> payInfoList, List<OverseaBalance> balanceInfoList) {
        // The codeless config is stored on this thread context object. The balance section later
        // overwrites the config set by the detail section.
        EBContext ebContext = EBContext.getContext();
        //解析detail，配置了detail的biz编码时执行codeLess解析方法，否则执行无codeLess解析方法
        if (!StringUtils.isEmpty(getDetailBizCode())) {
            try {
                String bankVersion;
                if (StringUtils.isEmpty(getRealbankVersion())) {
                    bankVersion = context.getBankVersionID();
                } else {
                    bankVersion = getRealbankVersion();
                }
                // The lookup key is the bank version, the interface code "queryDetail", the detail
                // biz code and the app "QUERY".
                CodeLess codeLess = CodeLessService.getInstance().
                        getCodeLessByBankVersionIDAndInterfaceCodeAndApp(bankVersion, "queryDetail", getDetailBizCode(), "QUERY");
                ebContext.setCodeLess(codeLess);
                // Ensures running params exist, so a context without them gets an empty map
                // instead of staying null.
                if (ebContext.getRunningParams() == null) {
                    Map<String, String> param = new HashMap<>(1);
                    ebContext.setRunningParams(param);
                }
                processHisDetail(file, detailInfoList, payInfoList, balanceInfoList);
            } catch (Exception e) {
                logger.error(String.format(ResManager.loadKDString("处理报告[%1$s]出错。", "AbstractCodelessCAMTHandler_1", "ebg-aqap-proxy", new Object[0]), file.getName()), e);
            }
        } else {
            // Without a detail biz code, details are not parsed at all.
            processHisDetailNocodeless(file, detailInfoList, payInfoList, balanceInfoList);
        }
        //解析balance，配置了balance的biz编码时执行codeLess解析方法，否则执行无codeLess解析方法
        if (!StringUtils.isEmpty(getBalanceBizCode())) {
            try {
                String bankVersion;
                if (StringUtils.isEmpty(getRealbankVersion())) {
                    bankVersion = context.getBankVersionID();
                } else {
                    bankVersion = getRealbankVersion();
                }
                CodeLess codeLess = CodeLessService.getInstance().
                        getCodeLessByBankVersionIDAndInterfaceCodeAndApp(bankVersion, "queryBalance", getBalanceBizCode(), "QUERY");
                ebContext.setCodeLess(codeLess);
                if (ebContext.getRunningParams() == null) {
                    Map<String, String> param = new HashMap<>(1);
                    ebContext.setRunningParams(param);
                }
                processHisBalance(file, detailInfoList, payInfoList, balanceInfoList);
            } catch (Exception e) {
                logger.error(String.format(ResManager.loadKDString("处理报告[%1$s]出错。", "AbstractCodelessCAMTHandler_1", "ebg-aqap-proxy", new Object[0]), file.getName()), e);
            }
        } else {
            processHisBalanceNocodeless(file, detailInfoList, payInfoList, balanceInfoList);
        }
    }

    /**
     * 解析 报告
     */
    private void processHisDetailNocodeless(File file, List<OverseaDetail> detailInfoList, List<PaymentInfo> payInfoList, List<OverseaBalance> balanceInfoList) {
        //未配置codeLess时不做处理
    }

    /**
     * 解析 报告
     */
    private void processHisDetail(File file, List<OverseaDetail> detailInfoList, List<PaymentInfo> payInfoList, List<OverseaBalance> balanceInfoList) throws Exception {
        //解析xml，获取名值对
        List<Map<String, Object>> eachData = ParseUtil.getRepeaterDataWithAttr(getFromFile(file));
        // Parsed details collect in this local list and are saved directly; the caller's
        // OverseaDetail list is never filled by this path.
        List<DetailInfo> detailInfos = new ArrayList<>(1);
        Map<String, String> map = CodeLessUtil.getNeedParam();
        //遍历明细
        for (Map<String, Object> objectMap : eachData) {
            //判断交易渠道 是否忽略当前取到的明细
            boolean isPasss = ParseUtil.isPassing(objectMap, null);
            // A record that isPassing flags is skipped entirely: it is not saved and not used for
            // payment updates.
            if (!isPasss) {
                //报文字段与对象字段映射解析
                DetailInfo detail = new DetailInfo();
                reloadData(detail, objectMap, map);
                // The record's optional "jsonMap" entry is kept as a JSON string extension on the
                // detail.
                Map jsonMap = (Map) objectMap.get("jsonMap");
                //扩展信息
                if (jsonMap != null) {
                    String jsonString = JSON.toJSONString(jsonMap);
                    detail.setJsonMap(jsonString);
                }
                // Bank version and customer ID come from the inherited context, not from the
                // report.
                detail.setBankVersionID(context.getBankVersionID());
                detail.setCustomID(context.getCustomID());
                detailInfos.add(detail);
                // Each distinct raw currency is converted once and then read from the cache; the
                // detail's currency is replaced by the ISO form.
                if (!currencyMap.containsKey(detail.getCurrency())) {
                    currencyMap.put(detail.getCurrency(), CurrencyUtils.convert2Iso(detail.getCurrency()));
                }
                String currency = currencyMap.get(detail.getCurrency());
                detail.setCurrency(currency);
                //银行是否需要使用交易明细更新支付单
                if (isDealPay()) {
                    dealPay(payInfoList, detail);
                }
            }
        }
        //明细 入库
        dealDetail(detailInfos);
    }

    /**
     * 是否处理支付单，默认否
     *
     * @return
     */
    protected boolean isDealPay() {
        // Subclasses return true so that each detail's kdFlag is used to mark the matching payment
        // successful.
        return false;
    }

    /**
     * 根据明细的kdFlag查找付款单并置为交易成功
     */
    static void dealPay(List<PaymentInfo> payInfoList, DetailInfo detailInfo) {
        // Details with an empty kdFlag are skipped. Otherwise kdFlag is looked up as a bank detail
        // sequence ID; a found payment is set to SUCCESS with the "交易成功" message and code
        // PAY_SUCCESS, then added to payInfoList for the caller.
        if (StringUtils.isNotEmpty(detailInfo.getKdFlag())) {
            try {
                PaymentInfo paymentInfo = OverseaDBHelper.getPaymentInfoByBankDetailSeqId(detailInfo.getKdFlag());
                if (paymentInfo != null) {
                    EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUCCESS,
                            ResManager.loadKDString("交易成功", "AbstractCodelessCAMTHandler_3", "ebg-aqap-proxy", new Object[0]),
                            "PAY_SUCCESS", ResManager.loadKDString("交易成功", "AbstractCodelessCAMTHandler_3", "ebg-aqap-proxy", new Object[0]));
                    payInfoList.add(paymentInfo);
                }
            } catch (Exception e) {
                logger.info(String.format(ResManager.loadKDString("查询数据库中的付款数据失败，无法更新付款状态%1$s",
                        "AbstractCodelessCAMTHandler_4", "ebg-aqap-proxy", new Object[0]), e));
            }
        }
    }

    //根据账号分组，账号为null的归入空账号组
    public static Map<String, List<DetailInfo>> groupByName_Stream(List<DetailInfo> students) {
        // groupingBy rejects null keys, so a null account number is mapped to the "" group, which
        // dealDetail then skips.
        return students.stream()
                .collect(Collectors.groupingBy(detail -> detail.getAccNo() == null ? "" : detail.getAccNo()));
    }

    /**
     * 明细先根据账号分组，再按账号和交易日期范围调用平台服务保存
     */
    private void dealDetail(List<DetailInfo> detailInfos) {
        // Nothing is saved when the file had no usable records.
        if (detailInfos.isEmpty()) {
            return;
        }
        //分组
        Map<String, List<DetailInfo>> detailGroupMap = groupByName_Stream(detailInfos);
        //遍历分组，按账号保存对应的明细
        detailGroupMap.forEach((accno, detailInfoList) -> {
            // Details without an account number cannot be tied to an account and are dropped after
            // a log line.
            if (StringUtils.isEmpty(accno)) {
                logger.info("账号为空，无法处理");
                return;
            }
            // The account must be registered for the current context's customer ID; otherwise the
            // whole group is dropped.
            BankAcnt bankAcnt = BankAcntService.getInstance().selectByCustomIDAndAccNo(accno, EBContext.getContext().getCustomID());
            if (bankAcnt == null) {
                logger.info("账号在银企云未维护，无法处理");
                return;
            }
            // The save range spans the earliest and latest non-null transaction dates in the
            // group. For dates on days 3, 5 and 4, the range is day 3 to day 5. If every date is
            // null, both bounds are passed as null.
            LocalDate minDate = detailInfoList.stream().map(DetailInfo::getTransDate).filter(Objects::nonNull).min(LocalDate::compareTo).orElse(null);
            LocalDate maxDate = detailInfoList.stream().map(DetailInfo::getTransDate).filter(Objects::nonNull).max(LocalDate::compareTo).orElse(null);
            DetailInfoService.getInstance().insertOrUpdate(detailInfoList, bankAcnt, EBContext.getContext().getCustomID(), minDate, maxDate);
        });
    }


    /**
     * 解析历史余额，未配置codeLess时使用
     *
     */
    private void processHisBalanceNocodeless(File file, List<OverseaDetail> detailInfoList, List<PaymentInfo> payInfoList, List<OverseaBalance> balanceInfoList) {
        //未配置codeLess时不做处理
    }


    /**
     * 解析历史余额
     */
    private void processHisBalance(File file, List<OverseaDetail> detailInfoList, List<PaymentInfo> payInfoList, List<OverseaBalance> balanceInfoList) throws Exception {
        // Records are parsed the same way as details, but with the balance codeless config that
        // processFile set just before.
        List<Map<String, Object>> eachData = ParseUtil.getRepeaterDataWithAttr(getFromFile(file));
        Map<String, String> map = CodeLessUtil.getNeedParam();
        //遍历明细
        for (Map<String, Object> objectMap : eachData) {
            //判断交易渠道 是否忽略当前取到的明细
            boolean isPasss = ParseUtil.isPassing(objectMap, null);
            if (!isPasss) {
                //报文字段与对象字段映射解析
                OverseaBalance detail = new OverseaBalance();
                reloadData(detail, objectMap, map);
                // Unlike the detail path, the bank version is read from the current EBContext
                // rather than the inherited context field.
                detail.setBankVersion(EBContext.getContext().getBankVersionID());
                // The file name is recorded as the balance's update source.
                detail.setUpdateSource(file.getName());
                // A record with no parsable balanceDateTime is stamped with the current time
                // rather than left without a date.
                if (detail.getBalanceDate() == null) {
                    detail.setBalanceDate(LocalDateTime.now());
                }
                // Balances are appended to the caller's list, which may already hold entries from
                // earlier files.
                balanceInfoList.add(detail);
            }
        }
        dealBalance(balanceInfoList);
    }

    /**
     * 余额处理，默认不做处理
     */
    public static void dealBalance(List<OverseaBalance> balanceInfoList) {

    }

    /**
     * The whole file is read into memory as UTF-8 text for the XML parser.
     */
    protected String getFromFile(File file) throws Exception {
        String fileContent = FileUtils.readFileToString(file, getEncoding());
        // Removes every U+FEFF byte-order mark, which would otherwise appear as a stray character
        // before the XML.
        fileContent = fileContent.replace("\uFEFF", "");
        return fileContent;
    }

    private String getEncoding() {
        return "UTF-8";
    }

    /**
     * 利用codeless进行收取balance
     *
     * @def eachData 每个交易明细的值集合
     * @def reflect codeless能读到的所有交易明细field
     */
    private static OverseaBalance reloadData(OverseaBalance balanceInfo, Map eachData, Map reflect) throws Exception {
        // Raw record values are mapped to field names through the codeless reflect map. Results
        // from getParseResultMap are merged last, so they overwrite any mapped value with the same
        // key.
        Map<String, String> result = MapToObjectUtil.coventMap(eachData, reflect);
        Map<String, String> judge = ParseUtil.getParseResultMap(eachData, null);
        result.putAll(judge);
        reloadData(balanceInfo, result);
        return balanceInfo;
    }

    /**
     * 按字段名将值写入balance对象
     */
    private static OverseaBalance reloadData(OverseaBalance balanceInfo, Map eachData) {

        // Only the five listed keys are used; others are ignored. An empty value leaves the field
        // as it was. A non-numeric amount makes new BigDecimal throw, and the exception propagates
        // up to processFile's catch.
        Set<String> set2 = eachData.keySet();
        set2.stream().forEach(key -> {
            if ("currentBalance".equals(key)) {
                String value = (String) eachData.get(key);
                if (!StringUtils.isEmpty(value)) {
                    balanceInfo.setCurrentBalance(new BigDecimal(value));
                }
            } else if ("availableBalance".equals(key)) {
                String value = (String) eachData.get(key);
                if (!StringUtils.isEmpty(value)) {
                    balanceInfo.setAvailableBalance(new BigDecimal(value));
                }
            } else if ("balanceDateTime".equals(key)) {
                String value = (String) eachData.get(key);
                if (!StringUtils.isEmpty(value)) {
                    // Hyphens are removed so that a dashed date becomes a compact digit string
                    // before tryParse.
                    value = value.replaceAll("-", "");
                    DateTimeFormatter formatter = DateTimeFormatter.ISO_DATE;
                    balanceInfo.setBalanceDate(LocalDateTimeUtil.tryParse(value));
                }
            } else if ("accNo".equals(key)) {
                String value = (String) eachData.get(key);
                if (!StringUtils.isEmpty(value)) {
                    balanceInfo.setNumber(value);
                }
            } else if ("currency".equals(key)) {
                String value = (String) eachData.get(key);
                if (!StringUtils.isEmpty(value)) {
                    balanceInfo.setCurrency(value);
                }
            }
        });
        return balanceInfo;
    }

    /**
     * 利用codeless进行收取detail
     *
     * @def eachData 每个交易明细的值集合
     * @def reflect codeless能读到的所有交易明细field
     */
    private static DetailInfo reloadData(DetailInfo detailInfo, Map eachData, Map reflect) throws Exception {
        Map<String, String> result = MapToObjectUtil.coventMap(eachData, reflect);
        Map<String, String> judge = ParseUtil.getParseResultMap(eachData, null);
        result.putAll(judge);
        reloadData(detailInfo, result);
        return detailInfo;
    }

    /**
     * 按字段名将值写入detail对象
     */
    private static DetailInfo reloadData(DetailInfo detailInfo, Map eachData) {

        Set<String> set2 = eachData.keySet();
        set2.stream().forEach(key -> {
            // An empty debit or credit becomes zero, while an empty balance or transfer charge is
            // left unset. For example, "" gives 0 and "12.50" gives 12.50.
            if ("debitAmount".equals(key)) {
                String value = (String) eachData.get(key);
                if (StringUtils.isEmpty(value)) {
                    detailInfo.setDebitAmount(new BigDecimal("0"));
                } else {
                    detailInfo.setDebitAmount(new BigDecimal(value));
                }
            } else if ("creditAmount".equals(key)) {
                String value = (String) eachData.get(key);
                if (StringUtils.isEmpty(value)) {
                    detailInfo.setCreditAmount(new BigDecimal("0"));
                } else {
                    detailInfo.setCreditAmount(new BigDecimal(value));
                }
            } else if ("accNo".equals(key)) {
                // Text fields are copied as they are, including null or empty values, and can
                // overwrite an earlier value.
                String value = (String) eachData.get(key);
                detailInfo.setAccNo(value);
            } else if ("bankName".equals(key)) {
                String value = (String) eachData.get(key);
                detailInfo.setBankName(value);
            } else if ("currency".equals(key)) {
                String value = (String) eachData.get(key);
                detailInfo.setCurrency(value);
            } else if ("oppAccNo".equals(key)) {
                String value = (String) eachData.get(key);
                detailInfo.setOppAccNo(value);
            } else if ("oppBankName".equals(key)) {
                String value = (String) eachData.get(key);
                detailInfo.setOppBankName(value);
            } else if ("oppAccName".equals(key)) {
                String value = (String) eachData.get(key);
                detailInfo.setOppAccName(value);
            } else if ("balance".equals(key)) {
                String value = (String) eachData.get(key);
                if (!StringUtils.isEmpty(value)) {
                    detailInfo.setBalance(new BigDecimal(value));
                }
            } else if ("transDate".equals(key)) {
                String value = (String) eachData.get(key);
                if (!StringUtils.isEmpty(value)) {
                    // Hyphens are removed before parsing, as for balance dates. transDate fills
                    // only the date, while detailDateTime fills the separate transaction time.
                    value = value.replaceAll("-", "");
                    detailInfo.setTransDate(LocalDateUtil.tryParse(value));
                }
            } else if ("detailDateTime".equals(key)) {
                String value = (String) eachData.get(key);
                if (!StringUtils.isEmpty(value)) {
                    value = value.replaceAll("-", "");
                    detailInfo.setTransTime(LocalDateTimeUtil.tryParse(value));
                }
            } else if ("bankDetailNo".equals(key)) {
                String value = (String) eachData.get(key);
                detailInfo.setBankDetailNo(value);
            } else if ("bizRefNo".equals(key)) {
                String value = (String) eachData.get(key);
                detailInfo.setBizRefNo(value);
            } else if ("agentAccNo".equals(key)) {
                String value = (String) eachData.get(key);
                detailInfo.setAgentAccNo(value);
            } else if ("agentAccName".equals(key)) {
                String value = (String) eachData.get(key);
                detailInfo.setAgentAccName(value);
            } else if ("agentAccBankName".equals(key)) {
                String value = (String) eachData.get(key);
                detailInfo.setAgentAccBankName(value);
            } else if ("vouhNo".equals(key)) {
                String value = (String) eachData.get(key);
                detailInfo.setVouhNo(value);
            } else if ("payBankDetailSeqID".equals(key)) {
                String value = (String) eachData.get(key);
                detailInfo.setPayBankDetailSeqID(value);
            } else if ("receiptNo".equals(key)) {
                String value = (String) eachData.get(key);
                detailInfo.setReceiptNo(value);
            } else if ("transferCharge".equals(key)) {
                String value = (String) eachData.get(key);
                if (!StringUtils.isEmpty(value)) {
                    detailInfo.setTransferCharge(new BigDecimal(value));
                }
            } else if ("extraAccNo".equals(key)) {
                String value = (String) eachData.get(key);
                detailInfo.setExtraAccNo(value);
            } else if ("frmcod".equals(key)) {
                String value = (String) eachData.get(key);
                detailInfo.setFrmcod(value);
            } else if ("kdFlag".equals(key)) {
                String value = (String) eachData.get(key);
                detailInfo.setKdFlag(value);
            } else if ("explanation".equals(key)) {
                String value = (String) eachData.get(key);
                detailInfo.setExplanation(value);
            }

        });
        return detailInfo;
    }


    /**
     * Replaces the inherited context whose bank version and customer ID processFile and
     * processHisDetail read, so it must be called before processFile.
     */
    public void initContext(EBContext ebContext) {
        this.context = ebContext;
    }

}
