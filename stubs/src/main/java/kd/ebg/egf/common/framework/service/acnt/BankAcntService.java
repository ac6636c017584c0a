// Replacement for the plug-in framework's (kd.ebg.egf) account service: bank accounts read from the host store.
package kd.ebg.egf.common.framework.service.acnt;

import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.repository.acnt.BankAcntRepository;

/**
 * Finds the bank accounts ({@code aqap_bank_acnt}) the services run on.
 */
public class BankAcntService {

    private static final BankAcntService INSTANCE = new BankAcntService();

    public static BankAcntService getInstance() {
        return INSTANCE;
    }

    /** The customer's account with that number, or null. */
    public BankAcnt selectByCustomIDAndAccNo(String accNo, String customID) {
        return BankAcntRepository.getInstance().findByAccNoAndCustomID(accNo, customID);
    }

    /** The account with that number (the run's customer's first, when several customers have it), or null. */
    public BankAcnt selectByAccNo(String accNo) {
        EBContext c = EBContext.getContext();
        String customID = c == null ? null : c.getCustomID();
        BankAcnt own = customID == null ? null : selectByCustomIDAndAccNo(accNo, customID);
        return own != null ? own : BankAcntRepository.getInstance().findByAccNoAndCustomID(accNo, null);
    }
}
