/*
 * Builds and reads BOCHK "FasterPayment" batch transfer requests as XML. pack takes a login ticket
 * from PayLoginAccessManager, checks that every payment's pay currency is CNY or HKD, and then
 * writes one TransferREQ holding the debit account and currency plus a Requests element with one
 * Record/FasterPayment per payment. The ticket is released in a finally block whether packing
 * succeeds or throws. parse passes the bank reply to the shared oversea parser under the
 * "FasterPayment" tag. match picks payments by UseCN, and status queries go through
 * QueryFasterPayImpl.
 */
package kd.ebg.aqap.banks.bochk.dc.services.payment.fasterPayment;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bochk.dc.BOCHK_DC_Constants;
import kd.ebg.aqap.banks.bochk.dc.services.BOCHK_DC_Packer;
import kd.ebg.aqap.banks.bochk.dc.services.BOCHK_DC_Parser;
import kd.ebg.aqap.banks.bochk.dc.services.payment.ticket.PayLoginAccess;
import kd.ebg.aqap.banks.bochk.dc.services.payment.ticket.PayLoginAccessManager;
import kd.ebg.aqap.banks.bochk.dc.utils.MultiLinesUtils;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.PaymentInfoSysFiled;
import kd.ebg.aqap.business.payment.utils.PaymentUtil;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class FastPayImpl extends AbstractPayImpl implements IPay {
    @Override
    public ConnectionFactory getConnectionFactory() {
        ConnectionFactory factory = super.getConnectionFactory();
        // The endpoint comes from the bank parameter "bankUrl". The header charset is the same
        // RequestContextUtils charset that pack uses in root2String, so the declared encoding
        // matches the bytes sent.
        factory.setUri(RequestContextUtils.getBankParameterValue("bankUrl"));
        factory.setHttpHeader("Content-Type", "application/xml;charset=" + RequestContextUtils.getCharset());
        return factory;
    }

    @Override
    public int getBatchSize() {
        // Up to 50 payments share one request: pack writes each one as a Record, and noOfRecord is
        // set to the list size.
        return 50;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return QueryFasterPayImpl.class;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        // The ticket is obtained before the try so that the finally block can always release it.
        // getToken is then called inside the try, and its result is not used.
        PayLoginAccess payLoginAccess = PayLoginAccessManager.searchLock();
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();

        try {
            payLoginAccess.getToken();

            // Every payment is checked before any XML is built. One payment in a currency other
            // than CNY or HKD aborts the whole batch with a service exception.
            for(int i=0;i<paymentInfos.size();i++){
                String cur = paymentInfos.get(i).getPayCurrency();
                if(!"CNY".equals(cur) && !"HKD".equals(cur)){
                    throw EBExceiptionUtil.serviceException(ResManager.loadKDString("--<轉數快 >付款只支持【港币或人民币】币种--请检查收款币种", "FastPayImpl_0", "ebg-aqap-banks-bochk-dc", new Object[0]));
                }
            }

            // Only the first payment supplies the package id, debit account and debit currency, so
            // every record in the batch is packed under that account. An empty list passes the
            // currency check and then fails here on get(0).
            Element rootEle = BOCHK_DC_Packer.createRootWithHead(paymentInfos.get(0).getPackageId());
            Element tx = new Element("Tx");
            Element transferREQ = JDomUtils.addChild(tx, "TransferREQ");
            JDomUtils.addChild(transferREQ, "DebitAcctNo", paymentInfos.get(0).getAccNo());
            JDomUtils.addChild(transferREQ, "DebitCur", paymentInfos.get(0).getCurrency());

            Element requests = new Element("Requests");
            requests.setAttribute("noOfRecord", Integer.toString(paymentInfos.size()));


            for (PaymentInfo paymentinfo : paymentInfos) {
                Element record = new Element("Record");
                Element fps = new Element("FasterPayment");
                // The record is attached to requests before it is filled. JDOM keeps children
                // live, so the fields added to fps later still appear in the output.
                JDomUtils.addChild(record, fps);
                JDomUtils.addChild(requests, record);


                // When BOCHK_DC_Packer.isBelowZero reports the actual amount as below zero, an
                // empty DebitAmt is sent instead of the value.
                if (!BOCHK_DC_Packer.isBelowZero(paymentinfo.getActualAmount())) {
                    JDomUtils.addChild(fps, "DebitAmt", paymentinfo.getActualAmount().toString());
                } else {
                    JDomUtils.addChild(fps, "DebitAmt", "");
                }
                // A non-empty local clearing code replaces the payee bank code. The result is used
                // both for BeneBankCode and for the account-prefix check.
                String bankCode = paymentinfo.getPayeeBankCode();
                if(StringUtils.isNotEmpty(paymentinfo.getIncomeBankLocalClearingCode()))
                {
                    bankCode = paymentinfo.getIncomeBankLocalClearingCode();
                }
                JDomUtils.addChild(fps, "BeneBankCode", bankCode);
                String incomeAcntNO = paymentinfo.getIncomeAccNo();
                // An empty income account writes no BeneAcctNo element at all. Otherwise, bank
                // code "012" with account "012345678" sends "345678".
                if (!StringUtils.isEmpty(incomeAcntNO)) {
                    // 收款账号以银行代码开头时，去掉前三位
                    if (!StringUtils.isEmpty(bankCode) && bankCode.equals(incomeAcntNO.substring(0, 3)))
                        incomeAcntNO = incomeAcntNO.substring(3);
                    JDomUtils.addChild(fps, "BeneAcctNo", incomeAcntNO);
                }

                // beneCountryCode, beneFPSId, isNotify and beneEmail are read from system
                // extension fields through PaymentInfoSysFiled, not from PaymentInfo getters.
                JDomUtils.addChild(fps, "BeneCountryCode", PaymentInfoSysFiled.get(paymentinfo, "beneCountryCode"));
                JDomUtils.addChild(fps, "BeneTel", paymentinfo.getMobiles());
                JDomUtils.addChild(fps, "BeneEmail", paymentinfo.getEmails());
                JDomUtils.addChild(fps, "BeneFPSId", PaymentInfoSysFiled.get(paymentinfo, "beneFPSId"));
                JDomUtils.addChild(fps, "BeneName", paymentinfo.getIncomeAccName());
                JDomUtils.addChild(fps, "PaymentCur", paymentinfo.getPayCurrency());
                // EquvAmt is always empty here, so the amount travels only in DebitAmt.
                JDomUtils.addChild(fps, "EquvAmt", "");

                JDomUtils.addChild(fps, "ChargeAcctNo", paymentinfo.getPayerFeeAccNo());
                JDomUtils.addChild(fps, "ChargeCur", paymentinfo.getPayerFeeCurrency());
                Element paymentdetail = JDomUtils.addChild(fps, "PaymentDetail");

                // The explanation is split by MultiLinesUtils.buildFPS with argument 5, and each
                // returned string becomes one Line under PaymentDetail.
                List<String> explanations = MultiLinesUtils.buildFPS(paymentinfo.getExplanation(), 5);
                for (String explanation : explanations) {
                    JDomUtils.addChild(paymentdetail, "Line", explanation);
                }

                //CustRef
                JDomUtils.addChild(fps, "CustRef", paymentinfo.getBankDetailSeqId());

                JDomUtils.addChild(fps, "ValueDate", BOCHK_DC_Packer.valueDate(paymentinfo.getBookingTime()));
                PaymentUtil.setBookPayFlag(paymentinfo);

                String isNotify = PaymentInfoSysFiled.get(paymentinfo, "isNotify");
                // Boolean.valueOf is true only for the text "true" in any case. Null or any other
                // value skips NotifyPayee and all NotifyEmail elements. Addresses are split on ";"
                // and numbered from 1, so "a@x;b@y" gives NotifyEmail1=a@x and NotifyEmail2=b@y.
                // The loop stops after index 5, which means NotifyEmail6.
                if(Boolean.valueOf(isNotify)){
                    JDomUtils.addChild(fps, "NotifyPayee", "Y");
                    String[] emails = PaymentInfoSysFiled.get(paymentinfo, "beneEmail").split(";");
                    String name = "NotifyEmail";
                    for(int i=0; i<emails.length; i++){
                        int num = i+1;
                        String em = name + num;
                        JDomUtils.addChild(fps, em, emails[i]);
                        if(i == 5)  break;
                    }
                }
            }

            // Requests is attached to TransferREQ only after all records are built, and Tx is
            // attached to the root last.
            JDomUtils.addChild(transferREQ, requests);
            JDomUtils.addChild(rootEle, tx);

            return JDomUtils.root2String(rootEle, RequestContextUtils.getCharset());
        } finally {
            try {
                // If the release throws, its service exception replaces any return value or
                // exception from the try block.
                payLoginAccess.unavailableRelease();
            } catch (Exception e) {
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("释放访问票", "FastPayImpl_1", "ebg-aqap-banks-bochk-dc", new Object[0]), e);
            }

        }
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String response) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        // The response wraps the same list that was handed to overseaParsePay, and no new payment
        // objects are created here.
        BOCHK_DC_Parser.overseaParsePay(paymentInfos, response, "FasterPayment");
        return new EBBankPayResponse(paymentInfos);
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return null;
    }

    @Override
    public String getBizDesc() {
        return null;
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // UseCN is trimmed and then compared with the faster-payment constant, ignoring case. Null
        // or empty UseCN never matches.
        if (StringUtils.isNotEmpty(paymentInfo.getUseCN()) && BOCHK_DC_Constants.getFASTER_PAYMENT().equalsIgnoreCase(paymentInfo.getUseCN().trim())) {

            return true;
        }
        return false;
    }
}
