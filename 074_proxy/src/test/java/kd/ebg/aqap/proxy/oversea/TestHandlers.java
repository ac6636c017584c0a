/*
 * Parses the bank files for the job test. A single static parse reads an MT940 or MT942 file line
 * by line into details, payment updates and a balance, filling lists the caller supplies. The
 * Mt940 and Mt942 handlers differ only in the file-name prefix they claim. The Ack handler reads
 * an XML acknowledgement, loads the payments of its batch and marks them failed on RJCT. Files are
 * picked by name prefix alone, so a name starting with none of MT940, MT942 or ACK goes to no
 * handler.
 */
package kd.ebg.aqap.proxy.oversea;

import java.io.File;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.proxy.oversea.entity.OverseaBalance;
import kd.ebg.aqap.proxy.oversea.entity.OverseaDetail;
import kd.ebg.aqap.proxy.oversea.utils.OverseaDBHelper;

import org.jdom2.Element;

/**
 * A bank's handlers as a plug-in writes them: SWIFT MT940/MT942 statements (tags :25:, :61:,
 * :86:, :62F:, :64:) and a small XML acknowledgement ({@code <Ack><BatchId/><Status/></Ack>}).
 */
public final class TestHandlers {

    private TestHandlers() {
    }

    /**
     * Take ":61:2601050105D150,00NTRFkd0001//BR001". The first group is the value date 260105 and
     * the optional second is 0105. The mark is D, no funds letter follows, and the amount is
     * 150,00. After that, N and TRF are consumed, the reference is kd0001, and BR001 is the part
     * after //.
     */
    private static final Pattern LINE61 = Pattern.compile("(\\d{6})(\\d{4})?(RC|RD|C|D)[A-Z]?(\\d+,\\d*)[A-Z]\\w{3}([^/]*)(?://(.*))?");
    /**
     * ":64:C260105USD1050,00" becomes sign C, date 260105, currency USD and amount 1050,00. A line
     * in any other shape, such as one with a trailing character, does not match and is skipped.
     */
    private static final Pattern BALANCE = Pattern.compile("([CD])(\\d{6})([A-Z]{3})(\\d+,\\d*)");

    static void parse(File file, String bankVersion, List<OverseaDetail> details, List<PaymentInfo> payments,
            List<OverseaBalance> balances) {
        try {
            // State is carried across lines: the account from the latest :25:, the detail a
            // following :86: belongs to, and at most one balance per file.
            String account = null;
            OverseaDetail last = null;
            OverseaBalance balance = null;
            // Splitting on \r?\n accepts both LF and CRLF line ends.
            for (String line : new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).split("\r?\n")) {
                if (line.startsWith(":25:")) {
                    account = line.substring(4).trim();
                } else if (line.startsWith(":61:")) {
                    Matcher m = LINE61.matcher(line.substring(4).trim());
                    if (!m.matches()) {
                        // One malformed :61: aborts the whole file. Details added before it stay
                        // in the caller's list.
                        throw new IllegalArgumentException("bad :61: " + line);
                    }
                    last = new OverseaDetail();
                    last.setNumber(account);
                    last.setTxDate(LocalDate.parse(m.group(1), DateTimeFormatter.ofPattern("yyMMdd")));
                    // The check looks only at the last letter, so RD counts as DEBIT and RC as
                    // CREDIT.
                    last.setCordFlag(m.group(3).endsWith("D") ? "DEBIT" : "CREDIT");
                    last.setTxAmt(new BigDecimal(m.group(4).replace(',', '.')));
                    last.setExtField1(m.group(5).trim());
                    last.setBankOrderid(m.group(6));
                    last.setDetailFileName(file.getName());
                    last.setPayBankVersion(bankVersion);
                    details.add(last);
                    // The payment is found by the line's reference. Only a debit marks it SUCCESS,
                    // so a credit never changes a payment.
                    PaymentInfo payment = OverseaDBHelper.getPaymentInfoByBankDetailSeqId(last.getExtField1());
                    if (payment != null && "DEBIT".equals(last.getCordFlag())) {
                        EBGBusinessUtils.setPaymentState(payment, PaymentState.SUCCESS, "", "BOOKED", "debited on " + last.getTxDate());
                        payments.add(payment);
                    }
                } else if (line.startsWith(":86:") && last != null) {
                    last.setExplanation(line.substring(4).trim());
                } else if (line.startsWith(":62F:") || line.startsWith(":64:")) {
                    // :64: sets the available balance and :62F: the current one. The substring
                    // offset of 4 or 5 drops the tag.
                    boolean available = line.startsWith(":64:");
                    Matcher m = BALANCE.matcher(line.substring(available ? 4 : 5).trim());
                    if (m.matches()) {
                        // The first balance line of a file creates the record with its account,
                        // currency and date. Later balance lines only fill amounts. In the MT940
                        // sample, :62F: creates it with current 1030.00, then :64: adds available
                        // 1025.00.
                        if (balance == null) {
                            balance = new OverseaBalance();
                            balance.setNumber(account);
                            balance.setCurrency(m.group(3));
                            balance.setBalanceDate(LocalDate.parse(m.group(2), DateTimeFormatter.ofPattern("yyMMdd")).atStartOfDay());
                            balance.setBankVersion(bankVersion);
                            balance.setUpdateSource(file.getName());
                            balances.add(balance);
                        }
                        BigDecimal amount = new BigDecimal(m.group(4).replace(',', '.'));
                        // A D sign negates the amount, so D260105USD5,00 gives -5.00.
                        amount = "D".equals(m.group(1)) ? amount.negate() : amount;
                        if (available) {
                            balance.setAvailableBalance(amount);
                        } else {
                            balance.setCurrentBalance(amount);
                        }
                    }
                }
                // Any other tag line ends the current detail, so a later :86: cannot attach to it.
                // Lines not starting with ':' leave it open.
                if (!line.startsWith(":61:") && !line.startsWith(":86:") && line.startsWith(":")) {
                    last = null;
                }
            }
            for (OverseaDetail detail : details) {
                // The currency only becomes known from the balance, so it is set after the whole
                // file is read, and it stays null when no balance line matched.
                detail.setCurrency(balance == null ? null : balance.getCurrency());
            }
        } catch (java.io.IOException e) {
            // parse declares no checked exceptions, so a read failure is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    public static class Mt940 extends AbstractMT940Handler {
        @Override
        protected void processFile(File file, List<OverseaDetail> details, List<PaymentInfo> payments, List<OverseaBalance> balances) {
            // The handler's context supplies the bank version stamped on every detail and balance.
            parse(file, context.getBankVersionID(), details, payments, balances);
        }

        @Override
        public boolean isNeedToProcessFile(String fileName) {
            return fileName.startsWith("MT940");
        }
    }

    public static class Mt942 extends AbstractMT942Handler {
        @Override
        protected void processFile(File file, List<OverseaDetail> details, List<PaymentInfo> payments, List<OverseaBalance> balances) {
            parse(file, context.getBankVersionID(), details, payments, balances);
        }

        @Override
        public boolean isNeedToProcessFile(String fileName) {
            return fileName.startsWith("MT942");
        }
    }

    public static class Ack extends AbstractACKHandler {
        @Override
        public List<PaymentInfo> processFile(File file) {
            try {
                Element root = getRootFromFile(file, "UTF-8");
                // The batch lookup result is copied into a list this method can return.
                List<PaymentInfo> payments = new ArrayList<>(OverseaDBHelper.getPaymentInfoByBatchId(root.getChildText("BatchId")));
                // Only RJCT changes state. It marks every payment of the batch FAIL with the
                // Reason text as the bank message. Any other status returns the payments
                // unchanged.
                if ("RJCT".equals(root.getChildText("Status"))) {
                    EBGBusinessUtils.setPaymentStateWithoutBatchSizeCheck(payments, PaymentState.FAIL, "", "RJCT", root.getChildText("Reason"));
                }
                return payments;
            } catch (Exception e) {
                // Any parse or lookup failure, checked or not, leaves as IllegalStateException.
                throw new IllegalStateException(e);
            }
        }

        @Override
        public boolean isNeedToProcessFile(String fileName) {
            return fileName.startsWith("ACK");
        }
    }
}
