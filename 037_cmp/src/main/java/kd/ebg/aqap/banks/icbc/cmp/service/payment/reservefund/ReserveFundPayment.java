/*
 * Builds and sends the reserve fund payment request for a batch under the DJGSHK code and reads
 * the bank's reply. pack writes a header with the count, the total in cents and a sign time, then
 * one rd record per payment, with reserve fund settings added by receiving account. The XML is
 * then serialized, signed and wrapped with a message head. parse hands the reply to
 * ICBC_CMP_PayParser.parsePayNew, and status follow-up goes to QueryReserveFundPayment through
 * defaultQueryClass.
 */
package kd.ebg.aqap.banks.icbc.cmp.service.payment.reservefund;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.icbc.cmp.BankBusinessConfig;
import kd.ebg.aqap.banks.icbc.cmp.service.ICBC_CMP_Packer;
import kd.ebg.aqap.banks.icbc.cmp.service.ICBC_CMP_PayParser;
import kd.ebg.aqap.banks.icbc.cmp.service.payment.UseConvertor;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.framework.utils.PackerUtils;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.conf.IParameter;
import kd.ebg.egf.common.utils.string.StrUtil;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class ReserveFundPayment extends AbstractPayImpl implements IPay {
    public ReserveFundPayment() {

    }

    @Override
    public int getBatchSize() {
        return 100;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        // The query class must build its lookups from the same iSeqno values that pack sends as
        // bank serial numbers, because that is how replies are matched to payments.
        return QueryReserveFundPayment.class;
    }

    @Override
    public String pack(BankPayRequest request) {
        // Summed in yuan across the loop, then converted once to cents for TotalAmt, so the header
        // matches the sum of the records.
        BigDecimal totalAmt = new BigDecimal("0.00");
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        // The root and the message head both take the first payment's batch sequence ID, so the
        // request must hold at least one payment.
        Element root = ICBC_CMP_Packer.createICBCCMPRootForPay(getBizCode(), paymentInfos.get(0).getBankBatchSeqID());
        Element eb = root.getChild("eb");
        Element in = JDomUtils.addChild(eb, "in");
        JDomUtils.addChild(in, "TotalNum", "" + paymentInfos.size());
        // Written empty first so that it keeps its place before SignTime, and filled in after the
        // loop once the total is known.
        JDomUtils.addChild(in, "TotalAmt", "");
        EBContext context = EBContext.getContext();
        IParameter parameter = context.getParameter();
        String signDate4Test = parameter.getBankParameter("signDate4Test");
        // With no signDate4Test parameter the current time is used, for example 20240102153045123.
        // With one, that value is followed by the time as HHmmssSSS.
        boolean isProduct = StrUtil.isEmpty(signDate4Test);
        if (isProduct) {
            JDomUtils.addChild(in, "SignTime", LocalDateTime.now()
                    .format(DateTimeFormatter.ofPattern("yyyyMMddHHmmssSSS")));// 签名时间
        } else {
            JDomUtils.addChild(in, "SignTime", signDate4Test + LocalTime.now().format(DateTimeFormatter.ofPattern("HHmmssSSS")));// 签名时间
        }

        // Settings are keyed by receiving account number, so two payments to the same account get
        // the same reserve fund fields.
        Map<String, ReserveFundConfigInfo> reserveFundConfig = UseConvertor.getReserveFundConfig(BankBusinessConfig.getReserveFundAccountPool());
        for (int i = 0; i < paymentInfos.size(); i++) {
            PaymentInfo info = paymentInfos.get(i);
            totalAmt = totalAmt.add(info.getAmount());
            Element rd = JDomUtils.addChild(in, "rd");
            // Null when the receiving account has no entry in the pool, which is handled below.
            ReserveFundConfigInfo reserveFundConfigInfo = reserveFundConfig.get(info.getIncomeAccNo());
            JDomUtils.addChild(rd, "iSeqno", info.getBankSerialNo());
            JDomUtils.addChild(rd, "PayAccount", info.getAccNo());//支付账号
            JDomUtils.addChild(rd, "PayAcctName", info.getAccName());//支付账户名称
            JDomUtils.addChild(rd, "RecAccount", info.getIncomeAccNo());//收款账号
            JDomUtils.addChild(rd, "RecAcctName", info.getIncomeAccName());//收款账号名称
            JDomUtils.addChild(rd, "CurrType", info.getCurrency());
            JDomUtils.addChild(rd, "CashBill", "1");
            // Cents here match the query parser, which divides Amount by 100. For example, 123.45
            // yuan is sent as 12345.
            JDomUtils.addChild(rd, "Amount", PackerUtils.convertYuan2CentStr(info.getAmount()));
            JDomUtils.addChild(rd, "Remark", info.getExplanation());
            // Merge payments are sent as PayType 1 and all others as 0.
            JDomUtils.addChild(rd, "PayType", info.is2Merge() ? "1" : "0");
            // All six elements are still written with empty text, so each record has the same
            // structure whether or not the account is configured.
            if (reserveFundConfigInfo == null) {
                JDomUtils.addChild(rd, "AcctType", "");
                JDomUtils.addChild(rd, "BakAccount", "");
                JDomUtils.addChild(rd, "CashPro", "");
                JDomUtils.addChild(rd, "FZCode", "");
                JDomUtils.addChild(rd, "InCashPro", "");
                JDomUtils.addChild(rd, "PosNo", "");
            }
            else {
                JDomUtils.addChild(rd, "AcctType", reserveFundConfigInfo.getAcctType());
                JDomUtils.addChild(rd, "BakAccount", reserveFundConfigInfo.getBakAccount());
                JDomUtils.addChild(rd, "CashPro", reserveFundConfigInfo.getCashPro());
                JDomUtils.addChild(rd, "FZCode", reserveFundConfigInfo.getFZCode());
                JDomUtils.addChild(rd, "InCashPro", reserveFundConfigInfo.getInCashPro());
                JDomUtils.addChild(rd, "PosNo", reserveFundConfigInfo.getPosNo());
            }
        }
        in.getChild("TotalAmt").setText(PackerUtils.convertYuan2CentStr(totalAmt));
        String encoding = context.getCharsetName();
        String reqstMsg = JDomUtils.root2String(root, encoding);
        // Signing runs on the finished XML, so every change to the body must be made before this
        // point.
        String msgSigned = ICBC_CMP_Packer.sign(reqstMsg, request.getPaymentInfos());
        return ICBC_CMP_Packer.createMessageWithHeadForPay(msgSigned, getBizCode(), "0.0.0.1", 0,
                paymentInfos.get(0).getBankBatchSeqId());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String responseStr) {
        ICBC_CMP_PayParser.parsePayNew(bankPayRequest.getPaymentInfos(), responseStr);
        return new EBBankPayResponse(bankPayRequest.getPaymentInfos());
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "DJGSHK";
    }


    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("备用金付款", "ReserveFundPayment_0", "ebg-aqap-banks-icbc-cmp");
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return false;
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        // Keeps the base class's connection setup, then sets the form-encoded content type that
        // the query class also uses.
        super.configFactory(factory);
        factory.setHttpHeader("Content-Type", "application/x-www-form-urlencoded");
    }
}
