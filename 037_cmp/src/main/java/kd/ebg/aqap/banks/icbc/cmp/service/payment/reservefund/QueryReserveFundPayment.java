/*
 * Sends the status query for reserve fund payments to the bank and writes each payment's state
 * back from the reply. pack builds the query from the batch's payments under the QDJGSHK code, and
 * parse passes the reply to parseQueryPay. parseQueryPay decodes and reads the reply header, and
 * only a header code of "0" lets it go on to the rd records. parseQueryPayRd finds each record's
 * payment by its iSeqno, maps the Result code to a state and runs a three-factor check against
 * account, name and amount. The payment objects are updated in place, and parse returns them
 * wrapped in a response.
 */
package kd.ebg.aqap.banks.icbc.cmp.service.payment.reservefund;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.icbc.cmp.BankBusinessConfig;
import kd.ebg.aqap.banks.icbc.cmp.service.ICBC_CMP_Parser;
import kd.ebg.aqap.banks.icbc.cmp.service.ICBC_CMP_QueryPayPacker;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.business.util.CommonPayStatusMatchUtil;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class QueryReserveFundPayment extends AbstractQueryPayImpl implements IQueryPay {
    EBGLogger logger = EBGLogger.getInstance().getLogger(QueryReserveFundPayment.class);

    public QueryReserveFundPayment() {

    }

    @Override
    public int getBatchSize() {
        return 0;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        // The query carries every payment in the request and tags it with getBizCode, so the
        // bank's reply lists one rd record per payment it knows about.
        return ICBC_CMP_QueryPayPacker.packQueryPayNew(bankPayRequest.getPaymentInfos(),
                getBizCode());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String rspStr) {
        // parseQueryPay sets each state on the same PaymentInfo objects that are returned here, so
        // nothing else has to be copied into the response.
        parseQueryPay(bankPayRequest.getPaymentInfos(), rspStr);
        return new EBBankPayResponse(bankPayRequest.getPaymentInfos());
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "QDJGSHK";
    }


    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("备用金查询接口", "QueryReserveFundPayment_0", "ebg-aqap-banks-icbc-cmp");
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        factory.setHttpHeader("Content-Type", "application/x-www-form-urlencoded");
    }

    /**
     * Throws if the decoded reply lacks the eb or pub element, and later if a successful reply
     * lacks out, because each getChild result is used without a check.
     */
    public void parseQueryPay(List<PaymentInfo> paymentInfos, String rspStr) {
        String retMsgDecoded = ICBC_CMP_Parser.decodeRsp(rspStr, true);
        EBContext context = EBContext.getContext();
        String encoding = context.getCharsetName();
        Element root = JDomUtils.string2Root(retMsgDecoded, encoding);
        Element eb = root.getChild("eb");
        Element pub = eb.getChild("pub");
        BankResponse headRsp = ICBC_CMP_Parser.parseHeader(pub);
        // The response code is wrapped as a RetCode element so that it can be stored as the bank
        // status text on every payment in the batch.
        String bankStatus = "<RetCode>" + headRsp.getResponseCode() + "</RetCode>";
        String bankMsg = headRsp.getResponseMessage();

        // A header code of A0001 marks the whole batch UNKNOWN and stops, so later queries can
        // still settle each payment.
        if ("A0001".equals(headRsp.getResponseCode())) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, ResManager.loadKDString("交易未确认", "ICBC_CMP_QueryPayParser_0", "ebg-aqap-banks-icbc-cmp"),
                    bankStatus, bankMsg);
            return;
        }

        // Any other code except "0" records the message without changing any state, and the rd
        // records are never read.
        if (!"0".equalsIgnoreCase(headRsp.getResponseCode())) {
            EBGBusinessUtils.setPaymentsWithoutStauts(paymentInfos, ResManager.loadKDString("银行报文头返回错误码无法确认付款状态。", "ICBC_CMP_QueryPayParser_1", "ebg-aqap-banks-icbc-cmp"),
                    bankStatus, bankMsg);
            return;
        }

        Element out = eb.getChild("out");
        List<Element> list = out.getChildren("rd");
        parseQueryPayRd(paymentInfos, list);
    }

    private void parseQueryPayRd(List<PaymentInfo> paymentInfos, List<Element> list) {
        // The first payment's bank batch sequence ID is used to look up every record, so the list
        // must not be empty and all payments are taken to share one batch.
        PaymentInfo info = paymentInfos.get(0);
        for (Element rd : list) {
            String iSeqno = rd.getChildTextTrim("iSeqno");
            String iRetCode = rd.getChildTextTrim("iRetCode");
            String iRetMsg = rd.getChildTextTrim("iRetMsg");
            String result = rd.getChildText("Result");
            String recAccount = rd.getChildText("RecAccount");
            String acctName = rd.getChildText("RecAcctName");
            String amount = rd.getChildText("Amount");


            // The bank sends amounts in cents, so "12345" becomes "123.45", and "100.9" becomes
            // "1.00" because extra decimals are cut off with DOWN.
            if (StringUtils.isNotEmpty(amount)) {
                try {
                    // 将金额字符串转换为 BigDecimal 并除以 100，保留两位小数
                    amount = new BigDecimal(amount)
                            .divide(new BigDecimal(100), 2, RoundingMode.DOWN)  // 保留两位小数，向下舍入
                            .toPlainString();
                } catch (Exception e) {
                    // 异常处理：如果无法转换为 BigDecimal，保持原始值
                }
            }
            //根据iSeqno，也就是bankSerialNo去找
            PaymentInfo paymentInfo = EBGBusinessUtils.selectPaymentInfo(paymentInfos, info.getBankBatchSeqID(), iSeqno);
            // A record with no matching payment is logged and skipped, and that payment keeps
            // whatever state it had before.
            if (null == paymentInfo) {
                logger.info("未找到{}对应的付款", iSeqno);
                continue;
            }

            // Result 7 gives SUCCESS and 6 gives FAIL, 0 or 9 give SUBMITED, and any other value,
            // null included, gives UNKNOWN. Only the SUCCESS branch stores Result rather than
            // iRetCode as the bank status.
            if ("7".equalsIgnoreCase(result)) {
                EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUCCESS, "", result, iRetMsg);
            } else if ("6".equalsIgnoreCase(result)) {
                EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.FAIL, PaymentState.FAIL.getCnName(), iRetCode, iRetMsg);
            } else if ("0".equalsIgnoreCase(result) || "9".equals(result)) {
                EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUBMITED, PaymentState.SUBMITED.getCnName(), iRetCode, iRetMsg);
            } else {
                EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN, PaymentState.UNKNOWN.getCnName(), iRetCode, iRetMsg);
            }

            // Compares the returned receiving account, name and yuan amount with the payment, and
            // the config flag decides whether this check applies.
            CommonPayStatusMatchUtil.checkPayStatusWith3Factor(paymentInfo,recAccount,acctName,amount, BankBusinessConfig.isUseCheckWith3Factor());
        }
    }
}
