/*
 * Queries the state of one GLB_DC cross-bank transfer. pack sends the orderFlowNo that was stored
 * on the payment when its transfer was answered, with the payment's bank detail serial as
 * serialNo, inside a signed message. parse rejects a refused head, then lets GLBTransferParser
 * read the body exactly as it reads the transfer's own answer, so both paths set states the same
 * way.
 */
package kd.ebg.aqap.banks.glb.dc.services.payment.otherbank;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.glb.dc.services.utils.GLBPacker;
import kd.ebg.aqap.banks.glb.dc.services.utils.GLBTransferParser;
import kd.ebg.aqap.banks.xtb.dc.utils.GLBParser;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.PaymentInfoSysFiled;
import kd.ebg.aqap.business.util.ShowTipUtil;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * 行外转账结果查询 (CBE020103): the state of one cross-bank transfer by its orderFlowNo (and our serialNo); a refused
 * query leaves the payment as it was.
 */
public class QryTransferOtherBankImpl extends AbstractQueryPayImpl implements IQueryPay {

    @Override
    public int getBatchSize() {
        // One payment per query, since pack reads only the first payment of the request.
        return 1;
    }

    @Override
    public String pack(BankPayRequest request) {
        PaymentInfo payment = request.getPaymentInfos().get(0);
        Element body = new Element("body");
        // This is the value GLBTransferParser stored on the first payment when the transfer's
        // answer carried an orderFlowNo in its head.
        JDomUtils.addChild(body, "orderFlowNo", PaymentInfoSysFiled.get(payment, "orderFlowNo"));
        JDomUtils.addChild(body, "serialNo", payment.getBankDetailSeqID());
        return GLBPacker.signedMessage(GLBPacker.getHeadPackerData(getBizCode()), body);
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String response) {
        BankResponse head = GLBParser.parseHeader(JDomUtils.string2Root(response, RequestContextUtils.getCharset()).getChild("head"));
        // A refused query throws here, before GLBTransferParser could mark the payment unknown, so
        // the payment keeps its earlier state.
        if (!"000000".equals(head.getResponseCode())) {
            throw EBExceiptionUtil.serviceException(ShowTipUtil.getResponseErrorTips(head.getResponseCode(), head.getResponseMessage()));
        }
        // The raw response is parsed a second time. If the query's head carries an orderFlowNo,
        // the parser overwrites the stored one.
        GLBTransferParser.parseTransfer(request.getPaymentInfoAsArray(), response);
        return new EBBankPayResponse(request.getPaymentInfos());
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        factory.setUri("/corporbank/httpAccess");
        factory.setHttpHeader("Content-Type", "text/xml; charset=UTF-8");
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "CBE020103";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("行外转账结果查询", "QryTransferOtherBankImpl_0", "ebg-aqap-banks-glb-dc");
    }
}
