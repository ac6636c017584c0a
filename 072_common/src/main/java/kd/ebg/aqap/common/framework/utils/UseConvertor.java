package kd.ebg.aqap.common.framework.utils;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import kd.ebg.aqap.common.model.PaymentInfo;

/**
 * Tells a payment's purpose from its use (useCN, and the use code when useCN is empty): a use
 * containing one of a purpose's Chinese words, or equal to one of its English codes (any case),
 * has that purpose.
 */
public class UseConvertor {

    private static final List<String> SALARY_WORDS = Arrays.asList("工资", "薪", "奖金");
    private static final List<String> SALARY_CODES = Arrays.asList("salary", "wage", "wages");

    private static final List<String> REIM_WORDS = Arrays.asList("报销", "差旅");
    private static final List<String> REIM_CODES = Arrays.asList("reim", "reimburse", "reimbursement", "expense");

    private static final List<String> TRANS_UP_WORDS = Arrays.asList("上划", "上存", "上收", "归集");
    private static final List<String> TRANS_UP_CODES = Arrays.asList("up", "transup", "trans_up");

    private static final List<String> TRANS_DOWN_WORDS = Arrays.asList("下拨", "下划");
    private static final List<String> TRANS_DOWN_CODES = Arrays.asList("down", "transdown", "trans_down");

    private static final List<String> TRANSFER_WORDS = Arrays.asList("调拨", "划转", "内部转账");
    private static final List<String> TRANSFER_CODES = Arrays.asList("transfer");

    private UseConvertor() {
    }

    /**
     * Salary, wages or bonus.
     */
    public static boolean isSalary(PaymentInfo paymentInfo) {
        return is(paymentInfo, SALARY_WORDS, SALARY_CODES);
    }

    /**
     * Expense reimbursement.
     */
    public static boolean isReim(PaymentInfo paymentInfo) {
        return is(paymentInfo, REIM_WORDS, REIM_CODES);
    }

    /**
     * Funds moved up from a sub account to its parent.
     */
    public static boolean isTransUp(PaymentInfo paymentInfo) {
        return is(paymentInfo, TRANS_UP_WORDS, TRANS_UP_CODES);
    }

    /**
     * Funds moved down from a parent account to a sub account.
     */
    public static boolean isTransDown(PaymentInfo paymentInfo) {
        return is(paymentInfo, TRANS_DOWN_WORDS, TRANS_DOWN_CODES);
    }

    /**
     * A transfer between the company's own accounts.
     */
    public static boolean isTransfer(PaymentInfo paymentInfo) {
        return is(paymentInfo, TRANSFER_WORDS, TRANSFER_CODES);
    }

    private static boolean is(PaymentInfo paymentInfo, List<String> words, List<String> codes) {
        if (paymentInfo == null) {
            return false;
        }
        String use = paymentInfo.getUseCN();
        if (use == null || use.trim().isEmpty()) {
            use = paymentInfo.getUseCode();
        }
        if (use == null || use.trim().isEmpty()) {
            return false;
        }
        String text = use.trim();
        if (codes.contains(text.toLowerCase(Locale.ENGLISH))) {
            return true;
        }
        for (String word : words) {
            if (text.contains(word)) {
                return true;
            }
        }
        return false;
    }
}
