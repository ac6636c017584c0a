package kd.ebg.aqap.formplugin.plugin.log;

/**
 * The tabs of the log detail page. tabName is the text field that shows the tab's log. The four "_PAY" tabs (logs
 * of the whole business type) exist only on the log detail query page, hence isLog_detail_query.
 */
public enum LogTabEnum {

    BUSINESS_REQUEST("bussiness_request", false),
    BUSINESS_RESPONSE("bussiness_response", false),
    BANK_LOG("bank_log", false),
    OTHER_LOG("other_log", false),
    BUSINESS_REQUEST_PAY("bussiness_request_pay", true),
    BUSINESS_RESPONSE_PAY("bussiness_response_pay", true),
    BANK_LOG_PAY("bank_log_pay", true),
    OTHER_LOG_PAY("other_log_pay", true);

    private final String tabName;
    private final boolean log_detail_query;

    LogTabEnum(String tabName, boolean log_detail_query) {
        this.tabName = tabName;
        this.log_detail_query = log_detail_query;
    }

    public String getTabName() {
        return tabName;
    }

    public boolean isLog_detail_query() {
        return log_detail_query;
    }
}
