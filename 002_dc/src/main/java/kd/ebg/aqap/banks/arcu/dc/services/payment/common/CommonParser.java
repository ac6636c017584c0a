package kd.ebg.aqap.banks.arcu.dc.services.payment.common;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.arcu.dc.services.utils.ARCU_DC_Parser;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * Reads the answer to a payment submission and the bank's transaction status codes, for every
 * payment interface of this bank.
 */
public class CommonParser {

    /**
     * 解析付款提交应答
     * <p>
     * "000000" only means the bank has taken the request: the payments become SUBMITED and their
     * result comes from the status query. Any other code leaves them UNKNOWN rather than FAIL, since
     * the bank may still have booked them; the query settles them.
     */
    public static void parserCommonInfo(List<PaymentInfo> paymentInfos, String rspStr) {
        Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        BankResponse bankResponse = ARCU_DC_Parser.parserCommonHeader(root);
        if ("000000".equals(bankResponse.getResponseCode())) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED,
                    ResManager.loadKDString("银行已受理", "CommonParser_0", "ebg-aqap-banks-arcu-dc", new Object[0]),
                    bankResponse.getResponseCode(), bankResponse.getResponseMessage());
        } else {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                    ResManager.loadKDString("交易结果未知", "CommonParser_1", "ebg-aqap-banks-arcu-dc", new Object[0]),
                    bankResponse.getResponseCode(), bankResponse.getResponseMessage());
        }
    }

    /**
     * 交易状态说明：0 成功；1 失败；2 拒绝；7 撤销；其余为处理中
     */
    public static String getBankMsg(String status) {
        if ("0".equals(status)) {
            return ResManager.loadKDString("交易成功", "CommonParser_2", "ebg-aqap-banks-arcu-dc", new Object[0]);
        } else if ("1".equals(status)) {
            return ResManager.loadKDString("交易失败", "CommonParser_3", "ebg-aqap-banks-arcu-dc", new Object[0]);
        } else if ("2".equals(status)) {
            return ResManager.loadKDString("交易被拒绝", "CommonParser_4", "ebg-aqap-banks-arcu-dc", new Object[0]);
        } else if ("7".equals(status)) {
            return ResManager.loadKDString("交易已撤销", "CommonParser_5", "ebg-aqap-banks-arcu-dc", new Object[0]);
        }
        return ResManager.loadKDString("交易处理中", "CommonParser_6", "ebg-aqap-banks-arcu-dc", new Object[0]);
    }
}
