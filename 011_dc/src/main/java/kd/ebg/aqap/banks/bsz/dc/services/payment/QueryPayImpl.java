/*
 * Asks the bank for the status of payments already sent and writes each listed status back onto
 * the matching PaymentInfo. pack sends, under a fresh serial of its own, the batch serial that the
 * pay services used as their Head SerialNo. parse throws on a non-000000 Head, then walks
 * Body/List/Map and matches each DetailSerialNo to a payment. The infos become the query response
 * whether or not any were matched.
 */
package kd.ebg.aqap.banks.bsz.dc.services.payment;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bsz.dc.services.BSZ_DC_Packer;
import kd.ebg.aqap.banks.bsz.dc.services.BSZ_DC_Parser;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.business.util.ShowTipUtil;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * Status of the payments of one bank batch (OPCB000002, OrigSerialNo = the batch serial): Body/List/Map
 * per payment with DetailSerialNo, Status (S success, F failed, P in process) and StatusMsg.
 * A payment the answer does not list keeps its state.
 */
public class QueryPayImpl extends AbstractQueryPayImpl {

    @Override
    public String pack(BankPayRequest request) {
        Element message = BSZ_DC_Packer.createMessage(getBizCode(), Sequence.gen16Sequence());
        // Only the first payment's bank batch id is sent, so all payments in one query must belong
        // to that batch; it equals the SerialNo that CompanyPayImpl and SalaryPayImpl put in the
        // pay Head.
        JDomUtils.addChild(BSZ_DC_Packer.body(message), "OrigSerialNo", request.getPaymentInfos().get(0).getBankBatchSeqID());
        return BSZ_DC_Packer.toXml(message);
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        List<PaymentInfo> infos = request.getPaymentInfos();
        Element root = BSZ_DC_Parser.parseString2Root(responseStr);
        BankResponse rsp = BSZ_DC_Parser.parseHead(root);
        if (!BSZ_DC_Parser.SUCCESS.equals(rsp.getResponseCode())) {
            // A refused query throws before any state is touched, so no payment moves on a bad
            // answer.
            throw EBExceiptionUtil.serviceException(ShowTipUtil.getResponseErrorTips(rsp.getResponseCode(), rsp.getResponseMessage()));
        }
        Element list = JDomUtils.getChildElement(BSZ_DC_Packer.body(root), "List");
        // With no List element no payment changes state, and an unknown DetailSerialNo is skipped
        // below.
        if (list != null) {
            for (Element map : list.getChildren("Map")) {
                PaymentInfo info = EBGBusinessUtils.selectPaymentInfo(infos, map.getChildTextTrim("DetailSerialNo"));
                if (info == null) {
                    continue;
                }
                String status = map.getChildTextTrim("Status");
                String msg = map.getChildTextTrim("StatusMsg");
                // For example, Status F with StatusMsg 户名不符 gives FAIL, recording F as the bank
                // status along with the message; a missing or other letter gives UNKNOWN.
                PaymentState state = "S".equals(status) ? PaymentState.SUCCESS
                        : "F".equals(status) ? PaymentState.FAIL : "P".equals(status) ? PaymentState.SUBMITED : PaymentState.UNKNOWN;
                EBGBusinessUtils.setPaymentState(info, state, state.getCnName(), status, msg);
            }
        }
        return EBGBusinessUtils.buildQueryPayResponse(infos);
    }

    @Override
    public int getBatchSize() {
        // 500 matches SalaryPayImpl's batch size, so one query can cover a full salary batch.
        return 500;
    }

    @Override
    public String getDeveloper() {
        return "example_dev";
    }

    @Override
    public String getBizCode() {
        return "OPCB000002";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("付款结果查询", "QueryPayImpl_0", "ebg-aqap-banks-bsz-dc");
    }
}
