/*
 * Asks the bank for the result of one earlier Transfer, naming it by the SerialNo that
 * CompanyPayImpl sent, and maps the answer to a payment state. A head other than 0000 means the
 * query itself failed: the payment becomes UNKNOWN and the Body is not read. Otherwise Body/Status
 * picks the state: S gives SUCCESS, F gives FAIL, P gives SUBMITED, and anything else, a missing
 * Body included, gives UNKNOWN. The bank's Status and StatusMsg are stored alongside as the bank
 * code and message.
 */
package kd.ebg.aqap.banks.sjb.cms.services.payment.company;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.sjb.cms.services.CmsMessage;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.Sequence;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * The result of a CompanyPayImpl payment (QueryTransfer, by the pay's SerialNo): Body/Status S success,
 * F failed (Body/StatusMsg the reason), P in process; a failed query leaves the payment UNKNOWN.
 */
public class CompanyQueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {

    @Override
    public int getBatchSize() {
        // Only the first payment is read, so each query covers one payment.
        return 1;
    }

    @Override
    public String pack(BankPayRequest request) {
        // The query gets its own new 18-digit serial number. The payment being asked about is
        // named only in OrigSerialNo.
        Element root = CmsMessage.createRoot("QueryTransfer", Sequence.gen18Sequence());
        JDomUtils.addChild(root.getChild("Body"), "OrigSerialNo", request.getPaymentInfos().get(0).getBankDetailSeqID());
        return CmsMessage.toXml(root);
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String response) {
        PaymentInfo info = request.getPaymentInfos().get(0);
        Element root = CmsMessage.parse(response);
        BankResponse head = CmsMessage.head(root);
        // The early return keeps a Body from an unhandled answer from being read as a status.
        if (!CmsMessage.SUCCESS.equals(head.getResponseCode())) {
            EBGBusinessUtils.setPaymentState(info, PaymentState.UNKNOWN, "", head.getResponseCode(), head.getResponseMessage());
            return new EBBankPayResponse(request.getPaymentInfos());
        }
        Element body = root.getChild("Body");
        // A missing Body leaves status null, which falls through to the UNKNOWN branch below.
        String status = body == null ? null : body.getChildTextTrim("Status");
        String msg = body == null ? null : body.getChildTextTrim("StatusMsg");
        // The S, F and P codes are matched case-sensitively, so a lowercase s would end up
        // UNKNOWN.
        if ("S".equals(status)) {
            EBGBusinessUtils.setPaymentState(info, PaymentState.SUCCESS,
                    ResManager.loadKDString("交易成功", "CompanyQueryPayImpl_0", "ebg-aqap-banks-sjb-cms"), status, msg);
        } else if ("F".equals(status)) {
            EBGBusinessUtils.setPaymentState(info, PaymentState.FAIL,
                    ResManager.loadKDString("交易失败", "CompanyQueryPayImpl_1", "ebg-aqap-banks-sjb-cms"), status, msg);
        } else if ("P".equals(status)) {
            // Reuses CompanyPayImpl's resource key, so an in-process result shows the same text as
            // an accepted payment.
            EBGBusinessUtils.setPaymentState(info, PaymentState.SUBMITED,
                    ResManager.loadKDString("银行处理中", "CompanyPayImpl_0", "ebg-aqap-banks-sjb-cms"), status, msg);
        } else {
            EBGBusinessUtils.setPaymentState(info, PaymentState.UNKNOWN,
                    ResManager.loadKDString("交易未确认", "CompanyQueryPayImpl_2", "ebg-aqap-banks-sjb-cms"), status, msg);
        }
        return new EBBankPayResponse(request.getPaymentInfos());
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "QueryTransfer";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("盛京银行付款结果查询", "CompanyQueryPayImpl_3", "ebg-aqap-banks-sjb-cms");
    }
}
