/*
 * Builds and reads a single international telegraphic transfer message for the bank's XML channel.
 * pack takes the first payment of the request and locks a pay login access ticket, then calls
 * getToken. It fills an InsTeleTransferREQ element inside a Tx element under a packer-made root,
 * and releases the ticket in finally whether packing returns or throws. parse hands the reply to
 * InsUtils.parsePay under the InsTeleTransferRLY tag and wraps the same payment objects in a
 * response. match picks payments by their use field, and getConnectionFactory points each
 * connection at the configured bankUrl with an XML content type.
 */
package kd.ebg.aqap.banks.bochk.dc.services.payment.ins;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bochk.dc.BOCHK_DC_Constants;
import kd.ebg.aqap.banks.bochk.dc.services.BOCHK_DC_Packer;
import kd.ebg.aqap.banks.bochk.dc.services.payment.ticket.PayLoginAccess;
import kd.ebg.aqap.banks.bochk.dc.services.payment.ticket.PayLoginAccessManager;
import kd.ebg.aqap.banks.bochk.dc.utils.MultiLinesUtils;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.CountryISOCode;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * One payment per message, sent as an XML body; pack and parse work on the same BankPayRequest for
 * a send.
 */
public class InsTeleTransfer extends AbstractPayImpl implements IPay {
    /**
     * pack reads only paymentInfos.get(0), so a larger batch size would leave every payment after
     * the first out of the message.
     */
    @Override
    public int getBatchSize() {
        // 目前单笔发送电文，故预设 batchSize 为 1
        return 1;
    }

    /**
     * Status follow-up for payments sent here is done by InsTransferEnquiry.
     */
    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return InsTransferEnquiry.class;
    }

    /**
     * 组报文的方法
     */
    @Override
    public String pack(BankPayRequest payRequest) {
        // The ticket is taken before the try block and is always handed back through
        // unavailableRelease in the finally below.
        PayLoginAccess loginAccess = PayLoginAccessManager.searchLock();
        List<PaymentInfo> paymentInfos = payRequest.getPaymentInfos();
        // Only the first payment is packed, in line with the batch size of 1; its bank reference
        // is set to the biz code "InsTeleTransfer".
        final PaymentInfo paymentInfo = paymentInfos.get(0);
        // 银行参考号设为交易编码
        paymentInfo.setBankRefID(this.getBizCode());

        // Everything after the ticket is taken sits in this try, so a required-field exception
        // from getOrThrow still releases the ticket.
        try {
            // 获取Token
            loginAccess.getToken();

            // The root carries the header keyed by the package id; tx is filled first and attached
            // to the root only at the end.
            final Element root = BOCHK_DC_Packer.createRootWithHead(paymentInfo.getPackageId());
            final Element tx = new Element("Tx");
            final Element InsTeleTransferREQ = JDomUtils.addChild(tx, "InsTeleTransferREQ");
            // 付款方
            final CountryISOCode payerCountry = InsUtils.getOrThrow(
                paymentInfo.getAccCountry(),
                ResManager.loadKDString("付款方账户国家地区必填。", "InsTeleTransfer_0", "ebg-aqap-banks-bochk-dc", new Object[0]));

            // The payer's two-letter country code is reused below for the charge region and for
            // the HK/BN/MM, MY, VN and CN branches.
            JDomUtils.addChild(InsTeleTransferREQ, "DebitRegion", payerCountry.geteChart2());
            JDomUtils.addChild(InsTeleTransferREQ, "DebitAcctNo", paymentInfo.getAccNo());
            // 跨币种时按收账金额上送，否则按借账金额上送
            if (paymentInfo.isDiffCurrency()) {
                // 借账货币
                JDomUtils.addChild(InsTeleTransferREQ, "DebitCur", payRequest.getAcnt().getCurrency());
                // Cross-currency case: the debit side gives only its currency and the amount goes
                // in RemitAmt. Example: an HKD account paying 100.00 USD sends DebitCur HKD, empty
                // DebitAmt, RemitCur USD, RemitAmt 100.00.
                JDomUtils.addChild(InsTeleTransferREQ, "DebitAmt", "");
                // 收账货币
                JDomUtils.addChild(InsTeleTransferREQ, "RemitCur", paymentInfo.getCurrency());
                JDomUtils.addChild(InsTeleTransferREQ, "RemitAmt", paymentInfo.getAmount().toPlainString());
            } else {
                // 借账货币
                JDomUtils.addChild(InsTeleTransferREQ, "DebitCur", paymentInfo.getCurrency());
                // Same-currency case: both currency fields take the payment currency, and the
                // amount goes in DebitAmt with RemitAmt left empty.
                JDomUtils.addChild(InsTeleTransferREQ, "DebitAmt", paymentInfo.getAmount().toPlainString());
                // 收账货币
                JDomUtils.addChild(InsTeleTransferREQ, "RemitCur", paymentInfo.getCurrency());
                JDomUtils.addChild(InsTeleTransferREQ, "RemitAmt", "");
            }
            // 手续费承担方式：01为OUR，02为BEN，其他为SHA
            if ("01".equalsIgnoreCase(paymentInfo.getPayerFeeType())) {
                // OUR: charges are taken from the fee account, with its region set to the payer
                // country.
                JDomUtils.addChild(InsTeleTransferREQ, "ChargesOption", "OUR");
                JDomUtils.addChild(InsTeleTransferREQ, "ChargeAcctRegion", payerCountry.geteChart2());
                JDomUtils.addChild(InsTeleTransferREQ, "ChargeAcctNo", paymentInfo.getPayerFeeAccNo());
                JDomUtils.addChild(InsTeleTransferREQ, "ChargeCur", paymentInfo.getPayerFeeCurrency());
            } else if ("02".equalsIgnoreCase(paymentInfo.getPayerFeeType())) {
                // BEN: the charge account fields are sent empty.
                JDomUtils.addChild(InsTeleTransferREQ, "ChargesOption", "BEN");
                JDomUtils.addChild(InsTeleTransferREQ, "ChargeAcctRegion", "");
                JDomUtils.addChild(InsTeleTransferREQ, "ChargeAcctNo", "");
                JDomUtils.addChild(InsTeleTransferREQ, "ChargeCur", "");
            } else {
                // Any other fee type, null included, ends up here as SHA, with the same charge
                // fields as OUR.
                JDomUtils.addChild(InsTeleTransferREQ, "ChargesOption", "SHA");
                JDomUtils.addChild(InsTeleTransferREQ, "ChargeAcctRegion", payerCountry.geteChart2());
                JDomUtils.addChild(InsTeleTransferREQ, "ChargeAcctNo", paymentInfo.getPayerFeeAccNo());
                JDomUtils.addChild(InsTeleTransferREQ, "ChargeCur", paymentInfo.getPayerFeeCurrency());
            }

            // The payee country is required; if it is missing, getOrThrow throws with this message
            // and the finally still releases the ticket.
            final CountryISOCode payeeCountry = InsUtils.getOrThrow(
                paymentInfo.getIncomeCountry(),
                ResManager.loadKDString("收款方国家地区(incomeCountry)必填。", "InsTeleTransfer_1", "ebg-aqap-banks-bochk-dc",
                    new Object[0]));
            // 收款方开户行信息输入方式：境内人民币付款且有CNAPS号时为C，否则为S
            String BeneBkInputmthd = "S";
            // "C" needs all three: payee country CN, currency CNY and a non-empty CNAPS number.
            // Example: CN with CNY but no CNAPS stays "S", so the SWIFT code is sent and CnapsNum
            // is empty.
            if ("CN".equalsIgnoreCase(payeeCountry.geteChart2()) && "CNY".equalsIgnoreCase(paymentInfo.getCurrency())
                && StringUtils.isNotEmpty(paymentInfo.getIncomeCnaps())) {
                BeneBkInputmthd = "C";
            }

            // 收款人类型:⚫	“P”表个人⚫	“B”表企业
            JDomUtils.addChild(InsTeleTransferREQ, "BeneType", "B");

            // 收款方开户行信息输入方式，如上送C，需在下方填写CNAPS号码
            JDomUtils.addChild(InsTeleTransferREQ, "BeneBkInputmthd", BeneBkInputmthd);

            // 收款方国家地区
            JDomUtils.addChild(InsTeleTransferREQ, "BeneCountryCode", payeeCountry.geteChart2());

            // BeneBkInputmthd 为 “S”，则为swfit Code
            final boolean isNeedCNAP = "C".equalsIgnoreCase(BeneBkInputmthd);
            // 当上送报文方式为 C 时，该字段非必输
            JDomUtils.addChild(InsTeleTransferREQ, "BeneBankerSwiftCode",
                isNeedCNAP ? "" : paymentInfo.getIncomeSwiftCode());
            // 收款方开户行国家地区
            JDomUtils.addChild(InsTeleTransferREQ, "BeneBankerCountry", payeeCountry.geteChart2());
            // 收款方开户行国家地区代码
            JDomUtils.addChild(InsTeleTransferREQ, "BeneBankerCountryCodeWords", paymentInfo.getIncomeBankCountryCodeWords());
            // 收款行所在城市名, 共35位，按剩余报文长度上送，位数不足不需补空格
            JDomUtils.addChild(InsTeleTransferREQ, "BeneCityName", paymentInfo.getIncomeCity());
            // “BeneBkInputmthd”为C时，为收款方开户行CNAPS号码
            JDomUtils.addChild(InsTeleTransferREQ, "CnapsNum", isNeedCNAP ? paymentInfo.getIncomeCnaps() : "");

            // 收款人银行账户,  共34位，按剩余报文长度上送，位数不足不需补空格,如账号为IBAN，须包括识别码（按国际标准化组织（ISO）的规定,识别码共4位大写字母）
            JDomUtils.addChild(InsTeleTransferREQ, "RemitBeneAcctNo", paymentInfo.getIncomeAccNo());
            // 收款人名称，共35位，按剩余报文长度上送，位数不足不需补空格
            JDomUtils.addChild(InsTeleTransferREQ, "RemitBeneName", paymentInfo.getIncomeAccName());
            // 收款人地址
            final Element RemitBeneAddr = JDomUtils.addChild(InsTeleTransferREQ, "RemitBeneAddr");
            // ⚫	付款账户国家/地区为以下地区时，地址留空：     ▪ 香港   ▪ 汶莱   ▪ 缅甸
            if ("HK".equalsIgnoreCase(payerCountry.geteChart2()) || "BN".equalsIgnoreCase(payerCountry.geteChart2())
                || "MM".equalsIgnoreCase(payerCountry.geteChart2())) {
                // For payers in HK, BN or MM the address is three empty Line elements.
                JDomUtils.addChild(RemitBeneAddr, "Line", "");
                JDomUtils.addChild(RemitBeneAddr, "Line", "");
                JDomUtils.addChild(RemitBeneAddr, "Line", "");
            } else {
                // Name and address share a budget of 133, so the address limit is 133 minus the
                // name length. Example: a 40-long name gives a limit of 93 and falls in the 36–70
                // band, so the address is split into pieces of 31 and 32.
                final int payeeNameLen = MultiLinesUtils.computeLength(paymentInfo.getIncomeAccName());
                final int limit = 133 - payeeNameLen;
                List<String> addrLines;
                final String payeeAddress = paymentInfo.getIncomeAddress();
                // 如果收款人名称长度大于35 小于71时，地址按31、32个字符拆分
                if (payeeNameLen > 35 && payeeNameLen < 71) {
                    addrLines = InsUtils.splitBy(payeeAddress, Lists.newArrayList(31, 32), limit);
                }
                // 如果收款人名称长度大于70 小于106时，地址按28个字符拆分；当名称位数大于105位时，地址栏留空
                else if (payeeNameLen > 70 && payeeNameLen < 106) {
                    addrLines = InsUtils.splitBy(payeeAddress, Lists.newArrayList(28), limit);
                } else if (payeeNameLen > 105) {
                    // With an empty list, RemitBeneAddr is sent with no Line children at all,
                    // unlike the three empty lines of the HK/BN/MM case.
                    addrLines = new ArrayList<>(0);
                } else {
                    // 如果收款人名称长度等于小于35时，地址按31、35、32个字符拆分
                    // 名称与地址合计不能超过133位
                    addrLines = InsUtils.splitBy(payeeAddress, Lists.newArrayList(31, 35, 32), limit);
                }

                // Each piece returned by splitBy becomes one Line element, in order.
                for (String addrLine : addrLines) {
                    JDomUtils.addChild(RemitBeneAddr, "Line", addrLine);
                }
            }

            // –收款专业银行总行公司国家地区， 2位
            JDomUtils.addChild(InsTeleTransferREQ, "OtherBeneBankerRegion", "");
            // –收款专业银行总行公司名称，共120位
            JDomUtils.addChild(InsTeleTransferREQ, "OtherBeneBankerBank", "");

            // –收款专业银行总行公司Swift Code 共8或者11位
            JDomUtils.addChild(InsTeleTransferREQ, "OtherBeneBankerSwiftCode", "");
            // –收款专业银行总行地址 35位
            final Element OtherBeneBankerAddr = JDomUtils.addChild(InsTeleTransferREQ, "OtherBeneBankerAddr");
            // The other beneficiary banker address is always two empty lines.
            JDomUtils.addChild(OtherBeneBankerAddr, "Line", "");
            JDomUtils.addChild(OtherBeneBankerAddr, "Line", "");
            // –其他收款行账户号码，共20位
            JDomUtils.addChild(InsTeleTransferREQ, "OtherBeneBankerCode", "");

            // 代理行账号的处理
            String proxyAccNo = "";
            String hasCorr = "";
            String corrBeneBkIn = "";
            String corrBeneSwiftCode = "";
            // Correspondent fields are filled only when a proxy account number is given; otherwise
            // HasCorr and the related fields are sent empty rather than "N".
            if (StringUtils.isNotEmpty(paymentInfo.getProxyAccNo())) {
                proxyAccNo = paymentInfo.getProxyAccNo();
                // 指示是否需要输入代理行信息， N，不需要 Y，需要
                hasCorr = "Y";
                // 代理行信息输入方式
                corrBeneBkIn = "S";
                // 代理行信息
                corrBeneSwiftCode = paymentInfo.getProxyBankSwiftCode();
            }

            // 代理行信息输入方式
            JDomUtils.addChild(InsTeleTransferREQ, "CorrBeneBkInputmthd", corrBeneBkIn);
            // 指示是否需要输入代理行信息， N，不需要 Y，需要
            JDomUtils.addChild(InsTeleTransferREQ, "HasCorr", hasCorr);
            // CorrBeneBkInputmthd 为 “S”，则为收款方代理行账号
            JDomUtils.addChild(InsTeleTransferREQ, "CorreBeneBankerAcct", proxyAccNo);
            // 收款方代理行国家地区
            JDomUtils.addChild(InsTeleTransferREQ, "CorreBeneBankerCountry", "");
            // CorrBeneBkInputmthd 为S， 则为收款方代理行Swift Code
            JDomUtils.addChild(InsTeleTransferREQ, "CorreBeneBankerSwiftCode", corrBeneSwiftCode);
            // –收款代理专业银行总行公司国家地区， 2位
            JDomUtils.addChild(InsTeleTransferREQ, "OtherCorreBankerRegion", "");
            // –收款方代理专业银行公司名称，共120位
            JDomUtils.addChild(InsTeleTransferREQ, "OtherCorreBankerBank", "");
            // –收款方代理专业银行总行公司Swift Code 共8或者11位
            JDomUtils.addChild(InsTeleTransferREQ, "OtherCorreBeneBankerSwiftCode", "");
            // –收款方代理专业银行地址 35位
            final Element OtherCorreBankerAddr = JDomUtils.addChild(InsTeleTransferREQ, "OtherCorreBankerAddr");
            // The correspondent banker address is likewise two empty lines.
            JDomUtils.addChild(OtherCorreBankerAddr, "Line", "");
            JDomUtils.addChild(OtherCorreBankerAddr, "Line", "");

            // –其他代理行账号码，共20位
            JDomUtils.addChild(InsTeleTransferREQ, "OtherCorreBankerCode", "");
            // Payers in MY send PayPurpose empty; all other payers send "E".
            if ("MY".equalsIgnoreCase(payerCountry.geteChart2())) {
                JDomUtils.addChild(InsTeleTransferREQ, "PayPurpose", "");
            } else {
                JDomUtils.addChild(InsTeleTransferREQ, "PayPurpose", "E");
            }
            // –汇款用途其他说明一
            JDomUtils.addChild(InsTeleTransferREQ, "PayPurposeOths1", "");
            // –汇款用途其他说明二
            JDomUtils.addChild(InsTeleTransferREQ, "PayPurposeOths2", "");
            // ⚫	付款账户国家/地区为越南且涉及越南盾时，上送“B1”
            if ("VN".equalsIgnoreCase(payerCountry.geteChart2()) && (
                "VND".equalsIgnoreCase(payRequest.getAcnt().getCurrency()) || "VND".equalsIgnoreCase(paymentInfo.getCurrency()))) {
                // "B1" is sent for a VN payer when VND is either the account currency or the
                // payment currency.
                JDomUtils.addChild(InsTeleTransferREQ, "ExchangePurpose", "B1");
            } else {
                JDomUtils.addChild(InsTeleTransferREQ, "ExchangePurpose", "");
            }
            // 外汇用途子项
            JDomUtils.addChild(InsTeleTransferREQ, "ExchangePurposeSub", "");
            // 外汇用途其他说明
            JDomUtils.addChild(InsTeleTransferREQ, "ExchangePurposeOths", "");
            // •	汇款用途 （60）
            JDomUtils.addChild(InsTeleTransferREQ, "RemitPurpose", "");
            // 汇款用途子项 （1）
            JDomUtils.addChild(InsTeleTransferREQ, "RemitPurposeSub", "");
            // 给银行的留言 （30）
            JDomUtils.addChild(InsTeleTransferREQ, "MessageToBank", "");
            // 付款附言, 最多4行
            final Element PaymentDetail = JDomUtils.addChild(InsTeleTransferREQ, "PaymentDetail");
            // The explanation is broken into lines by MultiLinesUtils.build, with 4 passed as the
            // line count, and each line becomes a PaymentDetail Line.
            final List<String> explanations = MultiLinesUtils.build(paymentInfo.getExplanation(), 4);
            for (String line : explanations) {
                JDomUtils.addChild(PaymentDetail, "Line", line);
            }
            // The payment memo is always five empty lines.
            final Element PaymentMemo = JDomUtils.addChild(InsTeleTransferREQ, "PaymentMemo");
            JDomUtils.addChild(PaymentMemo, "Line", "");
            JDomUtils.addChild(PaymentMemo, "Line", "");
            JDomUtils.addChild(PaymentMemo, "Line", "");
            JDomUtils.addChild(PaymentMemo, "Line", "");
            JDomUtils.addChild(PaymentMemo, "Line", "");
            // These empty placeholders must be added before the CN branch, because that branch
            // fills them through getChild. Without them getChild would return null.
            JDomUtils.addChild(InsTeleTransferREQ, "ApplicantName", "");
            JDomUtils.addChild(InsTeleTransferREQ, "ApplicantPhoneNumber", "");
            JDomUtils.addChild(InsTeleTransferREQ, "GroupBusinessNumber", "");
            JDomUtils.addChild(InsTeleTransferREQ, "Priority", "");
            // 对于中国的用户，下列字段必填
            if ("CN".equalsIgnoreCase(payerCountry.geteChart2())) {
                InsTeleTransferREQ.getChild("ApplicantName").setText(paymentInfo.getApplyName());
                InsTeleTransferREQ.getChild("ApplicantPhoneNumber").setText(paymentInfo.getApplyPhone());
                // Urgent payments are flagged "U" and all others "N"; this is set only for CN
                // payers.
                InsTeleTransferREQ.getChild("Priority").setText(paymentInfo.is2Urgent() ? "U" : "N");
            }
            JDomUtils.addChild(InsTeleTransferREQ, "PurposeofRemittance", "");
            JDomUtils.addChild(InsTeleTransferREQ, "TransPayType", "");
            if ("MY".equalsIgnoreCase(payerCountry.geteChart2())) {
                // TransPayType is "F" for MY payers and stays empty otherwise.
                InsTeleTransferREQ.getChild("TransPayType").setText("F");
            }
            // Both transaction code, amount, currency and memo groups are always sent empty.
            JDomUtils.addChild(InsTeleTransferREQ, "TransCode1", "");
            JDomUtils.addChild(InsTeleTransferREQ, "TransAmount1", "");
            JDomUtils.addChild(InsTeleTransferREQ, "TransCurrency1", "");
            JDomUtils.addChild(InsTeleTransferREQ, "TransMemo1", "");
            JDomUtils.addChild(InsTeleTransferREQ, "TransCode2", "");
            JDomUtils.addChild(InsTeleTransferREQ, "TransAmount2", "");
            JDomUtils.addChild(InsTeleTransferREQ, "TransCurrency2", "");
            JDomUtils.addChild(InsTeleTransferREQ, "TransMemo2", "");
            // 合同号，共35位，按剩余报文长度上送，字段位数不足不需补空格
            JDomUtils.addChild(InsTeleTransferREQ, "ContractNumber", paymentInfo.getContractNo());
            // 发票号，共35位，按剩余报文长度上送，字段位数不足不需补空格
            JDomUtils.addChild(InsTeleTransferREQ, "InvoiceNumber", paymentInfo.getInvoiceNo());
            JDomUtils.addChild(InsTeleTransferREQ, "IsBGDPay", "");
            JDomUtils.addChild(InsTeleTransferREQ, "WHBNumber", "");
            JDomUtils.addChild(InsTeleTransferREQ, "CustRef", "");
            JDomUtils.addChild(InsTeleTransferREQ, "ExContract", paymentInfo.getExContract());
            // The value date comes from the payment's booking time, formatted by
            // BOCHK_DC_Packer.valueDate.
            JDomUtils.addChild(InsTeleTransferREQ, "ValueDate", BOCHK_DC_Packer.valueDate(paymentInfo.getBookingTime()));
            // 附件信息板块
            final Element Requests = JDomUtils.addChild(InsTeleTransferREQ, "Requests");
            // noOfRecord is fixed at 1, matching the single Record added below.
            Requests.setAttribute("noOfRecord", "1");
            final Element Record = JDomUtils.addChild(Requests, "Record");
            // 补充文件包编号，留空
            JDomUtils.addChild(Record, "SupplePackageId", "");
            // 是否发送收款行电邮指示
            JDomUtils.addChild(InsTeleTransferREQ, "BeneEmailBit", "");
            // 收款方电邮地址 1/2/3/4/5/6/7/8/9/10 – 收款方电邮地址
            JDomUtils.addChild(InsTeleTransferREQ, "BeneEmail1", "");
            JDomUtils.addChild(InsTeleTransferREQ, "BeneEmail2", "");
            JDomUtils.addChild(InsTeleTransferREQ, "BeneEmail3", "");
            JDomUtils.addChild(InsTeleTransferREQ, "BeneEmail4", "");
            JDomUtils.addChild(InsTeleTransferREQ, "BeneEmail5", "");
            JDomUtils.addChild(InsTeleTransferREQ, "BeneEmail6", "");
            JDomUtils.addChild(InsTeleTransferREQ, "BeneEmail7", "");
            JDomUtils.addChild(InsTeleTransferREQ, "BeneEmail8", "");
            JDomUtils.addChild(InsTeleTransferREQ, "BeneEmail9", "");
            JDomUtils.addChild(InsTeleTransferREQ, "BeneEmail10", "");

            JDomUtils.addChild(InsTeleTransferREQ, "CarbonToMyEmail", "");
            JDomUtils.addChild(InsTeleTransferREQ, "GPIFlag", "");

            // Child order in the output follows the order of the addChild calls, so new fields
            // must be added at their place in this sequence.
            JDomUtils.addChild(root, tx);
            // The message is serialized in the request context charset, the same charset that
            // getConnectionFactory puts in the Content-Type header.
            return JDomUtils.root2String(root, RequestContextUtils.getCharset());
        } finally {
            try {
                // If the release throws, the wrapped service exception replaces the packed result,
                // or any exception already thrown in the try block.
                loginAccess.unavailableRelease();
            } catch (Exception e) {
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("释放访问票", "TeleTransferPayImpl_0", "ebg-aqap-banks-bochk-dc", new Object[0]), e);
            }
        }
    }

    /**
     * 解析银行响应报文的方法
     */
    @Override
    public EBBankPayResponse parse(BankPayRequest payRequest, String bankResponse) {
        // The same list of payment objects is passed to parsePay and then wrapped, so whatever
        // parsePay records on them is what the response carries.
        List<PaymentInfo> paymentInfos = payRequest.getPaymentInfos();
        InsUtils.parsePay(paymentInfos, bankResponse, "InsTeleTransferRLY");
        return new EBBankPayResponse(paymentInfos);
    }

    /**
     * 开发者名称
     */
    @Override
    public String getDeveloper() {
        return "";
    }

    /**
     * 配置的交易BizCode
     */
    @Override
    public String getBizCode() {
        // This code is also written as the bank reference in pack, and match uses it as a prefix.
        return "InsTeleTransfer";
    }

    /**
     * 配置的交易描述
     */
    @Override
    public String getBizDesc() {
        return BOCHK_DC_Constants.InsTT();
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // A payment matches if its use field equals the InsTT description (ignoring case) or
        // starts with "InsTeleTransfer" (case-sensitive). Example: "InsTeleTransfer-01" matches,
        // "insteletransfer-01" does not.
        return BOCHK_DC_Constants.InsTT().equalsIgnoreCase(paymentInfo.getUseCN())
            || paymentInfo.getUseCN().startsWith(this.getBizCode());
    }

    @Override
    public ConnectionFactory getConnectionFactory() {
        // On every call the factory from the parent class gets its URI from the bankUrl bank
        // parameter and an XML content type in the request charset.
        final ConnectionFactory factory = super.getConnectionFactory();
        final String uri = RequestContextUtils.getBankParameterValue("bankUrl");
        factory.setUri(uri);
        factory.setHttpHeader("Content-Type", "application/xml;charset=" + RequestContextUtils.getCharset());
        return factory;
    }
}
