/*
 * Asks the bank for the current status of one submitted payment and records the result on that
 * payment. pack places the payment's submit date and bank batch serial number into an XML body
 * under a header built by Packer. recv hands the raw reply to Parser first, and parse then checks
 * the header code before reading the status fields in the body. A failed query leaves the payment
 * unknown. A successful query sets success, failure or processing from the combination of jnlStat
 * and busiStat. Requests are limited to one payment each.
 */
package kd.ebg.aqap.banks.jsb.cmp.service.payment.samebank;

import java.io.InputStream;
import java.time.format.DateTimeFormatter;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.jsb.cmp.service.util.Packer;
import kd.ebg.aqap.banks.jsb.cmp.service.util.Parser;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 同行实时转账查询
 */
public class SameBankQueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {
    private static final Logger logger = LoggerFactory.getLogger(SameBankQueryPayImpl.class);

    /**
     * Each query handles one payment, and pack rejects any request that carries more.
     */
    @Override
    public int getBatchSize(){
        return 1;
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "03020104A0239";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("查询企业交易流水状态。", "SameBankQueryPayImpl_0", "ebg-aqap-banks-jsb-cmp");
    }

    @Override
    public String pack(BankPayRequest request){
        PaymentInfo[] paymentInfos = request.getPaymentInfoAsArray();
        // The request must hold exactly one payment. Extra payments are refused here, and the
        // index-0 reads below need at least one.
        if (paymentInfos.length > 1){
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("不支持批量付款。", "SameBankQueryPayImpl_1", "ebg-aqap-banks-jsb-cmp"));
        }
        Element root = Packer.buildHead("00003020104A0239", Sequence.gen16Sequence());
        Element body = JDomUtils.getChildElement(root, "body");
        // The request date is the payment's submit time written as yyyyMMdd, for example four
        // digits of year followed by two of month and two of day.
        JDomUtils.addChild(body, "reqDate", paymentInfos[0].getSubmitSuccessTime().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
        // The serial number recorded at submission identifies which transaction the bank should
        // report on.
        JDomUtils.addChild(body, "reqSerialNo", paymentInfos[0].getBankBatchSeqId());

        // The body is written without an XML declaration in the request's charset, and Packer adds
        // the outer message format.
        String xmlStr = JDomUtils.root2StringWithoutXMLDeclaration(root, RequestContextUtils.getCharset());
        return Packer.buildCommonMsg(xmlStr);
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr){
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        Element root = JDomUtils.string2Root(responseStr, RequestContextUtils.getCharset());
        BankResponse bankResponse = Parser.parser(root);
        // Only "0_0000" counts as a usable answer. Any other code means the status could not be
        // read, so the payment stays unknown with the bank's code and message attached, rather
        // than being marked failed.
        if (!"0_0000".equals(bankResponse.getResponseCode())){
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                    ResManager.loadKDString("交易未确认", "SameBankQueryPayImpl_2", "ebg-aqap-banks-jsb-cmp"),
                    bankResponse.getResponseCode(),
                    bankResponse.getResponseMessage());
            return new EBBankPayResponse(paymentInfos);
        }

        // The trimmed status texts are null when an element is absent. Null equals none of the
        // compared letters, so such a reply falls through to the processing state.
        Element body = root.getChild("body");
        String busiStat = body.getChildTextTrim("busiStat");
        String JnlStat = body.getChildTextTrim("jnlStat");
        String jnlMsg = body.getChildTextTrim("jnlMsg");

        // Both flags "S" means success. jnlStat "F" or "N" paired with busiStat "F" or "C" means
        // failure, which covers four pairs. Anything else, such as jnlStat "N" with busiStat "S",
        // counts as still being handled by the bank.
        if ("S".equals(JnlStat) && "S".equals(busiStat)){
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUCCESS,
                    ResManager.loadKDString("交易成功", "SameBankQueryPayImpl_3", "ebg-aqap-banks-jsb-cmp"),
                    JnlStat,
                    jnlMsg);
        }else if (("F".equals(JnlStat) && "F".equals(busiStat))
                || ("F".equals(JnlStat) && "C".equals(busiStat))
                || ("N".equals(JnlStat) && "F".equals(busiStat))
                || ("N".equals(JnlStat) && "C".equals(busiStat))){

            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.FAIL,
                    ResManager.loadKDString("交易失败", "SameBankQueryPayImpl_4", "ebg-aqap-banks-jsb-cmp"),
                    JnlStat,
                    jnlMsg);
        }else {

            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED,
                    ResManager.loadKDString("银行处理中", "SameBankQueryPayImpl_5", "ebg-aqap-banks-jsb-cmp"),
                    JnlStat,
                    jnlMsg);
        }

        return new EBBankPayResponse(paymentInfos);
    }


    /**
     * The raw reply goes through Parser.parseRecvMsg first, so parse receives Parser's output
     * instead of the stream text.
     */
    @Override
    public String recv(InputStream inputStream) {
        return Parser.parseRecvMsg(super.recv(inputStream));
    }
}
