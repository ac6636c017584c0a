/*
 * Builds one fixed-width text record for a telegraphic transfer payment to this bank, and the
 * encrypted-file name it is sent under, on top of the oversea payment base class. Each request
 * holds one payment, and both pack and getPayFileName read only the first entry. pack appends
 * columns in a fixed order, padding each value with spaces to its width and filling unused columns
 * with blanks. Status queries are handled by QueryPayImpl, and match selects payments whose use
 * code is TT.
 */
package kd.ebg.aqap.banks.ocbcsg.dc.services.payment.tt;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

import kd.ebg.aqap.banks.ocbcsg.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.ocbcsg.dc.OcbcSgMetaDataImpl;
import kd.ebg.aqap.banks.ocbcsg.dc.services.payment.QueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.utils.PaymentUtil;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.proxy.oversea.bank.AbstractOverseaPayImpl;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.log.EBGLogger;

import org.apache.commons.lang3.StringUtils;

public class PayImpl extends AbstractOverseaPayImpl implements IPay {

    private EBGLogger logger = EBGLogger.getInstance().getLogger(PayImpl.class);

    @Override
    public int getBatchSize() {
        // One payment per request, which keeps each payment in its own file since pack and
        // getPayFileName read index 0 only.
        return 1;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return QueryPayImpl.class;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {

        PaymentInfo paymentInfo = bankPayRequest.getPaymentInfos()
                .get(0);
        StringBuilder sb = new StringBuilder();
        // rightPad only pads and never cuts, so a value longer than its width is written whole and
        // moves every later column right; "TT" becomes "TT" plus two spaces.
        String productid = StringUtils.rightPad("TT", 4, " ");
        sb.append(productid);

        String bankDetailSeqID = StringUtils.rightPad(paymentInfo.getBankDetailSeqID(), 16, " ");
        sb.append(bankDetailSeqID);

        String accNo = StringUtils.rightPad(paymentInfo.getAccNo(), 14, " ");
        sb.append(accNo);

        String currency = StringUtils.rightPad(paymentInfo.getCurrency(), 3, " ");
        sb.append(currency);

        String bookTime;
        // A booking time supplies the value date and marks the request's payments as booked
        // through PaymentUtil; without one, today's date is used.
        if(paymentInfo.getBookingTime() != null){
            bookTime = paymentInfo.getBookingTime().format(DateTimeFormatter.ofPattern("yyyyMMdd"));
            PaymentUtil.setBookPayFlag(bankPayRequest.getPaymentInfos());
        }else{
            bookTime = LocalDate.now().format(DateTimeFormatter.ofPattern("yyyyMMdd"));
        }
        sb.append(bookTime);
        // Currency is written again after the date, as its own 3-character column.
        sb.append(currency);
        String amount = StringUtils.rightPad(paymentInfo.getAmount().toString(), 15, " ");
        sb.append(amount);

        sb.append(" ");
        sb.append(" ");
        // Fee type "02" maps to BEN and "01" to OUR; any other value, null included, keeps SHA,
        // since equalsIgnoreCase on a literal returns false for null.
        String Charges = "SHA";
        if ("02".equalsIgnoreCase(paymentInfo.getPayerFeeType()))
            Charges = "BEN";
        else if ("01".equalsIgnoreCase(paymentInfo.getPayerFeeType()))
            Charges = "OUR";
        sb.append(Charges);

        String incomeAccNo = StringUtils.rightPad(paymentInfo.getIncomeAccNo(), 35, " ");
        sb.append(incomeAccNo);
        sb.append(StringUtils.rightPad("", 3, " "));
        String incomeAccName = StringUtils.rightPad(paymentInfo.getIncomeAccName(), 35, " ");
        sb.append(incomeAccName);

        String incomeAddress = paymentInfo.getIncomeAddress();
        // A blank or null payee address stops packing with a pay-fail exception, so no file is
        // produced.
        if(StringUtils.isBlank(incomeAddress)){
            throw EBExceiptionUtil.payFailException("Payee Address 1 Mandatory for all products except 'TT'");
        }
        // Payee name and address share 140 columns: with the name padded to 35, the address is
        // padded to 105.
        sb.append(StringUtils.rightPad(incomeAddress, 140-incomeAccName.length(), " "));

        // A null bank name is written as 35 spaces.
        String incomeBankName = StringUtils.rightPad(paymentInfo.getIncomeBankName()==null?"":paymentInfo.getIncomeBankName(), 35, " ");
        sb.append(incomeBankName);
        String incomeBankAddress = paymentInfo.getIncomeBankAddress();
        if(incomeBankAddress == null){
            incomeBankAddress = "";
        }
        // Bank name, bank address and country share 140 columns. With a 35-character name the
        // limit here is 70, and the cap below is 105. For example, an 80-character address plus
        // country "SG" gives 82 characters, which is padded to 105. A 130-character address plus
        // country would be cut to 105.
        if(incomeBankAddress.length() > (105 -incomeBankName.length())) {
            incomeBankAddress = incomeBankAddress + StringUtils.defaultString(paymentInfo.getIncomeCountry());
            if(incomeBankAddress.length() > 140-incomeBankName.length()){
                incomeBankAddress = incomeBankAddress.substring(0,140-incomeBankName.length());
            }
            sb.append(StringUtils.rightPad(incomeBankAddress, 140-incomeBankName.length(), " "));
        }else{
            // A short address is padded to 70 (with a 35-character name), and the country fills
            // the last 35 columns of the block.
            incomeBankAddress = StringUtils.rightPad(incomeBankAddress,  105 -incomeBankName.length(), " ");
            sb.append(incomeBankAddress);
            String incomeCountry  = StringUtils.defaultString(paymentInfo.getIncomeCountry());
            sb.append(StringUtils.rightPad(incomeCountry,  140-incomeBankName.length()-incomeBankAddress.length(), " "));
        }
        // Blank columns whose widths are fixed by the file layout; their count and order must stay
        // as they are, or every later field moves.
        sb.append(StringUtils.rightPad("", 4, " "));
        sb.append(StringUtils.rightPad("", 3, " "));
        sb.append(StringUtils.rightPad("", 35, " "));
        sb.append(StringUtils.rightPad("", 35, " "));
        sb.append(StringUtils.rightPad("", 35, " "));
        sb.append(StringUtils.rightPad("", 35, " "));
        sb.append(StringUtils.rightPad("", 2, " "));
        sb.append(StringUtils.rightPad("", 2, " "));
        // Payment explanation goes into a 140-column field. Five 36-character blank lines and a
        // 30-column blank follow it.
        sb.append(StringUtils.rightPad(paymentInfo.getExplanation(), 140, " "));
        sb.append(StringUtils.rightPad("", 36*5, " "));
        sb.append(StringUtils.rightPad("", 30, " "));
        String emails = paymentInfo.getEmails();
        // Present emails write the flag "E" and the emails padded to 50. Otherwise a blank flag
        // and 50 spaces keep the same record length.
        if(StringUtils.isNotBlank(emails)){
            sb.append("E");
            sb.append(StringUtils.rightPad(emails, 50, " "));
        }else{
            sb.append(" ");
            sb.append(StringUtils.rightPad("", 50, " "));
        }
        sb.append(StringUtils.rightPad("", 16+8, " "));
        sb.append(StringUtils.rightPad("", 256, " "));
        sb.append(" ");
        sb.append(StringUtils.rightPad("", 12, " "));
        sb.append(StringUtils.rightPad("", 11, " "));
        sb.append(StringUtils.rightPad("", 35, " "));
        sb.append(StringUtils.rightPad("", 12, " "));
        sb.append(StringUtils.rightPad("", 12, " "));
        sb.append(StringUtils.rightPad("", 12, " "));
        sb.append(StringUtils.rightPad("", 12, " "));
        sb.append(StringUtils.rightPad("", 12, " "));
        sb.append(StringUtils.rightPad("", 15, " "));
        sb.append(StringUtils.rightPad("", 15, " "));
        sb.append(StringUtils.rightPad("", 15, " "));
        sb.append(StringUtils.rightPad("", 15, " "));
        sb.append(StringUtils.rightPad("", 15, " "));
        sb.append(StringUtils.rightPad("", 11, " "));
        // Payee SWIFT code fills an 11-column field, placed after an 11-column blank.
        sb.append(StringUtils.rightPad(paymentInfo.getIncomeSwiftCode(), 11, " "));
        sb.append(StringUtils.rightPad("", 16, " "));
        sb.append(StringUtils.rightPad("", 16, " "));
        sb.append(StringUtils.rightPad("", 180, " "));
        sb.append(StringUtils.rightPad("", 180, " "));
        sb.append(StringUtils.rightPad("", 4, " "));
        sb.append(StringUtils.rightPad("", 30, " "));
        sb.append(StringUtils.rightPad("", 4, " "));
        sb.append(StringUtils.rightPad("", 30, " "));
        sb.append(StringUtils.rightPad("", 4, " "));
        sb.append(StringUtils.rightPad("", 30, " "));

        // The record is returned without a line terminator.
        return sb.toString();
    }

    @Override
    protected String getPayFileName(BankPayRequest bankPayRequest) {
        StringBuilder sb = new StringBuilder();
        PaymentInfo paymentInfo = bankPayRequest.getPaymentInfos()
                .get(0);
        // The bank-level parameter gives the default prefix. A non-blank per-account prefix from
        // BankBusinessConfig replaces it.
        String prefix = RequestContextUtils.getBankParameterValue(OcbcSgMetaDataImpl.pay_file_name);
        // 获取付款文件名前缀
        String payFilePrefix = BankBusinessConfig.getPayFilePrefix(paymentInfo.getAccNo());
        if(StringUtils.isNotBlank(payFilePrefix)){
            prefix = payFilePrefix;
        }

        // With prefix ABC and batch B001 this yields
        // ABC_TELE_ALLSWIFT_B001_yyyyMMdd_HHmmss.txt.pgp. Date and time come from two separate
        // now() calls.
        sb.append(prefix).append("_")
                .append("TELE").append("_")
                .append("ALLSWIFT").append("_")
                .append(paymentInfo.getBankBatchSeqID()).append("_")
                .append(LocalDate.now().format(DateTimeFormatter.ofPattern("yyyyMMdd"))).append("_")
                .append(LocalTime.now().format(DateTimeFormatter.ofPattern("HHmmss"))).append(".txt")
                .append(".pgp");
        return sb.toString();
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        // Matches the product id TT written at the start of each record.
        return "TT";
    }

    @Override
    public String getBizDesc() {
        return null;
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // Use code is compared ignoring case, so "tt" is also selected.
        return paymentInfo.getUseCN().equalsIgnoreCase("TT");
    }

}
