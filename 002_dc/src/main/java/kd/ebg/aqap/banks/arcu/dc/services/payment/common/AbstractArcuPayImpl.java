package kd.ebg.aqap.banks.arcu.dc.services.payment.common;

import java.util.List;

import kd.ebg.aqap.banks.arcu.dc.services.utils.ARCU_DC_Packer;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * The shared body of this bank's pay interfaces: the common header under the interface's code (batch
 * sequence id and request time of the first payment), a Body each interface fills, the reply read
 * by CommonParser, sent to the payment URI. Routing is by class name, so match stays false.
 */
public abstract class AbstractArcuPayImpl extends AbstractPayImpl implements IPay {

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        PaymentInfo paymentInfo = paymentInfos.get(0);
        Element root = ARCU_DC_Packer.getCommonHeader(getBizCode(), paymentInfo.getBankBatchSeqId(), paymentInfo.getRequestTime());
        packBody(JDomUtils.addChild(root, "Body"), paymentInfos);
        return JDomUtils.root2StringNoIndentLineNoSeparator(root, RequestContextUtils.getCharset());
    }

    /** Writes the interface's fields into the request's Body. */
    protected abstract void packBody(Element body, List<PaymentInfo> paymentInfos);

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String rspStr) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        CommonParser.parserCommonInfo(paymentInfos, rspStr);
        return new EBBankPayResponse(paymentInfos);
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        factory.setUri(ARCU_DC_Packer.getURI(true));
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return false;
    }

    @Override
    public String getDeveloper() {
        return "";
    }
}
