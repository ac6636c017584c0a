/*
 * Maps bank status codes from two transaction responses to payment states and messages. Each
 * nested class implements IBankStatus and is exposed as one shared static instance; getStatusList
 * builds a fresh list on every call. The 8801 table uses getErrorMsg to build a generic failure
 * message from the code, while the EY03 table uses fixed localized texts.
 */
package kd.ebg.aqap.banks.spdb.dc.services.payment;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.bankstatus.IBankStatus;
import kd.ebg.aqap.business.bankstatus.Status;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.egf.common.utils.string.StringUtils;

public class SPDBStatus {


    public static final I8801Status i8801Status = new I8801Status();

    public static final EY03Status EY03Status = new EY03Status();

    /**
     * Empty or null codes return an empty string; otherwise the code is inserted into a localized
     * failure template, for example EGG0853.
     */
    public static String getErrorMsg(String statusCode) {
        if (StringUtils.isEmpty(statusCode)) {
            return "";
        }
        return String.format(ResManager.loadKDString("银行返回%s，交易失败。", "FailStatus_0",
                "ebg-aqap-banks-spdb-dc", new Object[0]), statusCode);
    }


    /**
     * Lists only two codes, EGG0853 and EYY8718, both mapped to FAIL with a message that names the
     * code.
     */
    public static class I8801Status implements IBankStatus {

        @Override
        public List<Status> getStatusList() {
            return Lists.newArrayList(
                    Status.newStatus("EGG0853", getErrorMsg("EGG0853"), PaymentState.FAIL),
                    Status.newStatus("EYY8718", getErrorMsg("EYY8718"), PaymentState.FAIL)
            );
        }

    }

    /**
     * EY03 响应状态代码表交易状态代码对照
     */
    public static class EY03Status implements IBankStatus {

        /**
         * "S" is the only SUCCESS code; "5", "9", "A" and "D" map to SUBMITED (awaiting
         * authorization or still processing), and every other listed code maps to FAIL. Codes "6",
         * "S" and "9" carry empty messages.
         */
        @Override
        public List<Status> getStatusList() {
            return Lists.newArrayList(
                    Status.newStatus("4", ResManager.loadKDString("网银授权拒绝。", "SPDBStatus_0",
                            "ebg-aqap-banks-spdb-dc", new Object[0]), PaymentState.FAIL),
                    Status.newStatus("1", ResManager.loadKDString("通讯失败。", "SPDBStatus_1",
                            "ebg-aqap-banks-spdb-dc", new Object[0]), PaymentState.FAIL),
                    Status.newStatus("2", ResManager.loadKDString("主机拒绝。", "SPDBStatus_2",
                            "ebg-aqap-banks-spdb-dc", new Object[0]), PaymentState.FAIL),
                    Status.newStatus("3", ResManager.loadKDString("网银拒绝。", "SPDBStatus_3",
                            "ebg-aqap-banks-spdb-dc", new Object[0]), PaymentState.FAIL),
                    Status.newStatus("6", "", PaymentState.FAIL),
                    Status.newStatus("E", ResManager.loadKDString("交易已撤销。", "SPDBStatus_4",
                            "ebg-aqap-banks-spdb-dc", new Object[0]), PaymentState.FAIL),
                    Status.newStatus("Y", ResManager.loadKDString("交易提交不成功。", "SPDBStatus_5",
                            "ebg-aqap-banks-spdb-dc", new Object[0]), PaymentState.FAIL),
                    Status.newStatus("F", ResManager.loadKDString("后台处理拒绝。", "SPDBStatus_6",
                            "ebg-aqap-banks-spdb-dc", new Object[0]), PaymentState.FAIL),
                    Status.newStatus("C", ResManager.loadKDString("后台处理撤销。", "SPDBStatus_7",
                            "ebg-aqap-banks-spdb-dc", new Object[0]), PaymentState.FAIL),
                    Status.newStatus("S", "", PaymentState.SUCCESS),/** 交易成功 */
                    Status.newStatus("5", ResManager.loadKDString("交易录入，待授权。", "SPDBStatus_8",
                            "ebg-aqap-banks-spdb-dc", new Object[0]), PaymentState.SUBMITED),/** 交易提交 */
                    Status.newStatus("9", "", PaymentState.SUBMITED),
                    Status.newStatus("A", ResManager.loadKDString("等待进一步授权。", "SPDBStatus_9",
                            "ebg-aqap-banks-spdb-dc", new Object[0]), PaymentState.SUBMITED),/** 交易提交 */
                    Status.newStatus("D", ResManager.loadKDString("后台处理中。", "SPDBStatus_10",
                            "ebg-aqap-banks-spdb-dc", new Object[0]), PaymentState.SUBMITED)/** 交易提交 */
            );
        }
    }
}
