/*
 * Queries the status of one remittance by the bank detail sequence id that the pay classes sent as
 * bvCode, and maps the bank's transRes code to a payment state. pack builds the query from the
 * first PaymentInfo. parse reads transRes and error from the reply body only when the response
 * code is "0000". It looks the code up in the shared static table i440103Status.
 */
package kd.ebg.aqap.banks.bocom.dc.service.hk.pay;

import com.google.common.collect.Lists;

import java.util.List;

import kd.ebg.aqap.banks.bocom.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.bocom.dc.service.BOCOM_DC_Packer;
import kd.ebg.aqap.banks.bocom.dc.service.BOCOM_DC_Parser;
import kd.ebg.aqap.banks.bocom.dc.service.hk.Utils;
import kd.ebg.aqap.business.bankstatus.IBankStatus;
import kd.ebg.aqap.business.bankstatus.Status;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 *
 * 汇款状态查询
 *
 */
public class I440103 extends AbstractQueryPayImpl implements IQueryPay {
    public I440103() {

    }

    @Override
    public int getBatchSize() {
        // Only one payment goes in each query, matching pack and parse, which use only the first
        // entry.
        return 1;
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        PaymentInfo paymentInfo = paymentInfos.get(0);

        Element root = BOCOM_DC_Packer.packRoot(this.getBizCode());
        Element body = Utils.createBody(root);

        // transSeqType "2" goes with transSeqNo, which carries the bank detail sequence id.
        JDomUtils.addChild(body, "transSeqType", "2");
        JDomUtils.addChild(body, "transSeqNo", paymentInfo.getBankDetailSeqId());
        // bankFlag comes from the country area configured for the payer account, converted by
        // Utils.
        JDomUtils.addChild(body, "bankFlag", Utils.getBankFlagForInquiryPay(BankBusinessConfig.getCountryAreaAccount(paymentInfo.getAccNo())));

        return Utils.intoString(root);
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String responseStr) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        PaymentInfo paymentInfo = paymentInfos.get(0);

        String encoding = RequestContextUtils.getCharset();
        Element root = JDomUtils.string2Root(responseStr, encoding);
        BankResponse rsp = BOCOM_DC_Parser.parseRoot(root);

        // Any response code other than "0000" sets the payment to UNKNOWN with that code and
        // message, without reading the body.
        if ("0000".equalsIgnoreCase(rsp.getResponseCode())) {

            Element body = root.getChild("body");
            String transRes = body.getChildTextTrim("transRes");
            String error = body.getChildTextTrim("error");
            // A transRes the table resolves sets its mapped state; for example, "07" becomes
            // SUCCESS and "09" becomes FAIL. A code the lookup does not resolve keeps the payment
            // SUBMITED. In both cases transRes and the error text are stored with the payment.
            Status status = i440103Status.get(transRes);
            if (status != null) {
                EBGBusinessUtils.setPaymentState(paymentInfo, status.getEbgState(), "", transRes, error);
            } else {
                EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUBMITED, "", transRes, error);
            }

        } else {
            EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN, "", rsp.getResponseCode(), rsp.getResponseMessage());
        }

        // Only the first payment's state is set, which relies on the batch size of 1, yet the
        // response still wraps the whole list.
        return new EBBankPayResponse(bankPayRequest.getPaymentInfos());
    }

    @Override
    public String getBizCode() {
        return "440103";
    }

    @Override
    public String getBizDesc() {
        return "";
    }

    /**
     * This single shared status table is used by parse for every query.
     */
    public static final I440103Status i440103Status = new I440103Status();

    public static class I440103Status implements IBankStatus {
        @Override
        public List<Status> getStatusList() {
            // "00" and "07" map to SUCCESS, "01" and "08" through "11" map to FAIL, and "12" maps
            // to UNKNOWN. Each call builds a new list.
            return Lists.newArrayList(
                    Status.newStatus("00", "", PaymentState.SUCCESS),
                    Status.newStatus("07", "", PaymentState.SUCCESS),
                    Status.newStatus("01", "", PaymentState.FAIL),
                    Status.newStatus("08", "", PaymentState.FAIL),
                    Status.newStatus("09", "", PaymentState.FAIL),
                    Status.newStatus("10", "", PaymentState.FAIL),
                    Status.newStatus("11", "", PaymentState.FAIL),
                    Status.newStatus("12", "", PaymentState.UNKNOWN)
            );
        }
    }
}
