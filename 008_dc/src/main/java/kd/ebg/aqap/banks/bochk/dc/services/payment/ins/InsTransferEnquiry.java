/*
 * Queries the status of a payment that InsTransfer sent earlier. pack follows the same lock, token
 * and release pattern as the transfer. It sends the stored bank reference as TransType and the
 * original package id as EnqPackageId. parse checks the header response code: any code other than
 * "S" marks the payments UNKNOWN with the header's error code and description. On "S" it reads
 * TxStatus and RejectReason under Tx/InsTransEnquiryRLY/<TransType> and maps the status text to a
 * payment state through the nested TxStatus table.
 */
package kd.ebg.aqap.banks.bochk.dc.services.payment.ins;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bochk.dc.BOCHK_DC_Constants;
import kd.ebg.aqap.banks.bochk.dc.services.BOCHK_DC_Packer;
import kd.ebg.aqap.banks.bochk.dc.services.BOCHK_DC_Parser;
import kd.ebg.aqap.banks.bochk.dc.services.payment.ticket.PayLoginAccess;
import kd.ebg.aqap.banks.bochk.dc.services.payment.ticket.PayLoginAccessManager;
import kd.ebg.aqap.business.bankstatus.IBankStatus;
import kd.ebg.aqap.business.bankstatus.Status;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class InsTransferEnquiry extends AbstractQueryPayImpl implements IQueryPay {

    /**
     * One query per payment. pack and parse read only the first entry's fields, though the
     * resulting state is written to every entry in the list.
     */
    @Override
    public int getBatchSize() {
        return 1;
    }


    @Override
    public String pack(BankPayRequest bankPayRequest) {

        // 锁定访问令牌
        PayLoginAccess la = PayLoginAccessManager.searchLock();

        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        // The payment must already carry the bankRefID and package id from the transfer, since
        // both are echoed to the bank.
        PaymentInfo paymentInfo = paymentInfos.get(0);

        String s;
        // A failure while packing releases the ticket in the catch below before the exception is
        // rethrown.
        try {
            // 获取访问令牌
            la.getToken();

            // 创建报文根节点
            Element root = BOCHK_DC_Packer.createRootWithHead(paymentInfo.getPackageId());

            // 交易节点
            Element Tx = new Element("Tx");
            // 智能电子银行系统交易请求
            Element InsTransEnquiryREQ = JDomUtils.addChild(Tx, "InsTransEnquiryREQ");
            // 易支付系统交易类型
            // InsTransfer
            JDomUtils.addChild(InsTransEnquiryREQ, "TransType", paymentInfo.getBankRefID());
            // 易支付系统追踪编号
            JDomUtils.addChild(InsTransEnquiryREQ, "IGTBRef", "");
            // 原易支付系统编号
            JDomUtils.addChild(InsTransEnquiryREQ, "EnqPackageId", paymentInfo.getPackageId());
            // 文档编号
            JDomUtils.addChild(InsTransEnquiryREQ, "FileRefNo", "");
            JDomUtils.addChild(root, Tx);
            // The body is serialized in the request charset, the same one declared in the
            // Content-Type header.
            s = JDomUtils.root2String(root, RequestContextUtils.getCharset());

        } catch (Throwable e) {
            try {
                la.unavailableRelease();
            } catch (Exception exx) {
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("释放访问票", "TeleTransferPayImpl_0",
                        "ebg-aqap-banks-bochk-dc", new Object[0]), exx);
            }
            throw e;
        }
        // The ticket is released before returning. A release failure discards the built message
        // and throws a service exception.
        try {
            la.unavailableRelease();
            return s;
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("释放访问票", "TeleTransferPayImpl_0",
                    "ebg-aqap-banks-bochk-dc", new Object[0]), e);
        }

    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String response) {

        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        PaymentInfo paymentInfo = paymentInfos.get(0);

        // The reply is parsed with the same charset the request was sent in.
        Element root = JDomUtils.string2Root(response, RequestContextUtils.getCharset());
        BankResponse bankRsp = BOCHK_DC_Parser.parseHead(root);

        // Unlike InsUtils.parsePay, an enquiry reply of F or R here gives UNKNOWN rather than
        // FAIL, so a failed query leaves the payment's outcome open.
        if (!"S".equals(bankRsp.getResponseCode())) {
            // 解析返回错误代码和错误描述.
            // <Head><ErrorCode/><ErrorDesc/></Head>
            String ErrorCode = root.getChild("Head").getChild("ErrorCode").getTextTrim();
            String ErrorDesc = root.getChild("Head").getChild("ErrorDesc").getTextTrim();
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", ErrorCode, ErrorDesc);

        } else {
            // 交易流水号-InsTransEnquiryRLY/{TransType}
            String transType = paymentInfo.getBankRefID();
            // 交易状态
            Element TxStatus = InsUtils.getTarget(root, Lists.newArrayList("Tx", "InsTransEnquiryRLY", transType, "TxStatus"));
            // 拒绝原因
            Element RejectReason = InsUtils.getTarget(root, Lists.newArrayList("Tx", "InsTransEnquiryRLY", transType, "RejectReason"));


            // The bank's text is looked up against the list built in getStatusList.
            TxStatus intoEBGTxStatus = new TxStatus();
            Status status = intoEBGTxStatus.get(TxStatus.getTextTrim());
            // Text that isn't in the table becomes a new status with code and description both
            // equal to the raw text, in state UNKNOWN. For example, "On Hold" gives code and
            // description "On Hold", state UNKNOWN.
            if (status == null) {
                // 如果映射关系找不到，则通过银行本身的提示来区分状态
                status = Status.newStatus(TxStatus.getTextTrim(), TxStatus.getTextTrim(), PaymentState.UNKNOWN);
            }

            // For FAIL or UNKNOWN, the reject reason is reported, falling back to the status
            // description. For example, "Rejected" with an empty RejectReason reports "Rejected",
            // while "Completed" reports SUCCESS with an empty description.
            if (status.getEbgState() == PaymentState.FAIL || status.getEbgState() == PaymentState.UNKNOWN) {
                String error = RejectReason.getTextTrim();
                // 没有拒绝原因时使用状态描述
                if (StringUtils.isEmpty(error)) {
                    error = status.getStatusDesc();
                }
                // 业务标识直接传空串
                EBGBusinessUtils.setPaymentState(paymentInfos, status.getEbgState(), "",
                        status.getStatusCode(), error);
            } else {
                EBGBusinessUtils.setPaymentState(paymentInfos, status.getEbgState(), "",
                        status.getStatusCode(), status.getStatusDesc());
            }

        }
        return new EBBankPayResponse(paymentInfos);
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        // 不能是 InsTransfer，与转账交易区分开来
        return "InsTransferEnquiry";
    }

    @Override
    public String getBizDesc() {
        return BOCHK_DC_Constants.InsInquiry();
    }

    @Override
    public ConnectionFactory getConnectionFactory() {
        ConnectionFactory factory = super.getConnectionFactory();
        factory.setUri(RequestContextUtils.getBankParameterValue("bankUrl"));
        factory.setHttpHeader("Content-Type", "application/xml;charset=" + RequestContextUtils.getCharset());
        return factory;
    }

    /**
     * 本次交易状态转换到EBG状态
     */
    public static class TxStatus implements IBankStatus {

        /**
         * A new list is built on each call. Matching uses the exact bank text: "Pending 1st Check"
         * is SUBMITED but "Pending Check" is UNKNOWN, and only "Completed" gives SUCCESS and only
         * "Rejected" gives FAIL.
         */
        @Override
        public List<Status> getStatusList() {

            List<Status> statuses = Lists.newArrayList();

            /**
             * 成功
             */
            statuses.add(Status.newStatus("Completed", "", PaymentState.SUCCESS));

            /**
             * 失败
             */
            statuses.add(Status.newStatus("Rejected", "Rejected", PaymentState.FAIL));

            /**
             * 银行 已收到 已提交 处理 中
             */
            statuses.add(Status.newStatus("Pending 1st Authorisation", "", PaymentState.SUBMITED)); // 待授权1
            statuses.add(Status.newStatus("Pending 2nd Authorisation", "", PaymentState.SUBMITED)); // 待授权2
            statuses.add(Status.newStatus("Pending 3rd Authorisation", "", PaymentState.SUBMITED)); // 待授权3
            statuses.add(Status.newStatus("Pending 1st Check", "", PaymentState.SUBMITED)); // 待检查1
            statuses.add(Status.newStatus("Pending 2nd Check", "", PaymentState.SUBMITED)); // 待检查2
            statuses.add(Status.newStatus("Returned to Maker", "Returned to Maker", PaymentState.SUBMITED)); // 送回缮打部
            statuses.add(Status.newStatus("Awaiting for Customer's Instruction", "Awaiting for Customer's Instruction", PaymentState.SUBMITED)); // 等候客户的指示
            statuses.add(Status.newStatus("Application is sent", "Application is sent", PaymentState.SUBMITED)); // 传送申请至银行
            statuses.add(Status.newStatus("Forward-dated", "Forward-dated", PaymentState.SUBMITED)); // 挑选日期
            // Rejections that are waiting for a retry count as still in progress, not as failures.
            statuses.add(Status.newStatus("Rejected-Pending AutoRetry", "Rejected-Pending AutoRetry", PaymentState.SUBMITED)); // 被拒-待自动重传
            statuses.add(Status.newStatus("Rejected-Pending for Manual-Retry", "Rejected-Pending for Manual-Retry", PaymentState.SUBMITED)); // 被拒-待手动重传
            statuses.add(Status.newStatus("Received by Bank", "Received by Bank", PaymentState.SUBMITED)); // 银行处收件
            statuses.add(Status.newStatus("Processing", "Processing", PaymentState.SUBMITED)); // 处理中


            /**
             * 已删除 已草拟 等待检查 待授权 未知
             */
            statuses.add(Status.newStatus("Deleted", "Deleted", PaymentState.UNKNOWN)); // 已删除
            statuses.add(Status.newStatus("Draft", "Draft", PaymentState.UNKNOWN)); // 已草拟
            statuses.add(Status.newStatus("Pending Check", "Pending Check", PaymentState.UNKNOWN)); // 待检查
            statuses.add(Status.newStatus("Pending Authorisation", "Pending Authorisation", PaymentState.UNKNOWN)); // 待授权

            // An empty status code, which an absent TxStatus element produces, is listed with the
            // description "Unknown TxStatus" and state UNKNOWN.
            statuses.add(Status.newStatus("", "Unknown TxStatus", PaymentState.UNKNOWN)); // 其他未知

            return statuses;
        }
    }


}
