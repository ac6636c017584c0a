/*
 * Looks up the outcome of one submitted transfer with B2ETransResultQry. pack sends the payment's
 * bank batch id and submit date as the history journal number and date, under a new journal number
 * of its own. parse checks the head's return code and reads Status and ErrorMsg from the first Map
 * of the Body's List. It maps Status to a payment state and writes that state, the status code and
 * the bank's or a default message onto the payments.
 */
package kd.ebg.aqap.banks.szns.dc.services.payment;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.szns.dc.services.SZNS_DC_Packer;
import kd.ebg.aqap.banks.szns.dc.services.SZNS_DC_Parser;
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
import kd.ebg.egf.common.utils.Sequence;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * 交易结果查询 (B2ETransResultQry) of one same-bank or cross-bank transfer, found by the journal
 * number (bank batch id) and date it was submitted with. Status: 0 success; 1 failed, 2 refused,
 * 7 cancelled; anything else still in process.
 */
public class QryPaymentImpl extends AbstractQueryPayImpl implements IQueryPay {

    @Override
    public int getBatchSize() {
        // One payment per query; pack reads only the first PaymentInfo.
        return 1;
    }

    @Override
    public String pack(BankPayRequest request) {
        PaymentInfo p = request.getPaymentInfos().get(0);
        // The query's own journal number is fresh; the payment's own number goes in
        // HistoryERPJnlNo.
        Element root = SZNS_DC_Packer.getCommonHeader(getBizCode(), Sequence.genSequence());
        Element body = JDomUtils.addChild(root, "Body");
        JDomUtils.addChild(body, "HistoryERPJnlNo", p.getBankBatchSeqId());
        // Without a request time, the current date is sent as HistoryERPTrsDate, in yyyyMMdd.
        LocalDateTime submitted = p.getRequestTime() == null ? LocalDateTime.now() : p.getRequestTime();
        JDomUtils.addChild(body, "HistoryERPTrsDate", submitted.format(DateTimeFormatter.BASIC_ISO_DATE));
        return JDomUtils.root2StringNoIndentLineNoSeparator(root, RequestContextUtils.getCharset());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String rspStr) {
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        BankResponse rsp = SZNS_DC_Parser.parserCommonHeader(root);
        // The query itself failed: the payments keep their state.
        if (!SZNS_DC_Parser.SUCCESS.equals(rsp.getResponseCode())) {
            throw EBExceiptionUtil.serviceException(ShowTipUtil.getResponseErrorTips(rsp.getResponseCode(), rsp.getResponseMessage()));
        }
        Element list = JDomUtils.getChildElement(JDomUtils.getChildElement(root, "Body"), "List");
        // A missing List or Map leaves status and errorMsg null, which falls into the UNKNOWN
        // branch below.
        Element map = list == null ? null : JDomUtils.getChildElement(list, "Map");
        String status = map == null ? null : JDomUtils.getChildTextTrim(map, "Status");
        String errorMsg = map == null ? null : JDomUtils.getChildTextTrim(map, "ErrorMsg");
        PaymentState state;
        String msg;
        // Status 0 gives SUCCESS; 1, 2 or 7 give FAIL; empty or absent gives UNKNOWN. Any other
        // value, such as 3, is set to SUBMITED as still in process.
        if ("0".equals(status)) {
            state = PaymentState.SUCCESS;
            msg = ResManager.loadKDString("交易成功", "QryPaymentImpl_0", "ebg-aqap-banks-szns-dc", new Object[0]);
        } else if ("1".equals(status) || "2".equals(status) || "7".equals(status)) {
            state = PaymentState.FAIL;
            msg = ResManager.loadKDString("交易失败", "QryPaymentImpl_1", "ebg-aqap-banks-szns-dc", new Object[0]);
        } else if (StringUtils.isEmpty(status)) {
            state = PaymentState.UNKNOWN;
            msg = ResManager.loadKDString("银行未返回交易状态", "QryPaymentImpl_2", "ebg-aqap-banks-szns-dc", new Object[0]);
        } else {
            state = PaymentState.SUBMITED;
            msg = ResManager.loadKDString("交易处理中", "QryPaymentImpl_3", "ebg-aqap-banks-szns-dc", new Object[0]);
        }
        // The raw Status becomes the response code; the bank's ErrorMsg is preferred as the
        // message, with the local text used when it is empty.
        EBGBusinessUtils.setPaymentState(paymentInfos, state, msg, status, StringUtils.isEmpty(errorMsg) ? msg : errorMsg);
        return new EBBankPayResponse(paymentInfos);
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        // Queries use the unsigned path.
        factory.setUri(SZNS_DC_Packer.getURI(false));
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        // Also sent as TransCode in the head.
        return "B2ETransResultQry";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("交易结果查询", "QryPaymentImpl_4", "ebg-aqap-banks-szns-dc", new Object[0]);
    }
}
