/*
 * Builds and reads the bank's payment-result query. pack sends the first payment's account and
 * bank batch serial, since one query covers a whole submitted batch. parse checks the reply head
 * and throws on a failure code. It then matches each opResult to a payment of the request and sets
 * that payment's state. The batch size caps how many payments one query carries.
 */
package kd.ebg.aqap.banks.bjb.dc.service.payment;

import java.util.Collections;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bjb.dc.service.BJB_DC_Packer;
import kd.ebg.aqap.banks.bjb.dc.service.BJB_DC_Parser;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.business.util.ShowTipUtil;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.Sequence;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * 付款结果查询：按提交时的批次流水号（orgSerialNo）查询一批付款，应答每笔一个 opResult，
 * 以 seqNo 对应付款的银行明细流水号。status 0 成功，1 失败，2 处理中，其余未知。
 */
public class QueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {

    @Override
    public int getBatchSize() {
        // At most 60 payments go into one query request.
        return 60;
    }

    @Override
    public String pack(BankPayRequest request) {
        // The head carries this class's biz code and a newly generated sequence, so each query
        // gets its own request serial.
        Element root = BJB_DC_Packer.createRoot(getBizCode(), Sequence.genSequence());
        Element reqParam = BJB_DC_Packer.getReqParam(root);
        // Only the first payment is read: every payment in one request is assumed to share the
        // payer account and the bank batch serial given at submission.
        JDomUtils.addChild(reqParam, "payAccNo", request.getPaymentInfos().get(0).getAccNo());
        JDomUtils.addChild(reqParam, "orgSerialNo", request.getPaymentInfos().get(0).getBankBatchSeqId());
        return BJB_DC_Packer.toXml(root);
    }

    /**
     * A failed query throws with the bank's code; payments the answer does not list keep their state.
     */
    @Override
    public EBBankPayResponse parse(BankPayRequest request, String rspStr) {
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        // The reply is decoded with the request context's charset, the same charset the bank uses
        // for its XML.
        Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        BankResponse response = BJB_DC_Parser.parseHead(root);
        // Checking the head first means no payment state changes when the whole query failed.
        if (!BJB_DC_Parser.SUCCESS.equals(response.getResponseCode())) {
            throw EBExceiptionUtil.serviceException(ShowTipUtil.getResponseErrorTips(response.getResponseCode(), response.getResponseMessage()));
        }
        // A missing opResultSet is read as an empty list, so the loop is skipped and every payment
        // keeps the state it had.
        Element resultSet = BJB_DC_Parser.getOpResultSet(root);
        for (Element result : resultSet == null ? Collections.<Element>emptyList() : resultSet.getChildren("opResult")) {
            // seqNo is looked up among the request's payments; a result naming no payment of this
            // request is ignored.
            PaymentInfo paymentInfo = EBGBusinessUtils.selectPaymentInfo(paymentInfos, JDomUtils.getChildTextTrim(result, "seqNo"));
            if (paymentInfo == null) {
                continue;
            }
            String status = JDomUtils.getChildTextTrim(result, "status");
            PaymentState state;
            if ("0".equals(status)) {
                state = PaymentState.SUCCESS;
            } else if ("1".equals(status)) {
                state = PaymentState.FAIL;
            } else if ("2".equals(status)) {
                state = PaymentState.SUBMITED;
            } else {
                state = PaymentState.UNKNOWN;
            }
            // The bank's raw status code and its errMsg are stored with the mapped state, so a
            // FAIL keeps the bank's reason; for example status 1 with "账户已冻结" gives FAIL and that
            // message.
            EBGBusinessUtils.setPaymentState(paymentInfo, state, state.getCnName(), status, JDomUtils.getChildTextTrim(result, "errMsg"));
        }
        // All request payments are returned, including those the reply did not mention.
        return new EBBankPayResponse(paymentInfos);
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        // This code is also the operation name written into the request head by pack.
        return "CebankQueryPayResultOp";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("付款结果查询", "QueryPayImpl_0", "ebg-aqap-banks-bjb-dc", new Object[0]);
    }
}
