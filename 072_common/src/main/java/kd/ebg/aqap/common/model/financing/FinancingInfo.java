package kd.ebg.aqap.common.model.financing;

/**
 * 融资信息
 *
 * amount is kept as text in yuan, as received; callers convert it (e.g. to cents).
 */
public class FinancingInfo {
    private String amount; // 金额

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

}
