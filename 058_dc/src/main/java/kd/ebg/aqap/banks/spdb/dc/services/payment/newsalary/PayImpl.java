/*
 * Sends a batch of salary or other payments from one account to the bank as a single BBH1 request.
 * match picks salary payments only when the configuration switch for BBH1 is on. pack reads
 * account-level settings from the first payment, writes one pipe-separated detail line per payment
 * and a total of the rounded amounts, then signs the body. parse marks the whole batch SUBMITED
 * and stores the bank's handling number on every payment, or else leaves all of them UNKNOWN. The
 * query class of this package then resolves their final states.
 */
package kd.ebg.aqap.banks.spdb.dc.services.payment.newsalary;

import java.math.BigDecimal;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.spdb.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.spdb.dc.services.CommonUtils;
import kd.ebg.aqap.banks.spdb.dc.services.Packer;
import kd.ebg.aqap.banks.spdb.dc.services.ParserRsp;
import kd.ebg.aqap.banks.spdb.dc.services.Signature;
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
import kd.ebg.egf.common.framework.frame.Sequence;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * 浦发对接实现
 */
public class PayImpl extends AbstractPayImpl implements IPay {

    @Override
    public int getBatchSize() {
        // Up to 200 payments go into one BBH1 request, and all of them share the account settings
        // taken from the first payment.
        return 200;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return QueryPayImpl.class;
    }

    @Override
    public String getDeveloper() {
        return "jane doe";
    }

    @Override
    public String getBizCode() {
        return "BBH1";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("工资批量代发业务", "PayImpl_40", "ebg-aqap-banks-spdb-dc");
    }

    @Override
    public boolean match(PaymentInfo info) {
        return isSalary(info) && BankBusinessConfig.isUseBBH1ForSalary();
    }

    @Override
    public String pack(BankPayRequest request) {
        PaymentInfo[] paymentInfos = request.getPaymentInfoAsArray();
        PaymentInfo paymentInfo = paymentInfos[0];
        int len = paymentInfos.length;
        Element body = new Element("body");
        //transMasterID不能为空
        String transMasterID = BankBusinessConfig.getPayTransNo(paymentInfo.getAccNo());
        if (StringUtils.isEmpty(transMasterID)) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("代发工资业务的‘交易客户号’不能为空.请咨询银行获取并在银企云的'银企账户'的附加属性中进行维护。", "PayImpl_100", "ebg-aqap-banks-spdb-dc"));
        }
        JDomUtils.addChild(body, "transMasterID", transMasterID);
        String unitNo = "";
        // Salary payments use the account's unit number with cost item 1002; any other payment
        // uses the separate other-business unit number with cost item 1001. In both branches a
        // missing value throws, and the stored value is trimmed.
        if (UseConvertor.isSalary(paymentInfo)) {
            //工资
            unitNo = BankBusinessConfig.getUnitNo(paymentInfo.getAccNo());
            if (StringUtils.isEmpty(unitNo)) {
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("代发工资业务的‘单位编号’不能为空.请咨询银行获取并在银企云的'银企账户'的附加属性中进行维护。", "QueryPayImpl_21", "ebg-aqap-banks-spdb-dc"));
            }
            JDomUtils.addChild(body, "unitNo", unitNo.trim());
            JDomUtils.addChild(body, "costItemCode", "1002");
        } else {
            //其他
            unitNo = BankBusinessConfig.getUnitNoOther(paymentInfo.getAccNo());
            if (StringUtils.isEmpty(unitNo)) {
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("代发其他业务的‘单位编号’不能为空.请咨询银行获取并在银企云的'银企账户'的附加属性中进行维护。", "QueryPayImpl_22", "ebg-aqap-banks-spdb-dc"));
            }
            JDomUtils.addChild(body, "unitNo", unitNo.trim());
            JDomUtils.addChild(body, "costItemCode", "1001");
        }

        if (StringUtils.isEmpty(unitNo)) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("代发工资业务的‘单位编号’不能为空.请在银企平台账号附加属性或前置机配置进行配置。", "PayImpl_101", "ebg-aqap-banks-spdb-dc"));
        }
        // Under payment by authority the client ID of the paying account is sent as authMasterID;
        // otherwise the element is still present but empty.
        if (BankBusinessConfig.isPayByAuthority()) {
            JDomUtils.addChild(body, "authMasterID", CommonUtils.getClientID(paymentInfo.getAccNo()));
        } else {
            JDomUtils.addChild(body, "authMasterID", "");
        }
        // The batch sequence ID of the first payment serves as the cheque number for the whole
        // batch.
        JDomUtils.addChild(body, "elecChequeNo", paymentInfo.getBankBatchSeqId());
        JDomUtils.addChild(body, "onlyChannelFlag", "0");
        JDomUtils.addChild(body, "thirdChannelID", "");
        JDomUtils.addChild(body, "acctNo", paymentInfo.getAccNo());
        JDomUtils.addChild(body, "totalNumber", String.valueOf(len));
        // The total element is added here to keep its place among its siblings, and its text is
        // filled in after the loop has summed the lines.
        Element totalAmountElement = JDomUtils.addChild(body, "totalAmount");
        JDomUtils.addChild(body, "batchNo", Sequence.getAutoincrementNumber(6));
        JDomUtils.addChild(body, "note0", "");
        JDomUtils.addChild(body, "note", "");
        JDomUtils.addChild(body, "note1", "");
        JDomUtils.addChild(body, "note2", "");
        JDomUtils.addChild(body, "note3", "");
        JDomUtils.addChild(body, "isNewFile", "0");
        //ITEM
        Element listsEle = JDomUtils.addChild(body, "lists");
        listsEle.setAttribute("name", "LoopResult");
        Element listElement = null;
        BigDecimal totalAmt = new BigDecimal("0.00");
        // Each payment becomes one list entry holding a single pipe-separated field with payee
        // account, amount, payee name, detail sequence ID and summary, followed by four empty
        // fields.
        for (int i = 0; i < len; i++) {
            listElement = JDomUtils.addChild(listsEle, "list");
            //收款账号,金额,收款名称,收款明细id,转账摘要（最多11个字符）
            String abstractMsg = paymentInfos[i].getExplanation();
            // Summaries longer than 11 characters are cut to the first 11; shorter or empty ones
            // pass unchanged.
            if (StringUtils.isNotEmpty(abstractMsg) && abstractMsg.length() > 11) {
                //只截取前11个字符
                abstractMsg = abstractMsg.substring(0, 11);
            }
            // Amounts are rounded half-up to two places, so 10.005 is sent as 10.01 and 3.333 as
            // 3.33.
            String content = paymentInfos[i].getIncomeAccNo() + "|" + paymentInfos[i].getAmount().setScale(2, BigDecimal.ROUND_HALF_UP).toString() + "|" + paymentInfos[i].getIncomeAccName() + "|" + paymentInfos[i].getBankDetailSeqId() + "|" + abstractMsg + "||||";
            JDomUtils.addChild(listElement, "detailedContent", content);
            // The total adds the rounded amounts, so it equals the sum of the amounts sent in the
            // lines.
            totalAmt = totalAmt.add(paymentInfos[i].getAmount().setScale(2, BigDecimal.ROUND_HALF_UP));
        }
        // For the two amounts above, the total written is 13.34, the same as the sum of the sent
        // lines.
        totalAmountElement.setText(totalAmt.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
        //拼装报文
        String srcSign = JDomUtils.root2StringWithoutXMLDeclaration(body, RequestContextUtils.getCharset());
        Signature sign = Signature.getInstance();
        String signedMsg = sign.sign(srcSign);
        // The body is signed in the request charset, as in the query, and Packer wraps it under
        // code BBH1.
        return Packer.packToReqMsg("BBH1", signedMsg);
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        PaymentInfo[] paymentInfos = request.getPaymentInfoAsArray();
        BankResponse rsp = ParserRsp.parseRsp(responseStr);
        // A reply code other than AAAAAAA leaves every payment in the batch UNKNOWN with the
        // bank's code and message, because the whole batch went in one request.
        if (!"AAAAAAA".equalsIgnoreCase(rsp.getResponseCode())) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", rsp.getResponseCode(), rsp.getResponseMessage());
        } else {
            String rspData = Signature.getInstance().validateSignedData(responseStr);
            Element body = JDomUtils.string2Root(rspData, RequestContextUtils.getCharset());
            // The trimmed handling number shows the batch was accepted; without it every payment
            // stays UNKNOWN and is left for a later status query.
            String entrustSeqNo = body.getChildTextTrim("handleSeqNo");
            if (StringUtils.isEmpty(entrustSeqNo)) {
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, ResManager.loadKDString("未返回'受理编号'，需要后续同步状态。", "PayImpl_50", "ebg-aqap-banks-spdb-dc"), "", "");
            } else {
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED, "", rsp.getResponseCode(), rsp.getResponseMessage());
                // With a handling number the batch is SUBMITED, and Packer stores that number on
                // every payment in it.
                Packer.setEntrustSeqNo(paymentInfos, entrustSeqNo);
            }
        }
        return new EBBankPayResponse(request.getPaymentInfos());
    }
}
