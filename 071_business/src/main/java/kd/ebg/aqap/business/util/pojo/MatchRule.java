package kd.ebg.aqap.business.util.pojo;

/**
 * 相似匹配工具使用匹配按照以下条件
 * 默认规则：ACCOUNT_NAME_AMOUNT
 */
public class MatchRule {
    //银行账号，金额
    public static final String MATCH_ACCOUNT_AMOUNT = "ACCOUNT_AMOUNT";
    //银行账号，户名，金额
    public static final String MATCH_DEFAULT = "ACCOUNT_NAME_AMOUNT";
    //银行账号，户名，金额，流水
    public static final String MATCH_DEFAULT_SEQ = "ACCOUNT_NAME_AMOUNT_SEQ";
    //银行账号，户名，金额，用途
    public static final String MATCH_DEFAULT_EXP = "ACCOUNT_NAME_AMOUNT_EXP";
    //银行账号，户名，金额，用途，流水
    public static final String MATCH_DEFAULT_SEQ_EXP = "ACCOUNT_NAME_AMOUNT_SEQ_EXP";

}
