/*
 * Submits a salary batch under code 300002. pack builds the record string, header row first, then
 * fills the body with the batch number, payer, total amount and count. The records go either
 * inline as serial_record or into a file named after the batch, with only file_name sent.
 * isRecordFile is the switch subclasses override, and it sets both the head's file flag and where
 * the records go. parse gives every payment the same state from the head code.
 */
package kd.ebg.aqap.banks.bcs.dc.service.payment.salary;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bcs.dc.service.proxy.FileUpLoadUtil;
import kd.ebg.aqap.banks.bcs.dc.util.Common;
import kd.ebg.aqap.banks.bcs.dc.util.Packer;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.business.payment.utils.PaymentAmountUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.utils.BigDecimalHelper;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.Sequence;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * 代发工资（300002）：一批最多 500 笔，批次号 batch_no 为银行批次号，SalaryQueryPayImpl 据此查询结果。
 * 明细为记录串，首行为字段名，其后每笔一行：收款账号|户名|金额|附言|，随报文发送。
 */
public class SalaryPayImpl extends AbstractPayImpl implements IPay {

    /**
     * Four names, matching FIELD_NUM, which is sent as field_num so the bank can split the
     * records.
     */
    public static final String RECORD_HEADER = "ACNO|ACNAME|AMT|POSTSCRIPT|";
    public static final int FIELD_NUM = 4;

    @Override
    public int getBatchSize() {
        // Up to 500 payments per batch; the body takes batch id, payer, currency and explanation
        // from the first one only.
        return 500;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return SalaryQueryPayImpl.class;
    }

    /**
     * Whether the records go as a file left through the front proxy (file_flag 1) instead of
     * inside the message.
     */
    protected boolean isRecordFile() {
        return false;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        PaymentInfo first = paymentInfos.get(0);
        // Two payments give ACNO|ACNAME|AMT|POSTSCRIPT|A1|N1|10.00|P1|A2|N2|5.00|P2|; a '|' inside
        // a value would shift every later field.
        StringBuilder records = new StringBuilder(RECORD_HEADER);
        for (PaymentInfo p : paymentInfos) {
            records.append(p.getIncomeAccNo()).append('|').append(p.getIncomeAccName()).append('|')
                    .append(BigDecimalHelper.plain2(p.getAmount())).append('|').append(p.getExplanation()).append('|');
        }
        // The file flag is 1 when the records go as a file, otherwise 0.
        Element ap = Packer.createCommonHead(getBizCode(), Sequence.genSequence(), isRecordFile() ? "1" : "0");
        Element body = ap.getChild("body");
        JDomUtils.addChild(body, "batch_no", first.getBankBatchSeqId());
        JDomUtils.addChild(body, "pay_acno", first.getAccNo());
        JDomUtils.addChild(body, "pay_cur_code", first.getCurrency());
        JDomUtils.addChild(body, "pay_acname", first.getAccName());
        // amt is the batch total, while count and record_num are both the number of payments.
        JDomUtils.addChild(body, "amt", BigDecimalHelper.plain2(PaymentAmountUtils.getTotalAmount(paymentInfos)));
        JDomUtils.addChild(body, "count", String.valueOf(paymentInfos.size()));
        JDomUtils.addChild(body, "postscript", first.getExplanation());
        JDomUtils.addChild(body, "record_num", String.valueOf(paymentInfos.size()));
        JDomUtils.addChild(body, "field_num", String.valueOf(FIELD_NUM));
        if (isRecordFile()) {
            // The file is left before the message is sent, so the bank finds it when it reads it.
            String fileName = first.getBankBatchSeqId() + ".txt";
            new FileUpLoadUtil(records.toString()).doBiz(fileName);
            JDomUtils.addChild(body, "file_name", fileName);
        } else {
            JDomUtils.addChild(body, "serial_record", records.toString());
        }
        return Common.createCommonMsg(JDomUtils.root2StringWithoutXMLDeclaration(ap, RequestContextUtils.getCharset()));
    }

    /**
     * 0_0000: the batch was taken, SUBMITED; any other code leaves it UNKNOWN.
     */
    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String rspStr) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        Element ap = JDomUtils.string2Root(Common.parseRecvMsg(rspStr), RequestContextUtils.getCharset());
        BankResponse response = Common.parseBankResponse(ap.getChild("head"));
        PaymentState state = "0_0000".equals(response.getResponseCode()) ? PaymentState.SUBMITED : PaymentState.UNKNOWN;
        // The state's Chinese name serves as the description; the head code and message stay on
        // each payment.
        EBGBusinessUtils.setPaymentState(paymentInfos, state, state.getCnName(), response.getResponseCode(), response.getResponseMessage());
        return new EBBankPayResponse(paymentInfos);
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // Returns false for every payment.
        return false;
    }

    @Override
    public String getDeveloper() {
        return "dev";
    }

    @Override
    public String getBizCode() {
        return "300002";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("代发工资", "SalaryPayImpl_0", "ebg-aqap-banks-bcs-dc");
    }
}
