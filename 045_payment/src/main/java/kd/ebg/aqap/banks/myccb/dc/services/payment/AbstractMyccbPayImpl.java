package kd.ebg.aqap.banks.myccb.dc.services.payment;

import java.io.InputStream;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.myccb.dc.services.Common;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.business.payment.utils.PaymentInfoSysFiled;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * A MYCCB_DC payment request (the external payment and the batch salary): the answer's head gives the result
 * and the bank's serial_no, kept as the payments' bank reference.
 */
public abstract class AbstractMyccbPayImpl extends AbstractPayImpl implements IPay {

    /**
     * Whether the payments can be queried only with the bank's serial_no: then it is kept as their system field
     * SerialNo, and an answer without it leaves the result unknown.
     */
    protected boolean needsSerialNo() {
        return false;
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return false;
    }

    /**
     * 0_0000: the bank took the payments (SUBMITED); any other answer leaves their result unknown.
     */
    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String rspStr) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        Element ap = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        Element head = ap.getChild("head");
        BankResponse response = Common.parseBankResponse(head);
        String serialNo = head == null ? null : head.getChildTextTrim("serial_no");
        if (!StringUtils.isEmpty(serialNo)) {
            if (needsSerialNo()) {
                PaymentInfoSysFiled.set(paymentInfos, "SerialNo", serialNo);
            }
            EBGBusinessUtils.setBankRefId(paymentInfos, serialNo);
        }
        if ("0_0000".equals(response.getResponseCode()) && (!needsSerialNo() || !StringUtils.isEmpty(serialNo))) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED,
                    ResManager.loadKDString("银行已受理", "PayImpl_1", "ebg-aqap-banks-myccb-dc", new Object[0]), response.getResponseCode(), response.getResponseMessage());
        } else {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                    ResManager.loadKDString("交易结果未知", "PayImpl_2", "ebg-aqap-banks-myccb-dc", new Object[0]), response.getResponseCode(), response.getResponseMessage());
        }
        return new EBBankPayResponse(paymentInfos);
    }

    @Override
    public String recv(InputStream inputStream) {
        return Common.parseRecvMsg(super.recv(inputStream));
    }
}
