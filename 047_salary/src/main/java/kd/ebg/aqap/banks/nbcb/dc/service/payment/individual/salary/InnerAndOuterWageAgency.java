/*
 * Submits a batch of salary payments to the bank as one signed request and delegates reading the
 * reply. pack takes the payer account and batch id from the first payment, totals all amounts,
 * then writes one row per payment while building, in step, a delimited text that SignService
 * signs. The signed string and the XML rows are built in the same loop, so each row's values
 * appear in both. Results are later polled through InnerAndOuterResultQuery, which names the batch
 * by the same bank batch sequence id.
 */
package kd.ebg.aqap.banks.nbcb.dc.service.payment.individual.salary;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import kd.ebg.aqap.banks.nbcb.dc.service.DomHelper;
import kd.ebg.aqap.banks.nbcb.dc.service.EBBizType;
import kd.ebg.aqap.banks.nbcb.dc.service.NBCBEBankDataHelper;
import kd.ebg.aqap.banks.nbcb.dc.service.loginout.LoginAndOut;
import kd.ebg.aqap.banks.nbcb.dc.service.payment.individual.PayParser;
import kd.ebg.aqap.banks.nbcb.dc.service.sign.SignService;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.utils.BigDecimalHelper;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.datetime.DateUtil;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Document;
import org.jdom2.Element;

/**
 * 企业-银行 代发工资接口 服务请求码 srv011_innerAndOuterWageAgency：批量提交代发明细，报文带签名。
 *
 */
public class InnerAndOuterWageAgency extends AbstractPayImpl implements IPay
{
    @Override
    public int getBatchSize()
    {
        // Up to 500 payments go in one submission.
        return 500;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass()
    {
        return InnerAndOuterResultQuery.class;
    }

    @Override
    public String getDeveloper()
    {
        return "";
    }

    @Override
    public String getBizCode()
    {
        return "srv011_innerAndOuterWageAgency";
    }

    @Override
    public String getBizDesc()
    {
        return "";
    }

    @Override
    public boolean match(PaymentInfo paymentInfo)
    {
        return false;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest)
    {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        // The first payment supplies serialNo and FKZH; an empty list throws
        // IndexOutOfBoundsException.
        PaymentInfo paymentInfo = paymentInfos.get(0);

        Element NBCBEBankData = new Element("NBCBEBankData");
        NBCBEBankDataHelper.add(NBCBEBankData, LoginAndOut.getLoginAndOut().loginSessionId4Pay(), "srv011_innerAndOuterWageAgency", EBBizType.PAY_INDIV_SALARY);

        Element opReq = new Element("opReq");
        JDomUtils.addChild(NBCBEBankData, opReq);
        // The batch sequence id sent here is the value InnerAndOuterResultQuery later sends as
        // KHLS to find this batch.
        JDomUtils.addChild(opReq, "serialNo", paymentInfo.getBankBatchSeqId());
        JDomUtils.addChild(opReq, "reqTime", DateUtil.formatDateTime(new Date()));

        Element ReqParam = new Element("ReqParam");
        JDomUtils.addChild(opReq, ReqParam);
        JDomUtils.addChild(ReqParam, "FKZH", paymentInfo.getAccNo());

        // Example: amounts 100 and 250.5 give a total of 350.5; a null amount makes add throw
        // NullPointerException.
        BigDecimal sumAmount = new BigDecimal("0");
        for (PaymentInfo pi : paymentInfos)
        {
            BigDecimal amount = pi.getAmount();
            sumAmount = sumAmount.add(amount);
        }

        // The total goes through plain2 both here and in the signed text, so both carry the same
        // string.
        JDomUtils.addChild(ReqParam, "ZJE", BigDecimalHelper.plain2(sumAmount));
        // SHMU is the entry count, e.g. 2 for two payments.
        JDomUtils.addChild(ReqParam, "SHMU", paymentInfos.size() + "");

        Element list = new Element("list");
        JDomUtils.addChild(ReqParam, list);

        // Signed text layout: payerAccount--total| followed by cnaps-account-name-amount-serial|
        // for each row, in list order.
        StringBuilder signString = new StringBuilder();
        signString.append(paymentInfo.getAccNo());
        signString.append("--");
        signString.append(BigDecimalHelper.plain2(sumAmount));
        signString.append("|");

        for (PaymentInfo pi : paymentInfos)
        {
            Element row = new Element("row");
            JDomUtils.addChild(list, row);
            JDomUtils.addChild(row, "SKYH", pi.getIncomeCnaps());
            JDomUtils.addChild(row, "SKZH", pi.getIncomeAccNo());
            JDomUtils.addChild(row, "SKHM", pi.getIncomeAccName());
            JDomUtils.addChild(row, "JYJE", BigDecimalHelper.plain2(pi.getAmount()));
            JDomUtils.addChild(row, "KHLS", pi.getBankSerialNo());

            String remark = pi.getExplanation();
            // A null remark becomes empty; the remark is not part of the signed text.
            JDomUtils.addChild(row, "BEIZ", null == remark ? "" : remark);

            // These fields are appended without null checks, so a null is written as the text
            // "null" by StringBuilder.
            signString.append(pi.getIncomeCnaps());
            signString.append("-");
            signString.append(pi.getIncomeAccNo());
            signString.append("-");
            signString.append(pi.getIncomeAccName());
            signString.append("-");
            signString.append(BigDecimalHelper.plain2(pi.getAmount()));
            signString.append("-");
            signString.append(pi.getBankSerialNo());
            signString.append("|");
        }

        // Any change to a row's values or to their order has to be made in both the XML and the
        // signed text.
        String signData = SignService.sign(signString.toString());
        JDomUtils.addChild(NBCBEBankData, "signData", signData);

        String encoding = RequestContextUtils.getCharset();
        return DomHelper.doc2StringPlain(new Document(NBCBEBankData), encoding);
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String responseStr)
    {
        // Reply handling is shared through PayParser.parseSalaryPay.
        return PayParser.parseSalaryPay(bankPayRequest.getPaymentInfos(), responseStr);
    }

    @Override
    public void configFactory(ConnectionFactory connectionFactory)
    {
        NBCBEBankDataHelper.configConnection(connectionFactory);
    }

}
