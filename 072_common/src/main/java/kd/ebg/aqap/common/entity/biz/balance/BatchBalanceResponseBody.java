package kd.ebg.aqap.common.entity.biz.balance;

import java.io.Serializable;
import java.util.List;

/**
 * 银行查询余额响应报文对象
 */
public class BatchBalanceResponseBody implements Serializable {
    /**
     * One entry per balance found, in the order the bank answered. The setter keeps the caller's
     * list itself.
     */
    private List<Balance> balances;

    public List<Balance> getBalances() {
        return balances;
    }

    public void setBalances(List<Balance> balances) {
        this.balances = balances;
    }
}
