/*
 * Prepares batches of payment entries for bank submission: it routes each entry to a bank
 * implementation, runs validation, groups entries into bank batches with sequence IDs, saves them
 * and builds the bank request. Most validators follow one pattern: they collect per-entry failures
 * in an IllegalPaymentResult keyed by detailSeqID, then either throw one pre-check exception for
 * the whole request when batch rollback applies or merge the failures into the caller's
 * InvalidPaymentResult so the other entries go on. Routing must run before packagePay, because
 * packagePay groups entries by the implClassName that routing fills in. packagePay and
 * addBankSeqID share state through the thread's EBContext: packagePay installs a context and a
 * reDevResult before any implementation lookup, and addBankSeqID writes the new bank batch ID into
 * that context. getHeader and the setKdFlagIDByBank* methods read the bank IDs that addBankSeqID
 * assigns, so they only give useful values after packaging.
 */
package kd.ebg.aqap.business.payment.utils;

import com.alibaba.fastjson.JSONObject;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.threads.ThreadPools;
import kd.ebg.aqap.business.lang.MultiLang;
import kd.ebg.aqap.business.payment.atomic.ICheck;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IPretreat;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.exception.IllegalPaymentResult;
import kd.ebg.aqap.business.payment.exception.InvalidPaymentResult;
import kd.ebg.aqap.business.payment.priority.PayPriority;
import kd.ebg.aqap.business.payment.route.PayRouteEnum;
import kd.ebg.aqap.business.payment.route.PayTypeEnum;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.entity.biz.linkpay.LinkPayRequest;
import kd.ebg.aqap.common.entity.biz.pay.OverseaPayRequest;
import kd.ebg.aqap.common.entity.biz.pay.PayDetail;
import kd.ebg.aqap.common.entity.biz.pay.PayRequest;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.framework.biz.BizName;
import kd.ebg.aqap.common.framework.frame.BankBundleManager;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.services.ObjectPropertyOpService;
import kd.ebg.aqap.common.framework.services.PaymentInfoService;
import kd.ebg.aqap.common.framework.utils.UseConvertor;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.model.Rule;
import kd.ebg.aqap.common.utils.ReUtil;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.entity.base.EBRequest;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBPreCheckException;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.bank.api.IBankBatchSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankDetailSeqIDCreator;
import kd.ebg.egf.common.framework.bank.info.BankHeader;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.collect.CollectionUtil;
import kd.ebg.egf.common.utils.string.StrUtil;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.zookeeper.node.SingleNodeIDGetter;
import kd.sdk.annotation.SdkDeprecated;

/**
 * Stateless holder of static helpers; its only field is the logger, so the methods can be called
 * from any thread, with per-request state kept in EBContext and in the PaymentInfo objects
 * themselves.
 */
public class PaymentUtil {

    private static EBGLogger logger = EBGLogger.getInstance().getLogger(PaymentUtil.class);

    /**
     * Routes only entries that have no implClassName yet, so entries already routed are left as
     * they are; unlike the two-argument overload, any exception propagates and an empty route
     * result is not reported.
     */
    public static void preTreatment(List<PaymentInfo> paymentInfos) {
        logger.info("付款路由");
        for (PaymentInfo info : paymentInfos) {
            if (StringUtils.isEmpty(info.getImplClassName())) {
                preTreatmentEach(info);
            }
        }
    }

    /**
     * 选择付款接口
     *
     * @param paymentInfos  付款分录
     * @param paymentResult 付款报错信息收集的结果
     */
    public static void preTreatment(List<PaymentInfo> paymentInfos, InvalidPaymentResult paymentResult) {
        logger.info("银行付款接口路由");
        // Failures are keyed by detailSeqID: a pre-check exception keeps its message prefixed by
        // the bank name, while any other Throwable or an empty route result is replaced by the
        // missing-route tip for that entry's business type.
        IllegalPaymentResult illegalPaymentResult = new IllegalPaymentResult();
        for (PaymentInfo info : paymentInfos) {
            if (StringUtils.isEmpty(info.getImplClassName())) {
                try {
                    preTreatmentEach(info);
                    if (StringUtils.isEmpty(info.getImplClassName())) {//实现类为空,未匹配付款路由
                        // The routing trace that payRouteTrace stored in packageKey is appended,
                        // so the log shows the attributes the route was chosen on.
                        String errorMsg = String.format(ResManager.loadKDString("付款分录为%1$s的付款路由结果为空，%2$s", "PaymentUtil_4", "ebg-aqap-business", new Object[0]), info.getDetailSeqID(), info.getPackageKey());
                        logger.error(errorMsg);
                        illegalPaymentResult.addIllegalPayment(info.getDetailSeqID(), getMissPayRouteTip(info));
                    }
                } catch (EBPreCheckException e) {//捕获预校验异常
                    illegalPaymentResult.addIllegalPayment(info.getDetailSeqID(), info.getBankName() + e.getMessage());
                } catch (Throwable e) {//捕获接口适配存在的其他异常--可能是实现类非法
                    illegalPaymentResult.addIllegalPayment(info.getDetailSeqID(), getMissPayRouteTip(info));
                }
            }
        }
        // With batch rollback, one unroutable entry fails the whole request with all collected
        // messages; otherwise the failures are handed to paymentResult and the remaining entries
        // continue.
        if (illegalPaymentResult.isHasIllegal() && paymentResult.isBatchRollBack()) {
            throw EBExceiptionUtil.preCheckException(illegalPaymentResult.toString());
        }
        paymentResult.addIllegalPaymentResult(illegalPaymentResult);

        //代发工资特殊校验
        if (UseConvertor.isSalary(paymentInfos.get(0))) {
            ObjectPropertyOpService objectPropertyService = SpringContextUtil.getBean(ObjectPropertyOpService.class);
            String openPayForSalary = objectPropertyService.isOpenPayForSalary(EBContext.getContext().getBankVersionID());
            // Only the string "true", in any letter case, enables the salary service; null or any
            // other value rejects the request.
            if (!StringUtils.equalsIgnoreCase("true", openPayForSalary)) {
                throw EBExceiptionUtil.preCheckException(ResManager.loadKDString("代发工资业务未启用或暂不支持代发工资，请在查询与支付-银行参数配置内确认是否有代发工资业务参数，确认完成可以开启代发工资业务开关后重试。",
                        "PaymentConvert_15", "ebg-aqap-business", new Object[0]));
            }
        }
    }

    // 未匹配付款路由提示
    public static String getMissPayRouteTip(PaymentInfo paymentInfo) {
        String bankName = paymentInfo.getBankName();
        try {
            PayRouteEnum payRoute;

            if (PayTypeEnum.PAY_FOR_SALARY.getName().equalsIgnoreCase(paymentInfo.getSubBizType())) {
                if (UseConvertor.isReim(paymentInfo)) {//判断是否代发费用报销
                    payRoute = PayRouteEnum.DFBX;
                } else {
                    payRoute = PayRouteEnum.DFGZ;
                }
            } else if (PayTypeEnum.PAY_FOR_CAPITAL_ALLOCATION.getName().equalsIgnoreCase(paymentInfo.getSubBizType())) {
                if (UseConvertor.isTransUp(paymentInfo)) {//通过使用方式区分零余额账户上调与下拨
                    payRoute = PayRouteEnum.ZJSH;
                } else {
                    payRoute = PayRouteEnum.ZJXB;
                }
            } else if (PayTypeEnum.PAY_FOR_LINKPAY.getName().equalsIgnoreCase(paymentInfo.getSubBizType())) {

                payRoute = PayRouteEnum.LDZF;
            } else if (PayTypeEnum.OVERSEA_PAY.getName().equalsIgnoreCase(paymentInfo.getSubBizType())) {
                payRoute = PayRouteEnum.KJZF;
            } else {
                if (paymentInfo.is2Individual()) {
                    payRoute = PayRouteEnum.INDIVIDUAL;
                } else {
                    payRoute = PayRouteEnum.DGFK;
                }
            }
            // If building the tip throws an EBServiceException, that exception's message is
            // returned as the tip instead.
            return EBExceiptionUtil.missPayRoute(bankName, payRoute.getDesc());
        } catch (EBServiceException e) {
            return e.getMessage();
        }

    }

    //从 paymentInfos 中筛选出校验未通过的 PaymentInfo
    public static void execCheck(List<PaymentInfo> paymentInfos, InvalidPaymentResult paymentResult) {
        IllegalPaymentResult illegalPaymentResult = new IllegalPaymentResult();
        for (PaymentInfo info : paymentInfos) {
            try {
                execCheck(info);
            } catch (Throwable e) {
                illegalPaymentResult.addIllegalPayment(info.getDetailSeqID(), e.getMessage());
            }
        }
        if (illegalPaymentResult.isHasIllegal() && paymentResult.isBatchRollBack()) {
            throw EBExceiptionUtil.preCheckException(illegalPaymentResult.toString());
        }
        paymentResult.addIllegalPaymentResult(illegalPaymentResult);
    }

    //批量单据的预约时间校验
    public static void checkBookingTime(List<PaymentInfo> paymentInfos) {
        // Null, empty and single-entry lists skip the batch booking-time check, since there is no
        // batch to compare.
        if (CollectionUtil.isEmpty(paymentInfos) || paymentInfos.size() == 1) {
            return;
        }
        IllegalPaymentResult illegalPaymentResult = new IllegalPaymentResult();
        String bankVersionID = paymentInfos.get(0).getBankVersionID();
        // The first entry's bank version picks the checker for the whole batch; a bank with no
        // ICheck skips the check.
        ICheck checker = BankBundleManager.getInstance().getImplOrNull(bankVersionID, ICheck.class);
        if (Objects.isNull(checker)) {
            return;
        }
        List<Rule> rules = checker.checkBatchBookingTime(paymentInfos);
        if (CollectionUtil.isEmpty(rules)) {
            return;
        }
        for (Rule rule : rules) {
            if (!rule.isPass()) {
                illegalPaymentResult.addIllegalPayment(rule.getDetailSeqId(), rule.getMsgIfNotPass());
            }
        }

        // Unlike the other validators, a failed booking-time rule always throws, regardless of the
        // batch rollback setting.
        if (illegalPaymentResult.isHasIllegal()) {
            throw EBExceiptionUtil.preCheckException(illegalPaymentResult.toString());
        }

    }

    /**
     * Joins the messages of all failing rules, each followed by CRLF, into one pre-check
     * exception, so an entry that breaks two rules reports both; a bank with no checker or no
     * rules passes.
     */
    private static void execCheck(PaymentInfo info) {

        String bankVersionID = info.getBankVersionID();
        ICheck checker = BankBundleManager.getInstance().getImplOrNull(bankVersionID, ICheck.class);
        if (Objects.isNull(checker)) {
            return;
        }
        List<Rule> rules = checker.check(info);
        if (CollectionUtil.isEmpty(rules)) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (Rule rule : rules) {
            if (!rule.isPass()) {
                sb.append(rule.getMsgIfNotPass()).append("\r\n");
            }
        }
        String errorMsg = sb.toString();
        if (StringUtils.isNotEmpty(errorMsg)) {
            throw EBExceiptionUtil.preCheckException(errorMsg);
        }
    }

    /**
     * Removes every '=' from the key, looks up a display name and appends a single '='; an unknown
     * key such as "bizType" with no mapping comes back as "bizType=". The key must not be null.
     */
    private static String getPaymentPropertyTranslate(String key) {
        Map<String, String> paymentPropertyTranslateMap = IPretreat.getPaymentPropertyTranslateMap();
        key = key.replaceAll("=", "");
        if (paymentPropertyTranslateMap.containsKey(key)) {
            return paymentPropertyTranslateMap.get(key) + "=";
        }
        return key + "=";
    }

    /**
     * Sets the individual flag from subBizType where the type implies it, then picks
     * implementations and marks the entry PACKAGED; supported types without a branch body keep the
     * flag the entry already carried.
     */
    private static void preTreatmentEach(PaymentInfo info) {
        //默认从单据上获取
        if (BizName.Pay.INDIVIDUAL.name().equalsIgnoreCase(info.getSubBizType())) {
            info.setIndividual(true);
        } else if (BizName.Pay.COMPANY.name().equalsIgnoreCase(info.getSubBizType())) {
            info.setIndividual(false);
        }
        else if (BizName.Pay.PAY_FOR_CAPITAL_ALLOCATION.name().equalsIgnoreCase(info.getSubBizType())) {
            info.setIndividual(false);
        }
        else if (BizName.Pay.INCOME.name().equalsIgnoreCase(info.getSubBizType())) {
        } else if (BizName.Pay.SALARY.name().equalsIgnoreCase(info.getSubBizType())) {
            info.setIndividual(true);
        }
        else if (BizName.Pay.PAY_FOR_LINKPAY.name().equalsIgnoreCase(info.getSubBizType())) {

        } else if (BizName.Pay.PAY_FOR_AGENTPAY.name().equalsIgnoreCase(info.getSubBizType())) {
            info.setIndividual(false);
        } else if (BizName.PAY.name().equalsIgnoreCase(info.getSubBizType())) {

        } else if (BizName.Pay.PAY_FOR_SALARY.name().equalsIgnoreCase(info.getSubBizType())) {
            info.setIndividual(true);
        } else if (BizName.OVERSEAPAY.name().equalsIgnoreCase(info.getSubBizType())) {

        } else if (BizName.Pay.RECHARGE.name().equalsIgnoreCase(info.getSubBizType())) {
        } else if (BizName.Pay.WITHDRAWAL.name().equalsIgnoreCase(info.getSubBizType())) {
        } else {
            // Matching ignores letter case on the enum names; any unmatched value, including a
            // null subBizType, is rejected here before any implementation lookup.
            throw EBExceiptionUtil.preCheckException(String.format(ResManager.loadKDString("不支持的子业务类型:%s。", "PaymentUtil_1", "ebg-aqap-business", new Object[0]), info.getSubBizType()));
        }
        //接口适配扩展点
        String bankVersionID = info.getBankVersionID();
        // When the bank supplies an IPretreat, it takes over routing entirely through appendData
        // and no IPay lookup happens here.
        IPretreat pretreat = BankBundleManager.getInstance().getImpl(bankVersionID, IPretreat.class, info);
        if (pretreat == null) {
            IPay pay = BankBundleManager.getInstance().getImpl(bankVersionID, IPay.class, info);
            IQueryPay queryPayImpl = null;
            if (pay != null) {
                // The query implementation named by the pay implementation's defaultQueryClass is
                // preferred; the generic IQueryPay lookup is used only when there is no such class
                // or it cannot be found.
                Class<?> queryPayImplClass = pay.defaultQueryClass();
                info.setImplClassName(pay.getClass().getName());// 设置付款接口实现类的名称
                if (Objects.nonNull(queryPayImplClass)) {
                    queryPayImpl = BankBundleManager.getInstance().getImplByClassName(info.getBankVersionID(), IQueryPay.class, queryPayImplClass.getName());
                }
                // If no IPay is found, implClassName stays empty, which the two-argument
                // preTreatment then reports as a missing route.
                if (Objects.isNull(queryPayImpl)) {
                    queryPayImpl = BankBundleManager.getInstance().getImpl(bankVersionID, IQueryPay.class, info);
                }
                if (queryPayImpl != null) {
                    info.setQueryImplClassName(queryPayImpl.getClass().getName());
                }
            }
        } else {
            pretreat.appendData(info);
        }

        // The PACKAGED status is set even when no implementation was found.
        info.setStatus(PaymentState.PACKAGED.getId());
        info.setStatusName(PaymentState.PACKAGED.getEnName());
        info.setStatusMsg(PaymentState.PACKAGED.getCnName());

        bigMoneyPaymentNotice(info);
    }

    private static void bigMoneyPaymentNotice(PaymentInfo paymentInfo) {
    }

    /**
     * Every entry is matched against the priority rules first, then release is called once after
     * all matches.
     */
    public static void payPriority(List<PaymentInfo> paymentInfos) {
        logger.info("付款路由规则");
        PayPriority payPriority = new PayPriority();
        for (PaymentInfo info : paymentInfos) {
            payPriority.match(info);
        }
        payPriority.release();
        logger.info("付款路由规则完成");
    }

    /**
     * Overwrites packageKey with a readable trace of the routing inputs, one attribute per line,
     * ending with a heading for the route chain; preTreatment appends this text to its empty-route
     * error message.
     */
    public static void payRouteTrace(List<PaymentInfo> paymentInfoList) {
        for (PaymentInfo paymentInfo : paymentInfoList) {
            StringBuilder packageKey = new StringBuilder();
            packageKey.append("\r\n")
                    .append("--------")
                    .append(ResManager.loadKDString("付款路由日志", "PaymentUtil_2", "ebg-aqap-business", new Object[0]))
                    .append("---------")
                    .append("\r\n")
                    .append("\r\n");
            packageKey.append(getPaymentPropertyTranslate("bizType")).append(paymentInfo.getBizType()).append(" | ");
            packageKey.append(getPaymentPropertyTranslate("subBizType")).append(paymentInfo.getSubBizType()).append("\r\n");
            packageKey.append(getPaymentPropertyTranslate("individual")).append(paymentInfo.is2Individual()).append("\r\n");
            packageKey.append(getPaymentPropertyTranslate("sameBank")).append(paymentInfo.is2SameBank()).append("\r\n");
            packageKey.append(getPaymentPropertyTranslate("sameCity")).append(paymentInfo.is2SameCity()).append("\r\n");
            packageKey.append(getPaymentPropertyTranslate("urgent")).append(paymentInfo.is2Urgent()).append("\r\n");
            packageKey.append(getPaymentPropertyTranslate("is2Merge")).append(paymentInfo.is2Merge()).append("\r\n");
            packageKey.append(getPaymentPropertyTranslate("useCn")).append(paymentInfo.getUseCN()).append("\r\n");
            packageKey.append("-----------")
                    .append(ResManager.loadKDString("付款路由链路", "PaymentUtil_3", "ebg-aqap-business", new Object[0]))
                    .append("----------")
                    .append("\r\n");

            paymentInfo.setPackageKey(packageKey.toString());
        }
    }

    //访问号
    public static void setBankSerialNo(List<PaymentInfo> paymentInfos) {
        // Numbering restarts at 1 for each list passed, and packagePay calls this once per batch,
        // so a batch of three gets "1", "2", "3" no matter where its entries sat in the request.
        int bankSerialNo = 1;
        for (PaymentInfo paymentInfo : paymentInfos) {
            paymentInfo.setBankSerialNo(String.valueOf(bankSerialNo++));
        }
    }

    /**
     * 设置重新开发结果
     */
    public static void setReDevResult(PaymentInfo paymentInfo) {
        EBContext ebContext = EBContext.getContext();
        if (ebContext == null) {
            ebContext = EBContext.builder().build();
            EBContext.setContext(ebContext);
        }
        ebContext.setReDevResult(paymentInfo);
    }

    /**
     * 清除重新开发结果
     */
    public static void clearReDevResult() {
        EBContext ebContext = EBContext.getContext();
        if (ebContext != null) {
            ebContext.setReDevResult(null);
        }
    }

    /**
     * 打包付款请求
     */
    public static Set<List<PaymentInfo>> packagePay(List<PaymentInfo> paymentInfos) {
        logger.info("开始按银行接口进行打包");
        Set<List<PaymentInfo>> result = new HashSet<List<PaymentInfo>>();
        if (paymentInfos == null || paymentInfos.size() <= 0) {
            return result;
        }
        //设置重新开发出来的实现类
        PaymentInfo paymentInfo = paymentInfos.get(0);
        // The first entry's reDevResult is set before the implementation lookups below and cleared
        // after packaging, and the first entry's bank version is used for every group.
        setReDevResult(paymentInfo);
        String bankVersionID = paymentInfo.getBankVersionID();
        //根据交易明细单的是否合并付款 进行分组
        Map<Boolean, List<PaymentInfo>> paymentGroupByMerge = paymentInfos.stream().collect(Collectors.groupingBy(PaymentInfo::is2Merge, LinkedHashMap::new, Collectors.toList()));
        for (Map.Entry<Boolean, List<PaymentInfo>> groupEntry : paymentGroupByMerge.entrySet()) {
            //按实现类名分组
            Map<String, List<PaymentInfo>> maps = Maps.newLinkedHashMap();
            for (PaymentInfo info : groupEntry.getValue()) {
                String implClassName = info.getImplClassName();
                if (maps.containsKey(implClassName)) {
                    List<PaymentInfo> infos = maps.get(implClassName);
                    infos.add(info);
                } else {
                    List<PaymentInfo> infos = Lists.newArrayList(info);
                    maps.put(implClassName, infos);
                }
            }
            // Maps implementation class name to the configured limit for this bank version; it is
            // loaded once per merge group.
            Map<String, Integer> configBatchSizeByBank = getConfigBatchSizeByBank(bankVersionID);
            for (Map.Entry<String, List<PaymentInfo>> entry : maps.entrySet()) {
                String implClass = entry.getKey();
                List<PaymentInfo> infos = entry.getValue();
                IPay pay = BankBundleManager.getInstance().getImplByClassName(bankVersionID, IPay.class, implClass);

                //批量大小
                int batchSize = pay.getBatchSize();
                //接口不支持批量时按单笔处理，否则以大于1的配置笔数为准
                if (batchSize <= 1) {
                    batchSize = 1;

                } else {
                    Integer configBatchSize = configBatchSizeByBank.get(implClass);
                    if (configBatchSize != null && configBatchSize > 1) {
                        batchSize = configBatchSize;
                    }
                }
                // A group that fits is sent as one batch; addBankSeqID receives the batch size,
                // not the group's actual size.
                if (infos.size() <= batchSize) {
                    addBankSeqID(bankVersionID, infos, batchSize);
                    setBankSerialNo(infos);
                    result.add(infos);
                } else {
                    int startIndex, endIndex;
                    // Example with 5 entries and batch size 2: the batches are indexes [0,2),
                    // [2,4) and [4,5).
                    for (startIndex = 0; startIndex < infos.size(); startIndex += batchSize) {
                        endIndex = startIndex + batchSize;
                        if (endIndex > infos.size()) {
                            endIndex = infos.size();
                        }
                        // subList returns views backed by infos; the steps below change only
                        // fields of the entries, not the list structure, so the views stay valid.
                        List<PaymentInfo> temp = infos.subList(startIndex, endIndex);
                        setBankSerialNo(temp);
                        result.add(temp);
                        addBankSeqID(bankVersionID, temp, batchSize);
                    }
                }
            }
        }
        clearReDevResult();
        logger.info("银行接口打包完成");
        return result;
    }

    /**
     * 重新计算总笔数及总金额
     */
    public static void recountTotalAmount(Set<List<PaymentInfo>> paymentInfoSet) {
        for (List<PaymentInfo> paymentInfoList : paymentInfoSet) {
            BigDecimal totalAmount = PaymentAmountUtils.getTotalAmount(paymentInfoList);
            for (PaymentInfo info : paymentInfoList) {
                info.setTotalCount(paymentInfoList.size());
                info.setTotalAmount(totalAmount);
            }
        }
    }

    /**
     * Gives each entry a bank detail ID and the whole batch one bank batch ID. Single-entry
     * batches may first reuse the IDs of an earlier payment with the same business number;
     * otherwise new IDs come from the bank's creators or from Sequence.
     */
    private static void addBankSeqID(String bankVersionID, List<PaymentInfo> infos, int implBatchSize) {
        String bankBatchSeqID = "";
        // Reuse is considered only when the batch holds one entry, either because the
        // implementation size is 1 or because one entry was left over.
        if (implBatchSize == 1 || infos.size() == 1) {// 单笔付款可沿用上一笔的流水号
            // Reuse needs the payment_fix_serial_num property of type BANK_BUSINESS for this bank
            // version to be true; a missing row counts as false.
            QFilter filter = QFilter.of("attr_key=? and object_id=? and object_name=?", "payment_fix_serial_num", bankVersionID, "BANK_BUSINESS");
            boolean isPaymentFixSerialNum = false;
            DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingleFromCache("aqap_object_properties", "attr_value", filter.toArray());
            if (dynamicObject != null) {
                isPaymentFixSerialNum = dynamicObject.getBoolean("attr_value");
            }
            if (isPaymentFixSerialNum) {
                // Looks for a stored payment with the same detailBizNo whose back_bank_status is
                // not the value '1' that checkBizNO queries for.
                filter = QFilter.of("detail_biz_no=? and back_bank_status<>'1'", infos.get(0).getDetailBizNo());
                DynamicObject payObject = BusinessDataServiceHelper.loadSingleFromCache("aqap_bd_paymentinfo", "bank_batch_seq_id,bank_detail_seq_id", filter.toArray());
                if (payObject != null) {
                    String bankdDetailSeqID;
                    bankBatchSeqID = payObject.getString("bank_batch_seq_id");
                    bankdDetailSeqID = payObject.getString("bank_detail_seq_id");
                    // Both stored IDs must be non-empty; the reuse path returns early without
                    // writing bizSeqID into EBContext.
                    if (StringUtils.isNotEmpty(bankdDetailSeqID) && StringUtils.isNotEmpty(bankBatchSeqID)) {
                        logger.info("银行参数-[同笔付款单是否使用相同银行流水号]配置已开启，将使用上一笔付款流水号");
                        infos.get(0).setBankBatchSeqID(bankBatchSeqID);
                        infos.get(0).setBankDetailSeqID(bankdDetailSeqID);
                        //补充打包状态
                        infos.get(0).setStatus(PaymentState.PACKAGED.getId());
                        infos.get(0).setStatusName(PaymentState.PACKAGED.getEnName());
                        infos.get(0).setStatusMsg(PaymentState.PACKAGED.getCnName());
                        return;
                    }
                }
            }
        }

        IBankBatchSeqIDCreator bankBatchSeqIDCreator = BankBundleManager.getInstance().getBatchSeqIdImplOrNull(bankVersionID);
        String bankDetailSeqID = "";
        // A stored batch ID that came without a detail ID is kept and only new detail IDs are
        // generated; otherwise a new batch ID is made and written to the context, which must
        // exist, as packagePay ensures through setReDevResult.
        if (StringUtils.isEmpty(bankBatchSeqID)) {
            if (Objects.nonNull(bankBatchSeqIDCreator)) {
                bankBatchSeqID = bankBatchSeqIDCreator.getBankBatchSeqID();
            } else {
                bankBatchSeqID = Sequence.gen16Sequence();
            }
            EBContext.getContext().setBizSeqID(bankBatchSeqID);
        }
        for (PaymentInfo info : infos) {
            info.setBankBatchSeqID(bankBatchSeqID);
            info.setStatus(PaymentState.PACKAGED.getId());
            info.setStatusName(PaymentState.PACKAGED.getEnName());
            info.setStatusMsg(PaymentState.PACKAGED.getCnName());

            // The creator is asked again for each entry, so every entry in the batch gets its own
            // detail ID.
            IBankDetailSeqIDCreator bankDetailSeqIDCreator = BankBundleManager.getInstance().getDetailSeqIdImplOrNull(bankVersionID);
            if (Objects.nonNull(bankDetailSeqIDCreator)) {
                bankDetailSeqID = bankDetailSeqIDCreator.getBankDetailSeqID();
            } else {
                bankDetailSeqID = Sequence.genSequence();
            }
            info.setBankDetailSeqID(bankDetailSeqID);
        }
    }


    /**
     * 保存付款分录
     */
    public static void insertPay(List<PaymentInfo> paymentInfos) {
        // One timestamp is shared by all entries so a saved request has a single insert time; the
        // sync count starts at 0 and the current node's ID is recorded.
        LocalDateTime insertTime = LocalDateTime.now();
        paymentInfos.forEach(info -> {
            info.setInsertTime(insertTime);
            info.setSyncCount(0);
            info.setEbgID(SpringContextUtil.getBean(SingleNodeIDGetter.class).nodeID());
        });
        PaymentInfoService.getInstance().save(paymentInfos, true);
    }

    //校验付款摘要中的特殊字符，并收集校验未通过单据的 detailSeqID
    public static void checkExplanationSpecialCharPool(EBRequest request, InvalidPaymentResult paymentResult) {
        IllegalPaymentResult illegalPaymentResult = new IllegalPaymentResult();
        List<PayDetail> payDetailList = new ArrayList<>(16);
        if (request instanceof PayRequest) {
            PayRequest payRequest = (PayRequest) request;
            payDetailList.addAll(payRequest.getBody().getDetails());
        } else if (request instanceof OverseaPayRequest) {
            OverseaPayRequest payRequest = (OverseaPayRequest) request;
            payDetailList.addAll(payRequest.getBody().getDetails());
        }
        for (PayDetail detail : payDetailList) {
            try {
                checkExplanationSpecialCharPool(EBContext.getContext().getBankVersionID(), detail.getExplanation());
            } catch (EBPreCheckException e) {
                illegalPaymentResult.addIllegalPayment(detail.getDetailSeqID(), e.getMessage());
            }
        }

        if (illegalPaymentResult.isHasIllegal() && paymentResult.isBatchRollBack()) {
            throw EBExceiptionUtil.preCheckException(illegalPaymentResult.toString());
        }
        paymentResult.addIllegalPaymentResult(illegalPaymentResult);
    }

    /**
     * @param bankVersionID 银行版本标识
     * @param explanation   校验银行摘要属性值
     */
    public static void checkExplanationSpecialCharPool(String bankVersionID, String explanation) {
        if (StringUtils.isNotEmpty(explanation)) {
            List<String> pools = BankPropertyConfig.getExplanationSpecialCharPool(bankVersionID);
            if (CollectionUtil.isNotEmpty(pools)) {
                for (String pool : pools) {
                    if (StringUtils.isNotEmpty(explanation) && explanation.contains(pool)) {
                        throw EBExceiptionUtil.preCheckException(ResManager.loadKDString("提交银企失败，付款单内填写的摘要包含不规范的特殊字符信息；详情可以查看查询与支付-银行参数配置的付款摘要特殊字符池；",
                                "AccessUtils_6", "ebg-aqap-business", new Object[0]));
                    }
                }
            }
        }
    }

    //校验 直联付款单的必填字段以及字段内容过长的 paymentInfos
    //长度、detailSeqID、非转数快必填、收款账号、收款银行、收款人名称、付款金额、转账附言、联行号
    public static void checkInvalidPayments(List<PaymentInfo> paymentInfos, InvalidPaymentResult paymentResult) {
        IllegalPaymentResult illegalPaymentResult = new IllegalPaymentResult();
        Set<String> detailSeqIDSet = new HashSet<>(16);
        for (PaymentInfo paymentInfo : paymentInfos) {
            try {
                CheckUtil.checkLength("explanation", paymentInfo.getExplanation(), 800);
                CheckUtil.checkLength("incomeAccName", paymentInfo.getIncomeAccName(), 255);
                CheckUtil.checkLength("incomeBankName", paymentInfo.getIncomeBankName(), 255);
                CheckUtil.checkLength("incomeBankAddress", paymentInfo.getIncomeBankAddress(), 255);

                String detailSeqID = paymentInfo.getDetailSeqID();
                Preconditions.checkArgument(StrUtil.isNotBlank(detailSeqID), ResManager.loadKDString("detailSeqID 不能为空。", "PaymentConvert_6", "ebg-aqap-business", new Object[0]));
                // Duplicates are found only within this request: the first occurrence is recorded
                // before its later checks run, and every repeat of that detailSeqID fails here.
                Preconditions.checkState(!detailSeqIDSet.contains(detailSeqID), String.format(ResManager.loadKDString("detailSeqID 重复 : %s。", "PaymentConvert_23", "ebg-aqap-business", new Object[0]), detailSeqID));
                detailSeqIDSet.add(detailSeqID);
                //港银转数快不校验收款账号和收款银行
                if ("overseaPay".equalsIgnoreCase(paymentInfo.getSubBizType()) && paymentInfo.getBankVersionID().equalsIgnoreCase("BOCHK_DC") &&
                        StringUtils.isNotEmpty(paymentInfo.getUseCN()) && ResManager.loadKDString("转数快", "PaymentConvert_8", "ebg-aqap-business", new Object[0]).equalsIgnoreCase(paymentInfo.getUseCN().trim())) {
                    logger.info("skip check IncomeAccNo");
                } else {
                    Preconditions.checkArgument(StrUtil.isNotBlank(paymentInfo.getIncomeAccNo()), MultiLang.getIncomeAccountEmptyTip());
                    Preconditions.checkArgument(StrUtil.isNotBlank(paymentInfo.getIncomeBankName()), MultiLang.getIncomeBankEmptyTip());
                }
                Preconditions.checkArgument(StrUtil.isNotBlank(paymentInfo.getIncomeAccName()), ResManager.loadKDString("收款户名[英文编码：incomeAccName]不能为空。", "PaymentConvert_9", "ebg-aqap-business", new Object[0]));
                Preconditions.checkArgument(Objects.nonNull(paymentInfo.getAmount()), ResManager.loadKDString("付款金额[英文编码：amount]不能为空。", "PaymentConvert_10", "ebg-aqap-business", new Object[0]));
                Preconditions.checkArgument(StrUtil.isNotBlank(paymentInfo.getExplanation()), ResManager.loadKDString("转账附言[英文编码：explanation]不能为空。", "PaymentConvert_11", "ebg-aqap-business", new Object[0]));
                //跨境支付不校验联行号
                if (!PayTypeEnum.OVERSEA_PAY.getName().equalsIgnoreCase(paymentInfo.getSubBizType()) && !StringUtils.isEmpty(paymentInfo.getIncomeCnaps())) {
                    Preconditions.checkArgument(ReUtil.isMatch("^\\d{1,12}$", paymentInfo.getIncomeCnaps()),
                            String.format(ResManager.loadKDString("收款方联行号[英文编码：incomeCnaps]属性值”%s“的格式不正确,只能为不大于12位的纯数字。", "PaymentConvert_14", "ebg-aqap-business", new Object[0]),
                                    paymentInfo.getIncomeCnaps()));
                }

            } catch (IllegalArgumentException | IllegalStateException e) {
                illegalPaymentResult.addIllegalPayment(paymentInfo.getDetailSeqID(), e.getMessage());
            }
        }
        if (illegalPaymentResult.isHasIllegal() && paymentResult.isBatchRollBack()) {
            throw EBExceiptionUtil.preCheckException(illegalPaymentResult.toString());
        }
        paymentResult.addIllegalPaymentResult(illegalPaymentResult);
    }

    //获取单据是否支持局部回写
    public static boolean isBatchPayRollBack(EBRequest request) {
        //若是代发工资（新建代发工资，代发工资业务）以及资金调拨（包含资金上调、下拨）不允许局部回写（整个批次全部成功或者全部失败）
        String subBizType = request.getHeader().getSubBizType();
        if (PayTypeEnum.SALARY.getName().equalsIgnoreCase(subBizType) || PayTypeEnum.PAY_FOR_SALARY.getName().equalsIgnoreCase(subBizType)
                || PayTypeEnum.ALLOCATION.getName().equalsIgnoreCase(subBizType) || PayTypeEnum.PAY_FOR_CAPITAL_ALLOCATION.getName().equalsIgnoreCase(subBizType)) {
            return true;
        } else {
            boolean isBatchRollBack = true;
            if (request instanceof PayRequest) {
                PayRequest payRequest = (PayRequest) request;
                isBatchRollBack = payRequest.getBody().isBatchRollBack();
            } else if (request instanceof OverseaPayRequest) {
                OverseaPayRequest payRequest = (OverseaPayRequest) request;
                isBatchRollBack = payRequest.getBody().isBatchRollBack();
            } else if (request instanceof LinkPayRequest) {
                LinkPayRequest payRequest = (LinkPayRequest) request;
                isBatchRollBack = payRequest.getBody().isBatchRollBack();
            }
            return isBatchRollBack;
        }
    }


    //校验业务号是否重复
    public static void checkBizNO(EBRequest request) {
        logger.info("检查付款单据业务号是否重复");
        String extData = "";
        String bodyExtData = "";
        List<PayDetail> payDetailList = new ArrayList<>(16);
        if (request instanceof PayRequest) {
            PayRequest payRequest = (PayRequest) request;
            extData = payRequest.getExtData();
            bodyExtData = payRequest.getBody().getExtData();
            payDetailList.addAll(payRequest.getBody().getDetails());
        } else if (request instanceof OverseaPayRequest) {
            OverseaPayRequest payRequest = (OverseaPayRequest) request;
            extData = payRequest.getExtData();
            bodyExtData = payRequest.getBody().getExtData();
            payDetailList.addAll(payRequest.getBody().getDetails());
        }
        boolean idempotency = false;
        //优先读header中的扩展字段
        if (StringUtils.isNotEmpty(extData)) {
            JSONObject jsonObject = JSONObject.parseObject(extData);
            if (jsonObject.containsKey("idempotency")) {
                idempotency = jsonObject.getBoolean("idempotency");
            }
        } else if (StringUtils.isNotEmpty(bodyExtData)) {
            JSONObject jsonObject = JSONObject.parseObject(bodyExtData);
            if (jsonObject.containsKey("idempotency")) {
                idempotency = jsonObject.getBoolean("idempotency");
            }
        }

        if (idempotency) {
            List<String> detailBizNoList = new ArrayList<>(16);
            List<String> checkRepeatBizNoList = new ArrayList<>(16);
            int total = payDetailList.size();
            // Business numbers are queried in groups of 200: 450 details give three queries over
            // [0,200), [200,400) and [400,450); zero details give no query.
            int groupSize = 200;
            int groupNum;
            if (total % groupSize == 0) {
                groupNum = total / groupSize;
            } else {
                groupNum = total / groupSize + 1;
            }
            for (int i = 0; i < groupNum; i++) {
                int start = i * groupSize;
                int end = (i + 1) * groupSize;
                if (end > total) {
                    end = total;
                }
                detailBizNoList.clear();
                for (int j = start; j < end; j++) {
                    detailBizNoList.add(payDetailList.get(j).getDetailBizNo());
                }

                // Only stored rows with back_bank_status '1' count as repeats; the found numbers
                // from every group are collected before one exception is thrown.
                QFilter filter = QFilter.of("back_bank_status='1'");
                //筛选出那些付款成功的单据
                filter.and(new QFilter("detail_biz_no", "in", detailBizNoList));
                DynamicObjectCollection collection = QueryServiceHelper.query("aqap_bd_paymentinfo", "detail_biz_no", filter.toArray());
                if (CollectionUtil.isNotEmpty(collection)) {
                    for (DynamicObject dynamicObject : collection) {
                        checkRepeatBizNoList.add(dynamicObject.getString("detail_biz_no"));
                    }
                }
            }
            if (CollectionUtil.isNotEmpty(checkRepeatBizNoList)) {
                StringBuilder sb = new StringBuilder();
                for (int k = 0; k < checkRepeatBizNoList.size(); k++) {
                    sb.append(checkRepeatBizNoList.get(k));
                    if (k < checkRepeatBizNoList.size() - 1) {
                        sb.append(',');
                    }
                }
                String detailBizNo = sb.toString();
                // All repeated numbers are listed in one message, joined by commas, e.g. "A1,B2".
                throw EBExceiptionUtil.duplicateException(String.format(ResManager.loadKDString("支付请求疑似重复被拦截，已存在付款完成或在途的业务号[%s]。", "PayMethod_3", "ebg-aqap-business", new Object[0]), detailBizNo));
            }
        }
    }

    //公共异步方法
    public static void async(Set<List<PaymentInfo>> set, EBRequest payRequest) {
        // The task name joins the customer ID and the log request sequence ID; the runnable gets
        // the packaged batches and the original request and runs with the current request context.
        String name = "eb_pay_" + payRequest.getHeader().getCustomId() + "_" + payRequest.getHeader().getLogRequestSeqID();
        ThreadPools.executeOnceIncludeRequestContext(name, new SubmitPayRunnale(set, payRequest), "aqap");
    }

    /**
     * Builds the request with no bank account and no bank currency in the header.
     */
    public static BankPayRequest prepareBankPayRequest(List<PaymentInfo> paymentInfos) {
        return prepareBankPayRequest(paymentInfos, null, null);
    }

    /**
     * An empty list yields a BankPayRequest with no entries, totals or header set; otherwise the
     * batch ID and header come from the first entry, which relies on every entry in the batch
     * sharing them, as packagePay arranges.
     */
    public static BankPayRequest prepareBankPayRequest(List<PaymentInfo> paymentInfos, BankAcnt bankAcnt, String bankCurrency) {
        BankPayRequest bankPayRequest = new BankPayRequest();
        if (paymentInfos.size() > 0) {
            PaymentInfo info = paymentInfos.get(0);
            bankPayRequest.setPaymentInfos(paymentInfos);
            bankPayRequest.setTotalCount(paymentInfos.size());
            bankPayRequest.setTotalAmount(PaymentAmountUtils.getTotalAmount(paymentInfos));
            bankPayRequest.setBankBatchSeqID(info.getBankBatchSeqID());
            bankPayRequest.setHeader(getHeader(info, bankAcnt, bankCurrency));
        }
        return bankPayRequest;
    }

    private static BankHeader getHeader(PaymentInfo info, BankAcnt bankAcnt, String bankCurrency) {
        BankHeader header = new BankHeader();
        String bankVersionID = info.getBankVersionID();
        String bankLoginID = info.getBankLoginID();
        header.setCustomerID(info.getCustomID());
        header.setBankCurrency(bankCurrency);
        header.setBankLoginID(bankLoginID);
        header.setBankVersionID(bankVersionID);
        header.setBizType(info.getBizType());
        header.setSubBizType(info.getSubBizType());
        //获取bankBatchSeqID,需要保证唯一
        header.setBizSeqID(info.getBankBatchSeqID());
        header.setLogBizSeqID(info.getBatchSeqID());
        // The log request ID is the current time in milliseconds, and the request sequence ID is
        // new on every call, so two headers for the same batch differ in these fields.
        header.setLogRequestSeqID(String.valueOf(System.currentTimeMillis()));
        header.setRequestSeqID(Sequence.genSequence());
        header.setAcnt(bankAcnt);
        header.setClientName("ebc_bankPayTask");
        header.setClientVersion("1.0");

        return header;
    }

    /**
     * Cuts a string so its encoded size fits maxByteLength without splitting a character. Null or
     * empty input returns "" even when no cutting is asked for.
     */
    public static String substringChinese(boolean isNeedSubString, String srcStr, int maxByteLength, String charset) {
        if (StrUtil.isEmpty(srcStr)) {
            return "";
        }

        if (!isNeedSubString) {
            return srcStr;
        }

        int length = 0;
        if ("GBK".equalsIgnoreCase(charset) || "GB2312".equalsIgnoreCase(charset) || "GB18030".equalsIgnoreCase(charset)) {
            length = 2;
        } else if ("UTF-8".equalsIgnoreCase(charset) || "UTF8".equalsIgnoreCase(charset)) {
            length = 3;
        }

        // Fast path using the worst case per character, 2 bytes for the GB charsets and 3 for
        // UTF-8; for any other charset the factor is 0, so with a non-negative limit the string is
        // returned unchanged.
        if ((srcStr.length() * length) <= maxByteLength) {
            return srcStr;
        } else {
            char[] srcChrs = srcStr.toCharArray();
            int totalLength = 0;
            StringBuilder retStr = new StringBuilder();

            // Adds each character's real encoded size and stops at the first one that would pass
            // the limit. Example with UTF-8, "ab中文" and a limit of 6: 12 exceeds 6, the running
            // sizes are 1, 2, 5 and then 8, so "ab中" is returned.
            for (char chr : srcChrs) {
                try {
                    totalLength += String.valueOf(chr).getBytes(charset).length;
                } catch (UnsupportedEncodingException e) {
                    // If the charset name is not supported, a character above 255 counts as 2
                    // bytes and any other as 1.
                    totalLength += (chr > 255) ? 2 : 1;
                }
                if (totalLength > maxByteLength) {
                    break;
                } else {
                    retStr.append(chr);
                }
            }
            return retStr.toString();
        }

    }

    /**
     * Sets the same flag ID on one entry, a list or an array.
     */
    public static void setKdFlagID(PaymentInfo info, String kdFlagID) {
        info.setKdFlagID(kdFlagID);
    }

    public static void setKdFlagID(List<PaymentInfo> infos, String kdFlagID) {
        for (PaymentInfo info : infos) {
            info.setKdFlagID(kdFlagID);
        }
    }

    public static void setKdFlagID(PaymentInfo[] infos, String kdFlagID) {
        for (PaymentInfo info : infos) {
            info.setKdFlagID(kdFlagID);
        }
    }

    /**
     * Copies each entry's bank detail ID into its flag ID.
     */
    @SdkDeprecated
    public static void setKdFlagIDByBankDetailSeqID(PaymentInfo info) {
        info.setKdFlagID(info.getBankDetailSeqID());
    }

    @SdkDeprecated
    public static void setKdFlagIDByBankDetailSeqID(List<PaymentInfo> infos) {
        for (PaymentInfo info : infos) {
            info.setKdFlagID(info.getBankDetailSeqID());
        }
    }

    @SdkDeprecated
    public static void setKdFlagIDByBankDetailSeqID(PaymentInfo[] infos) {
        for (PaymentInfo info : infos) {
            info.setKdFlagID(info.getBankDetailSeqID());
        }
    }

    /**
     * Copies the bank batch ID into the flag ID; call after packagePay, since addBankSeqID assigns
     * that ID.
     */
    public static void setKdFlagIDByBankBatchSeqID(PaymentInfo info) {
        info.setKdFlagID(info.getBankBatchSeqID());
    }

    public static void setKdFlagIDByBankBatchSeqID(List<PaymentInfo> infos) {
        for (PaymentInfo info : infos) {
            info.setKdFlagID(info.getBankBatchSeqID());
        }
    }

    public static void setKdFlagIDByBankBatchSeqID(PaymentInfo[] infos) {
        for (PaymentInfo info : infos) {
            info.setKdFlagID(info.getBankBatchSeqID());
        }
    }

    /**
     * Sets the flag only when the booking time is strictly after now; it never clears an already
     * set flag.
     */
    public static void setBookPayFlag(PaymentInfo info) {
        if (info.getBookingTime() != null && info.getBookingTime().isAfter(LocalDateTime.now())) {
            info.setBookPayFlag(true);
        }
    }

    /**
     * The first entry alone decides for the whole list, and an empty list throws
     * IndexOutOfBoundsException at get(0).
     */
    public static void setBookPayFlag(List<PaymentInfo> paymentInfos) {
        PaymentInfo info = paymentInfos.get(0);
        if (info.getBookingTime() != null && info.getBookingTime().isAfter(LocalDateTime.now())) {
            for (PaymentInfo paymentInfo : paymentInfos) {
                paymentInfo.setBookPayFlag(true);
            }
        }
    }

    /**
     * Same rule as the list overload; an empty array throws ArrayIndexOutOfBoundsException.
     */
    public static void setBookPayFlag(PaymentInfo[] paymentInfos) {
        PaymentInfo info = paymentInfos[0];
        if (info.getBookingTime() != null && info.getBookingTime().isAfter(LocalDateTime.now())) {
            for (PaymentInfo paymentInfo : paymentInfos) {
                paymentInfo.setBookPayFlag(true);
            }
        }
    }

    /**
     * Returns the request's non-empty relative IDs that already appear on stored payments,
     * whatever their status; repeats within the request itself are not checked, and with no IDs
     * the query is skipped and the list is empty.
     */
    public static List<String> checkRepeatRelativeIDs(List<PaymentInfo> paymentInfos) {

        List<String> repeatRelativeIDs = new ArrayList<>(16);
        List<String> paymentRelativeIds = new ArrayList<>(16);
        for (PaymentInfo paymentInfo : paymentInfos) {
            if (StringUtils.isNotEmpty(paymentInfo.getRelativeId())) {
                paymentRelativeIds.add(paymentInfo.getRelativeId());
            }
        }

        //校验引用ID是否重复
        if (!paymentRelativeIds.isEmpty()) {
            QFilter filter = new QFilter("relative_id", "in", paymentRelativeIds);
            DynamicObjectCollection collection = QueryServiceHelper.query("aqap_bd_paymentinfo", "relative_id", filter.toArray());
            if (CollectionUtil.isNotEmpty(collection)) {
                for (DynamicObject dynamicObject : collection) {
                    repeatRelativeIDs.add(dynamicObject.getString("relative_id"));
                }
            }
        }
        return repeatRelativeIDs;
    }

    /**
     * Maps implementation class name to the configured batch limit for the bank version; when two
     * rows share a class name, the later one wins.
     */
    public static Map getConfigBatchSizeByBank(String bankVersion) {
        Map<String, Integer> bankBatchSizeMap = new HashMap<>(12);
        try {
            QFilter filter = QFilter.of("number=?", bankVersion);
            DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load("t_aqap_pay_limit", "limit,interface_id.class_name", filter.toArray());
            int id;
            String class_name;
            for (DynamicObject dynamicObject : dynamicObjects) {
                if (dynamicObject != null) {
                    id = dynamicObject.getInt("limit");
                    class_name = dynamicObject.getString("interface_id.class_name");
                    bankBatchSizeMap.put(class_name, id);
                }
            }
        } catch (Exception e) {
            logger.error("查询批量付款最大笔数配置出错====" + e.getMessage());
        }
        return bankBatchSizeMap;

    }


    /**
     * Passes only for exactly "CNY", matched with case; null or any other currency throws
     * IllegalStateException asking for the cross-border option to be enabled.
     */
    public static void checkIsForeignCurrency(String currency) {
        Preconditions.checkState("CNY".equals(currency), ResManager.loadKDString("当前付款单据需要使用跨境支付业务，请在单据上开启“境外/跨境支付”参数后重新提交。", "PayMethod_4", "ebg-aqap-business", new Object[0]));
    }
}
