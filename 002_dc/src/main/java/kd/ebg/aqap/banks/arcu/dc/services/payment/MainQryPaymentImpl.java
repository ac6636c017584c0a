/*
 * Asks the bank for the outcome of one submitted single payment and sets that payment's state from
 * the reply. pack reuses the payment's bank batch sequence id and request time, the same values
 * the submission put in its header, so the query names the same transaction. parse checks the
 * header code, reads Status and ErrorMsg from the first Map, and hands both to EBGBusinessUtils.
 * The request goes to the URI from getURI() with no flag.
 */
package kd.ebg.aqap.banks.arcu.dc.services.payment;

import java.util.List;

import kd.ebg.aqap.banks.arcu.dc.services.payment.common.CommonParser;
import kd.ebg.aqap.banks.arcu.dc.services.payment.common.CommonQueryPayPacker;
import kd.ebg.aqap.banks.arcu.dc.services.utils.ARCU_DC_Packer;
import kd.ebg.aqap.banks.arcu.dc.services.utils.ARCU_DC_Parser;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.business.util.ShowTipUtil;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * 单笔交易结果查询：行内、跨行、下拨与归集的单笔付款按提交时的流水号查询。
 */
public class MainQryPaymentImpl extends AbstractQueryPayImpl implements IQueryPay {

    @Override
    public int getBatchSize() {
        // One payment per query, because pack and parse only look at the first payment's
        // identifiers.
        return 1;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        PaymentInfo paymentInfo = bankPayRequest.getPaymentInfos().get(0);
        // getBankBatchSeqId is the journal number that the submission used in its header, so it
        // identifies the original transaction.
        Element root = CommonQueryPayPacker.getCommonHeader(paymentInfo.getBankBatchSeqId(), paymentInfo.getRequestTime());
        return JDomUtils.root2StringNoIndentLineNoSeparator(root, RequestContextUtils.getCharset());
    }

    /**
     * The one entry's Status decides, as for the batch query: "0" SUCCESS; "1", "2", "7" FAIL;
     * anything else UNKNOWN.
     */
    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String rspStr) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        BankResponse bankResponse = ARCU_DC_Parser.parserCommonHeader(root);
        // A header code other than 000000 means the query itself failed; parse throws and sets no
        // payment state.
        if (!"000000".equals(bankResponse.getResponseCode())) {
            throw EBExceiptionUtil.serviceException(ShowTipUtil.getResponseErrorTips(bankResponse.getResponseCode(), bankResponse.getResponseMessage()));
        }
        Element list = JDomUtils.getChildElement(JDomUtils.getChildElement(root, "Body"), "List");
        // A missing List or Map gives a null Status. That ends as UNKNOWN, with the processing
        // text from getBankMsg.
        Element map = list == null ? null : JDomUtils.getChildElement(list, "Map");
        String status = map == null ? null : JDomUtils.getChildTextTrim(map, "Status");
        PaymentState state;
        if ("0".equals(status)) {
            state = PaymentState.SUCCESS;
        } else if ("1".equals(status) || "2".equals(status) || "7".equals(status)) {
            state = PaymentState.FAIL;
        } else {
            state = PaymentState.UNKNOWN;
        }
        // The bank's own reason (ErrorMsg) is kept when it gives one.
        String bankMsg = map == null ? null : JDomUtils.getChildTextTrim(map, "ErrorMsg");
        // Every payment in the request gets the same state. For example, Status 2 with no ErrorMsg
        // gives FAIL with the rejected text in both message places; Status 0 with an ErrorMsg
        // keeps the bank's text as the last argument.
        EBGBusinessUtils.setPaymentState(paymentInfos, state, CommonParser.getBankMsg(status), status,
                StringUtils.isEmpty(bankMsg) ? CommonParser.getBankMsg(status) : bankMsg);
        return new EBBankPayResponse(paymentInfos);
    }

    @Override
    public ConnectionFactory getConnectionFactory() {
        final ConnectionFactory factory = ConnectionFactory.getInstanceAutoInit();
        // The URI is set before configFactory runs, so anything configFactory sets is applied
        // last.
        factory.setUri(ARCU_DC_Packer.getURI());
        configFactory(factory);
        return factory;
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        // CommonQueryPayPacker writes the same literal into the query header itself.
        return "B2ETransResultQry";
    }

    @Override
    public String getBizDesc() {
        return null;
    }
}
