/*
 * Builds the 210251 query for a single outward remittance and reads its state back. pack takes the
 * only payment of the request. It sends that payment's bank detail number as certNo and the bank
 * reference kept from the 210250 submit answer as bizId. parse passes the reply and the payments
 * to the shared status parser and returns the request's payments.
 */
package kd.ebg.aqap.banks.bocom.dc.service.payment.oversea;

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
 * 汇出汇款查询（210251）of an outward remittance (210250): by its certNo (the bank detail number)
 * and the bank's bizId from the submit answer; the answer's stat read like the other status
 * queries (BOCOM_DC_QueryPayParser).
 */
public class QueryOverSeaPayImpl extends AbstractQueryPayImpl implements IQueryPay {

    @Override
    public int getBatchSize() {
        // Each remittance is queried alone, since certNo and bizId belong to one payment.
        return 1;
    }

    @Override
    public String pack(BankPayRequest request) {
        PaymentInfo paymentInfo = request.getPaymentInfos().get(0);
        Element root = BOCOM_DC_Packer.packRoot(getBizCode());
        Element body = JDomUtils.addChild(root, "body");
        JDomUtils.addChild(body, "certNo", paymentInfo.getBankDetailSeqID());
        // bizId is filled only once the submit answer has been read, so this query presupposes an
        // earlier 210250.
        JDomUtils.addChild(body, "bizId", paymentInfo.getBankRefID());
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
        return "210251";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("汇出汇款查询（210251）", "QueryOverSeaPayImpl_0", "ebg-aqap-banks-bocom-dc");
    }
}
