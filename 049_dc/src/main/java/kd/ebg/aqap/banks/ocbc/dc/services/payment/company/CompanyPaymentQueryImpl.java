/*
 * Asks the bank for the outcome of one company transfer and maps it onto the payment: the request
 * carries only the KHLS that PaymentImpl sent, and parse turns the answer into SUCCESS, FAIL or
 * UNKNOWN. A non-000000 reply code is taken as unknown rather than failed, because the query
 * itself failing says nothing about the transfer.
 */
package kd.ebg.aqap.banks.ocbc.dc.services.payment.company;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.ocbc.dc.services.OCBC_DC_Packer;
import kd.ebg.aqap.banks.ocbc.dc.services.OCBC_DC_Parser;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * Status of a company transfer (srv007_transferResultQuery) by its KHLS: opResult/JYZT 90 success,
 * 91 failed (SBYY the reason), anything else still unknown.
 */
public class CompanyPaymentQueryImpl extends AbstractQueryPayImpl implements IQueryPay {

    @Override
    public int getBatchSize() {
        // One payment per request, since pack reads only the first payment.
        return 1;
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        factory.setUri(OCBC_DC_Packer.getUri(getBizCode()));
    }

    @Override
    public String pack(BankPayRequest request) {
        Element root = OCBC_DC_Packer.createRoot(getBizCode());
        // getBankDetailSeqID is the same value PaymentImpl put in KHLS, which ties this query to
        // that transfer.
        JDomUtils.addChild(OCBC_DC_Packer.getReqParam(root), "KHLS", request.getPaymentInfos().get(0).getBankDetailSeqID());
        return OCBC_DC_Packer.toXml(root);
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String rspStr) {
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        // The answer is decoded with the context charset; a missing opRep makes parseHeader throw.
        Element opRep = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset()).getChild("opRep");
        BankResponse response = OCBC_DC_Parser.parseHeader(opRep);
        if (!"000000".equals(response.getResponseCode())) {
            // E.g. retCode E7 with JYZT 90 still leaves the payment UNKNOWN, because JYZT is not
            // read on this path.
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, ResManager.loadKDString("交易结果未知", "CompanyPaymentQueryImpl_0",
                    "ebg-aqap-banks-ocbc-dc", new Object[0]), response.getResponseCode(), response.getResponseMessage());
            return new EBBankPayResponse(paymentInfos);
        }
        Element opResult = JDomUtils.getChildElementNotNull(opRep, "opResult");
        String status = JDomUtils.getChildTextTrim(opResult, "JYZT");
        String reason = JDomUtils.getChildTextTrim(opResult, "SBYY");
        // Only the codes 90 and 91 are final; 80, an empty status or any other value keeps the
        // payment UNKNOWN with the status and reason recorded.
        if ("90".equals(status)) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUCCESS, PaymentState.SUCCESS.getCnName(), status, reason);
        } else if ("91".equals(status)) {
            // The failure reason SBYY becomes the state message as well as the response message.
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.FAIL, reason, status, reason);
        } else {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, PaymentState.UNKNOWN.getCnName(), status, reason);
        }
        return new EBBankPayResponse(paymentInfos);
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "srv007_transferResultQuery";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("转账结果查询", "CompanyPaymentQueryImpl_1", "ebg-aqap-banks-ocbc-dc", new Object[0]);
    }
}
