/*
 * Queries the bank for the status of one outer payment with transaction 200205 and turns the
 * answer into a PaymentState. pack builds the request XML from the payment's package ID and submit
 * date. recv post-processes the raw reply through Common.parseRecvMsg. parse reads the head and
 * body and sets the state on every PaymentInfo in the request. A batch size of one means each
 * request carries a single payment, which pack relies on when it reads only the first element.
 */
package kd.ebg.aqap.banks.myccb.dc.services.payment.outerpay;

import java.io.InputStream;
import java.time.format.DateTimeFormatter;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.myccb.dc.services.Common;
import kd.ebg.aqap.banks.myccb.dc.services.Packer;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.Sequence;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class QueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {

    @Override
    public int getBatchSize() {
        return 1;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        String tr_code = "200205";
        // A fresh sequence number identifies this query message, while the payment itself is
        // identified by its package ID in both cert_no and req_no below.
        String req_no = Sequence.genSequence();
        Element ap = Packer.createCommonHead(tr_code, req_no, "0");
        Element body = ap.getChild("body");
        JDomUtils.addChild(body, "cert_no", paymentInfos.get(0).getPackageId());
        JDomUtils.addChild(body, "req_no", paymentInfos.get(0).getPackageId());
        // The submit success time must be non-null because it is formatted directly into the
        // eight-digit yyyyMMdd value sent as tr_acdt.
        String date = paymentInfos.get(0).getSubmitSuccessTime().format(DateTimeFormatter.ofPattern("yyyyMMdd"));
        JDomUtils.addChild(body, "tr_acdt", date);
        JDomUtils.addChild(body, "cms_corp_no", "");
        String encoding = RequestContextUtils.getCharset();
        String xmlMsg = JDomUtils.root2StringWithoutXMLDeclaration(ap, encoding);
        return Common.createCommonMsg(xmlMsg);
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String rspStr) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        String encoding = RequestContextUtils.getCharset();
        Element ap = JDomUtils.string2Root(rspStr, encoding);
        Element head = ap.getChild("head");
        BankResponse response = Common.parseBankResponse(head);
        // Any head response code other than 0_0000 leaves the outcome UNKNOWN rather than FAIL and
        // carries the bank's own code and message.
        if (!"0_0000".equals(response.getResponseCode())) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                    ResManager.loadKDString("交易结果未知", "QueryPayImpl_0", "ebg-aqap-banks-myccb-dc", new Object[0]), response.getResponseCode(), response.getResponseMessage());
            return new EBBankPayResponse(paymentInfos);
        }
        Element body = ap.getChild("body");
        // stat decides the outcome: 9 maps to SUCCESS, 6 to FAIL, 3 to SUBMITED, and any other
        // value, including a missing stat, to UNKNOWN; the raw stat is stored as the bank status
        // code.
        String stat = body.getChildTextTrim("stat");
        String cert_no = body.getChildTextTrim("cert_no");
        String req_no = body.getChildTextTrim("req_no");
        String serial_no = body.getChildTextTrim("serial_no");

        if ("9".equals(stat)) {
            EBGBusinessUtils.setPaymentState(paymentInfos,
                    PaymentState.SUCCESS, ResManager.loadKDString("交易成功", "QueryPayImpl_1", "ebg-aqap-banks-myccb-dc", new Object[0]), stat,
                    ResManager.loadKDString("交易成功", "QueryPayImpl_1", "ebg-aqap-banks-myccb-dc", new Object[0]));
        } else if ("6".equals(stat)) {
            EBGBusinessUtils.setPaymentState(paymentInfos,
                    PaymentState.FAIL, ResManager.loadKDString("交易失败", "QueryPayImpl_2", "ebg-aqap-banks-myccb-dc", new Object[0]), stat, ResManager.loadKDString("交易失败", "QueryPayImpl_2", "ebg-aqap-banks-myccb-dc", new Object[0]));
        } else if ("3".equals(stat)) {
            EBGBusinessUtils.setPaymentState(paymentInfos,
                    PaymentState.SUBMITED, ResManager.loadKDString("银行处理中", "QueryPayImpl_3", "ebg-aqap-banks-myccb-dc", new Object[0]), stat, ResManager.loadKDString("银行处理中", "QueryPayImpl_3", "ebg-aqap-banks-myccb-dc", new Object[0]));
        } else {
            EBGBusinessUtils.setPaymentState(paymentInfos,
                    PaymentState.UNKNOWN, ResManager.loadKDString("交易结果未知", "QueryPayImpl_0", "ebg-aqap-banks-myccb-dc", new Object[0]), stat, ResManager.loadKDString("交易结果未知", "QueryPayImpl_0", "ebg-aqap-banks-myccb-dc", new Object[0]));
        }
        return new EBBankPayResponse(paymentInfos);
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        // The same 200205 code that pack sends as tr_code.
        return "200205";
    }

    @Override
    public String getBizDesc() {
        return null;
    }

    @Override
    public String recv(InputStream inputStream) {
        // The base class reads the stream, and Common.parseRecvMsg post-processes that text before
        // it is returned.
        String msg = super.recv(inputStream);
        return Common.parseRecvMsg(msg);
    }
}
