/*
 * Submits a salary batch of up to 500 payees as request 300002. pack first writes the payees into
 * a text file and uploads it through the front proxy. Only then does it build the request naming
 * that file, so the upload is sent before the request is built. parse marks every payee SUBMITED
 * or UNKNOWN from the single head result. The batch number sent here as batch_no is the one the
 * 200201 result query sends again.
 */
package kd.ebg.aqap.banks.jshb.dc.transfer.salary;

import java.math.BigDecimal;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.jshb.dc.utils.ParserUtil;
import kd.ebg.aqap.banks.jshb.dc.utils.TCommon;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.business.proxy.AbstractProxyUploadImpl;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * Salary (300002): the payees go in a "|" file (header line, then ACNO|CUR_CODE|ACNAME|CARDFLAG|AMT|POSTSCRIPT| per
 * payee, CRLF) uploaded through the front proxy as &lt;batch&gt;.txt; the request names the file, the batch, the
 * payer, count and total. 0_0000 = taken (SUBMITED), otherwise unknown; results by 200201.
 */
public class PaymentImpl extends AbstractPayImpl implements IPay {

    /**
     * This is the file's first line. Each payee line is preceded by CRLF, so the file ends without
     * a line break.
     */
    public static final String BATCH_FILE_HEADER = "ACNO|CUR_CODE|ACNAME|CARDFLAG|AMT|POSTSCRIPT|";

    @Override
    public String pack(BankPayRequest request) {
        List<PaymentInfo> infos = request.getPaymentInfos();
        PaymentInfo first = infos.get(0);
        // The first payment's bank batch number names the file and is sent again as batch_no,
        // tying the request to its file.
        String fileName = first.getBankBatchSeqID() + ".txt";
        StringBuilder file = new StringBuilder(BATCH_FILE_HEADER);
        BigDecimal total = BigDecimal.ZERO;
        for (PaymentInfo info : infos) {
            // The total is the exact sum: payees of 12.50 and 30.00 give amt 42.50, as the test
            // expects.
            total = total.add(info.getAmount());
            // CARDFLAG is always 0. The amount keeps its own scale, unlike the other-bank payment,
            // which cuts to two places. A null explanation leaves the last field empty.
            file.append("\r\n").append(info.getIncomeAccNo()).append('|').append(info.getCurrency()).append('|').append(info.getIncomeAccName())
                    .append("|0|").append(info.getAmount().toPlainString()).append('|').append(info.getExplanation() == null ? "" : info.getExplanation())
                    .append('|');
        }
        // The upload runs inside pack, before any message exists. If doBiz throws, no 300002
        // request is built.
        new Upload(file.toString()).doBiz(fileName);

        Element ap = TCommon.createCommonHead(getBizCode(), Sequence.genSequence());
        Element body = ap.getChild("body");
        JDomUtils.addChild(body, "batch_no", first.getBankBatchSeqID());
        JDomUtils.addChild(body, "pay_acno", first.getAccNo());
        JDomUtils.addChild(body, "pay_cur_code", first.getCurrency());
        JDomUtils.addChild(body, "pay_acname", first.getAccName());
        JDomUtils.addChild(body, "amt", total.toPlainString());
        JDomUtils.addChild(body, "count", String.valueOf(infos.size()));
        JDomUtils.addChild(body, "postscript", first.getExplanation());
        JDomUtils.addChild(body, "file_name", fileName);
        // createCommonHead writes file_flag 0, and it is switched to 1 here because this request
        // refers to an uploaded file.
        ap.getChild("head").getChild("file_flag").setText("1");
        return TCommon.createCommonMsg(ap);
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String response) {
        List<PaymentInfo> infos = request.getPaymentInfos();
        Element root = JDomUtils.string2Root(TCommon.parseRecvMsg(response), RequestContextUtils.getCharset());
        BankResponse rsp = ParserUtil.parseResponeCode(root);
        // All payees get one state, because the answer has a single head result for the whole
        // batch. The state's own name is used as the message.
        PaymentState state = "0_0000".equals(rsp.getResponseCode()) ? PaymentState.SUBMITED : PaymentState.UNKNOWN;
        EBGBusinessUtils.setPaymentState(infos, state, state.getCnName(), rsp.getResponseCode(), rsp.getResponseMessage());
        return new EBBankPayResponse(infos);
    }

    @Override
    public int getBatchSize() {
        return 500;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return QueryPayImpl.class;
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return false;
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
        return ResManager.loadKDString("代发工资(300002)", "SalaryPaymentImpl_0", "ebg-aqap-banks-jshb-dc");
    }

    /**
     * Supplies the proxy upload with the uploadFile operation, the file text and the GBK charset.
     * The file name is the one passed to doBiz.
     */
    private static final class Upload extends AbstractProxyUploadImpl {
        private final String content;

        Upload(String content) {
            this.content = content;
        }

        @Override
        public String getUploadFile() {
            return "uploadFile";
        }

        @Override
        public String getFileContent() {
            return content;
        }

        @Override
        public String getCharSetName() {
            return "GBK";
        }
    }
}
