/*
 * Writes reconciliation codes into outgoing payment text and reads them back from bank responses.
 * processPay has the subclass's handle locate the rule's fields, prefixes each with the payment's
 * ID and the rule's flag, trims it via handleExplanation, records the ID on the payment and lets
 * repack splice the values back. processDetail locates fields in a response and copies the ID
 * found before the flag into each detail. Both pair the i-th located field with the i-th list
 * entry.
 */
package kd.ebg.aqap.common.framework.reconciliation;

import java.util.List;

import kd.ebg.aqap.common.framework.reconciliation.find.FindNodeInfo;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;

public abstract class AbstractKDProcessor implements IKDProcessor {
    protected EBGLogger logger = EBGLogger.getInstance().getLogger(AbstractKDProcessor.class);

    private int paymentSize;

    /**
     * Returns the fields located in text at param, the rule's node path; repack needs them sorted
     * by start offset and not overlapping.
     */
    public abstract List<FindNodeInfo> handle(String text, String param);

    /**
     * 对账码规则的处理
     *
     * @param paymentInfoList 支付信息
     */
    @Override
    public String processPay(String rowText, List<PaymentInfo> paymentInfoList, KDRule kdRule) {
        logger.info("待执行对账码规则：{}", kdRule.toString());
        //分为两类，汇总和明细的对账码。
        String resultValue = rowText;
        // The list must be non-empty; a rule whose merge flag differs from the first payment's is
        // skipped and the text is returned unchanged.
        if (kdRule.isMergeFlag() != paymentInfoList.get(0).is2Merge()) {
            logger.warn("付款KD对账码规则失效，规则的汇总明细{}与实际付款并笔标识{}不匹配。",kdRule.isMergeFlag(),paymentInfoList.get(0).is2Merge());
            return rowText;
        }
        // Set before handle, so getPaymentSize reports this batch's count during the search.
        setPaymentSize(paymentInfoList.size()); // 要求需要提前设置

        List<FindNodeInfo> nodeInfoList = handle(rowText, kdRule.getNodePath());
        // Zero or unequal counts change nothing and only log a warning.
        if (nodeInfoList.size() > 0 && nodeInfoList.size() == paymentInfoList.size()) {
            for (int i = 0; i < nodeInfoList.size(); i++) {
                // Merged rules use the batch sequence ID, others the detail ID; ID A1, flag _KD
                // and field rent give A1_KDrent, which parseKDFlagIDFromDetail reads back as A1.
                String idValue = kdRule.isMergeFlag() ? paymentInfoList.get(i).getBankBatchSeqID() : paymentInfoList.get(i).getBankDetailSeqID();
                String content = kdRule.getKDFlagID(idValue); // 要么是对账码是要么是摘要
                String nodeContent = content + nodeInfoList.get(i).getNodeValue();
                nodeContent = handleExplanation(kdRule, nodeContent);
                nodeInfoList.get(i).setNodeValue(nodeContent);
                //需要回写状态，用于后面的校验。
                paymentInfoList.get(i).setKdFlagID(idValue);
                if (kdRule.isBankRefFlag()) {
                    paymentInfoList.get(i).setBankRefID(idValue);
                }
            }
            resultValue = repack(rowText, nodeInfoList);
        } else if (nodeInfoList.size() == 0) {
            logger.warn("执行对账码规则失效，银行响应报文未匹配到对账码规则的业务字段。");
        } else {
            logger.warn("执行对账码规则失效，银行响应报文匹配到付款KD对账码规则的业务字段数目与交易明细解析数目不一致。");
        }
        return resultValue;
    }

    /**
     * Copies the text between spans and puts each new value in place of its old span; for
     * <a>x</a><a>y</a> with spans 3..4 and 11..12 it emits <a>, value 1, </a><a>, value 2, </a>.
     */
    public String repack(String content, List<FindNodeInfo> nodeInfoList) {
        if (nodeInfoList.size() > 0) {
            StringBuilder sb = new StringBuilder();
            String tempString = "";
            for (int i = 0; i < nodeInfoList.size(); i++) {
                if (i == 0) {
                    tempString = content.substring(0, nodeInfoList.get(i).getStartIndex());
                } else {
                    tempString = content.substring(nodeInfoList.get(i - 1).getEndIndex(),
                            nodeInfoList.get(i).getStartIndex());
                }
                sb.append(tempString).append(nodeInfoList.get(i).getNodeValue());

                if (i == nodeInfoList.size() - 1) {
                    tempString = content.substring(nodeInfoList.get(i).getEndIndex());
                    sb.append(tempString);
                }
            }
            logger.info("执行付款KD对账码规则，完成重新打包。");
            return sb.toString();
        }
        logger.warn("执行付款KD对账码规则，未发现对账码字段。");
        return content;
    }

    @Override
    public void processDetail(String content, List<DetailInfo> detailInfoList, KDRule kdRule) {
        logger.info("执行对账码规则：{}", kdRule.toString());

        List<FindNodeInfo> nodeInfoList = handle(content, kdRule.getNodePath());
        if (nodeInfoList.size() > 0 && nodeInfoList.size() == detailInfoList.size()) {
            for (int i = 0; i < detailInfoList.size(); i++) {
                logger.info("执行对账码规则，匹配字段值为{}",nodeInfoList.get(i).getNodeValue());
                String kdFlagID = kdRule.parseKDFlagIDFromDetail(nodeInfoList.get(i).getNodeValue());
                logger.info("执行对账码规则，解析对账码为{}",kdFlagID);
                // A field without the flag gives an empty ID and is skipped; an ID equal to the
                // current one ignoring case is not rewritten.
                if (StringUtils.isNotEmpty(kdFlagID)) {//只有非空的才进行解析。
                    if (!kdFlagID.equalsIgnoreCase(detailInfoList.get(i).getPayBankDetailSeqID()))//只有变化的才回写。
                    {
                        detailInfoList.get(i).setPayBankDetailSeqID(kdFlagID);
                    }
                }
            }
        } else if (nodeInfoList.size() == 0) {
            logger.warn("执行对账码规则失效，银行响应报文未匹配到对账码规则的业务字段。");
        } else {
            logger.warn("执行对账码规则失效，银行响应报文匹配到付款KD对账码规则的业务字段数目与交易明细解析数目不一致。");
        }

    }

    @Override
    public String handleExplanation(KDRule rule, String resultValue) {
        // Only explanation rules, not bank-reference ones, are trimmed, and a size of 0 or less
        // means no limit.
        boolean isExplanation = !rule.isBankRefFlag();
        if (isExplanation) {//摘要的时候才考虑这个因素。
            //摘要, 如果超过了最大长度，就进行截取
            int realSize = getExplanationRealSize(rule.getBankVersion(), resultValue);
            if (rule.getExplanationSize() > 0 && realSize > rule.getExplanationSize()) {
                logger.warn("对账码字段实际长度{}超过最大长度{}，按照最大长度进行截取"
                        , realSize, rule.getExplanationSize());
                // With size 10, 12345_KDrentpaid becomes 12345_KDre.
                resultValue = resultValue.substring(0, rule.getExplanationSize());
            }
        }
        return resultValue;
    }

    private int getExplanationRealSize(String bankVersionID, String resultValue) {
        return resultValue.length();
    }

    public int getPaymentSize() {
        return paymentSize;
    }

    public void setPaymentSize(int paymentSize) {
        this.paymentSize = paymentSize;
    }
}
