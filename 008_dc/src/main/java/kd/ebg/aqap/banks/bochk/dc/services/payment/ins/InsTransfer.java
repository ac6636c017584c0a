/*
 * Builds and reads the bank's single-payment transfer message under the business code
 * "InsTransfer". pack locks a login access ticket from PayLoginAccessManager and fetches its
 * token. It then writes the first payment into a Tx/InsTransferREQ body under a header that
 * carries the package id, and releases the ticket on both the success and the failure path. parse
 * passes the reply to InsUtils.parsePay to set payment states. The later status check is done by
 * InsTransferEnquiry, which reads back the bank reference id stored here.
 */
package kd.ebg.aqap.banks.bochk.dc.services.payment.ins;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bochk.dc.BOCHK_DC_Constants;
import kd.ebg.aqap.banks.bochk.dc.services.BOCHK_DC_Packer;
import kd.ebg.aqap.banks.bochk.dc.services.payment.ticket.PayLoginAccess;
import kd.ebg.aqap.banks.bochk.dc.services.payment.ticket.PayLoginAccessManager;
import kd.ebg.aqap.banks.bochk.dc.utils.MultiLinesUtils;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.CountryISOCode;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class InsTransfer extends AbstractPayImpl implements IPay {


    /**
     * One payment per request, because pack only reads the first entry of the payment list.
     */
    @Override
    public int getBatchSize() {
        return 1;
    }

    /**
     * The enquiry sends the bankRefID set in pack as its TransType and the package id as
     * EnqPackageId, so both must survive on the payment after this call.
     */
    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return InsTransferEnquiry.class;
    }


    @Override
    public String pack(BankPayRequest bankPayRequest) {

        // 锁定访问令牌
        PayLoginAccess la = PayLoginAccessManager.searchLock();

        // 电子银行账户信息
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        PaymentInfo paymentInfo = paymentInfos.get(0);
        // The business code is stored as the bank reference so the enquiry can use it as an
        // element name when it reads the reply.
        paymentInfo.setBankRefID(getBizCode());

        String s;
        // Any Throwable while packing goes to the catch below, which releases the ticket before it
        // rethrows.
        try {
            // 获取访问令牌
            la.getToken();

            // 创建报文根节点
            Element root = BOCHK_DC_Packer.createRootWithHead(paymentInfo.getPackageId());

            // 交易节点
            Element Tx = new Element("Tx");
            // 智能电子银行系统交易请求
            Element InsTransferREQ = JDomUtils.addChild(Tx, "InsTransferREQ");
            // 国家
            CountryISOCode payerCountry = InsUtils.getOrThrow(paymentInfo.getAccCountry(),
                    ResManager.loadKDString("付款方账户国家地区必填。", "InsTeleTransfer_0",
                            "ebg-aqap-banks-bochk-dc", new Object[0]));
            // getOrThrow accepts a country name or a country code. A country it can't resolve
            // stops packing with the localized "payer country required" message.
            JDomUtils.addChild(InsTransferREQ, "DebitRegion", payerCountry.geteChart2());
            // 付款银行账号
            JDomUtils.addChild(InsTransferREQ, "DebitAcctNo", paymentInfo.getAccNo());
            // For a cross-currency payment, the debit side names the account currency with an
            // empty amount, and the amount goes to EquvAmt in the payment currency. Example: a HKD
            // account paying 100 USD gives DebitCur=HKD, DebitAmt empty, PaymentCur=USD,
            // EquvAmt=100.
            if (paymentInfo.isDiffCurrency()) {
                JDomUtils.addChild(InsTransferREQ, "DebitCur", bankPayRequest.getAcnt().getCurrency());
                JDomUtils.addChild(InsTransferREQ, "DebitAmt", "");
            } else {
                // 货币
                JDomUtils.addChild(InsTransferREQ, "DebitCur", paymentInfo.getCurrency());
                // 付款金额
                JDomUtils.addChild(InsTransferREQ, "DebitAmt", paymentInfo.getAmount().toPlainString());
            }
            // 收款人类别
            // B：企业，P：个人
            JDomUtils.addChild(InsTransferREQ, "BeneType", "B");
            // 收款人国家地区
            JDomUtils.addChild(InsTransferREQ, "BeneRegion", "");
            // 收款人账号
            JDomUtils.addChild(InsTransferREQ, "BeneAcctNo", paymentInfo.getIncomeAccNo());
            // 收款人户名
            JDomUtils.addChild(InsTransferREQ, "BeneAcctName", paymentInfo.getIncomeAccName());
            // Mirrors the branch above, so each payment fills exactly one of DebitAmt and EquvAmt.
            if (paymentInfo.isDiffCurrency()) {
                // 收款金额币种
                JDomUtils.addChild(InsTransferREQ, "PaymentCur", paymentInfo.getCurrency());
                // 收款金额
                JDomUtils.addChild(InsTransferREQ, "EquvAmt", paymentInfo.getAmount().toPlainString());
            } else {
                // 收款金额币种
                JDomUtils.addChild(InsTransferREQ, "PaymentCur", "");
                // 收款金额
                JDomUtils.addChild(InsTransferREQ, "EquvAmt", "");
            }
            // 付款用途
            JDomUtils.addChild(InsTransferREQ, "PayPurposeCode", "");
            // 交易资金来源歸類
            JDomUtils.addChild(InsTransferREQ, "ExchangeFundSource", "");
            // 交易用途歸類
            JDomUtils.addChild(InsTransferREQ, "ExchangePurposeSub", "");
            // 交易資金來源歸類其它項目說明
            JDomUtils.addChild(InsTransferREQ, "ExchangeFundSourceOths", "");
            // 匯款用途
            JDomUtils.addChild(InsTransferREQ, "RemitPurpose", "");
            // 匯款用途歸類
            JDomUtils.addChild(InsTransferREQ, "RemitPurposeSub", "");
            // 付款方式
            JDomUtils.addChild(InsTransferREQ, "PaymentType", "");
            // Optional fields are still sent as empty elements rather than left out.
            JDomUtils.addChild(InsTransferREQ, "Priority", "");
            // 收款人附言
            // 支持两行的备注
            Element MsgToBene = JDomUtils.addChild(InsTransferREQ, "MsgToBene");
            // The explanation is asked to fit into 2 lines, and each returned string becomes its
            // own Line element.
            List<String> lines = MultiLinesUtils.build(paymentInfo.getExplanation(), 2);
            for (String line : lines) {
                JDomUtils.addChild(MsgToBene, "Line", line);
            }
            // 匯款電文資料
            Element PaymentMemo = JDomUtils.addChild(InsTransferREQ, "PaymentMemo");
            // PaymentMemo always carries five empty Line elements.
            for (int i = 0; i < 5; i++) {
                JDomUtils.addChild(PaymentMemo, "Line", "");
            }
            // 客戶 VAT / BRN 號碼
            JDomUtils.addChild(InsTransferREQ, "CustRef", "");
            // 外匯合约号码
            // 在付款币种与收款币种一致的情况下不必输入此字段。
            if (paymentInfo.isDiffCurrency()) {
                // The contract number is only sent when the currencies differ; otherwise the
                // element is empty.
                JDomUtils.addChild(InsTransferREQ, "ExContract", paymentInfo.getContractNo());
            } else {
                JDomUtils.addChild(InsTransferREQ, "ExContract", "");
            }
            // 原始匯款起息日期
            JDomUtils.addChild(InsTransferREQ, "ValueDate", BOCHK_DC_Packer.valueDate(paymentInfo.getBookingTime()));
            // 请求节点
            Element Requests = JDomUtils.addChild(InsTransferREQ, "Requests");
            // The count is fixed at 1 to match the single Record written below.
            Requests.setAttribute("noOfRecord", "1");
            Element Record = JDomUtils.addChild(Requests, "Record");
            // 收款人电邮通知方式
            JDomUtils.addChild(Record, "BeneEmailBit", "N");
            JDomUtils.addChild(Record, "SiControlBit", "");
            // Tx is attached only after it is fully built. The body is serialized in the request
            // charset, the same one declared in the Content-Type header.
            JDomUtils.addChild(root, Tx);
            s = JDomUtils.root2String(root, RequestContextUtils.getCharset());

        } catch (Throwable e) {
            // If releasing the ticket fails here, that failure is wrapped and thrown instead of
            // the original exception.
            try {
                la.unavailableRelease();
            } catch (Exception exx) {
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("释放访问票", "TeleTransferPayImpl_0",
                        "ebg-aqap-banks-bochk-dc", new Object[0]), exx);
            }
            throw e;
        }
        // The ticket is released before the message is returned. If the release fails, the built
        // message is discarded and a service exception is thrown.
        try {
            la.unavailableRelease();
            return s;
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("释放访问票", "TeleTransferPayImpl_0",
                    "ebg-aqap-banks-bochk-dc", new Object[0]), e);
        }

    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String response) {

        // 节点：InsTransferRLY
        // 当Head.ResponseCode为F（Failed/Rejected）时，无此Tag。

        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();

        // Sets the state on every payment in the list from the reply; "InsTransferRLY" is the node
        // searched for error details.
        InsUtils.parsePay(paymentInfos, response, "InsTransferRLY");

        return new EBBankPayResponse(paymentInfos);

    }

    @Override
    public String getDeveloper() {
        return "";
    }


    @Override
    public String getBizCode() {
        return "InsTransfer";
    }

    @Override
    public String getBizDesc() {
        return BOCHK_DC_Constants.InsTransfer();
    }

    /**
     * Matches when the usage text equals the InsTransfer description ignoring case, or starts with
     * "InsTransfer" case-sensitively. For example, "InsTransfer-01" matches and "instransfer-01"
     * does not.
     */
    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // 电子银行账的交易编码 假定都是 InsTransfer
        return BOCHK_DC_Constants.InsTransfer().equalsIgnoreCase(paymentInfo.getUseCN()) ||
                paymentInfo.getUseCN().startsWith(getBizCode());
    }

    /**
     * The endpoint comes from the bankUrl bank parameter. The header declares XML in the same
     * charset pack uses to serialize.
     */
    @Override
    public ConnectionFactory getConnectionFactory() {
        ConnectionFactory factory = super.getConnectionFactory();
        factory.setUri(RequestContextUtils.getBankParameterValue("bankUrl"));
        factory.setHttpHeader("Content-Type", "application/xml;charset=" + RequestContextUtils.getCharset());
        return factory;
    }


}
