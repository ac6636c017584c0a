/*
 * Submits a salary batch to the bank as an uploaded text file through the FileUpload proxy. pack
 * turns the batch's PaymentInfo list into file content with PayPacker, logs in for a session and
 * wraps the upload URL, file name and signing endpoint in a ReqParam element. doBiz sends that
 * packet and hands the raw reply to parse, which marks the whole batch submitted or unknown.
 * Results are later read back by QueryPaymentImpl, which defaultQueryClass names.
 */
package kd.ebg.aqap.banks.bosh.dc.service.payment.salary;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bosh.dc.service.login.LoginAndOut;
import kd.ebg.aqap.banks.bosh.dc.service.proxy.FileUpload;
import kd.ebg.aqap.banks.bosh.dc.utils.CommonUtil;
import kd.ebg.aqap.banks.bosh.dc.utils.Packer;
import kd.ebg.aqap.banks.bosh.dc.utils.Parser;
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
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * match returns false for every payment, so this class claims no payments by itself;
 * SalaryPaymentImpl in this package matches pay_for_salary payments.
 */
public class PaymentImpl extends AbstractPayImpl implements IPay {
    private static final EBGLogger log = EBGLogger.getInstance().getLogger(PaymentImpl.class);

    public String getDeveloper() {
        return "example_dev";
    }

    public String getBizCode() {
        return "APIUploadUNFileServlet";
    }

    public String getBizDesc() {
        return ResManager.loadKDString("工资接口", "PaymentImpl_1", "ebg-aqap-banks-bosh-dc");
    }

    /**
     * Builds the packet for FileUpload: the payment file text plus the servlet URL carrying the
     * session id and batch serial, the file name, and the verifyIp and verifyPort pair read from
     * the bank parameters ip and signPort.
     */
    public String pack(BankPayRequest request) {
        RequestContextUtils.getRequestContext().getCharsetName();
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        String fileContent = PayPacker.packPay(paymentInfos);

        //文件名：[USER_ID]_012_[SerialNo].txt。
        String customerNo = RequestContextUtils.getBankParameterValue("USER_ID");
        // The first payment's batch id stands for the whole request, so every PaymentInfo in one
        // call must share it; an empty list fails here with an index error.
        String bankBatchSeqId = paymentInfos.get(0).getBankBatchSeqId();
        // For USER_ID "U1" and batch id "B9" the file is named "U1_012_B9.txt".
        String fileName = customerNo + "_012_" + bankBatchSeqId + ".txt";

        //获取http请求Session
        String session = LoginAndOut.login4GetSession();
        // A new session is fetched on each pack call and placed in the query string as
        // dse_sessionId, next to serialNo set to the batch id.
        StringBuilder localStringBuilder = new StringBuilder();
        localStringBuilder.append("http://")
                .append(RequestContextUtils.getBankParameterValue("ip"))
                .append(":")
                .append(RequestContextUtils.getBankParameterValue("exchangePort"))
                .append("/CM/APIUploadUNFileServlet?")
                .append("dse_sessionId")
                .append("=")
                .append(session).append("&")
                .append("serialNo")
                .append("=").append(bankBatchSeqId);

        // ReqParam holds only values that FileUpload reads; bizType "uploadFile" selects the
        // upload action.
        Element reqParam = new Element("ReqParam");
        JDomUtils.addChild(reqParam, "URL", localStringBuilder.toString());
        JDomUtils.addChild(reqParam, "fileContent", fileContent);
        JDomUtils.addChild(reqParam, "fileName", fileName);
        JDomUtils.addChild(reqParam, "bizType", "uploadFile");
        JDomUtils.addChild(reqParam, "serialNo", bankBatchSeqId);
        JDomUtils.addChild(reqParam, "verifyIp", RequestContextUtils.getBankParameterValue("ip"));
        JDomUtils.addChild(reqParam, "verifyPort", RequestContextUtils.getBankParameterValue("signPort"));
        // The outer packet is keyed by getBankBatchSeqID, a different getter from the
        // getBankBatchSeqId used for the file name and URL.
        return Packer.packAllInOne(paymentInfos.get(0).getBankBatchSeqID(), reqParam);
    }

    @Override
    public EBBankPayResponse doBiz(BankPayRequest request) {
        FileUpload fileUpload = new FileUpload();
        fileUpload.setRequestPacketStr(pack(request));
        String res = fileUpload.doBiz();
        return parse(request, res);
    }

    /**
     * Sets one state on every payment in the batch, because the upload reply reports on the file
     * as a whole and not on single payments.
     */
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        BankResponse rsp = Parser.parseResponse(responseStr);
        // Any code other than "0" leaves the batch UNKNOWN ("transaction not confirmed") rather
        // than FAIL, since the file may still have reached the bank; the bank's code and message
        // are kept on each payment.
        if (!"0".equals(rsp.getResponseCode())) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                    ResManager.loadKDString("交易未确认", "PayParser_0", "ebg-aqap-banks-bosh-dc"),
                    rsp.getResponseCode(), rsp.getResponseMessage());
        } else {
            // Code "0" only confirms the upload, so payments become SUBMITED with empty bank code
            // and message; final results come from the query class.
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED,
                    ResManager.loadKDString("已提交银行", "PayParser_1", "ebg-aqap-banks-bosh-dc"), "", "");
        }
        EBBankPayResponse response = new EBBankPayResponse();
        response.setPaymentInfos(paymentInfos);
        return response;
    }

    /**
     * Up to 1000 payments go into one uploaded file.
     */
    public int getBatchSize() {
        return 1000;
    }

    @Override
    public boolean match(PaymentInfo info) {
        return false;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return QueryPaymentImpl.class;
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        super.configFactory(factory);
        factory.setUri("/CM/APIReqServlet");
        factory.setHttpHeader("User-Agent", "MSIE");

        //CFCA模式下加上请求头 Content-Type-CFCA
        if (CommonUtil.isCFCA()) {
            factory.setHttpHeader("Content-Type-CFCA", "123456");
        }
    }
}
