/*
 * Asks the bank for the state of one submitted transfer and reads the answer back onto that
 * payment. pack builds an ap message with a header from BOCOM_DC_Packer for the 310204 code, and a
 * body naming the transfer by query_flag 1 and the bank batch number kept from the submit. parse
 * hands the reply and the payments to the shared status parser, then answers with the request's
 * own payment list.
 */
package kd.ebg.aqap.banks.bocom.dc.service.payment.company;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bocom.dc.service.BOCOM_DC_Packer;
import kd.ebg.aqap.banks.bocom.dc.service.BOCOM_DC_QueryPayParser;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * 交易结果查询（310204, query_flag 1: by the original cert_no, the bank batch number) of the
 * single transfers (210201, 210202, 210205, 210224, 210234): stat 0 processing, 1 success,
 * 2/6 failed, 3 doubtful, 4 not found.
 */
public class CompanyQueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {

    @Override
    public int getBatchSize() {
        // One payment per query, so pack may read only the first entry of the request.
        return 1;
    }

    @Override
    public String pack(BankPayRequest request) {
        Element root = BOCOM_DC_Packer.packRoot(getBizCode());
        Element body = JDomUtils.addChild(root, "body");
        JDomUtils.addChild(body, "query_flag", "1");
        // The bank batch number is the cert_no the transfer went out under, so the bank can find
        // that transfer by it.
        JDomUtils.addChild(body, "ogl_serial_no", request.getPaymentInfos().get(0).getBankBatchSeqId());
        return JDomUtils.root2StringWithoutXMLDeclaration(root, RequestContextUtils.getCharset());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String response) {
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        // The reply is read against the same payments the request carries, and the response below
        // reports that list.
        BOCOM_DC_QueryPayParser.parseQueryPay(request.getPaymentInfoAsArray(), response);
        return new EBBankPayResponse(paymentInfos);
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "310204";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("交易结果查询（310204）", "CompanyQueryPayImpl_0", "ebg-aqap-banks-bocom-dc");
    }
}
