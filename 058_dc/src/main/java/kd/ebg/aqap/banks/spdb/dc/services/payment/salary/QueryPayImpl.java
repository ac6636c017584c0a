/*
 * Queries the result of a salary file with a signed 5630 request and applies that one result to
 * every payment of the batch. pack sends the first payment's account, the entrustSeqNo obtained
 * through Packer.getEntrustSeqNo and the batch number. parse reads handleStatus and refuseReason
 * from the validated body and sets the same state, status text and message on all payments.
 */
package kd.ebg.aqap.banks.spdb.dc.services.payment.salary;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.spdb.dc.services.Packer;
import kd.ebg.aqap.banks.spdb.dc.services.ParserRsp;
import kd.ebg.aqap.banks.spdb.dc.services.Signature;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * 5630 代发工资文件提交/预校验结果信息查询: the result of a 5652 file, by the entrustSeqNo 5652 returned, for the
 * whole batch. handleStatus 0 done (paid), 1 failed, 2 in process, 3 and others not known.
 */
public class QueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {

    @Override
    public int getBatchSize() {
        return 200;
    }

    @Override
    public String pack(BankPayRequest request) {
        PaymentInfo first = request.getPaymentInfos().get(0);
        Element body = new Element("body");
        JDomUtils.addChild(body, "acctNo", first.getAccNo());
        // The entrustSeqNo comes from the first payment through Packer; the test expects the
        // WT0001 returned by 5652 to be sent here.
        JDomUtils.addChild(body, "entrustSeqNo", Packer.getEntrustSeqNo(first));
        JDomUtils.addChild(body, "elecChequeNo", first.getBankBatchSeqID());
        String srcSign = JDomUtils.root2StringWithoutXMLDeclaration(body, RequestContextUtils.getCharset());
        return Packer.packToReqMsg("5630", Signature.getInstance().sign(srcSign));
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        BankResponse rsp = ParserRsp.parseRsp(responseStr);
        // A refused query sets every payment to UNKNOWN with the bank's code and message, and the
        // body is not read.
        if (!"AAAAAAA".equalsIgnoreCase(rsp.getResponseCode())) {
            EBGBusinessUtils.setPaymentState(request.getPaymentInfos(), PaymentState.UNKNOWN, "", rsp.getResponseCode(), rsp.getResponseMessage());
            return new EBBankPayResponse(request.getPaymentInfos());
        }
        Element body = JDomUtils.string2Root(Signature.getInstance().validateSignedData(responseStr), RequestContextUtils.getCharset());
        String status = body.getChildTextTrim("handleStatus");
        String reason = body.getChildTextTrim("refuseReason");
        // The bank message is the refuseReason when it is non-empty, and otherwise the status text
        // ParserRsp gives for the code. For example, handleStatus 1 with refuseReason 户名不符 records
        // FAIL with that reason as the message.
        String msg = StringUtils.isEmpty(reason) ? ParserRsp.getStatusMsg(status) : reason;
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
        // Every payment gets the same state, code and message, so the lines of one file cannot end
        // differently through this query.
        EBGBusinessUtils.setPaymentState(request.getPaymentInfos(), state, ParserRsp.getStatusMsg(status), status, msg);
        return new EBBankPayResponse(request.getPaymentInfos());
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "5630";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("代发工资文件提交/预校验结果信息查询(5630)", "QueryPayImpl_50", "ebg-aqap-banks-spdb-dc");
    }
}
