/*
 * Asks the bank (transaction 200205) for the outcome of one payment sent by PaymentImpl and sets
 * its state from the answer. pack names the payment by the same cert_no, its bank batch number,
 * and by the day it was submitted. recv unwraps the raw answer, and parse turns the body's stat
 * into a PaymentState. Each query carries one payment, since getBatchSize returns 1 and pack reads
 * only the first.
 */
package kd.ebg.aqap.banks.jxnsb.cmp.services.payment;

import java.io.InputStream;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.jxnsb.cmp.services.Common;
import kd.ebg.aqap.banks.jxnsb.cmp.services.Constants;
import kd.ebg.aqap.banks.jxnsb.cmp.services.Packer;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * A 300001 payment's status (200205) by its cert_no on its submit day: stat 9 success, 6 failed, 3 in process,
 * anything else unknown; a head error leaves it unknown.
 */
public class QryPaymentImpl extends AbstractQueryPayImpl implements IQueryPay {

    @Override
    public String pack(BankPayRequest request) {
        PaymentInfo p = request.getPaymentInfos().get(0);
        Element ap = Packer.createCommonHead(getBizCode(), Sequence.genSequence(), "0");
        Element body = ap.getChild(Constants.XML_body);
        JDomUtils.addChild(body, "cert_no", p.getBankBatchSeqID());
        // Without a recorded submit time the query names today's date, so such a payment is looked
        // up on the day of the query.
        LocalDateTime submitted = p.getSubmitSuccessTime() == null ? LocalDateTime.now() : p.getSubmitSuccessTime();
        JDomUtils.addChild(body, "tr_acdt", submitted.format(DateTimeFormatter.ofPattern(Constants.Format_reqDate)));
        return Common.pack(ap);
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String rspStr) {
        List<PaymentInfo> infos = request.getPaymentInfos();
        Element ap = Common.read(rspStr);
        BankResponse response = Common.parseBankResponse(ap.getChild(Constants.XML_head));
        // An error in the head says nothing about the payment itself, so the payment stays UNKNOWN
        // and the body is not read.
        if (!"0_0000".equals(response.getResponseCode())) {
            EBGBusinessUtils.setPaymentState(infos, PaymentState.UNKNOWN, ResManager.loadKDString("交易结果未知", "PaymentImpl_1",
                    "ebg-aqap-banks-jxnsb-cmp"), response.getResponseCode(), response.getResponseMessage());
            return new EBBankPayResponse(infos);
        }
        // After a successful head the body is taken to be present, and stat is read from it
        // directly.
        Element body = ap.getChild(Constants.XML_body);
        String stat = body.getChildTextTrim("stat");
        // stat 9 gives SUCCESS, 6 gives FAIL and 3 gives SUBMITED (still in process); a missing
        // stat or any other value gives UNKNOWN.
        PaymentState state = "9".equals(stat) ? PaymentState.SUCCESS : "6".equals(stat) ? PaymentState.FAIL
                : "3".equals(stat) ? PaymentState.SUBMITED : PaymentState.UNKNOWN;
        // The state's own name becomes the message, and the bank's stat and err_msg are kept as
        // the bank code and text.
        EBGBusinessUtils.setPaymentState(infos, state, state.getCnName(), stat, body.getChildTextTrim("err_msg"));
        return new EBBankPayResponse(infos);
    }

    @Override
    public String recv(InputStream inputStream) {
        return Common.parseRecvMsg(super.recv(inputStream));
    }

    @Override
    public int getBatchSize() {
        return 1;
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return Constants.CODE_PaymentState;
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("支付结果查询(200205)", "QryPaymentImpl_0", "ebg-aqap-banks-jxnsb-cmp");
    }
}
