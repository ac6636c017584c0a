/*
 * Finds the enabled reconciliation rules for the current bank version and bank interface and runs
 * the matching processor for each. For payments, the interface class of the first payment gives
 * the bank code, each rule rewrites the text in turn, and the bank's request-length rule may then
 * format the result. For details, the class comes from the detail_impl running parameter, history
 * rules are appended after current ones, and each rule updates the detail list in place. Rules are
 * loaded from cached business data and turned into KDRule objects.
 */
package kd.ebg.aqap.common.framework.reconciliation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.ebg.aqap.common.framework.bank.meta.rule.BankReqLenRule;
import kd.ebg.aqap.common.framework.reconciliation.processor.FileKDProcessor;
import kd.ebg.aqap.common.framework.reconciliation.processor.JsonKDProcessor;
import kd.ebg.aqap.common.framework.reconciliation.processor.XMLDataDomainKDProcessor;
import kd.ebg.aqap.common.framework.reconciliation.processor.XmlKDProcessor;
import kd.ebg.aqap.common.framework.reconciliation.rule.BankRuleCache;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.model.repository.BankInterfaceRepository;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;

/*
 * 付款和交易结果的KD对账码规则解析和自动设置
 *
 */
public class KDProcessorFactory {

    EBGLogger logger = EBGLogger.getInstance().getLogger(KDProcessorFactory.class);

    private static KDProcessorFactory instance;

    /**
     * Lazily created shared instance; synchronized so concurrent first calls create only one.
     */
    public static synchronized KDProcessorFactory getInstance() {
        if (instance == null) {
            instance = new KDProcessorFactory();
        }
        return instance;
    }

    /**
     * 按内容类型创建对账码处理器
     */
    private Optional<IKDProcessor> getKDProcess(KDRule kdRule) {
        // Content type is compared ignoring case; a new processor is built per rule, and an
        // unknown or null type gives empty so the rule is skipped.
        String name = kdRule.getContentType();
        if (KDProcessorEnum.XML_KD_PROCESSOR.getName().equalsIgnoreCase(name)) {
            return Optional.of(new XmlKDProcessor());
        } else if (KDProcessorEnum.JSON_KD_PROCESSOR.getName().equalsIgnoreCase(name)) {
            return Optional.of(new JsonKDProcessor());
        } else if(KDProcessorEnum.FILE_KD_PROCESSOR.getName().equalsIgnoreCase(name)){
            return Optional.of(new FileKDProcessor());
        } else if(KDProcessorEnum.XML_DATA_DOMAIN_KD_PROCESSOR.getName().equalsIgnoreCase(name)){
            // The data domain processor needs the rule's record count and first-line skip flag.
            return Optional.of(new XMLDataDomainKDProcessor(kdRule.getRecordNum(),kdRule.isSkipFirstLine()));
        }
        return Optional.empty();
    }

    /**
     * 付款对账码规则
     */
    public String processPaymentInfoAndRepack(String rowText, List<PaymentInfo> paymentInfoList) {
        String bankVersionID = EBContext.getContext().getBankVersionID();
        //付款接口类
        String interfaceClassFullName = paymentInfoList.get(0).getImplClassName();
        String bankCode = BankInterfaceRepository.getInstance().getBankInterfaceCode(interfaceClassFullName, bankVersionID);
        if (StringUtils.isEmpty(bankCode)) {
            logger.warn("银行接口列表未找到银行接口代码，跳过付款KD对账码规则检查。");
            // Returning here also skips the request-length formatting.
            return rowText;
        }
        List<KDRule> kdRules = getKDRule(bankCode, bankVersionID);
        if (kdRules.size() == 0) {
            logger.warn("没有查询到对账码规则。");
        }
        for (KDRule kdRule : kdRules) {
            Optional<IKDProcessor> optionalIKDProcessor = getKDProcess(kdRule);
            if (optionalIKDProcessor.isPresent()) {
                IKDProcessor iKDProcessor = optionalIKDProcessor.get();
                // Each rule receives the previous rule's output, so rule order affects the final
                // text.
                rowText = iKDProcessor.processPay(rowText, paymentInfoList, kdRule);
            }
        }
        //判断银行版本和请求报文长度规则
        BankReqLenRule bankReqLenRule = BankRuleCache.getInstance().getBankReqLenRule(bankVersionID);
        // Applied even when no rule matched, as long as the bank code was found.
        if(bankReqLenRule.isEnable()){
            return bankReqLenRule.formatLen(rowText);
        }
        return rowText;
    }

    public void processDetailInfo(String response, List<DetailInfo> detailInfoList) {
        String bankVersionID = EBContext.getContext().getBankVersionID();

        // Read from the context's running params under detail_impl; absent or empty skips all
        // rules.
        String interfaceClassFullName = (String)EBContext.getContext().getRunningParams().get("detail_impl");
        if (StringUtils.isEmpty(interfaceClassFullName)) {
            logger.warn("业务上下文不存在交易明细实现类，跳过付款KD对账码规则检查。");
            return;
        }
        String bankCode = BankInterfaceRepository.getInstance().getBankInterfaceCode(interfaceClassFullName, bankVersionID);
        if (StringUtils.isEmpty(bankCode)) {
            logger.warn("银行接口列表未找到银行接口代码，跳过付款KD对账码规则检查。");
            return;
        }

        List<KDRule> kdRules = getKDRule(bankCode, bankVersionID);
        // History rules come after current ones; all run on the same response, so a later rule
        // that parses a different non-empty ID overwrites an earlier one's result.
        kdRules.addAll(getKDHistoryRule(bankCode, bankVersionID)); // 历史流水码规则。
        if (kdRules.size() == 0) {
            logger.warn("没有查询到对账码规则。");
        }
        for (KDRule kdRule : kdRules) {
            Optional<IKDProcessor> optionalIKDProcessor = getKDProcess(kdRule);
            if (optionalIKDProcessor.isPresent()) {
                IKDProcessor iKDProcessor = optionalIKDProcessor.get();
                iKDProcessor.processDetail(response, detailInfoList, kdRule);
            }
        }
    }


    private List<KDRule> getKDRule(String bankCode, String bankVersionID) {
        return getKDRule(bankCode, bankVersionID, false);
    }

    private List<KDRule> getKDHistoryRule(String bankCode, String bankVersionID) {
        return getKDRule(bankCode, bankVersionID, true);
    }


    /**
     * 获取对账码解析规则
     */
    private List<KDRule> getKDRule(String bankCode, String bankVersionID, boolean isHistory) {
        // Empty result when nothing matches, so callers only log a warning.
        List<KDRule> kdRuleList = new ArrayList<>(1);
        // isHistory picks between the current and the history rule entity; both are read with the
        // same fields.
        String entityName = "aqap_reconciliation_rule"; // 对账码规则元数据
        if (isHistory) {
            entityName = "aqap_rc_history_rule"; // 历史流水对账码规则元数据
        }

        // Only enabled rows (state 1) for this bank interface code and version group are loaded.
        QFilter filter = QFilter.of("interface_code.bank_code=? and group.number=? and state='1'",
                bankCode, bankVersionID);

        // Rows come from the cache keyed by primary key; only the values are used.
        Map<Object, DynamicObject> rowKdRules = BusinessDataServiceHelper.loadFromCache(entityName, filter.toArray());

        for (Map.Entry<Object, DynamicObject> entry : rowKdRules.entrySet()) {
            KDRule rule = new KDRule();
            DynamicObject dynamicObject = entry.getValue();
            String bizType = dynamicObject.getString("biz_type");
            String contentType = dynamicObject.getString("content_type");

            // node_path and node_name are joined by the content type's separator, e.g. p_XDD_n for
            // the XML data domain type and pn for the others.
            String separator = KDProcessorEnum.getKDRuleSeparator(contentType);

            int explanationSize = dynamicObject.getInt("bank_field_size"); // 摘要类型的长度。
            StringBuilder sb = new StringBuilder();
            sb.append(dynamicObject.getString("node_path")).append(separator).append(dynamicObject.getString(
                    "node_name"));


            // kd_flag replaces the constructor's default flag.
            String kdFlag = dynamicObject.getString("kd_flag");
            int kdSize = dynamicObject.getInt("kd_size");
            //是否汇总明细匹配
            boolean isMerge = dynamicObject.getBoolean("is_merge");
            //设置为银行参考号生效
            boolean isBankRef = dynamicObject.getBoolean("is_bank_ref");

            boolean isSkipFirstRow = dynamicObject.getBoolean("is_skip_first_row");
            int recordNum = dynamicObject.getInt("record_num");

            rule.setBankVersion(bankVersionID);
            rule.setInterfaceCode(bankCode);
            rule.setBizType(bizType);
            rule.setContentType(contentType);
            rule.setNodePath(sb.toString());
            rule.setKdFlag(kdFlag);
            rule.setKdFlagIDLength(kdSize);
            // bank_field_size becomes the explanation limit used by handleExplanation; 0 disables
            // trimming.
            rule.setExplanationSize(explanationSize);
            rule.setMergeFlag(isMerge);
            rule.setBankRefFlag(isBankRef);
            rule.setSkipFirstLine(isSkipFirstRow);
            rule.setRecordNum(recordNum);

            kdRuleList.add(rule);
        }
        return kdRuleList;
    }
}
