/*
 * Sends a batch transfer to the bank in two steps inside pack: it first builds and sends a signed
 * request carrying the batch's total count, total amount and payer account, and uses the returned
 * string as the batch number, then builds the signed batch payment message with one row per
 * payment. Both messages are built the same way: a head from GLBPacker, a body, a signature over
 * the plain head text plus body text, and a hand-assembled XML string. parse applies the bank's
 * reply to every payment in the request, and QryTransferBatchImpl is named as the status query
 * class for these payments.
 */
package kd.ebg.aqap.banks.glb.dc.services.payment.batch;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.glb.dc.services.utils.GLBPacker;
import kd.ebg.aqap.banks.glb.dc.services.utils.GLBStringUtils;
import kd.ebg.aqap.banks.glb.dc.services.utils.HttpSendAndRecUtils;
import kd.ebg.aqap.banks.xtb.dc.utils.GLBParser;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.business.payment.utils.PaymentInfoSysFiled;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.model.entity.settleBankAccNo.SettleBankAccNoEntity;
import kd.ebg.aqap.common.model.repository.SettBankKeyWordsRepository;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * @description：批量付款要调用两个接口，先调用获取银行批次流水号，再调用批量付款接口。
 */
public class TransferBatchImpl extends AbstractPayImpl implements IPay {

    private static EBGLogger logger = EBGLogger.getInstance().getLogger(TransferBatchImpl.class);

    /**
     * Service codes for the two calls: the first obtains the batch number and the second submits
     * the batch; getBizCode reports both joined together.
     */
    private final String SERVICE_QUERY_BATCH_CODE = "CBE020110";// 批次流水
    private final String SERVICE_BATCH_CODE = "CBE020111";      // 批量付款

    /**
     * Batch size reported to the payment framework; every payment passed to pack becomes one row
     * of the same batch message.
     */
    public int getBatchSize() {
        return 1000;
    }

    public Class<? extends IQueryPay> defaultQueryClass() {
        return QryTransferBatchImpl.class;
    }

    /**
     * pack makes a network round trip before it returns, because the batch-number request is sent
     * here; calling pack twice for the same payments sends that request twice.
     */
    public String pack(BankPayRequest bankPayRequest) {
        // 多笔
        PaymentInfo[] paymentInfos = bankPayRequest.getPaymentInfoAsArray();

        // 批次流水号
        logger.info("#################获取银行批次流水号#################");
        // The totals come from the first payment only; an empty request fails here with
        // ArrayIndexOutOfBoundsException before anything is sent.
        String batchNo = HttpSendAndRecUtils.sendAndRecv(createQueryBatchPacker(paymentInfos));

        logger.info("#################构建批量付款报文#################");
        return createBatchPacker(paymentInfos, batchNo);
    }

    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String responseXml) {
        PaymentInfo[] paymentInfos = bankPayRequest.getPaymentInfoAsArray();
        String encoding = RequestContextUtils.getCharset();
        Element ebank_root = JDomUtils.string2Root(responseXml, encoding);
        Element head = ebank_root.getChild("head");
        Element body = ebank_root.getChild("body");

        // 解析head报文
        BankResponse headRsp = GLBParser.parseHeader(head);
        String bankStatus = headRsp.getResponseCode();
        String orderFlowNo = JDomUtils.getChildTextTrim(head, "orderFlowNo");
        // The order flow number from the reply head is stored only on the first payment, while the
        // states below are set on all of them.
        PaymentInfoSysFiled.set(paymentInfos[0], "orderFlowNo", orderFlowNo);
        // A head code other than "000000" leaves every payment UNKNOWN with the head code and
        // message, and the body is not read in that case.
        if (!("000000".equals(headRsp.getResponseCode()))) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", bankStatus, headRsp.getResponseMessage());
            return new EBBankPayResponse(bankPayRequest.getPaymentInfos());
        }
        String orderState = body.getChildTextTrim("orderState");
        String errorCode = body.getChildTextTrim("errorCode");
        String errorMessage = body.getChildTextTrim("errorMessage");
        // orderState sets the state of all payments together: "90" gives SUCCESS, "99" gives FAIL
        // with the bank's errorMessage, "50" gives SUBMITED for later querying, and any other
        // value, including a missing one, gives UNKNOWN. For example, orderState "50" marks all 3
        // payments of a 3-row batch SUBMITED with the same message.
        if ("90".equals(orderState)) {
            // 交易成功
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUCCESS, "", orderState,
                    ResManager.loadKDString("交易成功", "TransferBatchImpl_0", "ebg-aqap-banks-glb-dc", new Object[0]));
        } else if ("99".equals(orderState)) {
            // 交易失败
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.FAIL, "", orderState, errorMessage);
        } else if ("50".equals(orderState)) {
            // 银行返回受理成功。
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED, "", orderState,
                    ResManager.loadKDString("桂林银行接收了转账请求，请稍后查询状态！", "TransferBatchImpl_1", "ebg-aqap-banks-glb-dc", new Object[0]));
        } else {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", orderState, "");
        }
        return new EBBankPayResponse(bankPayRequest.getPaymentInfos());
    }

    /**
     * @description : 构建批量付款请求报文
     */
    private String createBatchPacker(PaymentInfo[] paymentInfos, String batchNo) {
        // 最外层ebank报文
        Element ebank_root = new Element("ebank");
        // The head carries SERVICE_BATCH_CODE, which tells this message apart from the
        // batch-number request built with the same steps.
        JDomUtils.addChild(ebank_root, GLBPacker.getHeadPackerData(SERVICE_BATCH_CODE));
        JDomUtils.addChild(ebank_root, getBatchRequestBody(paymentInfos, batchNo));

        // 签名
        String headtosign = JDomUtils.element2StringPlain(ebank_root.getChild("head"), RequestContextUtils.getCharset());
        String bodytosign = JDomUtils.element2StringPlain(ebank_root.getChild("body"), RequestContextUtils.getCharset());
        String reqstMsg = headtosign + bodytosign;
        String sign = GLBPacker.sign(reqstMsg);
        JDomUtils.addChild(ebank_root, "sign", sign);
        // The sign element is serialized on its own so its text can be appended after the head and
        // body text.
        sign = JDomUtils.element2StringPlain(ebank_root.getChild("sign"), RequestContextUtils.getCharset());

        // The request is assembled by string concatenation as the XML declaration, then head, body
        // and sign inside an ebank element.
        String requestXml = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" + "<ebank>"
                + GLBStringUtils.replaceBlank(reqstMsg)
                + GLBStringUtils.replaceBlank(sign)
                + "</ebank>";
        return requestXml;
    }

    /**
     * @return body
     * @description : 构建body节点
     */
    private Element getBatchRequestBody(PaymentInfo[] paymentInfos, String batchNo) {
        // body节点
        Element body = new Element("body");
        // batchNo is the string returned by the first request in pack, placed once at the top of
        // the body before the rows.
        JDomUtils.addChild(body, "batchNo", batchNo);
        Element list = new Element("list");
        JDomUtils.addChild(body, list);
        // Rows follow the order of the payment array, and serialNo carries each payment's bank
        // detail sequence id.
        for (PaymentInfo pInfo : paymentInfos) {
            Element row = new Element("row");
            JDomUtils.addChild(list, row);
            JDomUtils.addChild(row, "serialNo", pInfo.getBankDetailSeqId());  //流水号
            //收款端
            JDomUtils.addChild(row, "recAccount", pInfo.getIncomeAccNo());
            JDomUtils.addChild(row, "recAccountName", pInfo.getIncomeAccName());
            boolean urgent = pInfo.getUrgent();
            String recAccountOpenBank = pInfo.getIncomeBankName();
            String unionBankNo = pInfo.getIncomeCnaps();
            // Urgent payments get rmtType "1", and when getSettNo finds a match for the receiving
            // bank name, its settlement account number and bank key replace the CNAPS code and
            // bank name; with no match the payment's own values are kept. Non-urgent payments get
            // "0" and always use their own values.
            if (urgent) {
                JDomUtils.addChild(row, "rmtType", "1");
                SettleBankAccNoEntity settleBankAccNoEntity = getSettNo(pInfo.getIncomeBankName());
                if (settleBankAccNoEntity != null) {
                    unionBankNo = settleBankAccNoEntity.getSettleAccno();    //行号（联行号）
                    recAccountOpenBank = settleBankAccNoEntity.getBankKey(); //收方开户行/支行名称
                }
            } else {
                JDomUtils.addChild(row, "rmtType", "0");
            }
            JDomUtils.addChild(row, "recAccountOpenBank", recAccountOpenBank); // 收方开户行/支行名称
            JDomUtils.addChild(row, "unionBankNo", unionBankNo);               // 行号（联行号）
            JDomUtils.addChild(row, "payAmount", pInfo.getAmount().toString());    // 交易金额
            JDomUtils.addChild(row, "payUse", pInfo.getExplanation());         // 用途摘要
            JDomUtils.addChild(row, "businessCode", "020104");       // 业务代码：批量转账
            JDomUtils.addChild(row, "currencyType", pInfo.getCurrency());           // 币种
            // recBankType is "0" when paying to the same bank and "1" otherwise; pubPriFlag is "1"
            // for an individual payee and "0" otherwise.
            if (pInfo.is2SameBank()) {
                JDomUtils.addChild(row, "recBankType", "0");                  // 本行
            } else {
                JDomUtils.addChild(row, "recBankType", "1");                  // 跨行必传1
            }
            if (pInfo.is2Individual()) {
                JDomUtils.addChild(row, "pubPriFlag", "1");               //对私必传1
            } else {
                JDomUtils.addChild(row, "pubPriFlag", "0");
            }
        }
        return body;
    }

    /**
     * @description：查询并行关系表中"清算行和本行系统账号"关系
     */
    public static SettleBankAccNoEntity getSettNo(String incomeBankName) {
        // The repository is fetched from the Spring context on each call and matched against the
        // receiving bank name; the result can be null, which getBatchRequestBody handles by
        // keeping the payment's own values.
        SettBankKeyWordsRepository settBankKeyWordsRepository = SpringContextUtil.getBean(SettBankKeyWordsRepository.class);

        // 通过关键词进行匹配
        SettleBankAccNoEntity settleBankAccNoEntity = settBankKeyWordsRepository.matchSettleBankByKey(incomeBankName);
        return settleBankAccNoEntity;
    }

    /**
     * @description : 构建查询批次流水号请求报文
     */
    private String createQueryBatchPacker(PaymentInfo[] paymentInfos) {
        // 最外层ebank报文
        Element ebank_root = new Element("ebank");
        JDomUtils.addChild(ebank_root, GLBPacker.getHeadPackerData(SERVICE_QUERY_BATCH_CODE));
        // Only the first payment is passed in; its total count and total amount describe the whole
        // batch in this request.
        JDomUtils.addChild(ebank_root, getQueryBatchRequestBody(paymentInfos[0]));

        // 签名
        String headtosign = JDomUtils.element2StringPlain(ebank_root.getChild("head"), RequestContextUtils.getCharset());
        String bodytosign = JDomUtils.element2StringPlain(ebank_root.getChild("body"), RequestContextUtils.getCharset());
        String reqstMsg = headtosign + bodytosign;
        String sign = GLBPacker.sign(reqstMsg);
        JDomUtils.addChild(ebank_root, "sign", sign);
        sign = JDomUtils.element2StringPlain(ebank_root.getChild("sign"), RequestContextUtils.getCharset());

        // 将业务报文生成成字符串请求
        String requestXml = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" + "<ebank>"
                + GLBStringUtils.replaceBlank(reqstMsg)
                + GLBStringUtils.replaceBlank(sign)
                + "</ebank>";
        return requestXml;
    }

    /**
     * @return body
     * @description : 构建body节点
     */
    private Element getQueryBatchRequestBody(PaymentInfo paymentInfo) {
        // body节点
        Element body = new Element("body");
        JDomUtils.addChild(body, "totalNumber", paymentInfo.getTotalCount() + "");  // 总笔数
        JDomUtils.addChild(body, "totalAmount", paymentInfo.getTotalAmount().toString());
        JDomUtils.addChild(body, "payAccount", paymentInfo.getAccNo());             // 付方账号
        JDomUtils.addChild(body, "payAccountName", paymentInfo.getAccName());       // 付方户名
        return body;
    }

    public String getDeveloper() {
        return null;
    }

    public String getBizCode() {
        // Both service codes joined with " & ", giving "CBE020110 & CBE020111".
        return SERVICE_QUERY_BATCH_CODE + " & " + SERVICE_BATCH_CODE;
    }

    public String getBizDesc() {
        return null;
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return false;
    }

    /**
     * Sets the request path and an XML content type with UTF-8 for this payment's connection.
     */
    public void configFactory(ConnectionFactory factory) {
        factory.setUri("/corporbank/httpAccess");
        factory.setHttpHeader("Content-Type", "text/xml; charset=UTF-8");
    }
}
