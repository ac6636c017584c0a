/*
 * Parses a bank statement file into transaction details and balances using codeless templates.
 * processFile is called once per file by the run loop inherited from AbstractMT940Handler. It
 * first runs a detail phase and then a balance phase. Each phase looks up the template for its
 * business code, stores it on the thread's EBContext, and maps every non-skipped repeater row onto
 * a DetailInfo or OverseaBalance, combining the template's field mapping with parse-result
 * overrides. Details are grouped by account and written through DetailInfoService, while balances
 * are appended to the caller's list. Subclasses supply the business codes, the today-file test
 * and, optionally, the template version and payment matching.
 */
package kd.ebg.aqap.proxy.oversea;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.math.BigDecimal;
import java.time.LocalDate;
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
 * The detail path reads bank version and customer from the inherited context field, which
 * initContext assigns. The balance path reads the bank version from the thread's EBContext
 * instead, so both need to be populated before processFile runs.
 */
public abstract class AbstractCodelessCAMTHandler extends AbstractMT940Handler {

    private static EBGLogger logger = EBGLogger.getInstance().getLogger(AbstractCodelessCAMTHandler.class);
    /**
     * 币别数据库查询转换后对应为iso码，做缓存减少转换以提高效率
     */
    Map<String, String> currencyMap = new HashMap<>(16);

    /**
     * 余额查询的交易码
     *
     * @return
     */
    protected abstract String getBalanceBizCode();

    /**
     * 明细查询的交易码
     *
     * @return
     */
    protected abstract String getDetailBizCode();

    /**
     * 判断文件是否为当日报文
     *
     * @param file
     * @return
     */
    protected abstract boolean isTodayFile(File file);

    /**
     * 明细或余额查询使用的realbank模板id，可能与银企联交易使用的bankVersionId不一致
     *
     * @return
     */
    protected String getRealbankVersion() {
        // A null or empty result makes processFile fall back to the bank version ID held by the
        // context field.
        return null;
    }

    /**
     * 解析文件中的明细和余额
     *
     * @param file
     * @param detailInfoList
     * @param payInfoList
     * @param balanceInfoList
     */
    @Override
    protected void processFile(File file, List<OverseaDetail> detailInfoList, List<PaymentInfo> payInfoList,
            List<OverseaBalance> balanceInfoList) {
        // The parsing helpers called later receive no template argument, so the template for each
        // phase is set on this thread context just before that phase parses the file.
        EBContext ebContext = EBContext.getContext();
        //明细
        if (!StringUtils.isEmpty(this.getDetailBizCode())) {
            // A failure anywhere in the detail phase is logged with the file name and swallowed.
            // The balance phase still runs, and the caller still goes on to save results and back
            // up the file.
            try {
                String bankVersion;
                // Worked case: if getRealbankVersion returns null or "", the template is looked up
                // under context.getBankVersionID(); if it returns a value, that value is used
                // instead.
                if (StringUtils.isEmpty(this.getRealbankVersion())) {
                    bankVersion = context.getBankVersionID();
                }
                else {
                    bankVersion = this.getRealbankVersion();
                }
                // The template is identified by version, interface "queryDetail", the subclass's
                // detail business code and app "QUERY".
                CodeLess codeLess = CodeLessService.getInstance()
                        .getCodeLessByBankVersionIDAndInterfaceCodeAndApp(bankVersion, "queryDetail",
                                getDetailBizCode(), "QUERY");
                ebContext.setCodeLess(codeLess);
                // An empty parameter map is installed only when none exists, so any parameters
                // already set on the context are kept.
                if (ebContext.getRunningParams() == null) {
                    Map<String, String> param = new HashMap<String, String>(1);
                    ebContext.setRunningParams(param);
                }
                // Runs only after the template and running parameters are in place on ebContext.
                processHisDetail(file, detailInfoList, payInfoList, balanceInfoList);
            } catch (Exception e) {
                logger.error(String.format(
                        ResManager.loadKDString("处理报告[%1$s]出错。", "AbstractCodelessCAMTHandler_1", "ebg-aqap-proxy",
                                new Object[0]), file.getName()), e);
            }
        }
        else {
            // Taken when getDetailBizCode returns null or empty, so no template lookup happens for
            // details.
            processHisDetailNocodeless(file, detailInfoList, payInfoList, balanceInfoList);
        }
        //余额
        if (!StringUtils.isEmpty(this.getBalanceBizCode())) {
            // Same structure as the detail phase, with its own try block, so a balance failure is
            // logged without undoing details already written.
            try {
                String bankVersion;
                if (StringUtils.isEmpty(this.getRealbankVersion())) {
                    bankVersion = context.getBankVersionID();
                }
                else {
                    bankVersion = this.getRealbankVersion();
                }
                // Same lookup as for details but with interface "queryBalance" and the balance
                // business code, which replaces the detail template on ebContext.
                CodeLess codeLess = CodeLessService.getInstance()
                        .getCodeLessByBankVersionIDAndInterfaceCodeAndApp(bankVersion, "queryBalance",
                                getBalanceBizCode(), "QUERY");
                ebContext.setCodeLess(codeLess);
                if (ebContext.getRunningParams() == null) {
                    Map<String, String> param = new HashMap<String, String>(1);
                    ebContext.setRunningParams(param);
                }
                // Balances parsed here are appended to balanceInfoList, which the caller later
                // passes to the database helper.
                processHisBalance(file, detailInfoList, payInfoList, balanceInfoList);
            } catch (Exception e) {
                logger.error(String.format(
                        ResManager.loadKDString("处理报告[%1$s]出错。", "AbstractCodelessCAMTHandler_1", "ebg-aqap-proxy",
                                new Object[0]), file.getName()), e);
            }
        }
        else {
            // Taken when getBalanceBizCode returns null or empty.
            processHisBalanceNocodeless(file, detailInfoList, payInfoList, balanceInfoList);
        }
    }

    private void processHisDetailNocodeless(File file, List<OverseaDetail> detailInfoList,
            List<PaymentInfo> payInfoList, List<OverseaBalance> balanceInfoList) {

    }

    /**
     * Reads the whole file, splits it into repeater rows with attributes, and turns each
     * non-skipped row into a DetailInfo. Finished details are persisted through dealDetail in one
     * call after the loop, rather than being added to detailInfoList. A row that fails to convert
     * throws out of this method, so the rows after it are not processed and nothing from this file
     * reaches dealDetail.
     */
    private void processHisDetail(File file, List<OverseaDetail> detailInfoList, List<PaymentInfo> payInfoList,
            List<OverseaBalance> balanceInfoList) throws Exception {
        List<Map<String, Object>> eachData = ParseUtil.getRepeaterDataWithAttr(getFromFile(file));
        List<DetailInfo> detailInfos = new ArrayList<>(1);
        // The field mapping comes from the template stored on the context in processFile.
        Map<String, String> map = CodeLessUtil.getNeedParam();
        for (Map<String, Object> objectMap : eachData) {
            //非参与数据则需要打包
            boolean isPasss = ParseUtil.isPassing(objectMap, null);
            // Rows for which ParseUtil.isPassing returns true are skipped entirely.
            if (!isPasss) {
                DetailInfo detail = new DetailInfo();
                reloadData(detail, objectMap, map);
                // When the row carries a "jsonMap" entry, it is kept on the detail as a JSON
                // string; otherwise the detail's jsonMap is left unset.
                Map jsonMap = (Map) objectMap.get("jsonMap");
                if (jsonMap != null) {
                    String jsonString = JSON.toJSONString(jsonMap);
                    detail.setJsonMap(jsonString);
                }
                // Bank version and customer are stamped from the context field, overriding
                // anything the mapping produced.
                detail.setBankVersionID(context.getBankVersionID());
                detail.setCustomID(context.getCustomID());
                detailInfos.add(detail);
                // The cache is keyed by the currency as parsed and lives as long as this handler
                // instance, across files. Worked case: the first row with a given currency calls
                // convert2Iso once and stores the result; later rows with the same currency read
                // it from the map.
                if (!this.currencyMap.containsKey(detail.getCurrency())) {
                    this.currencyMap.put(detail.getCurrency(),
                            CurrencyUtils.convert2Iso(detail.getCurrency()));
                }
                String currency = this.currencyMap.get(detail.getCurrency());
                detail.setCurrency(currency);
                // Payment matching runs only when a subclass overrides isDealPay to return true.
                if (isDealPay()) {
                    dealPay(payInfoList, detail);
                }
            }
        }
        dealDetail(detailInfos);
    }

    /**
     * 是否需要处理支付指令
     *
     * @return
     */
    protected boolean isDealPay() {
        // Default false leaves payInfoList untouched by the detail phase.
        return false;
    }

    /**
     * Matches a detail to a stored payment through its kdFlag, which is used as the bank detail
     * sequence ID. Details with an empty kdFlag are ignored. When a payment is found, it is marked
     * SUCCESS with code "PAY_SUCCESS" and the same localized message in both message slots, then
     * added to payInfoList. If the lookup or state update throws, the exception text is formatted
     * into an info log and the detail is still kept.
     */
    static void dealPay(List<PaymentInfo> payInfoList, DetailInfo detailInfo) {
        if (StringUtils.isNotEmpty(detailInfo.getKdFlag())) {
            try {
                PaymentInfo paymentInfo = OverseaDBHelper.getPaymentInfoByBankDetailSeqId(detailInfo.getKdFlag());
                if (paymentInfo != null) {

                    EBGBusinessUtils
                            .setPaymentState(paymentInfo, PaymentState.SUCCESS, ResManager
                                            .loadKDString("交易成功", "AbstractCodelessCAMTHandler_3", "ebg-aqap-proxy",
                                                    new Object[0]),
                                    "PAY_SUCCESS",
                                    ResManager
                                            .loadKDString("交易成功", "AbstractCodelessCAMTHandler_3", "ebg-aqap-proxy",
                                                    new Object[0]));
                    payInfoList.add(paymentInfo);
                }
            } catch (Exception e) {
                logger.info(String.format(
                        ResManager.loadKDString("查询数据库中的付款数据失败，无法更新付款状态%1$s",
                                "AbstractCodelessCAMTHandler_4", "ebg-aqap-proxy", new Object[0]), e));
            }
        }

    }

    /**
     * Groups details by account number, keeping the original order within each group. Worked case:
     * accounts A, B, A and null give A to [1st, 3rd], B to [2nd] and "" to [4th].
     */
    public static Map<String, List<DetailInfo>> groupByName_Stream(List<DetailInfo> students) {
        // groupingBy不接受null键，账号为空的明细归入空串分组
        return students.stream().collect(Collectors.groupingBy(
                detail -> detail.getAccNo() == null ? "" : detail.getAccNo()));
    }
    /**
     * 拉取到的明细需要存入到银企联数据库中
     * @param detailInfos 无序明细
     */
    private void dealDetail(List<DetailInfo> detailInfos) {
        // An empty list returns before any account lookup.
        if (detailInfos.isEmpty()) {
            return;
        }
        //先按账号分组，根据账号找到对应的企业，再根据企业入库
        Map<String, List<DetailInfo>> detailGroupMap = groupByName_Stream(detailInfos);
        // Each group is handled on its own: returning from the lambda skips only the current
        // account, and the remaining groups still run. The empty key covers details whose account
        // number was null or "".
        detailGroupMap.forEach((accno, detailInfoList) -> {
            if (StringUtils.isEmpty(accno)) {
                logger.info("账号为空，无法处理");
                return;
            }
            // The account must be registered for the current customer; unregistered accounts are
            // logged and their details dropped.
            BankAcnt bankAcnt = BankAcntService.getInstance().selectByCustomIDAndAccNo(accno,
                    EBContext.getContext().getCustomID());
            if (bankAcnt == null) {
                logger.info("账号在银企云未维护，无法处理");
                return;
            }
            // Details without a transDate are left out of the range. When none has one, the range
            // is open (null). Dates spread over three days pass the first and last of them as the
            // range.
            LocalDate minDate = detailInfoList.stream().map(DetailInfo::getTransDate).filter(Objects::nonNull)
                    .min(LocalDate::compareTo).orElse(null);
            // Both ends come from the same filtered stream, so they are null together or non-null
            // together.
            LocalDate maxDate = detailInfoList.stream().map(DetailInfo::getTransDate).filter(Objects::nonNull)
                    .max(LocalDate::compareTo).orElse(null);
            // Each account's details are written in one call, together with the account record,
            // the customer and the date range.
            DetailInfoService.getInstance()
                    .insertOrUpdate(detailInfoList, bankAcnt, EBContext.getContext().getCustomID(), minDate,
                            maxDate);
        });
    }

    private void processHisBalanceNocodeless(File file, List<OverseaDetail> detailInfoList,
            List<PaymentInfo> payInfoList, List<OverseaBalance> balanceInfoList) {

    }

    /**
     * Iterates rows in the same way as processHisDetail but builds OverseaBalance objects. It
     * stamps the bank version from the thread's EBContext and records the file name as the update
     * source. Rows are appended to the caller's list as they are converted, so a failure partway
     * through leaves the earlier balances in balanceInfoList.
     */
    private void processHisBalance(File file, List<OverseaDetail> detailInfoList, List<PaymentInfo> payInfoList,
            List<OverseaBalance> balanceInfoList) throws Exception {
        List<Map<String, Object>> eachData = ParseUtil.getRepeaterDataWithAttr(getFromFile(file));
        Map<String, String> map = CodeLessUtil.getNeedParam();
        for (Map<String, Object> objectMap : eachData) {
            //非参与数据则需要打包
            boolean isPasss = ParseUtil.isPassing(objectMap, null);
            if (!isPasss) {
                OverseaBalance detail = new OverseaBalance();
                reloadData(detail, objectMap, map);
                detail.setBankVersion(EBContext.getContext().getBankVersionID());
                detail.setUpdateSource(file.getName());
                balanceInfoList.add(detail);
            }

        }
        // Receives the full caller list, including any balances that were already in it.
        dealBalance(balanceInfoList);
    }

    /**
     * 余额处理，当前为空实现
     * @param balanceInfoList
     */
    public static void dealBalance(List<OverseaBalance> balanceInfoList) {

    }

    /**
     * Reads the entire file at once in the encoding from getEncoding and removes every U+FEFF
     * character anywhere in the text, not only a leading one. Subclasses may override this to
     * supply content differently.
     */
    protected String getFromFile(File file) throws Exception {
        String fileContent = FileUtils.readFileToString(file, getEncoding());
        fileContent = fileContent.replace("\uFEFF", "");
        return fileContent;
    }

    /**
     * Parsing always reads as UTF-8, independent of the bank charset that run uses when saving raw
     * content.
     */
    private String getEncoding() {
        return "UTF-8";
    }

    /**
     * Converts a raw row into field-name-to-string pairs through the template mapping, overlays
     * the parse-result map, and then applies the combined map to the balance object.
     */
    private static OverseaBalance reloadData(OverseaBalance balanceInfo, Map eachData, Map reflect) throws Exception {
        Map<String, String> result = MapToObjectUtil.coventMap(eachData, reflect);
        //特殊处理
        Map<String, String> judge = ParseUtil.getParseResultMap(eachData, null);
        // Entries from the parse-result map replace mapped values under the same key.
        result.putAll(judge);
        reloadData(balanceInfo, result);
        return balanceInfo;
    }

    /**
     * Only currentBalance, availableBalance, balanceDateTime, accNo and currency are applied; any
     * other key is ignored. An empty value leaves the field unchanged. Values are cast to String,
     * and non-numeric amounts make new BigDecimal throw, which ends the balance phase for the
     * file.
     */
    private static OverseaBalance reloadData(OverseaBalance balanceInfo, Map eachData) {

        Set<String> keys = eachData.keySet();
        keys.stream().forEach(key -> {
            if ("currentBalance".equals(key)) {
                String value = (String) eachData.get(key);
                if (!StringUtils.isEmpty(value)) {
                    balanceInfo.setCurrentBalance(new BigDecimal(value));
                }
            }
            else if ("availableBalance".equals(key)) {
                String value = (String) eachData.get(key);
                if (!StringUtils.isEmpty(value)) {
                    balanceInfo.setAvailableBalance(new BigDecimal(value));
                }
            }
            else if ("balanceDateTime".equals(key)) {
                String value = (String) eachData.get(key);
                if (!StringUtils.isEmpty(value)) {
                    // Hyphens are stripped before parsing, so a value written as yyyy-MM-dd
                    // reaches tryParse as yyyyMMdd.
                    value = value.replaceAll("-", "");
                    DateTimeFormatter formatter = DateTimeFormatter.ISO_DATE;
                    balanceInfo.setBalanceDate(LocalDateTimeUtil.tryParse(value));
                }
            }
            else if ("accNo".equals(key)) {
                String value = (String) eachData.get(key);
                if (!StringUtils.isEmpty(value)) {
                    // The account number is stored through setNumber.
                    balanceInfo.setNumber(value);
                }
            }
            else if ("currency".equals(key)) {
                String value = (String) eachData.get(key);
                if (!StringUtils.isEmpty(value)) {
                    balanceInfo.setCurrency(value);
                }
            }
        });
        return balanceInfo;
    }

    /**
     * Same merge as the balance overload: template-mapped values first, then parse-result
     * overrides, then application to the DetailInfo.
     */
    private static DetailInfo reloadData(DetailInfo detailInfo, Map eachData, Map reflect) throws Exception {
        Map<String, String> result = MapToObjectUtil.coventMap(eachData, reflect);
        //特殊处理
        Map<String, String> judge = ParseUtil.getParseResultMap(eachData, null);
        result.putAll(judge);

        reloadData(detailInfo, result);
        return detailInfo;
    }

    /**
     * Debit and credit default to zero when empty, while balance, transferCharge and the date
     * fields are left unset when empty. Text fields are copied as-is, including null or "". Worked
     * case: debitAmount "" becomes 0 and creditAmount "150.00" becomes 150.00. Unrecognized keys
     * are ignored.
     */
    private static DetailInfo reloadData(DetailInfo detailInfo, Map eachData) {
        Set<String> keys = eachData.keySet();
        keys.stream().forEach(key -> {
            if ("debitAmount".equals(key)) {
                String value = (String) eachData.get(key);
                if (StringUtils.isEmpty(value)) {
                    // Zero rather than null, so every detail that has the key carries a numeric
                    // debit.
                    detailInfo.setDebitAmount(new BigDecimal("0"));
                }
                else {
                    detailInfo.setDebitAmount(new BigDecimal(value));
                }
            }
            else if ("creditAmount".equals(key)) {
                String value = (String) eachData.get(key);
                // Mirrors the debit rule: an empty credit becomes zero.
                if (StringUtils.isEmpty(value)) {
                    detailInfo.setCreditAmount(new BigDecimal("0"));
                }
                else {
                    detailInfo.setCreditAmount(new BigDecimal(value));
                }
            }
            else if ("accNo".equals(key)) {
                String value = (String) eachData.get(key);
                detailInfo.setAccNo(value);
            }
            else if ("bankName".equals(key)) {
                String value = (String) eachData.get(key);
                detailInfo.setBankName(value);
            }
            else if ("currency".equals(key)) {
                String value = (String) eachData.get(key);
                detailInfo.setCurrency(value);
            }
            else if ("oppAccNo".equals(key)) {
                String value = (String) eachData.get(key);
                detailInfo.setOppAccNo(value);
            }
            else if ("oppBankName".equals(key)) {
                String value = (String) eachData.get(key);
                detailInfo.setOppBankName(value);
            }
            else if ("oppAccName".equals(key)) {
                String value = (String) eachData.get(key);
                detailInfo.setOppAccName(value);
            }
            else if ("balance".equals(key)) {
                String value = (String) eachData.get(key);
                if (!StringUtils.isEmpty(value)) {
                    detailInfo.setBalance(new BigDecimal(value));
                }
            }
            else if ("transDate".equals(key)) {
                String value = (String) eachData.get(key);
                if (!StringUtils.isEmpty(value)) {
                    // Hyphens are removed before LocalDateUtil parses the transaction date, the
                    // same way balance dates are handled.
                    value = value.replaceAll("-", "");
                    detailInfo.setTransDate(LocalDateUtil.tryParse(value));
                }
            }
            else if ("detailDateTime".equals(key)) {
                String value = (String) eachData.get(key);
                if (!StringUtils.isEmpty(value)) {
                    // detailDateTime fills the transaction time, parsed by LocalDateTimeUtil after
                    // hyphens are removed.
                    value = value.replaceAll("-", "");
                    detailInfo.setTransTime(LocalDateTimeUtil.tryParse(value));
                }
            }
            else if ("bankDetailNo".equals(key)) {
                String value = (String) eachData.get(key);
                detailInfo.setBankDetailNo(value);
            }
            else if ("bizRefNo".equals(key)) {
                String value = (String) eachData.get(key);
                detailInfo.setBizRefNo(value);
            }
            else if ("agentAccNo".equals(key)) {
                String value = (String) eachData.get(key);
                detailInfo.setAgentAccNo(value);
            }
            else if ("agentAccName".equals(key)) {
                String value = (String) eachData.get(key);
                detailInfo.setAgentAccName(value);
            }
            else if ("agentAccBankName".equals(key)) {
                String value = (String) eachData.get(key);
                detailInfo.setAgentAccBankName(value);
            }
            else if ("vouhNo".equals(key)) {
                String value = (String) eachData.get(key);
                detailInfo.setVouhNo(value);
            }
            else if ("payBankDetailSeqID".equals(key)) {
                String value = (String) eachData.get(key);
                detailInfo.setPayBankDetailSeqID(value);
            }
            else if ("receiptNo".equals(key)) {
                String value = (String) eachData.get(key);
                detailInfo.setReceiptNo(value);
            }
            else if ("transferCharge".equals(key)) {
                String value = (String) eachData.get(key);
                if (!StringUtils.isEmpty(value)) {
                    detailInfo.setTransferCharge(new BigDecimal(value));
                }
            }
            else if ("extraAccNo".equals(key)) {
                String value = (String) eachData.get(key);
                detailInfo.setExtraAccNo(value);
            }
            else if ("frmcod".equals(key)) {
                String value = (String) eachData.get(key);
                detailInfo.setFrmcod(value);
            }
            else if ("kdFlag".equals(key)) {
                String value = (String) eachData.get(key);
                // kdFlag is the key dealPay later uses to find the matching payment.
                detailInfo.setKdFlag(value);
            }
            else if ("explanation".equals(key)) {
                String value = (String) eachData.get(key);
                detailInfo.setExplanation(value);
            }
        });
        return detailInfo;
    }

    /**
     * Must be called before processFile. The detail path reads bank version and customer from this
     * field, and reads the bank version whenever getRealbankVersion gives nothing.
     */
    public void initContext(EBContext ebContext) {
        this.context = ebContext;
    }
}
