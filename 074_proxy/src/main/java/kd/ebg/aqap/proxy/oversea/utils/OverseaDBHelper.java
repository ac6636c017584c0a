package kd.ebg.aqap.proxy.oversea.utils;

import java.time.LocalDateTime;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.common.framework.services.PaymentInfoService;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.model.repository.PaymentInfoRepository;
import kd.ebg.aqap.common.model.transform.TransFormUtil;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.aqap.proxy.oversea.entity.OverseaBalance;
import kd.ebg.aqap.proxy.oversea.entity.OverseaDetail;
import kd.ebg.aqap.proxy.oversea.repository.OverseaDetailRepository;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.collect.CollectionUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * Writes what the oversea handlers parsed from a bank file: details (aqap_oversea_detail), payment
 * states (aqap_bd_paymentinfo) and balances (aqap_oversea_balance), and finds the payments a file
 * reports on.
 *
 * A balance row is kept per customer, account, currency and day. The end-of-day statement
 * (MT940/CAMT053) gives the day's final balance; an intraday report (MT942/CAMT052) updates the
 * day's balance only while no final one is stored. A figure a file leaves empty (current or
 * available balance) keeps the stored one.
 */
public class OverseaDBHelper {

    private static EBGLogger logger = EBGLogger.getInstance().getLogger(OverseaDBHelper.class);

    private static final String OVERSEA_BALANCE_ENTITY = "aqap_oversea_balance";

    private OverseaDBHelper() {
    }

    /**
     * 日终对账单：保存明细、更新付款状态、保存当日最终余额
     */
    public static void updateDetailAndPayStateAndBalanceFromMT940(List<OverseaDetail> detailInfoList,
            List<PaymentInfo> payInfoList, List<OverseaBalance> balanceInfoList) {
        update(detailInfoList, payInfoList, balanceInfoList, true);
    }

    /**
     * 日间报告：保存明细、更新付款状态、保存日间余额
     */
    public static void updateDetailAndPayStateAndBalanceFromMT942(List<OverseaDetail> detailInfoList,
            List<PaymentInfo> payInfoList, List<OverseaBalance> balanceInfoList) {
        update(detailInfoList, payInfoList, balanceInfoList, false);
    }

    /**
     * The payment sent to the bank under this bank detail sequence ID, or null.
     */
    public static PaymentInfo getPaymentInfoByBankDetailSeqId(String bankDetailSeqId) {
        PaymentInfoRepository repository = SpringContextUtil.getBean(PaymentInfoRepository.class);
        return repository.findByBankDetailSeqID(bankDetailSeqId);
    }

    /**
     * The payments sent to the bank under this bank batch sequence ID.
     */
    public static List<PaymentInfo> getPaymentInfoByBatchId(String bankBatchSeqId) {
        return PaymentInfoService.getInstance().selectByBankBatchSeqID(bankBatchSeqId);
    }

    /**
     * Saves the payments' states (as set by the handler).
     */
    public static void updatePayState(List<PaymentInfo> payInfoList) {
        if (CollectionUtil.isNotEmpty(payInfoList)) {
            PaymentInfoService.getInstance().save(payInfoList);
            logger.info("更新付款状态笔数：" + payInfoList.size());
        }
    }

    private static void update(List<OverseaDetail> detailInfoList, List<PaymentInfo> payInfoList,
            List<OverseaBalance> balanceInfoList, boolean isFinal) {
        EBContext context = EBContext.getContext();
        if (CollectionUtil.isNotEmpty(detailInfoList)) {
            for (OverseaDetail detail : detailInfoList) {
                if (StringUtils.isEmpty(detail.getCustomId()) && context != null) {
                    detail.setCustomId(context.getCustomID());
                }
                if (StringUtils.isEmpty(detail.getPayBankVersion()) && context != null) {
                    detail.setPayBankVersion(context.getBankVersionID());
                }
            }
            OverseaDetailRepository repository = SpringContextUtil.getBean(OverseaDetailRepository.class);
            int inserted = repository.save(detailInfoList);
            logger.info("保存境外明细笔数：" + inserted + "，重复未保存笔数：" + (detailInfoList.size() - inserted));
        }
        updatePayState(payInfoList);
        if (CollectionUtil.isNotEmpty(balanceInfoList)) {
            for (OverseaBalance balance : balanceInfoList) {
                saveBalance(balance, context == null ? null : context.getCustomID(), isFinal);
            }
        }
    }

    private static void saveBalance(OverseaBalance balance, String customId, boolean isFinal) {
        if (StringUtils.isEmpty(balance.getNumber())) {
            logger.info("余额记录缺少账号，不保存：" + balance.getUpdateSource());
            return;
        }
        LocalDateTime balanceDate = balance.getBalanceDate() == null ? LocalDateTime.now() : balance.getBalanceDate();
        LocalDateTime dayStart = balanceDate.toLocalDate().atStartOfDay();
        DynamicObject row = BusinessDataServiceHelper.loadSingle(OVERSEA_BALANCE_ENTITY, "id,is_final", new QFilter[]{
                new QFilter("custom_id", "=", customId),
                new QFilter("number", "=", balance.getNumber()),
                new QFilter("currency", "=", balance.getCurrency()),
                new QFilter("balance_date", ">=", TransFormUtil.toDate(dayStart)),
                new QFilter("balance_date", "<", TransFormUtil.toDate(dayStart.plusDays(1)))
        });
        if (row == null) {
            row = BusinessDataServiceHelper.newDynamicObject(OVERSEA_BALANCE_ENTITY);
        } else if (!isFinal && row.getBoolean("is_final")) {
            logger.info("账号" + balance.getNumber() + "当日已有日终余额，日间余额不更新");
            return;
        }
        row.set("custom_id", customId);
        row.set("number", balance.getNumber());
        row.set("currency", balance.getCurrency());
        // a figure the file does not give keeps the stored one
        if (balance.getCurrentBalance() != null) {
            row.set("current_balance", balance.getCurrentBalance());
        }
        if (balance.getAvailableBalance() != null) {
            row.set("available_balance", balance.getAvailableBalance());
        }
        row.set("balance_date", TransFormUtil.toDate(balanceDate));
        row.set("bank_version", balance.getBankVersion());
        row.set("update_source", balance.getUpdateSource());
        row.set("is_final", isFinal ? "1" : "0");
        row.set("modifytime", TransFormUtil.toDate(LocalDateTime.now()));
        SaveServiceHelper.save(new DynamicObject[]{row});
        balance.setId(row.getString("id"));
    }
}
