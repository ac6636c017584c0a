/*
 * Fetches the bank's result file for a salary batch and turns each row into a final payment state.
 * pack logs in, builds a download URL and the expected result file name, and wraps them for the
 * FileDownLoad proxy; doBiz sends it and passes the reply to parse. On a successful reply parse
 * pulls the file text from opRep and downLoadAndParseFile matches rows to payments by the
 * bosh_serialNo field, then sets SUCCESS or FAIL and checks payee name, account and amount.
 */
package kd.ebg.aqap.banks.bosh.dc.service.payment.salary;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bosh.dc.service.login.LoginAndOut;
import kd.ebg.aqap.banks.bosh.dc.service.proxy.FileDownLoad;
import kd.ebg.aqap.banks.bosh.dc.utils.CommonUtil;
import kd.ebg.aqap.banks.bosh.dc.utils.Packer;
import kd.ebg.aqap.banks.bosh.dc.utils.Parser;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.business.payment.utils.PaymentInfoSysFiled;
import kd.ebg.aqap.business.util.CommonPayStatusMatchUtil;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class QueryPaymentImpl extends AbstractQueryPayImpl implements IQueryPay {

    private static final EBGLogger log = EBGLogger.getInstance().getLogger(QueryPaymentImpl.class);

    public String getDeveloper() {
        return "example_dev";
    }

    @Override
    public String getBizCode() {
        return "APIDownLoadUNFileServlet";
    }

    public String getBizDesc() {
        return ResManager.loadKDString("工资查询接口", "QueryPaymentImpl_1", "ebg-aqap-banks-bosh-dc");
    }

    /**
     * Each call logs in again and generates a fresh serialNo for the download request, so that
     * value is unrelated to the batch id sent as batchNo.
     */
    public String pack(BankPayRequest request) {
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        String session = LoginAndOut.login4GetSession();
        StringBuilder localStringBuilder = new StringBuilder();
        // batchNo uses getBankBatchSeqID while the file name below uses getBankBatchSeqId; both
        // are read from the first payment, so the list must not be empty.
        String batchNo = paymentInfos.get(0).getBankBatchSeqID();
        String serialNo = Sequence.gen16Sequence();
        // Query string carries dse_sessionId, batchNo, type=012 and the fresh serialNo; type 012
        // matches the "_012_" part of the uploaded file name.
        localStringBuilder.append("http://")
                .append(RequestContextUtils.getBankParameterValue("ip"))
                .append(":")
                .append(RequestContextUtils.getBankParameterValue("exchangePort"))
                .append("/CM/APIDownLoadUNFileServlet?")
                .append("dse_sessionId")
                .append("=")
                .append(session).append("&")
                .append("batchNo")
                .append("=").append(batchNo).append("&")
                .append("type").append("=").append("012").append("&")
                .append("serialNo").append("=").append(serialNo);

        Element reqParam = new Element("ReqParam");
        String split = "_";
        String bankBatchSeqId = paymentInfos.get(0).getBankBatchSeqId();
        String customerId = RequestContextUtils.getBankParameterValue("USER_ID");
        // For USER_ID "U1" and batch id "B9" the expected result file is "U1_012_B9_ret.txt".
        String fileName = customerId + split + "012" + split + bankBatchSeqId + split + "ret.txt";
        JDomUtils.addChild(reqParam, "fileName", fileName);
        JDomUtils.addChild(reqParam, "URL", localStringBuilder.toString());
        // bizType "downloadFile" tells FileDownLoad which action to perform; the serialNo added
        // next is the same one placed in the URL.
        JDomUtils.addChild(reqParam, "bizType", "downloadFile");
        JDomUtils.addChild(reqParam, "serialNo", serialNo);

        return Packer.packAllInOne(paymentInfos.get(0).getBankBatchSeqID(), reqParam);
    }

    @Override
    public EBBankPayResponse doBiz(BankPayRequest request) {
        FileDownLoad fileDownload = new FileDownLoad();
        fileDownload.setRequestPacketStr(pack(request));
        String res = fileDownload.doBiz();
        return parse(request, res);
    }

    /**
     * Three outcomes: "0" means the file was returned and rows decide each payment; "0004" keeps
     * the batch SUBMITED; any other code makes every payment UNKNOWN.
     */
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        BankResponse rsp = Parser.parseResponse(responseStr);
        if ("0".equals(rsp.getResponseCode())) {
            // The reply is parsed a second time as XML with the context charset because the
            // BankResponse holds only code and message; opRep and fileContent must be present or
            // this throws.
            Element root = JDomUtils.string2Root(responseStr, EBContext.getContext().getCharsetName());
            Element opRep = root.getChild("opRep");
            String fileContent = opRep.getChildText("fileContent");
            downLoadAndParseFile(request, fileContent);
        } else if ("0004".equals(rsp.getResponseCode())) {
            //返回0004时保持已提交状态，不直接设置失败状态
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED, PaymentState.SUBMITED.getCnName(), rsp.getResponseCode(), rsp.getResponseMessage());
        } else {
            // Unrecognised codes keep the batch UNKNOWN rather than FAIL, saving the bank's code
            // and message on each payment.
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, PaymentState.UNKNOWN.getCnName(), rsp.getResponseCode(), rsp.getResponseMessage());
        }
        EBBankPayResponse response = new EBBankPayResponse();
        response.setPaymentInfos(paymentInfos);
        return response;
    }

    /**
     * Payments absent from the file keep whatever state they had before this call.
     */
    private void downLoadAndParseFile(BankPayRequest request, String fileContent) {
        log.info("开始解析文件内容==" + fileContent);
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        String newLine = "\n";
        String separator = "|";
        //按serialNo建立映射表
        Map<String, PaymentInfo> paymentInfoMap = new HashMap<>(16);
        // If two payments share a bosh_serialNo, the later one replaces the earlier in the map and
        // only it receives the row's result.
        for (PaymentInfo paymentInfo : paymentInfos) {
            String serialNo = PaymentInfoSysFiled.get(paymentInfo, "bosh_serialNo");
            paymentInfoMap.put(serialNo, paymentInfo);
        }
        // The file is split on "\n" and row 0 is skipped, so the first line is treated as a header
        // and never matched.
        String[] lineStr = StringUtils.split(fileContent, newLine);
        //遍历查到到的交易数据明细并设置状态
        for (int i = 1; i < lineStr.length; i++) {
            // Each data row is split on "|" and must yield at least eight fields: 0 serial number,
            // 1 payee name, 2 payee account, 3 amount, 6 status, 7 message.
            String[] payStatusArray = StringUtils.split(lineStr[i], separator);
            String serialNo = payStatusArray[0];
            String status = payStatusArray[6];
            String msg = payStatusArray[7];
            //3要素校验
            String incomeName = payStatusArray[1];
            String incomeNo = payStatusArray[2];
            String amount = payStatusArray[3];
            //获取到对应的payInfo进行修改
            PaymentInfo paymentInfo = paymentInfoMap.get(serialNo);
            // A row whose serial number matches no payment in this batch is only logged.
            if (null == paymentInfo) {
                log.info("serialNo编号为{}不存在", serialNo);
            } else {
                // Only status "0000" counts as success; every other status, including empty, marks
                // the payment FAIL with the row's message.
                if ("0000".equals(status)) {
                    EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUCCESS, PaymentState.SUCCESS.getCnName(), status, msg);
                } else {
                    EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.FAIL, PaymentState.FAIL.getCnName(), status, msg);
                }
                // Runs after the state is set so the name, account and amount in the row can be
                // compared with the payment and override the result on mismatch.
                CommonPayStatusMatchUtil.checkPayStatusWith3Factor(paymentInfo, incomeNo, incomeName, amount);
            }
        }
    }

    /**
     * Matches the batch size of the payment classes, so one query covers one uploaded file.
     */
    public int getBatchSize() {
        return 1000;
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
