/*
 * Builds and parses the bank's 300002 batch salary payment. pack writes the XML body from the
 * first payment's payer fields and builds a pipe-delimited detail file from every payment. It
 * uploads that file through ProxyUpload, fills in the summed amount and wraps the XML with Packer.
 * parse reads the reply's serial number and response code to set each payment's bank reference and
 * state. Status queries go through I200201.
 */
package kd.ebg.aqap.banks.lzb.dc.services.payment.salary;

import java.math.BigDecimal;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.lzb.dc.services.Packer;
import kd.ebg.aqap.banks.lzb.dc.services.Parser;
import kd.ebg.aqap.banks.lzb.dc.services.proxy.ProxyUpload;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.framework.utils.UseConvertor;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.Sequence;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class I300002 extends AbstractPayImpl implements IPay {
    /**
     * Column row written first in the upload file; each detail line carries the same six fields in
     * this order, each followed by a pipe, so every line ends with a trailing pipe.
     */
    public static final String BATCH_FILE_HEADER = "ACNO|CUR_CODE|ACNAME|CARDFLAG|AMT|POSTSCRIPT|";

    @Override
    public int getBatchSize() {
        // Number of payments per batch reported to the framework.
        return 5000;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        // Payments sent by this class are queried with I200201.
        return I200201.class;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        // Batch-level fields come only from the first payment, so the list must not be empty
        // (get(0) would throw), and the payments are expected to share payer account, currency and
        // batch ID.
        PaymentInfo paymentInfo = paymentInfos.get(0);

        Element root = Packer.buildHead(this.getBizCode(), Sequence.genSequence());
        Element body = JDomUtils.addChild(root, "body");
        JDomUtils.addChild(body, "batch_no", paymentInfo.getBankBatchSeqID());
        JDomUtils.addChild(body, "pay_acno", paymentInfo.getAccNo());
        JDomUtils.addChild(body, "pay_cur_code", paymentInfo.getCurrency());
        JDomUtils.addChild(body, "pay_acname", paymentInfo.getAccName());
        JDomUtils.addChild(body, "as_flag", "0");
        JDomUtils.addChild(body, "as_acno", "");
        JDomUtils.addChild(body, "as_acname", "");
        String supplyItem = "0";
        // supply_item becomes 1 when UseConvertor treats the first payment as a reimbursement;
        // otherwise it stays 0.
        if (UseConvertor.isReim(paymentInfo)) {
            supplyItem = "1";
        }
        JDomUtils.addChild(body, "supply_item", supplyItem);
        // Left empty as a placeholder; it is set to the summed amount after the detail file is
        // built.
        JDomUtils.addChild(body, "amt", "");
        JDomUtils.addChild(body, "count", String.valueOf(paymentInfos.size()));
        JDomUtils.addChild(body, "purpose", "");
        JDomUtils.addChild(body, "postscript", paymentInfo.getExplanation());
        // Must match the name passed to doBiz below; both are built from the batch sequence ID
        // plus .txt.
        JDomUtils.addChild(body, "file_name", paymentInfo.getBankBatchSeqID() + ".txt");

        /**
         * 上传文件
         */
        BigDecimal totalAmt = BigDecimal.ZERO;

        StringBuilder fileText = new StringBuilder();
        fileText.append(BATCH_FILE_HEADER);
        fileText.append("\r\n");
        // Each payment adds one line and its amount to totalAmt, with the card flag fixed at 0.
        // The CRLF is skipped after the last line, so the file has no trailing line break.
        for (int i = 0; i < paymentInfos.size(); i++) {
            PaymentInfo info = paymentInfos.get(i);
            totalAmt = totalAmt.add(info.getAmount());
            fileText.append(info.getIncomeAccNo()).append("|");
            fileText.append(info.getCurrency()).append("|");
            fileText.append(info.getIncomeAccName()).append("|");
            fileText.append("0").append("|");
            // toPlainString writes an amount such as 1E+3 as 1000, never in exponent form.
            fileText.append(info.getAmount().toPlainString()).append("|");
            fileText.append(info.getExplanation()).append("|");
            if (i != paymentInfos.size() - 1) {
                fileText.append("\r\n");
            }
        }
        //将文件内容上传
        ProxyUpload proxyUpload = new ProxyUpload(fileText.toString());
        // The upload runs inside pack, before the XML message is returned for sending.
        proxyUpload.doBiz(paymentInfo.getBankBatchSeqID() + ".txt");
        // Example: amounts 100.00 and 50.5 give totalAmt 150.50, which is written into amt.
        body.getChild("amt").setText(totalAmt.toPlainString());

        String xmlStr = JDomUtils.root2StringWithoutXMLDeclaration(root, RequestContextUtils.getCharset());
        return Packer.buildCommonMsg(xmlStr);
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String response) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        Element root = JDomUtils.string2Root(response, EBContext.getContext().getCharsetName());
        BankResponse rsp = Parser.parseResponeCode(root);

        Element head = root.getChild("head");
        // Without serial_no no payment gets a bank reference, and the whole batch is marked
        // UNKNOWN.
        String serialNo = head.getChildTextTrim("serial_no");
        if (StringUtils.isEmpty(serialNo)) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, ResManager.loadKDString("付款未返回流水号。", "I300002_1", "ebg-aqap-banks-lzb-dc", new Object[0]), rsp.getResponseCode(), rsp.getResponseMessage());
        } else {
            // Every payment in the batch takes the same serial number as its bank reference.
            for (PaymentInfo paymentInfo : paymentInfos) {
                paymentInfo.setBankRefID(serialNo);
            }
            // Only 0_0000 counts as submitted; any other code leaves the batch UNKNOWN rather than
            // failed.
            if ("0_0000".equals(rsp.getResponseCode())) {
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED, "", rsp.getResponseCode(), rsp.getResponseMessage());
            } else {
                // 只要返回不是0_0000就是未知
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", rsp.getResponseCode(), rsp.getResponseMessage());
            }
        }

        return new EBBankPayResponse(paymentInfos);
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "300002";
    }

    @Override
    public String getBizDesc() {
        return null;
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return false;
    }
}
