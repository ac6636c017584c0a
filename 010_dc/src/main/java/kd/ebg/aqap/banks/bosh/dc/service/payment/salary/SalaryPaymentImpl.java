/*
 * Sends a salary batch to the bank as a signed multipart file upload over the framework
 * connection, and is the class that claims payments whose sub-type is pay_for_salary. doBiz builds
 * the file with PayPacker, signs a SHA-256 digest of it with SignHelper, puts session, batch
 * serial and URL-encoded signature into the upload URI, then writes the file through sendMsg and
 * reads the reply. Errors before sending are wrapped in EBServiceException, while errors after the
 * connection opens are recorded on the request context instead. Results are read later through
 * QueryPaymentImpl.
 */
package kd.ebg.aqap.banks.bosh.dc.service.payment.salary;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bosh.dc.service.login.LoginAndOut;
import kd.ebg.aqap.banks.bosh.dc.service.sign.SignHelper;
import kd.ebg.aqap.banks.bosh.dc.utils.BOSH_URLEncode;
import kd.ebg.aqap.banks.bosh.dc.utils.CommonUtil;
import kd.ebg.aqap.banks.bosh.dc.utils.Parser;
import kd.ebg.aqap.banks.bosh.dc.utils.SHA256;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBBaseException;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.communication.IConnection;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StrUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

public class SalaryPaymentImpl extends AbstractPayImpl implements IPay {
    private static final EBGLogger log = EBGLogger.getInstance().getLogger(SalaryPaymentImpl.class);

    public String getDeveloper() {
        return "example_dev";
    }

    public String getBizCode() {
        return "APIUploadUNFileServlet";
    }

    public String getBizDesc() {
        return ResManager.loadKDString("工资接口", "PaymentImpl_1", "ebg-aqap-banks-bosh-dc");
    }

    public String pack(BankPayRequest request) {
        return null;
    }

    /**
     * Sets one state for the whole batch: code "0" gives SUBMITED with empty bank code and
     * message, any other code gives UNKNOWN with the bank's code and message.
     */
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        BankResponse rsp = Parser.parseResponse(responseStr);
        if (!"0".equals(rsp.getResponseCode())) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                    ResManager.loadKDString("交易未确认", "PayParser_0", "ebg-aqap-banks-bosh-dc"),
                    rsp.getResponseCode(), rsp.getResponseMessage());
        } else {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED,
                    ResManager.loadKDString("已提交银行", "PayParser_1", "ebg-aqap-banks-bosh-dc"), "", "");
        }
        EBBankPayResponse response = new EBBankPayResponse();
        response.setPaymentInfos(paymentInfos);
        return response;
    }

    @Override
    public EBBankPayResponse doBiz(BankPayRequest request) throws EBServiceException {

        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        try {
            // The charset fixes the bytes that are hashed and the bytes that are sent, so both
            // sides use one encoding; a missing charset stops the call before any login or send.
            String charsetName = RequestContextUtils.getRequestContext().getCharsetName();
            if (StringUtils.isEmpty(charsetName)) {
                throw new EBServiceException(ResManager.loadKDString("开发错误，未指定字符集。", "PaymentImpl_2", "ebg-aqap-banks-bosh-dc"));
            }
            String rsqt = PayPacker.packPay(paymentInfos);
            //文件签名，针对未编码的文件内容
            String toSignStr = SHA256.signSHA256(rsqt.getBytes(charsetName));

            String bankBatchSeqId = paymentInfos.get(0).getBankBatchSeqId();
            String session = LoginAndOut.login4GetSession();
            // The signed digest is URL-encoded because it travels as the sha query parameter next
            // to dse_sessionId and serialNo.
            String signedPayMsg = SignHelper.sign(toSignStr, false);
            String sha = BOSH_URLEncode.encode(signedPayMsg);
            StringBuilder sb = new StringBuilder();
            sb.append("/CM/APIUploadUNFileServlet?").append("dse_sessionId")
                    .append("=").append(session).append("&").append("serialNo")
                    .append("=").append(bankBatchSeqId).append("&").append("sha")
                    .append("=").append(sha);
            ConnectionFactory factory = this.getConnectionFactory();
            // The Content-Type header and the separators written by sendMsg use the same BOUNDARY;
            // if they differ, the bank cannot split the form parts.
            factory.setHttpHeader("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            // The URI replaces the default /CM/APIReqServlet set in configFactory for this upload
            // only.
            factory.setUri(sb.toString());
            IConnection conn = this.getConnection(factory);
            this.openConnection(conn);
            try {
                OutputStream os = this.getOutputStream(conn);
                Throwable e = null;
                try {
                    String customerNo = RequestContextUtils.getBankParameterValue("USER_ID");
                    // File name is built as "<USER_ID>_012_<batch id>.txt", e.g. "U1_012_B9.txt",
                    // under form field "file".
                    sendMsg(os, rsqt, customerNo + "_012_" + bankBatchSeqId + ".txt", "file");
                    // The reply stream is opened only after sendMsg has flushed the whole body.
                    InputStream is = this.getInputStream(conn);
                    Throwable e1 = null;
                    try {
                        String rsp = recv(is);
                        PayParser.parse(request, rsp);
                    } catch (Throwable e2) {
                        // The first error is saved so that a failure while closing the stream is
                        // attached to it as suppressed instead of replacing it.
                        e1 = e2;
                        throw e2;
                    } finally {
                        if (is != null) {
                            if (e1 != null) {
                                try {
                                    is.close();
                                } catch (Throwable e2) {
                                    e1.addSuppressed(e2);
                                }
                            } else {
                                is.close();
                            }
                        }

                    }
                } catch (Throwable e1) {
                    // Same close pattern for the output stream: a close error is suppressed under
                    // the main error when one is present, otherwise it propagates.
                    e = e1;
                    throw e1;
                } finally {
                    if (os != null) {
                        if (e != null) {
                            try {
                                os.close();
                            } catch (Throwable e1) {
                                e.addSuppressed(e1);
                            }
                        } else {
                            os.close();
                        }
                    }

                }
            } catch (Throwable t) {
                // Any failure once the connection is open is stored with setThrowableAfterSend and
                // not rethrown, since the bank may already hold the file; doBiz then still returns
                // the payment list.
                RequestContextUtils.getRequestContext().setThrowableAfterSend(t);
            }
        } catch (Exception e) {
            // Only errors raised before the send section, such as a missing charset, signing or
            // login failures, reach here and are wrapped in EBServiceException.
            throw new EBServiceException(e);
        }
        return new EBBankPayResponse(paymentInfos);
    }

    /**
     * Writes a single multipart/form-data file part: opening boundary line, Content-Disposition
     * with field and file name, Content-Type, a blank line, the file bytes, CRLF, then the closing
     * boundary.
     */
    private void sendMsg(OutputStream outputStream, String rqstStr, String filename, String fieldName) throws IOException {
        String charsetName = RequestContextUtils.getRequestContext().getCharsetName();
        if (StringUtils.isEmpty(charsetName)) {
            throw new EBBaseException(ResManager.loadKDString("开发错误，未指定字符集。", "PaymentImpl_2", "ebg-aqap-banks-bosh-dc"));
        }
        log.info("上传的文件名为：" + filename);
        log.info("上传的文件内容为");
        log.info(rqstStr);
        // The closing marker uses getBytes with no charset, unlike the other parts, which use the
        // context charset.
        byte[] BOUNDARY_END = StrUtil.format("--{}--\r\n", BOUNDARY).getBytes();
        String CONTENT_DISPOSITION_FILE_TEMPLATE = "Content-Disposition: form-data; name=\"{}\"; filename=\"{}\"\r\n";
        String CONTENT_TYPE_FILE_TEMPLATE = "Content-Type: {}\r\n\r\n";
        StringBuilder builder = StrUtil.builder();
        builder.append("--").append(BOUNDARY).append("\r\n");
        builder.append(StrUtil.format(CONTENT_DISPOSITION_FILE_TEMPLATE, fieldName, filename));
        // The part's content type comes from the JDK file-name map using the file's extension, so
        // a ".txt" name gives the type registered for that extension.
        builder.append(StrUtil.format(CONTENT_TYPE_FILE_TEMPLATE, URLConnection.getFileNameMap().getContentTypeFor(filename)));
        outputStream.write(builder.toString().getBytes(charsetName));
        outputStream.write(rqstStr.getBytes(charsetName));
        outputStream.write("\r\n".getBytes(charsetName));
        outputStream.write(BOUNDARY_END);
        outputStream.flush();
    }


    /**
     * At most 1000 payments are packed into one uploaded file.
     */
    public int getBatchSize() {
        return 1000;
    }

    @Override
    public boolean match(PaymentInfo info) {
        // Only payments whose sub-business type equals "pay_for_salary" are handled here; a null
        // sub-type does not match.
        return "pay_for_salary".equals(info.getSubBizType());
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
