package kd.ebg.aqap.common.framework.services;

import kd.ebg.aqap.common.entity.biz.acct.MappingTable;
import kd.ebg.aqap.common.model.repository.MappingAcctRepository;
import kd.ebg.aqap.common.utils.SpringContextUtil;

/**
 * Maps an account the user knows to the sub account the bank books a currency under (the mapping
 * saved with the account, see MappingAcctRepository).
 */
public class MappingAcctService {

    private static final MappingAcctService instance = new MappingAcctService();

    private MappingAcctService() {
    }

    public static MappingAcctService getInstance() {
        return instance;
    }

    private MappingAcctRepository repository() {
        return SpringContextUtil.getBean(MappingAcctRepository.class);
    }

    /**
     * Whether the account has sub accounts mapped.
     */
    public boolean isExist(String accNo) {
        return accNo != null && repository().existsByParentAcct(accNo);
    }

    /**
     * The sub account of the account for the ISO currency (compared ignoring case); the account
     * itself when it has no sub account for that currency.
     */
    public String mapping(String accNo, String isoCurrency) {
        if (accNo == null) {
            return null;
        }
        MappingTable table = repository().findByParentAcct(accNo);
        if (table == null || table.getChildAccts() == null) {
            return accNo;
        }
        for (MappingTable.TableStruct child : table.getChildAccts()) {
            if (child.getCurrency() != null && child.getCurrency().equalsIgnoreCase(isoCurrency)
                    && child.getAccNo() != null && !child.getAccNo().isEmpty()) {
                return child.getAccNo();
            }
        }
        return accNo;
    }
}
