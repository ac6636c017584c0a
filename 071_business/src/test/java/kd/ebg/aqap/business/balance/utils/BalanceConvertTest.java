/*
 * Exercises BalanceConvert and QueryBalSplitDaysUnit against the fixture entity store. The tests
 * cover three paths: a client batch request becomes a bank request filled in from the stored
 * account, bank balances become client balances, and a date range is cut into the windows a bank
 * service accepts. setUp seeds an ISO currency CNY, its bank code "01" for the fixture bank
 * version, and one enabled account bound to the fixture customer, login and version. The
 * conversion tests depend on reading these rows back.
 */
package kd.ebg.aqap.business.balance.utils;

import static kd.ebg.aqap.common.StoreFixture.CUSTOMER;
import static kd.ebg.aqap.common.StoreFixture.LOGIN;
import static kd.ebg.aqap.common.StoreFixture.VERSION;
import static kd.ebg.aqap.common.StoreFixture.row;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kd.bos.orm.EntityStore;
import kd.ebg.aqap.business.balance.atomic.IBatchBalance;
import kd.ebg.aqap.business.balance.atomic.IHisBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.common.StoreFixture;
import kd.ebg.aqap.common.entity.biz.balance.Balance;
import kd.ebg.aqap.common.entity.biz.balance.BatchBalanceRequest;
import kd.ebg.aqap.common.entity.biz.balance.BatchBalanceRequestBody;
import kd.ebg.egf.common.entity.base.EBHeader;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.bank.info.BankHeader;
import kd.ebg.egf.common.model.bank.BankAcnt;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** A client's balance request on its way to a bank and back, split into the days a bank serves at once. */
class BalanceConvertTest {

    /**
     * The account number stored in setUp and used by the requests and by the fake bank services.
     */
    private static final String ACC = "6222000011112222";

    @BeforeEach
    void setUp() {
        // Each test starts from the fixture's reset store and then seeds the three rows the
        // conversions look up.
        StoreFixture.reset();
        EntityStore.put("aqap_iso_currency", row("number", "CNY", "name", "Renminbi", "enable", "1"));
        // Maps CNY to the bank code "01" for the fixture version. The converted request must carry
        // "01", and a converted balance must map "01" back to CNY.
        EntityStore.put("aqap_bank_currency", row("bank_version", StoreFixture.bankVersion(), "number", "CNY",
                "bank_currency", "01", "custom_id", "admin"));
        EntityStore.put("aqap_bank_acnt", row("number", ACC, "name", "Payer Ltd", "custom_id", CUSTOMER,
                "bank_login_id", LOGIN, "bank_version_id", VERSION, "iso_currency", "CNY", "enable", "1"));
    }

    @Test
    void clientRequestBecomesABankRequestForTheStoredAccount() {
        // The client names the account and customer in the header, and the accounts, product
        // sequences and yyyyMMdd dates in the body.
        EBHeader header = new EBHeader();
        header.setAccNo(ACC);
        header.setCustomId(CUSTOMER);
        BatchBalanceRequestBody body = new BatchBalanceRequestBody();
        body.setAccNos(Collections.singletonList(ACC));
        body.setPrdSeqs(Collections.singletonList("P9"));
        body.setStartDate("20240501");
        body.setEndDate("20240510");
        BatchBalanceRequest client = new BatchBalanceRequest();
        client.setHeader(header);
        client.setBody(body);

        // The login and version are expected to come from the stored account row, because the
        // client request names neither.
        BankBalanceRequest request = BalanceConvert.convert(client);

        assertEquals(ACC, request.getAcnt().getAccNo());
        assertEquals("P9", request.getAcnt().getPrdSeq());
        assertEquals(VERSION, request.getHeader().getBankVersionID());
        assertEquals(LOGIN, request.getHeader().getBankLoginID());
        // no currency asked: the account's own, in the bank's code
        assertEquals("01", request.getHeader().getBankCurrency());
        assertEquals("01", request.getCurrency());
        // The yyyyMMdd texts 20240501 and 20240510 must arrive as LocalDate values.
        assertEquals(LocalDate.of(2024, 5, 1), request.getStartDate());
        assertEquals(LocalDate.of(2024, 5, 10), request.getEndDate());
    }

    @Test
    void bankBalancesBecomeClientBalancesInIsoCurrency() {
        // A bank balance row in bank currency "01" that sets only the current and large-deposit
        // balances.
        BalanceInfo info = new BalanceInfo();
        info.setBankAcnt(account(ACC));
        info.setBankCurrency("01");
        info.setBalanceDateTime(LocalDateTime.of(2024, 5, 1, 10, 0, 30));
        info.setCurrentBalance(new BigDecimal("100.50"));
        info.setLargeDepositBalance(new BigDecimal("1E+3"));

        Balance balance = BalanceConvert.convert(new EBBankBalanceResponse(Collections.singletonList(info)))
                .getBody().getBalances().get(0);

        assertEquals(ACC, balance.getAccNo());
        assertEquals("CNY", balance.getCurrency());
        assertEquals("2024-05-01T10:00:30", balance.getBalanceDateTime());
        assertEquals("100.50", balance.getCurrentBalance());
        // An available balance that was never set must stay null and not become zero.
        assertNull(balance.getAvailableBalance());
        // 1E+3 must come back as the plain text 1000, so balances are written without exponent
        // notation, while 100.50 keeps its scale.
        assertEquals("1000", balance.getLargeDepositBalance());
    }

    @Test
    void historyRangeIsAskedInWindowsAndAFailedWindowGivesAnErrorPerAccountAndDay() {
        List<LocalDate[]> asked = new ArrayList<>();
        // A history service that allows 4 days per call and throws on its second call.
        HisBalance bank = new HisBalance(4) {
            @Override
            public EBBankBalanceResponse doBiz(BankBalanceRequest window) {
                asked.add(new LocalDate[]{window.getStartDate(), window.getEndDate()});
                if (asked.size() == 2) {
                    throw new EBServiceException("bank closed");
                }
                // one balance per day, and one the bank adds from the day before the window
                List<BalanceInfo> days = new ArrayList<>();
                // Each answer begins one day before the window. The splitter must drop these extra
                // rows, or the count would go above 14.
                for (LocalDate d = window.getStartDate().minusDays(1); !d.isAfter(window.getEndDate()); d = d.plusDays(1)) {
                    BalanceInfo info = new BalanceInfo();
                    info.setBankAcnt(account(ACC));
                    info.setBalanceDateTime(d.atTime(18, 0));
                    days.add(info);
                }
                return new EBBankBalanceResponse(days);
            }
        };

        List<BalanceInfo> balances = QueryBalSplitDaysUnit.getInstance()
                .hisBalance(request(LocalDate.of(2024, 5, 1), LocalDate.of(2024, 5, 10)), bank).getBalances();

        // With queryDays 4, the 10-day range is cut into May 1 to 4, May 5 to 8 and May 9 to 10,
        // so the last window is shorter. The failed second window must not stop the third window
        // from being asked.
        assertEquals(Arrays.asList("2024-05-01..2024-05-04", "2024-05-05..2024-05-08", "2024-05-09..2024-05-10"), text(asked));
        // 4 days + 2 accounts x 4 failed days + 2 days
        assertEquals(14, balances.size());
        assertEquals(LocalDateTime.of(2024, 5, 1, 18, 0), balances.get(0).getBalanceDateTime());
        // Index 4 is the first error row: the first account on May 5, which is the failed window's
        // start, at midnight, carrying the bank currency from the request header.
        BalanceInfo failed = balances.get(4);
        assertEquals("bank closed", failed.getError());
        assertEquals(LocalDate.of(2024, 5, 5).atStartOfDay(), failed.getBalanceDateTime());
        assertEquals("01", failed.getBankCurrency());
        // The last row is May 10, which comes from the third window.
        assertEquals(LocalDateTime.of(2024, 5, 10, 18, 0), balances.get(13).getBalanceDateTime());
    }

    @Test
    void batchBalanceWithoutDayLimitAsksTheWholeRangeOnce() {
        List<LocalDate[]> asked = new ArrayList<>();
        BatchBalance bank = new BatchBalance() {
            @Override
            public EBBankBalanceResponse doBiz(BankBalanceRequest window) {
                asked.add(new LocalDate[]{window.getStartDate(), window.getEndDate()});
                return new EBBankBalanceResponse(new ArrayList<>());
            }
        };

        QueryBalSplitDaysUnit.getInstance().batchBalance(request(LocalDate.of(2024, 5, 1), LocalDate.of(2024, 5, 10)), bank);

        assertEquals(Collections.singletonList("2024-05-01..2024-05-10"), text(asked));
    }

    private static BankAcnt account(String accNo) {
        BankAcnt acnt = new BankAcnt();
        acnt.setAccNo(accNo);
        return acnt;
    }

    /**
     * Builds a request for the stored account and a second account, with bank currency "01" in the
     * header. The second account is why a failed window yields two error rows per day.
     */
    private static BankBalanceRequest request(LocalDate start, LocalDate end) {
        BankHeader header = new BankHeader();
        header.setBankCurrency("01");
        BankBalanceRequest request = new BankBalanceRequest();
        request.setHeader(header);
        request.setBankAcntList(Arrays.asList(account(ACC), account("6222000099998888")));
        request.setStartDate(start);
        request.setEndDate(end);
        return request;
    }

    /**
     * Writes each window as start..end, so the call order and the bounds can be compared as one
     * list.
     */
    private static List<String> text(List<LocalDate[]> windows) {
        List<String> out = new ArrayList<>();
        for (LocalDate[] w : windows) {
            out.add(w[0] + ".." + w[1]);
        }
        return out;
    }

    /** A bank's history balance service answering from the test. */
    private abstract static class HisBalance implements IHisBalance {
        /**
         * The number of days per bank call, returned by queryDays. The splitter uses it as the
         * window length, as the 4-day windows above show.
         */
        private final int days;

        HisBalance(int days) {
            this.days = days;
        }

        @Override
        public int queryDays() {
            return days;
        }

        @Override
        public LocalDate limitDate() {
            return null;
        }

        @Override
        public boolean match(BankBalanceRequest request) {
            return true;
        }

        @Override
        public String getDeveloper() {
            return "test";
        }

        @Override
        public String getBizCode() {
            return "his";
        }

        @Override
        public String getBizDesc() {
            return "history balance";
        }
    }

    /** A bank's batch balance service answering from the test. */
    private abstract static class BatchBalance implements IBatchBalance {
        @Override
        public int limit() {
            return 10;
        }

        @Override
        public boolean match(BankBalanceRequest request) {
            return true;
        }

        @Override
        public String getDeveloper() {
            return "test";
        }

        @Override
        public String getBizCode() {
            return "batch";
        }

        @Override
        public String getBizDesc() {
            return "batch balance";
        }
    }
}
