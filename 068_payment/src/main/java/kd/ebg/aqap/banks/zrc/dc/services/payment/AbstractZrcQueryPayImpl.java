package kd.ebg.aqap.banks.zrc.dc.services.payment;

import kd.ebg.aqap.banks.zrc.dc.services.ZrcPacker;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * A ZRC_DC result query (of a transfer or a salary batch): the request names the payment's serial number
 * (its bank batch id) as orgSerialNo.
 */
public abstract class AbstractZrcQueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {

    @Override
    public String pack(BankPayRequest request) {
        Element root = ZrcPacker.packRoot();
        Element reqParam = ZrcPacker.packReqParam(root, getBizCode(), Sequence.gen18Sequence());
        JDomUtils.addChild(reqParam, "orgSerialNo", request.getPaymentInfos().get(0).getBankBatchSeqID());
        return ZrcPacker.toText(root);
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        ZrcPacker.configFactory(factory);
    }

    @Override
    public String getDeveloper() {
        return null;
    }
}
