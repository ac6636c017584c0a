/*
 * Builds and reads the SPDB BBH3 detail query for batch salary and other disbursements. pack takes
 * every request field from the first payment info and the account's configured attributes,
 * serializes the XML body, signs it and wraps it under the business code. parse first checks the
 * response header code, then validates the signature and reads the batch-level batchHandleStatus.
 * Only when that status is "0" does it walk the returned list entries, splitting each
 * pipe-delimited detail line and setting the state of the payment whose serial number it carries.
 */
package kd.ebg.aqap.banks.spdb.dc.services.payment.newsalary;

import java.time.format.DateTimeFormatter;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.spdb.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.spdb.dc.services.Packer;
import kd.ebg.aqap.banks.spdb.dc.services.ParserRsp;
import kd.ebg.aqap.banks.spdb.dc.services.Signature;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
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
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * @Description: 浦发银行 BBH3 代发工资业务明细下载
 */

public class QueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {
    /**
     * Shared logger; in this class it only records that detail parsing is starting.
     */
    private static final EBGLogger log = EBGLogger.getInstance().getLogger(QueryPayImpl.class);

    @Override
    public int getBatchSize() {
        return 200;
    }

    @Override
    public String getDeveloper() {
        return "john doe";
    }

    @Override
    public String getBizCode() {
        // The same code is passed to Packer.packToReqMsg in pack, so the request header always
        // carries this value.
        return "BBH3";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("工资批量代发业务明细下载","QueryPayImpl_40","ebg-aqap-banks-spdb-dc",new Object[0]);
    }

    @Override
    public String pack(BankPayRequest request) {
        // Every header field below comes from the first element, so an empty array throws here
        // before any XML is built.
        PaymentInfo[] paymentInfos = request.getPaymentInfoAsArray();
        PaymentInfo paymentInfo = paymentInfos[0];
        Element body = new Element("body");
        //transMasterID
        String transMasterID = BankBusinessConfig.getPayTransNo(paymentInfo.getAccNo());
        if (StringUtils.isEmpty(transMasterID)) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("代发工资业务的‘交易客户号’不能为空." +
                            "请咨询银行获取并在银企云的'银企账户'的附加属性中进行维护。",
                    "PayImpl_100", "ebg-aqap-banks-spdb-dc", new Object[0]));
        }
        JDomUtils.addChild(body, "transMasterID", transMasterID);
        //unitNo
        if (UseConvertor.isSalary(paymentInfo)) {//工资
            String unitNo = BankBusinessConfig.getUnitNo(paymentInfo.getAccNo());
            if (StringUtils.isEmpty(unitNo)) {
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("代发工资业务的‘单位编号’不能为空." +
                                "请咨询银行获取并在银企云的'银企账户'的附加属性中进行维护。",
                        "PayImpl_25", "ebg-aqap-banks-spdb-dc", new Object[0]));
            }
            JDomUtils.addChild(body, "unitNo", unitNo.trim());
            JDomUtils.addChild(body, "costItemCode", "1002");
        } else {//其他
            String unitNo = BankBusinessConfig.getUnitNoOther(paymentInfo.getAccNo());
            if (StringUtils.isEmpty(unitNo)) {
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("代发其他业务的‘单位编号’不能为空." +
                                "请咨询银行获取并在银企云的'银企账户'的附加属性中进行维护。",
                        "PayImpl_26", "ebg-aqap-banks-spdb-dc", new Object[0]));
            }
            JDomUtils.addChild(body, "unitNo", unitNo.trim());
            JDomUtils.addChild(body, "costItemCode", "1001");
        }
        //transDate
        String transDate = "";
        // The submit success time is preferred and the insert time is the fallback; either is
        // formatted as eight digits, year then month then day.
        if (paymentInfos[0].getSubmitSuccessTime() == null) {
            transDate = paymentInfos[0].getInsertTime().format(DateTimeFormatter
                    .ofPattern("yyyyMMdd"));
        } else {
            transDate = paymentInfos[0].getSubmitSuccessTime().format(DateTimeFormatter
                    .ofPattern("yyyyMMdd"));
        }
        JDomUtils.addChild(body, "transDate", transDate);
        //电子凭证号
        JDomUtils.addChild(body, "elecChequeNo", paymentInfo.getBankBatchSeqId());
        //handleSeqNo 交易流水号
        JDomUtils.addChild(body, "handleSeqNo", Packer.getEntrustSeqNo(paymentInfos[0]));
        // The three remark elements are sent empty but still present.
        JDomUtils.addChild(body, "remark1", "");
        JDomUtils.addChild(body, "remark2", "");
        JDomUtils.addChild(body, "remark3", "");

        // This serialized string, with no XML declaration and in the request charset, is exactly
        // what gets signed, so any element added after this point would not be covered.
        String srcSign = JDomUtils.root2StringWithoutXMLDeclaration(body, RequestContextUtils.getCharset());
        Signature sign = Signature.getInstance();
        String signedMsg = sign.sign(srcSign);
        return Packer.packToReqMsg(getBizCode(), signedMsg);
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        // Both values are overwritten for each list entry in the loop below.
        String payresult;
        String message;
        PaymentInfo[] paymentInfos = request.getPaymentInfoAsArray();
        // The header is parsed before any signature check; any code other than AAAAAAA (case
        // ignored) marks the whole batch UNKNOWN, keeps the bank's code and message, and skips the
        // body entirely.
        BankResponse rsp = ParserRsp.parseRsp(responseStr);
        if (!"AAAAAAA".equalsIgnoreCase(rsp.getResponseCode())) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "",
                    rsp.getResponseCode(), rsp.getResponseMessage());
        } else {
            // The signature is validated and the signed data extracted before it is parsed as XML.
            String rspData = Signature.getInstance().validateSignedData(responseStr);
            Element body = JDomUtils.string2Root(rspData, RequestContextUtils.getCharset());
            // The batch-level status decides first: "2" means SUBMITED, "1" means FAIL, "3" and
            // any other non-"0" value mean UNKNOWN, and all of these apply to every payment at
            // once.
            String transStatus = body.getChildTextTrim("batchHandleStatus");//查询状态为准
            String msg = ParserRsp.getStatusMsg(transStatus);
            if (!"0".equalsIgnoreCase(transStatus)) {
                if ("2".equalsIgnoreCase(transStatus)) {
                    EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED,
                            ResManager.loadKDString("银行处理中", "QueryPayImpl_23", "ebg-aqap-banks-spdb-dc", new Object[0]),
                            transStatus, msg);
                } else if ("1".equalsIgnoreCase(transStatus)) {
                    EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.FAIL,
                            "", transStatus, msg);
                } else if ("3".equalsIgnoreCase(transStatus)) {
                    EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                            ResManager.loadKDString("交易未确认，请向银行核对该状态。", "QueryPayImpl_24",
                                    "ebg-aqap-banks-spdb-dc", new Object[0]),
                            transStatus, msg);
                } else {
                    EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                            String.format(ResManager.loadKDString("返回未知状态transStatus=%s。",
                                    "QueryPayImpl_31", "ebg-aqap-banks-spdb-dc", new Object[0]), transStatus),
                            transStatus, msg);
                }
                // Returns without reading any list entries.
                return new EBBankPayResponse(request.getPaymentInfos());

            }
            log.info("准备开始解析付款明细");
            Element listsElement = body.getChild("lists");
            // A missing lists node, or one with no list children, leaves the outcome unreadable,
            // so every payment is marked UNKNOWN with empty codes.
            if (null == listsElement) {
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                        ResManager.loadKDString("银行返回报文中未包含lists节点,无法获得付款状态。",
                                "QueryPayImpl_102", "ebg-aqap-banks-spdb-dc", new Object[0]), "", "");
                return new EBBankPayResponse(request.getPaymentInfos());
            }
            List rdList = listsElement.getChildren("list");
            if (null == rdList || 0 == rdList.size()) {
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                        ResManager.loadKDString("银行返回报文中未包含lists节点,无法获得付款状态。",
                                "QueryPayImpl_102", "ebg-aqap-banks-spdb-dc", new Object[0]), "", "");
                return new EBBankPayResponse(request.getPaymentInfos());
            }
            // Each list element describes one payee line of the batch.
            for (int i = 0; i < rdList.size(); i++) {
                Element rd = (Element) rdList.get(i);
                String detailedContent = rd.getChildText("detailedContent");
                //明细以'|'分隔: 结果|收款账号|金额|...|流水号|...|信息
                String[] result = detailedContent.split("\\|");
                payresult = result[0];
                String payeeAcctNo = result[1];
                String amount = result[2];
                String no = result[4];
                message = result[6];
                // The payment is matched by serial number; an entry with no match is ignored, and
                // a payment no entry matches is not changed by this method.
                PaymentInfo payment = EBGBusinessUtils.selectPaymentInfo(paymentInfos, no);
                if (null != payment) {
                    // Per entry, "1" means FAIL and "0" means SUCCESS. Any other code becomes
                    // UNKNOWN with the code shown in the text. The batch status, which is "0"
                    // here, is stored as the bank code.
                    if ("1".equals(payresult)) {
                        EBGBusinessUtils.setPaymentState(payment, PaymentState.FAIL,
                                ResManager.loadKDString("交易失败", "QueryBatchPayImpl_3",
                                        "ebg-aqap-banks-spdb-dc", new Object[0]),
                                transStatus, message);
                    } else if ("0".equals(payresult)) {
                        EBGBusinessUtils.setPaymentState(payment, PaymentState.SUCCESS,
                                ResManager.loadKDString("交易成功", "QueryBatchPayImpl_2",
                                        "ebg-aqap-banks-spdb-dc", new Object[0]),
                                transStatus, message);
                    } else {//未知
                        EBGBusinessUtils.setPaymentState(payment, PaymentState.UNKNOWN,
                                String.format(ResManager.loadKDString("返回未知'交易状态'码'%s',请向银行核对该状态。",
                                        "QueryBatchPayImpl_7", "ebg-aqap-banks-spdb-dc", new Object[0]),
                                        payresult), transStatus, "");
                    }
                }
            }
        }
        // Reached after the detail loop and also after a non-matching header code.
        return new EBBankPayResponse(request.getPaymentInfos());
    }

}
