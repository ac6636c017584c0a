package kd.ebg.aqap.banks.abc.dc.service.acctype;

/**
 * Account kinds the bank marks by a prefix of the account number: free-trade accounts of
 * enterprises inside (FTE) and outside (FTN) the zone, and non-resident accounts (NRA). Requests
 * send the prefix as the account type and the rest as the number.
 */
public enum AccTypeEnum {
    FTE("FTE"),
    FTN("FTN"),
    NRA("NRA");

    private final String type;

    AccTypeEnum(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /**
     * The kind's prefix the account number starts with, or "" for an ordinary account.
     */
    public static String getAccNoType(String accNo) {
        if (accNo != null) {
            for (AccTypeEnum value : values()) {
                if (accNo.startsWith(value.type)) {
                    return value.type;
                }
            }
        }
        return "";
    }
}
