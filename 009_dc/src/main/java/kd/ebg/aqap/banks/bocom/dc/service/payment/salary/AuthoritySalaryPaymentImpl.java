/*
 * Builds one batch request that pays many payees from a single payer account (business code
 * 330018) and reads the bank's reply. Batch header fields are taken from the first PaymentInfo
 * only: account, batch sequence id, explanation, merge flag, reimbursement type and total amount.
 * A required agreement number comes from BankBusinessConfig, and each payment adds one rcd record
 * under tran. parse applies one state to the whole batch: SUBMITED for code "0000" and UNKNOWN for
 * any other code.
 */
package kd.ebg.aqap.banks.bocom.dc.service.payment.salary;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bocom.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.bocom.dc.service.BOCOM_DC_Packer;
import kd.ebg.aqap.banks.bocom.dc.service.BOCOM_DC_Parser;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.framework.utils.UseConvertor;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * 交行代发
 */
public class AuthoritySalaryPaymentImpl extends AbstractPayImpl implements IPay {

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return false;
    }

    /**
     * 单批最大的笔数
     */
    @Override
    public int getBatchSize() {
        // pack writes one rcd per entry and sends the entry count as sum, so a full batch of 3000
        // gives sum "3000" with 3000 records.
        return 3000;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return QueryAuthoritySalaryPaymentImpl.class;
    }

    /**
     * 打包
     */
    @Override
    public String pack(BankPayRequest bankPayRequest) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        Element root = BOCOM_DC_Packer.packRoot(this.getBizCode());
        Element body = JDomUtils.addChild(root, "body");
        // cert_no carries the batch sequence id of the first entry, while each record's busino
        // below carries that entry's own detail sequence id.
        JDomUtils.addChild(body, "cert_no", paymentInfos.get(0).getBankBatchSeqId());
        JDomUtils.addChild(body, "pay_acno", paymentInfos.get(0).getAccNo());
        //0-工资，1-报销
        if(UseConvertor.isReim(paymentInfos.get(0))) {
            JDomUtils.addChild(body, "type", "1");
        }else {
            JDomUtils.addChild(body, "type", "0");
        }
        //1-跨行转账
        JDomUtils.addChild(body, "selsec_flg", BankBusinessConfig.getSelectFlag());
        // pay_month is the system month at packing time in yyyyMM form, not a date taken from the
        // payments.
        JDomUtils.addChild(body, "pay_month", new SimpleDateFormat("yyyyMM").format(new Date()));
        JDomUtils.addChild(body, "summary", paymentInfos.get(0).getExplanation());
        // The agreement number is looked up by payer account with an empty default. An empty
        // result aborts packing with a service exception, so no message is produced.
        String busiNo = BankBusinessConfig.getPayrollNo(paymentInfos.get(0).getAccNo(),"");
        if(StringUtils.isEmpty(busiNo)){
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("协议编号不能为空，请在银企云账号附加属性维护。","AuthoritySalaryPaymentImpl_1","ebg-aqap-banks-bocom-dc"));
        }
        JDomUtils.addChild(body, "busi_no", busiNo);
        //是否合并，Y表示合并，N为非合并
        if(paymentInfos.get(0).is2Merge()) {
            JDomUtils.addChild(body, "mailflg", "Y");
        }else {
            JDomUtils.addChild(body, "mailflg", "N");
        }
        JDomUtils.addChild(body, "is_cert_no", "");
        JDomUtils.addChild(body, "see_flg", "0");

        Element tran = JDomUtils.addChild(body, "tran");
        for(PaymentInfo paymentInfo : paymentInfos) {
            Element rcd = JDomUtils.addChild(tran, "rcd");
            JDomUtils.addChild(rcd, "card_no", paymentInfo.getIncomeAccNo());
            JDomUtils.addChild(rcd, "acname", paymentInfo.getIncomeAccName());
            //同行异行标志 A-本行 B-异行
            if(paymentInfo.is2SameBank()) {
                JDomUtils.addChild(rcd, "card_flag", "A");
            }else {
                JDomUtils.addChild(rcd, "card_flag", "B");
            }
            JDomUtils.addChild(rcd, "rcv_bank_no", paymentInfo.getIncomeCnaps());
            JDomUtils.addChild(rcd, "amt", paymentInfo.getAmount().toPlainString());
            JDomUtils.addChild(rcd, "busino", paymentInfo.getBankDetailSeqId());
        }
        // sum is the list size as text, e.g. 25 payments give "25". sum_amt is read from the first
        // entry's getTotalAmount and is not recomputed from the record amounts.
        JDomUtils.addChild(body, "sum", "" + paymentInfos.size());
        JDomUtils.addChild(body, "sum_amt", paymentInfos.get(0).getTotalAmount().toPlainString());
        String encoding = RequestContextUtils.getCharset();
        String message = JDomUtils.root2StringWithoutXMLDeclaration(root, encoding);
        return message;
    }

    /**
     * 返回的报文解析
     */
    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String responseStr) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        String encoding = RequestContextUtils.getCharset();
        Element ap = JDomUtils.string2Root(responseStr, encoding);
        BankResponse rsp = BOCOM_DC_Parser.parseRoot(ap);
        // A non-"0000" reply sets every entry to UNKNOWN with the bank's code and message, not to
        // a failed state.
        if (!"0000".equalsIgnoreCase(rsp.getResponseCode())) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, PaymentState.UNKNOWN.getCnName(), rsp.getResponseCode(), rsp.getResponseMessage());
        } else {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED, PaymentState.SUBMITED.getCnName(), rsp.getResponseCode(), rsp.getResponseMessage());
        }
        return new EBBankPayResponse(paymentInfos);
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    /**
     * 交通银行为内部写死的参数
     */
    @Override
    public String getBizCode() {
        return "330018";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("网银授权跨行代发接口", "AuthoritySalaryPaymentImpl_0", "ebg-aqap-banks-bocom-dc");
    }

}
