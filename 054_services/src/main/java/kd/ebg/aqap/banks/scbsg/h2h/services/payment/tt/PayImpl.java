/*
 * Builds an ISO 20022 pain.001.001.03 credit-transfer XML for telegraphic transfers. pack creates
 * the Document root and CstmrCdtTrfInitn, and lets SCB_CommonPacker add the group header and
 * payment-information block. It then appends one CdtTrfTxInf per payment while summing amounts,
 * and finally writes that sum into the header's CtrlSum before serializing. match claims
 * overseaPay payments with use code TT.
 */
package kd.ebg.aqap.banks.scbsg.h2h.services.payment.tt;

import java.math.BigDecimal;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.scbsg.h2h.services.payment.SCB_CommonPacker;
import kd.ebg.aqap.banks.scbsg.h2h.services.payment.querypay.QueryPayImpl;
import kd.ebg.aqap.banks.scbsg.h2h.services.utils.SCB_H2H_Utils;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.utils.ISOCountryUtils;
import kd.ebg.aqap.proxy.oversea.bank.AbstractOverseaPayImpl;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.CountryISOCode;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;
import org.jdom2.Namespace;

public class PayImpl extends AbstractOverseaPayImpl implements IPay {
    @Override
    protected String getPayFileName(BankPayRequest request) {
        StringBuilder fileName = new StringBuilder();
        String clsHead = RequestContextUtils.getBankParameterValue("ftp_user_name");
        // Only the first payment's batch ID goes into the name. Example: user U1 and batch B9 give
        // U1.TT_B9.P001-001-003.
        String batchNO = request.getPaymentInfos().get(0).getBankBatchSeqID();
        fileName.append(clsHead)
                .append(".")
                .append("TT")
                .append("_")
                .append(batchNO)
                .append(".")
                .append("P001-001-003");
        return fileName.toString();
    }

    @Override
    public int getBatchSize() {
        return 500;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return QueryPayImpl.class;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        List<PaymentInfo> plist = bankPayRequest.getPaymentInfos();
        Element Document = JDomUtils.createRoot("Document");
        // Every element below calls setNamespace(ns), because JDOM children do not inherit a
        // parent's namespace. Leaving it out would put that element outside the pain.001
        // namespace.
        Namespace ns = Namespace.getNamespace("", "urn:iso:std:iso:20022:tech:xsd:pain.001.001.03");
        Namespace xsi = Namespace.getNamespace("xsi", "http://www.w3.org/2001/XMLSchema-instance");

        Document.setNamespace(ns);
        Document.addNamespaceDeclaration(xsi);

        Element CstmrCdtTrfInitn = JDomUtils.addChild(Document, "CstmrCdtTrfInitn").setNamespace(ns);

        // PmtInf is the parent of every transaction. The header must already hold a CtrlSum in ns,
        // because the total is only known after the loop.
        Element GrpHdr = SCB_CommonPacker.packPayXmlhead(plist,CstmrCdtTrfInitn);
        Element PmtInf = SCB_CommonPacker.packPayXmlPmtInfo(plist,CstmrCdtTrfInitn);
        // The running total keeps the largest scale among the amounts added: 0.00 plus 100.50 plus
        // 20.00 gives 120.50.
        BigDecimal totalAmount = new BigDecimal("0.00");

        for (PaymentInfo info: plist){
            Element CdtTrfTxInf = JDomUtils.addChild(PmtInf, "CdtTrfTxInf").setNamespace(ns);
            // PmtId节点开始
            Element PmtId = JDomUtils.addChild(CdtTrfTxInf, "PmtId").setNamespace(ns);
            // The bank detail sequence ID serves as both InstrId and EndToEndId.
            JDomUtils.addChild(PmtId, "InstrId",info.getBankDetailSeqId()).setNamespace(ns);
            JDomUtils.addChild(PmtId, "EndToEndId",info.getBankDetailSeqId()).setNamespace(ns);

            // Amt节点开始
            Element Amt = JDomUtils.addChild(CdtTrfTxInf, "Amt").setNamespace(ns);
            Element InstdAmt = JDomUtils.addChild(Amt, "InstdAmt",info.getActualAmount().toString()).setNamespace(ns);
            totalAmount = totalAmount.add(info.getActualAmount());
            InstdAmt.setAttribute("Ccy",info.getPayCurrency());
            // 费用承担方

            if (info.getPayerFeeType().equalsIgnoreCase("01")){
                // Fee type 01 maps to DEBT, 02 to CRED and 03 to SHAR. Any other code writes no
                // ChrgBr. The fee type is dereferenced directly, so it must not be null.
                JDomUtils.addChild(CdtTrfTxInf,"ChrgBr","DEBT").setNamespace(ns);
            }
            else if (info.getPayerFeeType().equalsIgnoreCase("02")){
                JDomUtils.addChild(CdtTrfTxInf,"ChrgBr","CRED").setNamespace(ns);
            }
            else if (info.getPayerFeeType().equalsIgnoreCase("03")){
                JDomUtils.addChild(CdtTrfTxInf,"ChrgBr","SHAR").setNamespace(ns);
            }

            // CdtrAgt节点 开始
            Element CdtrAgt = JDomUtils.addChild(CdtTrfTxInf, "CdtrAgt").setNamespace(ns);
            Element CdtrAgt_FinInstnId = JDomUtils.addChild(CdtrAgt, "FinInstnId").setNamespace(ns);

            // 收款行有swiftCode时带上BIC
            if(!StringUtils.isEmpty(info.getIncomeSwiftCode())){
                JDomUtils.addChild(CdtrAgt_FinInstnId, "BIC",info.getIncomeSwiftCode()).setNamespace(ns);
            }
            JDomUtils.addChild(CdtrAgt_FinInstnId, "Nm",info.getIncomeBankName()).setNamespace(ns);

            // Cdtr节点开始
            Element Cdtr = JDomUtils.addChild(CdtTrfTxInf, "Cdtr").setNamespace(ns);
            // Here the creditor name goes through formatStringByLength with 140, while CdtrAcct/Nm
            // below takes the raw account name.
            JDomUtils.addChild(Cdtr, "Nm", SCB_H2H_Utils.formatStringByLength(info.getIncomeAccName(),140)).setNamespace(ns);

            Element Cdtr_PstlAdr = JDomUtils.addChild(Cdtr, "PstlAdr").setNamespace(ns);
            // An income country that ISOCountryUtils cannot resolve aborts the whole pack with a
            // service exception naming that value. The resolved code also drives the reporting
            // type below.
            CountryISOCode code = ISOCountryUtils.getInstance().getCountryInfo(info.getIncomeCountry());
            if (null==code) {

                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("收款方国家%s格式不正确，无法匹配国家代码表。",
                        "PayImpl_0","ebg-aqap-banks-scbsg-h2h",new Object[0]), info.getIncomeCountry()));
            }
            JDomUtils.addChild(Cdtr_PstlAdr, "Ctry", code.geteChart2()).setNamespace(ns);
            if (StringUtils.isNotEmpty(info.getIncomeAddress())){
                JDomUtils.addChild(Cdtr_PstlAdr, "AdrLine", info.getIncomeAddress()).setNamespace(ns);
            }
            // CdtrAcct Start
            Element CdtrAcct = JDomUtils.addChild(CdtTrfTxInf, "CdtrAcct").setNamespace(ns);
            Element CdtrAcct_Id = JDomUtils.addChild(CdtrAcct,"Id").setNamespace(ns);
            Element CdtrAcct_Id_Othr = JDomUtils.addChild(CdtrAcct_Id,"Othr").setNamespace(ns);
            JDomUtils.addChild(CdtrAcct_Id_Othr,"Id",info.getIncomeAccNo()).setNamespace(ns);
            JDomUtils.addChild(CdtrAcct,"Nm",info.getIncomeAccName()).setNamespace(ns);
            // Purp/Prtry is written only when a business type code exists.
            if (StringUtils.isNotEmpty(info.getBusinessTypeCode())){
                Element Purp = JDomUtils.addChild(CdtTrfTxInf,"Purp").setNamespace(ns);
                JDomUtils.addChild(Purp,"Prtry",info.getBusinessTypeCode()).setNamespace(ns);
            }
            //马来西亚TT付款的RgltryRptg字段需要特殊处理
            if("SCBMYS_SFTP".equalsIgnoreCase(info.getBankVersionID())){
                String type = "05";
                // Type 05 is used only when geteChart3 is exactly MYS, compared case-sensitively;
                // every other country gets 06.
                if(!"MYS".equals(code.geteChart3())){
                    type = "06";
                }
                Element rgltryRptg = JDomUtils.addChild(CdtTrfTxInf, "RgltryRptg").setNamespace(ns);
                Element dtls = JDomUtils.addChild(rgltryRptg, "Dtls").setNamespace(ns);
                JDomUtils.addChild(dtls, "Tp", type).setNamespace(ns);
                // Cd reuses the business type code without the emptiness check applied to Purp.
                JDomUtils.addChild(dtls, "Cd", info.getBusinessTypeCode()).setNamespace(ns);
            }


            if (StringUtils.isNotEmpty(info.getEmails())){
                Element rltdRmtInf = JDomUtils.addChild(CdtTrfTxInf,"RltdRmtInf").setNamespace(ns);
                JDomUtils.addChild(rltdRmtInf, "RmtLctnMtd", "EMAL").setNamespace(ns);
                // Semicolon separators become commas, so a;b becomes a,b.
                JDomUtils.addChild(rltdRmtInf, "RmtLctnElctrncAdr", info.getEmails().replaceAll(";",",")).setNamespace(ns);
            }


            Element RmtInf = JDomUtils.addChild(CdtTrfTxInf,"RmtInf").setNamespace(ns);
            // RmtInf/Ustrd is added for every payment and carries the explanation text.
            JDomUtils.addChild(RmtInf,"Ustrd",info.getExplanation()).setNamespace(ns);
        }


        // This runs after the loop so that CtrlSum holds the sum of all actual amounts. getChild
        // returns null when the header lacks CtrlSum in ns, and the next call would then fail.
        Element CtrlSum = GrpHdr.getChild("CtrlSum",ns);
        CtrlSum.addContent(totalAmount.toString());
        // The XML is serialized in the request context's charset.
        return JDomUtils.root2String(Document,RequestContextUtils.getCharset());
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "TT";
    }

    @Override
    public String getBizDesc() {
        return null;
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        if ("overseaPay".equalsIgnoreCase(paymentInfo.getSubBizType()) && "TT".equalsIgnoreCase(paymentInfo.getUseCN())) {

            return true;
        }

        return false;
    }
}
