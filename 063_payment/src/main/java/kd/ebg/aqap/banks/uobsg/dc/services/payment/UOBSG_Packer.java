/*
 * Builds the pain.001 XML and the SFTP file name of one bank batch. pack groups payments by
 * upper-cased use in first-seen order and writes a header with the count and sum of all payments.
 * It then writes one PmtInf per use via packPmtInf, while add puts every element into the pain.001
 * namespace. Both entry points take batch-wide values from the first payment, so the list must not
 * be empty.
 */
package kd.ebg.aqap.banks.uobsg.dc.services.payment;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.utils.BigDecimalHelper;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;
import org.jdom2.Namespace;

/**
 * The payment file (ISO 20022 pain.001.001.03) of one bank batch: one PmtInf per use of its
 * payments, the use (FAST, GIRO, TT, MEPS) as local instrument; each transaction's EndToEndId is
 * its bank detail id. TT and MEPS carry the payee bank's BIC, the payee's address and who bears
 * the charges.
 */
public class UOBSG_Packer {

    /**
     * Default namespace with no prefix; because add puts every element in it, the output declares
     * it on Document alone and never resets it on a child.
     */
    private static final Namespace NS = Namespace.getNamespace("", "urn:iso:std:iso:20022:tech:xsd:pain.001.001.03");

    /** The file name on the bank's SFTP: "<ftp user>_<use>_<bank batch id>.xml". */
    public static String fileName(List<PaymentInfo> payments) {
        // With user uob, use fast and batch B1 the name is uob_FAST_B1.xml; a batch mixing FAST
        // and GIRO is named after its first payment's use.
        PaymentInfo first = payments.get(0);
        return RequestContextUtils.getBankParameterValue("ftp_user_name") + "_" + first.getUseCN().toUpperCase() + "_"
                + first.getBankBatchSeqID() + ".xml";
    }

    public static String pack(List<PaymentInfo> payments) {
        PaymentInfo first = payments.get(0);
        BigDecimal total = BigDecimal.ZERO;
        // LinkedHashMap keeps the uses in the order first met, so FAST payments followed by GIRO
        // ones give the FAST PmtInf first.
        Map<String, List<PaymentInfo>> byUse = new LinkedHashMap<>();
        for (PaymentInfo p : payments) {
            total = total.add(p.getAmount());
            byUse.computeIfAbsent(p.getUseCN().toUpperCase(), k -> new ArrayList<>()).add(p);
        }
        Element document = new Element("Document", NS);
        Element initn = add(document, "CstmrCdtTrfInitn", null);
        Element grpHdr = add(initn, "GrpHdr", null);
        add(grpHdr, "MsgId", first.getBankBatchSeqID());
        add(grpHdr, "CreDtTm", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")));
        add(grpHdr, "NbOfTxs", String.valueOf(payments.size()));
        // The sum spans every use, written with two decimals: 10.5 and 10.5 give 21.00.
        add(grpHdr, "CtrlSum", BigDecimalHelper.plain2(total));
        add(add(grpHdr, "InitgPty", null), "Nm", first.getAccName());
        for (Map.Entry<String, List<PaymentInfo>> use : byUse.entrySet()) {
            packPmtInf(initn, use.getKey(), use.getValue());
        }
        return JDomUtils.root2String(document, "UTF-8");
    }

    private static void packPmtInf(Element initn, String use, List<PaymentInfo> payments) {
        PaymentInfo first = payments.get(0);
        // pack has already upper-cased the use, so tt or Tt also count as wire transfers here.
        boolean wire = "TT".equals(use) || "MEPS".equals(use);
        Element pmtInf = add(initn, "PmtInf", null);
        // The id is unique within the file because each use has exactly one group.
        add(pmtInf, "PmtInfId", first.getBankBatchSeqID() + "-" + use);
        add(pmtInf, "PmtMtd", "TRF");
        add(add(add(pmtInf, "PmtTpInf", null), "LclInstrm", null), "Prtry", use);
        // Only the group's first payment's booking time is read; when it has none, today's date is
        // written.
        LocalDateTime execution = first.getBookingTime() == null ? LocalDateTime.now() : first.getBookingTime();
        add(pmtInf, "ReqdExctnDt", execution.format(DateTimeFormatter.ISO_LOCAL_DATE));
        add(add(pmtInf, "Dbtr", null), "Nm", first.getAccName());
        Element dbtrAcct = add(pmtInf, "DbtrAcct", null);
        add(add(add(dbtrAcct, "Id", null), "Othr", null), "Id", first.getAccNo());
        add(dbtrAcct, "Ccy", first.getCurrency());
        add(add(add(pmtInf, "DbtrAgt", null), "FinInstnId", null), "BIC", "UOVBSGSGXXX");

        for (PaymentInfo p : payments) {
            Element tx = add(pmtInf, "CdtTrfTxInf", null);
            add(add(tx, "PmtId", null), "EndToEndId", p.getBankDetailSeqID());
            add(add(tx, "Amt", null), "InstdAmt", BigDecimalHelper.plain2(p.getAmount())).setAttribute("Ccy", p.getCurrency());
            if (wire) {
                // Only TT and MEPS name a charge bearer, placed after Amt because pain.001 fixes
                // the order of a transaction's elements.
                add(tx, "ChrgBr", chargeBearer(p.getPayerFeeType()));
            }
            Element finInstnId = add(add(tx, "CdtrAgt", null), "FinInstnId", null);
            // The BIC is written only when the payee has a swift code, while the bank name is
            // always written.
            if (StringUtils.isNotEmpty(p.getIncomeSwiftCode())) {
                add(finInstnId, "BIC", p.getIncomeSwiftCode());
            }
            add(finInstnId, "Nm", p.getIncomeBankName());
            Element cdtr = add(tx, "Cdtr", null);
            add(cdtr, "Nm", p.getIncomeAccName());
            // The payee's country and address line go only into wire transfers.
            if (wire) {
                Element address = add(cdtr, "PstlAdr", null);
                add(address, "Ctry", p.getIncomeCountry());
                add(address, "AdrLine", p.getIncomeAddress());
            }
            add(add(add(add(tx, "CdtrAcct", null), "Id", null), "Othr", null), "Id", p.getIncomeAccNo());
            add(add(tx, "RmtInf", null), "Ustrd", p.getExplanation());
        }
    }

    /** 01 payer bears all (DEBT), 02 payee bears all (CRED), otherwise shared (SHAR). */
    static String chargeBearer(String payerFeeType) {
        // Comparing against literals keeps a null fee type safe; it falls through to SHAR.
        if ("01".equals(payerFeeType)) {
            return "DEBT";
        }
        return "02".equals(payerFeeType) ? "CRED" : "SHAR";
    }

    /**
     * A null text leaves the element empty, which suits containers that only hold children.
     */
    private static Element add(Element parent, String name, String text) {
        Element child = new Element(name, NS);
        if (text != null) {
            child.setText(text);
        }
        parent.addContent(child);
        return child;
    }
}
