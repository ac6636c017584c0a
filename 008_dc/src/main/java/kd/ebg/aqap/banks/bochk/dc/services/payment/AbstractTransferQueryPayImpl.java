/*
 * Asks the bank for the status of one transfer batch and writes the answers back into the batch's
 * PaymentInfo objects. pack takes the login's access ticket from PayLoginAccessManager, builds a
 * TransferEnquiryREQ naming the record kind and the batch's package id, and hands the ticket back
 * in finally. parse passes the reply to BOCHK_DC_Parser.overseaParseQueryPay. Subclasses supply
 * only their description and the kind's node name, which must equal the pay class's record name.
 */
package kd.ebg.aqap.banks.bochk.dc.services.payment;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bochk.dc.services.BOCHK_DC_Packer;
import kd.ebg.aqap.banks.bochk.dc.services.BOCHK_DC_Parser;
import kd.ebg.aqap.banks.bochk.dc.services.payment.ticket.PayLoginAccess;
import kd.ebg.aqap.banks.bochk.dc.services.payment.ticket.PayLoginAccessManager;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * Enquiry of a batch transfer (TransferEnquiryREQ) by its package id: one record per payment
 * comes back under Record/{kind} with CustRef, TxStatus and RejectReason.
 */
public abstract class AbstractTransferQueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {

    /** The record kind of the payments queried (the pay's node name). */
    public abstract String getNodeName();

    @Override
    public int getBatchSize() {
        // Same size as a pay batch in AbstractTransferPayImpl, so one enquiry can cover a whole
        // batch.
        return 50;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        PayLoginAccess access = PayLoginAccessManager.searchLock();
        // This is read before the ticket is taken, so an empty payment list fails here with
        // nothing to release. The first payment's package id stands for the whole batch, both as
        // the message's own id and as EnqPackageId.
        String packageId = bankPayRequest.getPaymentInfos().get(0).getPackageId();
        try {
            // Waits up to sixty seconds for the login's ticket. On timeout or interrupt it throws,
            // and the release in finally then does nothing because this thread holds no lock.
            access.getToken();
            Element root = BOCHK_DC_Packer.createRootWithHead(packageId);
            Element enquiry = JDomUtils.addChild(JDomUtils.addChild(root, "Tx"), "TransferEnquiryREQ");
            JDomUtils.addChild(enquiry, "TransType", getNodeName());
            JDomUtils.addChild(enquiry, "EnqPackageId", packageId);
            return JDomUtils.root2String(root, RequestContextUtils.getCharset());
        } finally {
            try {
                // Releases even when building fails, so later packs on the same login are not
                // blocked; a failure here is rethrown as a service exception.
                access.unavailableRelease();
            } catch (Exception e) {
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("释放访问票", "TeleTransferPayImpl_0",
                        "ebg-aqap-banks-bochk-dc"), e);
            }
        }
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String response) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        // The same PaymentInfo objects are updated and returned.
        BOCHK_DC_Parser.overseaParseQueryPay(paymentInfos, response, getNodeName());
        return new EBBankPayResponse(paymentInfos);
    }

    @Override
    public ConnectionFactory getConnectionFactory() {
        ConnectionFactory factory = super.getConnectionFactory();
        factory.setUri(RequestContextUtils.getBankParameterValue("bankUrl"));
        factory.setHttpHeader("Content-Type", "application/xml;charset=" + RequestContextUtils.getCharset());
        return factory;
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "TransferEnquiry";
    }
}
