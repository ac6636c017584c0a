/*
 * Sends a batch transfer from one payer account to many payees as a single B2EBatchTransfer XML
 * request. pack takes the header, payer and totals from the first payment and writes one Map entry
 * per payment, choosing in-bank or cross-bank fields. parse hands the reply to the shared parser
 * together with the request's own payment list. The outcome of the batch is fetched later through
 * BtcQryPaymentImpl.
 */
package kd.ebg.aqap.banks.arcu.dc.services.payment.batchpay;

import java.util.List;

import kd.ebg.aqap.banks.arcu.dc.services.payment.common.CommonParser;
import kd.ebg.aqap.banks.arcu.dc.services.utils.ARCU_DC_Packer;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * 批量付款
 */
public class BtcPaymentImpl extends AbstractPayImpl implements IPay {
    @Override
    public int getBatchSize() {
        return 20;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return BtcQryPaymentImpl.class;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        // The list must be non-empty. The first payment supplies the batch id, request time, payer
        // account, currency and total amount, so every payment in the batch is assumed to share
        // them.
        PaymentInfo paymentInfo = paymentInfos.get(0);
        Element root = ARCU_DC_Packer.getCommonHeader("B2EBatchTransfer",paymentInfo.getBankBatchSeqId(),paymentInfo.getRequestTime());
        Element body = JDomUtils.addChild(root,"Body");
        JDomUtils.addChild(body,"PayerAcNo",paymentInfo.getAccNo());
        JDomUtils.addChild(body,"PayerAcName",paymentInfo.getAccName());
        JDomUtils.addChild(body,"Currency",paymentInfo.getCurrency());//币种
        // The count comes from the list size, so three payments give "3". Amount, by contrast, is
        // the first payment's total, not a sum computed here.
        JDomUtils.addChild(body,"TotalCount",paymentInfos.size()+"");//总笔数
        JDomUtils.addChild(body,"Amount",paymentInfo.getTotalAmount().toString());//总金额
        Element list = JDomUtils.addChild(body,"List");
        for(int i = 0; i<paymentInfos.size();i++){
            Element map = JDomUtils.addChild(list,"Map");//单笔
            PaymentInfo p = paymentInfos.get(i);
            // Same-bank payees get SysFlag 0, empty Priority and UnionDeptId elements, and the
            // bank name from getBankName. Cross-bank payees get SysFlag 1, Priority 1 when urgent
            // and 0 otherwise, the CNAPS code and the payee bank name.
            if(p.is2SameBank()){
                JDomUtils.addChild(map,"SysFlag","0");//行内
                JDomUtils.addChild(map,"Priority");
                JDomUtils.addChild(map,"UnionDeptId");//行内交易联行号为空
                JDomUtils.addChild(map,"PayeeBankName",p.getBankName());//行内交易银行名称
            }else{
                JDomUtils.addChild(map,"SysFlag","1");//跨行
                JDomUtils.addChild(map,"Priority",p.is2Urgent()?"1":"0");//加急1，否则0
                JDomUtils.addChild(map,"UnionDeptId",p.getIncomeCnaps());//联行号
                JDomUtils.addChild(map,"PayeeBankName",p.getIncomeBankName());//银行名称
            }
            JDomUtils.addChild(map,"PayeeAcNo",p.getIncomeAccNo());//收款方账号
            JDomUtils.addChild(map,"PayeeAcName",p.getIncomeAccName());//收款方账户名称
            JDomUtils.addChild(map,"Amount",p.getAmount().toString());//收款方金额
            JDomUtils.addChild(map,"Remark",p.getExplanation());//备注
        }
        // The request is serialised without indentation or line separators, in the request
        // charset.
        return JDomUtils.root2StringNoIndentLineNoSeparator(root, RequestContextUtils.getCharset());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String rspStr) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        // The same list passed to the parser is wrapped as the response, so any state the parser
        // sets on those objects is what gets returned.
        CommonParser.parserCommonInfo(paymentInfos, rspStr);
        return new EBBankPayResponse(paymentInfos);
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "B2EBatchTransfer";
    }

    @Override
    public String getBizDesc() {
        return null;
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return false;
    }
    public ConnectionFactory getConnectionFactory() {
        final ConnectionFactory factory = ConnectionFactory.getInstanceAutoInit();
        // The URI comes from getURI(true), while the status query uses getURI() with no argument;
        // the URI is set before configFactory runs.
        factory.setUri(ARCU_DC_Packer.getURI(true));
        configFactory(factory);
        return factory;
    }
}
