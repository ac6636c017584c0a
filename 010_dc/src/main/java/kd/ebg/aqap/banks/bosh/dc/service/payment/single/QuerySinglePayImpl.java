/*
 * Queries the result of one earlier single payment with the bank and maps the bank's answer onto
 * the payment records. pack reads the bank batch sequence ID of the first payment, wraps it in a
 * request under a freshly generated packet sequence, and prefixes a login session and the query
 * business code. parse first checks the overall response code, then reads the RECO and REMG result
 * fields and turns RECO into a payment state. configFactory sets the servlet path and the headers
 * the connection uses.
 */
package kd.ebg.aqap.banks.bosh.dc.service.payment.single;

import java.util.List;

import kd.ebg.aqap.banks.bosh.dc.service.login.LoginAndOut;
import kd.ebg.aqap.banks.bosh.dc.utils.CommonUtil;
import kd.ebg.aqap.banks.bosh.dc.utils.CommumicationHelper;
import kd.ebg.aqap.banks.bosh.dc.utils.Packer;
import kd.ebg.aqap.banks.bosh.dc.utils.Parser;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class QuerySinglePayImpl extends AbstractQueryPayImpl implements IQueryPay {


    /**
     * Returns 0, where the payment classes in this package return 1.
     */
    @Override
    public int getBatchSize() {
        return 0;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        Element reqParam = new Element("ReqParam");
        // Only the first payment is read. Its bank batch sequence ID, which the payment classes
        // use as the packet sequence when sending, goes in OSNO to name the transfer to look up.
        JDomUtils.addChild(reqParam, "OSNO", paymentInfos.get(0).getBankBatchSeqID());
        // The packet itself gets a new sequence from Sequence.gen16Sequence. The looked-up ID
        // travels only inside OSNO.
        String packAll = Packer.packAllInOne(Sequence.gen16Sequence(), reqParam);
        // Indentation and line separators are removed in the communication encoding before the
        // text is embedded. Unlike the payment requests, this query is neither signed nor
        // URL-encoded.
        packAll = JDomUtils.xml2XmlWithOutIndentLineSeparator(packAll, CommumicationHelper.getEncoding4Comm());
        // The session is obtained through LoginAndOut each time a query is packed.
        String session = LoginAndOut.login4GetSession();
        return Packer.getCommonBizReqData(session, getBizCode(), packAll);
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String str) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        // The response is parsed into a JDOM tree with the context charset before the code check,
        // but the tree is read only when the code is 0.
        Element root = JDomUtils.string2Root(str, EBContext.getContext().getCharsetName());


        BankResponse rsp = Parser.parseResponse(str);
        // Any overall response code other than 0 returns the payments without this method changing
        // their states.
        if (!"0".equals(rsp.getResponseCode())) {
            return EBGBusinessUtils.buildQueryPayResponse(paymentInfos);
        }
        Element opRep = root.getChild("opRep");
        Element opResult = opRep.getChild("opResult");
        // RECO decides the state. REMG is stored with it as the message, and both are trimmed.
        String reCode = opResult.getChildTextTrim("RECO");
        String reMessage = opResult.getChildTextTrim("REMG");

        // The mapping is as follows. 0000 gives SUCCESS. 0003 or 0005 gives FAIL. 0001, 0002 or
        // 0004 gives SUBMITED. Any other value, including a missing RECO read as null, gives
        // UNKNOWN. For example, RECO 0004 leaves the payment SUBMITED with code 0004 and the REMG
        // text.
        if ("0000".equals(reCode)) {
            EBGBusinessUtils.setPaymentState(paymentInfos
                    , PaymentState.SUCCESS
                    , PaymentState.SUCCESS.getCnName()
                    , reCode
                    , reMessage
            );
        } else if ("0003".equals(reCode) || "0005".equals(reCode)) {
            EBGBusinessUtils.setPaymentState(paymentInfos
                    , PaymentState.FAIL
                    , PaymentState.FAIL.getCnName()
                    , reCode
                    , reMessage
            );
        } else if ("0001".equals(reCode) || "0002".equals(reCode) || "0004".equals(reCode)) {
            EBGBusinessUtils.setPaymentState(paymentInfos
                    , PaymentState.SUBMITED
                    , PaymentState.SUBMITED.getCnName()
                    , reCode
                    , reMessage
            );
        } else {
            EBGBusinessUtils.setPaymentState(paymentInfos
                    , PaymentState.UNKNOWN
                    , PaymentState.UNKNOWN.getCnName()
                    , reCode
                    , reMessage
            );
        }


        return EBGBusinessUtils.buildQueryPayResponse(paymentInfos);
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "queryPreAuthTransferResult1_1Op";
    }

    @Override
    public String getBizDesc() {
        return null;
    }

    /**
     * Requests go to /CM/APIReqServlet with a fixed User-Agent. The Content-Type-CFCA header is
     * added only when CommonUtil.isCFCA() is true.
     */
    @Override
    public void configFactory(ConnectionFactory factory) {
        super.configFactory(factory);
        factory.setUri("/CM/APIReqServlet");
        factory.setHttpHeader("User-Agent", "MSIE");

        if (CommonUtil.isCFCA()) {
            factory.setHttpHeader("Content-Type-CFCA", "123456");
        }


    }
}
