/*
 * Builds an ISO 20022 pain.001.001.03 credit-transfer XML document for a batch of payments and
 * returns it as a string. packPay creates the root and calls packPayXmlhead and then
 * packPayXmlPmtInfo, which both take batch-level values from the first payment. It then appends
 * one CdtTrfTxInf block per payment under the single PmtInf. CtrlSum is created empty in the
 * header and filled only after the loop has totalled every amount. Some elements depend on the
 * bank version ID and the payment's use code, and branch IDs fall back to a static table keyed by
 * the payee SWIFT code.
 */
package kd.ebg.aqap.banks.scbsg.h2h.services.payment;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.scbsg.h2h.BankBusinessConfig;
import kd.ebg.aqap.banks.scbsg.h2h.services.utils.SCB_H2H_Utils;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.utils.ISOCountryUtils;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.CountryISOCode;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;
import org.jdom2.Namespace;

public class SCB_CommonPacker {
    /**
     * Fallback branch IDs keyed by payee SWIFT code, read only by addBranchId when the payment
     * carries no local clearing branch code; values are four or two characters long as stored.
     */
    private static Map<String, String> map = new HashMap<>(50);

    static {
        map.put("BOTHTHBKXXX", "0000");
        map.put("BKKBTHBKXXX", "0000");
        map.put("KASITHBKXXX", "0000");
        map.put("KRTHTHBKXXX", "0000");
        map.put("CHASTHBXXXX", "0001");
        map.put("TMBKTHBKXXX", "0000");
        map.put("SICOTHBKXXX", "0000");
        map.put("CITITHBXXXX", "0001");
        map.put("SMBCTHBKXXX", "0001");
        map.put("SCBLTHBXXXX", "0101");
        map.put("UBOBTHBKXXX", "0000");
        map.put("UOVBTHBKXXX", "0000");
        map.put("AYUDTHBKXXX", "0000");
        map.put("ICBCTHBKXXX", "0001");
        map.put("BOFATH2XXXX", "0001");
        map.put("GSBATHBKXXX", "9990");
        map.put("HSBCTHBKXXX", "0001");
        map.put("DEUTTHBKXXX", "0001");
        map.put("GOHUTHB1XXX", "0001");
        map.put("BAABTHBKXXX", "0000");
        map.put("MHCBTHBKXXX", "0001");
        map.put("BKCHTHBKXXX", "0000");
        map.put("TIBTTHBKXXX", "0001");
        map.put("TFPCTHB1XXX", "0001");
        map.put("KKPBTHBKXXX", "0000");
        map.put("ICBKTHBKXXX", "0000");
        map.put("THCETHB2XXX", "0000");
        map.put("LAHRTHB2XXX", "0000");
        map.put("STBCTHBKXXX", "0001");
        map.put("BOMMMUPLXXX","01");
        map.put("ABCKMUMUXXX","27");
        map.put("AFBLMUMUXXX","25");
        map.put("BARBMUMUXXX","02");
        map.put("BAIMMUMUXXX","14");
        map.put("BKONMUMUXXX","05");
        map.put("BTBLMUMUXXX","32");
        map.put("BARCMUMUXXX","03");
        map.put("CBCLMUMUXXX","31");
        map.put("HABBMUMUXXX","06");
        map.put("INILMUMUXXX","08");
        map.put("SCBLMUMUXXX","23");
        map.put("SBICMUMUXXX","22");
        map.put("STCBMUMUXXX","11");
        map.put("HSBCMUMUXXX","07");
        map.put("MCBLMUMUXXX","09");
        map.put("MPCBMUMUXXX","12");
    }

    /**
     * Appends GrpHdr to the given CstmrCdtTrfInitn and returns it so packPay can fill CtrlSum
     * later; an empty list makes get(0) throw IndexOutOfBoundsException.
     */
    public static Element packPayXmlhead(List<PaymentInfo> paymentInfos, Element CstmrCdtTrfInitn) {
        // Message ID and initiating party name come from the first payment only, so every payment
        // in the list is assumed to share the same batch.
        PaymentInfo paymentInfo = paymentInfos.get(0);
        // Every element is set to this default namespace; packPay later looks up CtrlSum with the
        // same namespace, so the two must stay identical.
        Namespace ns1 = Namespace.getNamespace("", "urn:iso:std:iso:20022:tech:xsd:pain.001.001.03");

        Element GrpHdr = JDomUtils.addChild(CstmrCdtTrfInitn, "GrpHdr").setNamespace(ns1);
        //报文标识
        JDomUtils.addChild(GrpHdr, "MsgId", paymentInfo.getBankBatchSeqId()).setNamespace(ns1);
        //报文创建时间
        JDomUtils.addChild(GrpHdr, "CreDtTm", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"))).setNamespace(ns1);
        //订单总笔数
        Element NbOfTxs = JDomUtils.addChild(GrpHdr, "NbOfTxs").setNamespace(ns1);
        // The count is the list size, which matches the number of CdtTrfTxInf blocks packPay
        // writes, one per payment.
        NbOfTxs.addContent(String.valueOf(paymentInfos.size()));
        //控制总数
        JDomUtils.addChild(GrpHdr, "CtrlSum").setNamespace(ns1);
        //发起方
        Element InitgPty = JDomUtils.addChild(GrpHdr, "InitgPty").setNamespace(ns1);
        //公司名称
        JDomUtils.addChild(InitgPty, "Nm", paymentInfo.getAccName()).setNamespace(ns1);
        // CtrlSum was added empty above; packPay fills it after summing amounts, so this method
        // must run before that step.
        return GrpHdr;
    }

    /**
     * Appends the single PmtInf block that packPay then fills with transactions; payment method,
     * service level, execution date and debtor details all come from the first payment.
     */
    public static Element packPayXmlPmtInfo(List<PaymentInfo> paymentInfos, Element CstmrCdtTrfInitn) {
        PaymentInfo paymentInfo = paymentInfos.get(0);
        String serviceLevel=paymentInfo.getServiceLevel();
        String pmtMtd = paymentInfo.getPaymentMethod();
        String accNo = paymentInfo.getAccNo();

        Namespace ns1 = Namespace.getNamespace("", "urn:iso:std:iso:20022:tech:xsd:pain.001.001.03");
        Element PmtInf = JDomUtils.addChild(CstmrCdtTrfInitn, "PmtInf").setNamespace(ns1);
        //付款信息标识
        JDomUtils.addChild(PmtInf, "PmtInfId", paymentInfo.getBankBatchSeqId()).setNamespace(ns1);
        //付款方式
        JDomUtils.addChild(PmtInf, "PmtMtd", pmtMtd).setNamespace(ns1);

        //付款类型信息
        Element PmtTpInf = JDomUtils.addChild(PmtInf, "PmtTpInf").setNamespace(ns1);
        //服务级别代码
        Element SvcLvl = JDomUtils.addChild(PmtTpInf, "SvcLvl").setNamespace(ns1);
        //Code
        JDomUtils.addChild(SvcLvl, "Cd", serviceLevel).setNamespace(ns1);
        //local instrument ND
        if ("SCBTH_SFTP".equalsIgnoreCase(paymentInfo.getBankVersionID()) &&
                "ACH".equalsIgnoreCase(paymentInfo.getUseCN())) {
            // For SCBTH_SFTP with use code ACH the local instrument is ND; a use code cannot be
            // both ACH and IBFT, so at most one LclInstrm is written.
            Element lclInstrm = JDomUtils.addChild(PmtTpInf, "LclInstrm").setNamespace(ns1);
            JDomUtils.addChild(lclInstrm,"Prtry","ND").setNamespace(ns1);
        }

        // IBFT adds LclInstrm except for SCBSG_SFTP: SCBHK_SFTP gets PTA and every other version
        // gets A2A.
        if ("IBFT".equalsIgnoreCase(paymentInfo.getUseCN())) {
            	if (!("SCBSG_SFTP".equalsIgnoreCase(paymentInfo.getBankVersionID()))) {
                	Element lclInstrm = JDomUtils.addChild(PmtTpInf, "LclInstrm").setNamespace(ns1);
                	if ("SCBHK_SFTP".equalsIgnoreCase(paymentInfo.getBankVersionID())) {
                    	JDomUtils.addChild(lclInstrm, "Prtry", "PTA").setNamespace(ns1);
                    } else {
                    	JDomUtils.addChild(lclInstrm, "Prtry", "A2A").setNamespace(ns1);
                    }
            	}
        }

        //付款执行日期
        LocalDateTime bookingTime = paymentInfo.getBookingTime();
        // With no booking time the execution date is today, formatted as date only, for example
        // 2024-03-05 style yyyy-MM-dd.
        if (bookingTime == null) {
            bookingTime = LocalDateTime.now();
        }
        JDomUtils.addChild(PmtInf, "ReqdExctnDt", bookingTime.format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))).setNamespace(ns1);
        //付款方
        Element Dbtr = JDomUtils.addChild(PmtInf, "Dbtr").setNamespace(ns1);
        // Debtor name comes from BankBusinessConfig for the paying account, not from the payment's
        // account name used in the group header.
        JDomUtils.addChild(Dbtr, "Nm", BankBusinessConfig.getPayCompanyName(accNo)).setNamespace(ns1);
        //付款方账号
        Element DbtrAcct = JDomUtils.addChild(PmtInf, "DbtrAcct").setNamespace(ns1);
        Element DbtrAcct_Id = JDomUtils.addChild(DbtrAcct, "Id").setNamespace(ns1);
        Element DbtrAcct_Othr = JDomUtils.addChild(DbtrAcct_Id, "Othr").setNamespace(ns1);
        JDomUtils.addChild(DbtrAcct_Othr, "Id", accNo).setNamespace(ns1);
        //付款币种
        JDomUtils.addChild(DbtrAcct, "Ccy", paymentInfo.getCurrency()).setNamespace(ns1);
        //付款银行
        Element DbtrAgt = JDomUtils.addChild(PmtInf, "DbtrAgt").setNamespace(ns1);
        Element FinInstnId = JDomUtils.addChild(DbtrAgt, "FinInstnId").setNamespace(ns1);
        // The debtor BIC is looked up by account number; an empty value aborts the whole batch
        // with a pay-fail exception after PmtInf has already been attached, so the partial tree is
        // discarded.
        String bic = BankBusinessConfig.getBicCode(accNo);

        if (StringUtils.isEmpty(bic)) {
            throw EBExceiptionUtil.payFailException(ResManager.loadKDString("付款银行的BIC swift code不能为空，请在[银企账户]页面维护。", "SCB_CommonPacker_0", "ebg-aqap-banks-scbsg-h2h", new Object[0]));
        }
        JDomUtils.addChild(FinInstnId, "BIC", bic).setNamespace(ns1);

        return PmtInf;
    }

    /**
     * Entry point: builds the full Document, with the header first, then payment info, then one
     * transaction per payment, and serializes it.
     */
    public static String packPay(BankPayRequest bankPayRequest) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        Element root = JDomUtils.createRoot("Document");
        Namespace ns1 = Namespace.getNamespace("", "urn:iso:std:iso:20022:tech:xsd:pain.001.001.03");
        // The xsi prefix is only declared on the root; no element in the document uses it.
        Namespace ns2 = Namespace.getNamespace("xsi", "http://www.w3.org/2001/XMLSchema-instance");
        root.setNamespace(ns1);
        root.addNamespaceDeclaration(ns2);
        Element CstmrCdtTrfInitn = JDomUtils.addChild(root, "CstmrCdtTrfInitn").setNamespace(ns1);

        // Order matters: the header must exist before the loop so its CtrlSum can be filled
        // afterwards, and PmtInf must exist because the transactions are its children.
        Element GrpHdr = packPayXmlhead(paymentInfos, CstmrCdtTrfInitn);
        Element PmtInf = packPayXmlPmtInfo(paymentInfos, CstmrCdtTrfInitn);

        // Starting at scale 2 keeps the total at two decimals: 100 plus 25.5 gives 100.00, then
        // 125.50, which is written to CtrlSum.
        BigDecimal totalAmount = new BigDecimal("0.00");
        // Each payment adds one transaction; the fee type 01, 02 or 03 maps to DEBT, CRED or SHAR,
        // and any other value writes no ChrgBr.
        for (PaymentInfo info : paymentInfos) {
            //交易信息
            Element CdtTrfTxInf = JDomUtils.addChild(PmtInf, "CdtTrfTxInf").setNamespace(ns1);
            //交易标识
            Element PmtId = JDomUtils.addChild(CdtTrfTxInf, "PmtId").setNamespace(ns1);
            //指令标识
            JDomUtils.addChild(PmtId, "InstrId", info.getBankDetailSeqId()).setNamespace(ns1);
            //交易标识号
            JDomUtils.addChild(PmtId, "EndToEndId", info.getBankDetailSeqId()).setNamespace(ns1);
            //金额
            Element Amt = JDomUtils.addChild(CdtTrfTxInf, "Amt").setNamespace(ns1);
            // The amount text is the BigDecimal's toString, so its scale is exactly what the
            // payment carries.
            Element InstdAmt = JDomUtils.addChild(Amt, "InstdAmt", info.getActualAmount().toString()).setNamespace(ns1);
            totalAmount = totalAmount.add(info.getActualAmount());

            // The amount currency is the payment currency, which may differ from the debtor
            // account currency written in DbtrAcct.
            InstdAmt.setAttribute("Ccy", info.getPayCurrency());

            //付款费用选项
            if (info.getPayerFeeType().equalsIgnoreCase("01")) {
                //付款人全部费用
                JDomUtils.addChild(CdtTrfTxInf, "ChrgBr", "DEBT").setNamespace(ns1);
            } else if (info.getPayerFeeType().equalsIgnoreCase("02")) {
                //收款人全部费用
                JDomUtils.addChild(CdtTrfTxInf, "ChrgBr", "CRED").setNamespace(ns1);
            } else if (info.getPayerFeeType().equalsIgnoreCase("03")) {
                //共同费用
                JDomUtils.addChild(CdtTrfTxInf, "ChrgBr", "SHAR").setNamespace(ns1);
            }

            //收款人银行
            Element CdtrAgt = JDomUtils.addChild(CdtTrfTxInf, "CdtrAgt").setNamespace(ns1);
            Element CdtrAgt_FinInstnId = JDomUtils.addChild(CdtrAgt, "FinInstnId").setNamespace(ns1);
            // BIC is omitted when the payee SWIFT code is empty, but addBranchId may still look it
            // up in the map.
            if (!StringUtils.isEmpty(info.getIncomeSwiftCode())) {
                //BIC
                JDomUtils.addChild(CdtrAgt_FinInstnId, "BIC", info.getIncomeSwiftCode()).setNamespace(ns1);
            }
            //BrnchId
            if ("SCBTH_SFTP".equalsIgnoreCase(info.getBankVersionID())
                    && ("ACH".equalsIgnoreCase(info.getUseCN())
                    || "BT".equalsIgnoreCase(info.getUseCN())
                    || "RTGS".equalsIgnoreCase(info.getUseCN())
                    || "LBT".equalsIgnoreCase(info.getUseCN()))) {
                // Thailand-version branch IDs are sent for ACH, BT, RTGS and LBT use codes.
                addBranchId(info, CdtrAgt, ns1);
            }
            // For SCBMU_SFTP the branch ID is sent only for ACH.
            if ("SCBMU_SFTP".equalsIgnoreCase(info.getBankVersionID())
                    && "ACH".equalsIgnoreCase(info.getUseCN())) {
                addBranchId(info, CdtrAgt, ns1);
            }

            //Name
            Element Cdtr = JDomUtils.addChild(CdtTrfTxInf, "Cdtr").setNamespace(ns1);
            // Only this Nm is passed through formatStringByLength with 140; the account name under
            // CdtrAcct uses the raw value.
            JDomUtils.addChild(Cdtr, "Nm", SCB_H2H_Utils.formatStringByLength(info.getIncomeAccName(),140)).setNamespace(ns1);
            //PstlAdr
            Element Cdtr_PstlAdr = JDomUtils.addChild(Cdtr, "PstlAdr").setNamespace(ns1);

            // 收款方国家
            CountryISOCode code = ISOCountryUtils.getInstance().getCountryInfo(info.getIncomeCountry());
            // An unknown payee country stops the whole batch with a service exception naming the
            // bad value.
            if (null == code) {
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("收款方国家%s格式不正确，无法匹配国家代码表。", "PayImpl_0", "ebg-aqap-banks-scbsg-h2h", new Object[0]), info.getIncomeCountry()));
            }
            JDomUtils.addChild(Cdtr_PstlAdr, "Ctry", code.geteChart2()).setNamespace(ns1);

            // 收款方地址
            if (StringUtils.isNotEmpty(info.getIncomeAddress())) {
                // The address line is written only when present, so PstlAdr may hold just Ctry.
                JDomUtils.addChild(Cdtr_PstlAdr, "AdrLine", info.getIncomeAddress()).setNamespace(ns1);
            }

            //收款方账号信息
            Element CdtrAcct = JDomUtils.addChild(CdtTrfTxInf, "CdtrAcct").setNamespace(ns1);
            Element CdtrAcct_Id = JDomUtils.addChild(CdtrAcct, "Id").setNamespace(ns1);
            //其他账号信息
            Element CdtrAcct_Id_Othr = JDomUtils.addChild(CdtrAcct_Id, "Othr").setNamespace(ns1);
            String incomeAccNo = info.getIncomeAccNo();
            info.getIncomeSwiftCode();
            JDomUtils.addChild(CdtrAcct_Id_Othr, "Id", incomeAccNo).setNamespace(ns1);
            //收款方账户名称
            JDomUtils.addChild(CdtrAcct, "Nm", info.getIncomeAccName()).setNamespace(ns1);

            //用途代码
            if (StringUtils.isNotEmpty(info.getBusinessTypeCode())) {
                // Purpose is written only when a business type code exists, and it is sent as a
                // proprietary code.
                Element Purp = JDomUtils.addChild(CdtTrfTxInf, "Purp").setNamespace(ns1);
                JDomUtils.addChild(Purp, "Prtry", info.getBusinessTypeCode()).setNamespace(ns1);
            }

            //监管申报：收款方为个人填1，否则填2
            if ("SCBIDN_SFTP".equalsIgnoreCase(info.getBankVersionID())
                    && ("ACH".equalsIgnoreCase(info.getUseCN())
                    || "RTGS".equalsIgnoreCase(info.getUseCN()))) {
                // Regulatory reporting is added only for SCBIDN_SFTP with ACH or RTGS.
                Element rgltryRptg = JDomUtils.addChild(CdtTrfTxInf, "RgltryRptg").setNamespace(ns1);
                Element dtls = JDomUtils.addChild(rgltryRptg, "Dtls").setNamespace(ns1);
                JDomUtils.addChild(dtls, "Tp", (info.is2Individual() ? "1" : "2")).setNamespace(ns1);
            }

            //Email
            if (StringUtils.isNotEmpty(info.getEmails())) {
                Element rltdRmtInf = JDomUtils.addChild(CdtTrfTxInf, "RltdRmtInf").setNamespace(ns1);
                JDomUtils.addChild(rltdRmtInf, "RmtLctnMtd", "EMAL").setNamespace(ns1);
                // Multiple addresses separated by semicolons are sent comma-separated instead, so
                // two addresses joined by ';' become joined by ','.
                JDomUtils.addChild(rltdRmtInf, "RmtLctnElctrncAdr", info.getEmails().replaceAll(";", ",")).setNamespace(ns1);
            }

            //备注
            Element RmtInf = JDomUtils.addChild(CdtTrfTxInf, "RmtInf").setNamespace(ns1);
           	// Ustrd is always written, even when the explanation is empty.
           	JDomUtils.addChild(RmtInf, "Ustrd", info.getExplanation()).setNamespace(ns1);
        }

        //控制总数
        Element CtrlSum = GrpHdr.getChild("CtrlSum", ns1);
        // The total covers every payment's actual amount, so CtrlSum matches the sum of all
        // InstdAmt values.
        CtrlSum.addContent(totalAmount.toString());

        // Serialized with the charset of the current request context.
        return JDomUtils.root2String(root, RequestContextUtils.getCharset());
    }

    /**
     * Adds BrnchId under CdtrAgt; the payment's local clearing branch code wins, otherwise the map
     * is looked up by payee SWIFT code.
     */
    private static void addBranchId(PaymentInfo info, Element CdtrAgt, Namespace ns1) {
        Element brnchId = JDomUtils.addChild(CdtrAgt, "BrnchId").setNamespace(ns1);

        String branchCode = info.getIncomeBankLocalClearingBranchCode();
        // An empty branch code falls back to the map, for example payee SWIFT SCBLMUMUXXX gives
        // 23.
        if(StringUtils.isEmpty(branchCode)){
            branchCode =  map.get(info.getIncomeSwiftCode());
        }

        JDomUtils.addChild(brnchId, "Id", branchCode).setNamespace(ns1);
    }
}
