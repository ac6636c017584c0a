/*
 * Builds and reads the bank's salary batch payment message, business code CBE012. pack writes
 * every payment of a batch into one XML request, fills in the total amount once the rows are
 * summed, signs the GBK text and wraps it with the current login session ID. parse reads the reply
 * head and body and sets a state on every payment in the batch. The only states set here are
 * SUBMITED and UNKNOWN; the final result is left to QueryPayImpl, the class named by
 * defaultQueryClass.
 */
package kd.ebg.aqap.banks.xmb.dc.service.payment.individual.salary;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.xmb.dc.Packer;
import kd.ebg.aqap.banks.xmb.dc.Parser;
import kd.ebg.aqap.banks.xmb.dc.service.loginout.LoginAndOut;
import kd.ebg.aqap.banks.xmb.dc.service.sign.SignService;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.datetime.DateUtil;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class PaymentImpl extends AbstractPayImpl implements IPay {
    @Override
    public int getBatchSize() {
        // Allows up to 500 payments per request, the same limit the query class uses.
        return 500;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return QueryPayImpl.class;
    }

    public String pack(BankPayRequest bankPayRequest) {
        // Header fields come from the first payment: package ID, payer account and explanation.
        // The batch must therefore hold at least one payment, and every payment is taken to share
        // these values.
        PaymentInfo[] paymentInfos = bankPayRequest.getPaymentInfoAsArray();

        Element XCCBEBankData = new Element("XCCBEBankData");
        Element opReq = JDomUtils.addChild(XCCBEBankData, "opReq");

        // The package ID becomes the serial number; QueryPayImpl later sends the same package ID
        // as orderFlowNo to find this batch.
        JDomUtils.addChild(opReq, "serialNo", paymentInfos[0].getPackageId());

        // When the TEST_TIME bank parameter is set, it replaces the date part and only the clock
        // time is appended. For example, a prefix P at 14:05:09 gives P140509.
        String testTime = RequestContextUtils.getBankParameterValue("TEST_TIME");
        if (StringUtils.isEmpty(testTime)) {
            JDomUtils.addChild(opReq, "reqTime", DateUtil.formatDateTime(new Date()));
        } else {
            JDomUtils.addChild(opReq, "reqTime", testTime + DateUtil.formatDate(new Date(), "HHmmss"));
        }

        Element ReqParam = JDomUtils.addChild(opReq, "ReqParam");
        JDomUtils.addChild(ReqParam, "payAccount", paymentInfos[0].getAccNo());
        JDomUtils.addChild(ReqParam, "compNo", RequestContextUtils.getBankParameterValue("compNo"));
        JDomUtils.addChild(ReqParam, "type", "1006");
        JDomUtils.addChild(ReqParam, "totalNum", String.valueOf(paymentInfos.length));
        // This is added empty so that it sits before summary and the list; its text is set after
        // the loop, once the sum is known.
        Element totalAmtElement = JDomUtils.addChild(ReqParam, "totalAmt");//总交易金额
        // Amounts are summed as BigDecimal, so the total keeps exact cents: 100.50 plus 200.25
        // writes 300.75.
        BigDecimal totalAmt = new BigDecimal("0.00");//累计总交易金额
        JDomUtils.addChild(ReqParam, "summary", paymentInfos[0].getExplanation());

        Element listElement = JDomUtils.addChild(ReqParam, "list");
        int len = paymentInfos.length;
        for (int i = 0; i < len; i++) {
            totalAmt = totalAmt.add(paymentInfos[i].getAmount());
            Element row = JDomUtils.addChild(listElement, "row");
            JDomUtils.addChild(row, "recAccount", paymentInfos[i].getIncomeAccNo());
            JDomUtils.addChild(row, "recAccountName", paymentInfos[i].getIncomeAccName());
            JDomUtils.addChild(row, "amount", paymentInfos[i].getAmount().toString());
            JDomUtils.addChild(row, "thirdNo", "");
        }
        totalAmtElement.setText(totalAmt.toString());

        // The XML is serialised as GBK, matching the Content-Type header set in configFactory, and
        // that text is what gets signed.
        String xmlMessage = Packer.packFormatXmlMsg(XCCBEBankData, "GBK");
        String signData = SignService.sign(xmlMessage);
        // Needs an active login session; the signed body is wrapped with the session ID and the
        // business code CBE012.
        String sessionId = LoginAndOut.getLoginAndOut().getLoginSessionId();
        return Packer.packAll(sessionId, "CBE012", signData);
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String rspStr) {
        List<PaymentInfo> paymentInfoList = bankPayRequest.getPaymentInfos();
        PaymentInfo[] paymentInfos = paymentInfoList.toArray(new PaymentInfo[paymentInfoList.size()]);

        // A head code other than 0000 leaves the whole batch UNKNOWN rather than failed, and the
        // query step settles the result.
        BankResponse response = Parser.parserMsgHead(rspStr);
        if (!"0000".equalsIgnoreCase(response.getResponseCode())) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, PaymentState.UNKNOWN.getCnName(), response.getResponseCode(), response.getResponseMessage());
            return new EBBankPayResponse(Arrays.asList(paymentInfos));
        }

        // Expects opRep and opResult in the reply body.
        Element root = Parser.getXmlRoot(rspStr);
        Element opRep = root.getChild("opRep");
        Element opResult = opRep.getChild("opResult");


        String hostReturnCode = opResult.getChildTextTrim("hostReturnCode");
        String hostErrorMessage = opResult.getChildTextTrim("hostErrorMessage");
        Element listElement = opResult.getChild("list");
        List rowList = null == listElement ? null : listElement.getChildren("row");


        // Host code 0000 with no rows means no payment was reported back, so the whole batch is
        // marked SUBMITED, meaning the bank is processing it.
        if ("0000".equalsIgnoreCase(hostReturnCode) && (null == rowList || rowList.size() == 0)) {
            //都更新为银行处理中
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED, ResManager.loadKDString("银行处理中", "PaymentImpl_7", "ebg-aqap-banks-xmb-dc"), hostReturnCode, hostErrorMessage);
            return new EBBankPayResponse(Arrays.asList(paymentInfos));
        }
        //默认全部置为未知状态
        EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, ResManager.loadKDString("疑似整批交易失败，请同步交易结果。", "PaymentImpl_8", "ebg-aqap-banks-xmb-dc"), hostReturnCode, "");

        //查找失败交易记录
        int len = null == rowList ? 0 : rowList.size();
        //错误行情况下，可能有部分为成功，全部到查询再次更新
        for (int i = 0; i < len; i++) {
            // Each returned row names a payment the bank reported in error; before this loop,
            // every payment was already set to UNKNOWN.
            Element row = (Element) rowList.get(i);
            String recAccount = row.getChildTextTrim("recAccount");
            String recAccName = row.getChildTextTrim("recAccName");
            String amount = row.getChildTextTrim("amount");
            String errorMsg = row.getChildTextTrim("errorMsg");

            // Rows are located by receiving account plus amount. When nothing matches, only the
            // local errorMsg changes, and the payments keep the batch-wide UNKNOWN.
            PaymentInfo payInfo = Parser.findPaymentInfo(paymentInfos, recAccount, amount);
            if (null == payInfo) {
                errorMsg = ResManager.loadKDString("未找到该笔交易，无法确定交易失败的错误信息。", "PaymentImpl_9", "ebg-aqap-banks-xmb-dc");
            } else {
                // A matched payment stays UNKNOWN but now carries the row's error message, so the
                // later query decides between success and failure.
                EBGBusinessUtils.setPaymentState(payInfo, PaymentState.UNKNOWN, ResManager.loadKDString("疑似整批交易失败，请同步交易结果。", "PaymentImpl_8", "ebg-aqap-banks-xmb-dc"), hostReturnCode, errorMsg);
            }
        }

        // Every payment in the batch is returned, whether or not a row matched it.
        return new EBBankPayResponse(Arrays.asList(paymentInfos));
    }

    @Override
    public String getBizCode() {
        // Must equal the code passed to Packer.packAll in pack.
        return "CBE012";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("代发工资", "PaymentImpl_10", "ebg-aqap-banks-xmb-dc");
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return false;
    }

    @Override
    public void configFactory(ConnectionFactory connectionFactory) {
        super.configFactory(connectionFactory);
        // Sets the bank's GBK XML content type on top of the parent's configuration.
        connectionFactory.setHttpHeader("Content-Type", "application/xml;charset=GBK");
    }

    @Override
    public String getDeveloper() {
        return "example_dev";
    }

}
