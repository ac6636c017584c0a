/*
 * Submits a batch of up to 200 salary or other disbursement payments in one 5652 request and
 * records the outcome on every payment. match picks this implementation for salary payments only
 * when both the 8802 and BBH1 salary options are switched off. pack builds one signed XML body
 * with header fields from the first payment, plus one list entry and a rounded running total per
 * payment. parse gives the whole batch a single shared state from the reply and stores the
 * returned entrust sequence number on the payments. Later status sync goes through QueryPayImpl.
 */
package kd.ebg.aqap.banks.spdb.dc.services.payment.salary;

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
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class PayImpl extends AbstractPayImpl implements IPay {

    @Override
    public int getBatchSize() {
        // Up to 200 payments per request, and all of them share the header fields of the first.
        return 200;
    }

    /**
     * Names the query implementation used to follow up on batches this class submits.
     */
    public Class<? extends IQueryPay> defaultQueryClass() {
        return QueryPayImpl.class;
    }

    @Override
    public String getDeveloper() {
        return "alex chen";
    }

    @Override
    public String getBizCode() {
        return "5652";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("10.1 5652代发工资文件提交/预校验;10.2 5626 代发工资信息查询;10.3 5630代发工资文件提交/预校验结果信息查询",
                "PayImpl_24", "ebg-aqap-banks-spdb-dc");
    }

    @Override
    public boolean match(PaymentInfo info) {
        return isSalary(info) && !BankBusinessConfig.isUse8802ForSalary() && !BankBusinessConfig.isUseBBH1ForSalary();
    }

    @Override
    public String pack(BankPayRequest request) {
        PaymentInfo[] paymentInfos = request.getPaymentInfoAsArray();
        // Cheque number, account, unit number and business type come from the first payment only,
        // so the batch is assumed to share them.
        PaymentInfo paymentInfo = paymentInfos[0];

        int len = paymentInfos.length;
        Element body = new Element("body");
        JDomUtils.addChild(body, "elecChequeNo", paymentInfo.getBankBatchSeqId());
        // Salary payments use the unit number from getUnitNo with business type 1002. Other
        // payments use getUnitNoOther with 1001. In either case an empty unit number throws a
        // service exception before anything is signed or sent.
        if (UseConvertor.isSalary(paymentInfo)) {
            String unitNo = BankBusinessConfig.getUnitNo(paymentInfo.getAccNo());
            if (StringUtils.isEmpty(unitNo)) {
                throw EBExceiptionUtil.serviceException(
                        ResManager.loadKDString("代发工资业务的‘单位编号’不能为空.请咨询银行获取并在银企云的'银企账户'的附加属性中进行维护。","PayImpl_25",
                                "ebg-aqap-banks-spdb-dc"));
            }
            JDomUtils.addChild(body, "unitNo", unitNo.trim());
            JDomUtils.addChild(body, "businessType", "1002");
        } else {
            String unitNo = BankBusinessConfig.getUnitNoOther(paymentInfo.getAccNo());
            if (StringUtils.isEmpty(unitNo)) {
                throw EBExceiptionUtil.serviceException(
                        ResManager.loadKDString("代发其他业务的‘单位编号’不能为空.请咨询银行获取并在银企云的'银企账户'的附加属性中进行维护。","PayImpl_26",
                                "ebg-aqap-banks-spdb-dc"));
            }
            JDomUtils.addChild(body, "unitNo", unitNo.trim());
            JDomUtils.addChild(body, "businessType", "1001");
        }
        JDomUtils.addChild(body, "acctNo", paymentInfo.getAccNo());
        JDomUtils.addChild(body, "bespeakDate", "");
        // totalNumber is the count of payments in this request, not a sum.
        JDomUtils.addChild(body, "totalNumber", String.valueOf(len));
        // The totalAmount element is created empty here so it keeps its position, and it is filled
        // after the loop once the sum is known.
        Element totalAmountElement = JDomUtils.addChild(body, "totalAmount");
        JDomUtils.addChild(body, "flag", "2");

        Element listsEle = JDomUtils.addChild(body, "lists");
        listsEle.setAttribute("name", "SalaryList");

        // When paying by authority, the client id of the request account is sent. Otherwise an
        // empty authMasterID element is still included.
        if (BankBusinessConfig.isPayByAuthority()) {
            JDomUtils.addChild(body, "authMasterID", CommonUtils.getClientID(request.getAcnt().getAccNo()));
        } else {
            JDomUtils.addChild(body, "authMasterID", "");
        }

        Element listElement = null;
        BigDecimal totalAmt = new BigDecimal("0.00");
        for (int i = 0; i < len; i++) {
            listElement = JDomUtils.addChild(listsEle, "list");
            JDomUtils.addChild(listElement, "payeeAcctNo", paymentInfos[i].getIncomeAccNo());
            JDomUtils.addChild(listElement, "payeeName", paymentInfos[i].getIncomeAccName());
            // Each amount is rounded half-up to two decimals, for example 12.345 is sent as 12.35.
            JDomUtils.addChild(listElement, "amount", paymentInfos[i].getAmount().setScale(2, BigDecimal.ROUND_HALF_UP).toString());
            JDomUtils.addChild(listElement, "note", CommonUtils.getExplanationForSalary(paymentInfos[i]));
            // The total adds the rounded amounts, so two items of 1.005 show as 1.01 each and the
            // total is sent as 2.02.
            totalAmt = totalAmt.add(paymentInfos[i].getAmount().setScale(2, BigDecimal.ROUND_HALF_UP));
        }
        // The sum of two-decimal values already has scale 2, so this setScale only fixes the text
        // form, for example 0.00 for an empty sum.
        totalAmountElement.setText(totalAmt.setScale(2, BigDecimal.ROUND_HALF_UP).toString());

        String srcSign = JDomUtils.root2StringWithoutXMLDeclaration(body, RequestContextUtils.getCharset());
        Signature sign = Signature.getInstance();
        String signedMsg = sign.sign(srcSign);
        return Packer.packToReqMsg("5652", signedMsg);
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        PaymentInfo[] paymentInfos = request.getPaymentInfoAsArray();
        BankResponse bankResponse = ParserRsp.parseRsp(responseStr);

        // Any response code other than AAAAAAA, ignoring case, marks every payment in the batch
        // UNKNOWN with the bank's code and message.
        if (!"AAAAAAA".equalsIgnoreCase(bankResponse.getResponseCode())) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", bankResponse.getResponseCode(),
                    bankResponse.getResponseMessage());

        } else {
            // Only a matching response code leads to the signature check and the parsing of the
            // returned body.
            String rspData = Signature.getInstance().validateSignedData(responseStr);

            Element body = JDomUtils.string2Root(rspData, RequestContextUtils.getCharset());
            String entrustSeqNo = body.getChildTextTrim("entrustSeqNo");//交易流水号

            // A blank or missing entrustSeqNo leaves the whole batch UNKNOWN with an explanatory
            // message. With no number stored, the state must be settled by a later query.
            if (StringUtils.isEmpty(entrustSeqNo)) {
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                        ResManager.loadKDString("未返回'业务委托编号'，需要后续同步状态。","PayImpl_27",
                                "ebg-aqap-banks-spdb-dc"), "", "");//如果无交易流水号，交易状态置为未明
            } else {
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED, "",//提交成功，如果有交易流水号，交易状态置为已提交
                        bankResponse.getResponseCode(), bankResponse.getResponseMessage());
                // The same entrust number is passed for every payment in the batch.
                Packer.setEntrustSeqNo(paymentInfos, entrustSeqNo);//保存交易流水号

            }
        }
        return new EBBankPayResponse(request.getPaymentInfos());
    }
}
