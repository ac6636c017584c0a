package kd.ebg.aqap.proxy.oversea;

import java.io.File;

/**
 * The part a bank set up without code supplies for its ISO 20022 intraday reports: it takes the
 * files named CAMT052 (or CAMT52), each a report of the day; details and balances are read with
 * the bank version's codeless templates of business code "CAMT052" ({@code aqap_codeless}:
 * interface queryDetail and queryBalance, app QUERY).
 */
public class CodelessCamt052Handler extends AbstractCodelessCAMT052Handler {

    @Override
    protected String getBalanceBizCode() {
        return "CAMT052";
    }

    @Override
    protected String getDetailBizCode() {
        return "CAMT052";
    }

    @Override
    protected boolean isTodayFile(File file) {
        return true;
    }

    @Override
    public boolean isNeedToProcessFile(String fileName) {
        return fileName.contains("CAMT052") || fileName.contains("CAMT52");
    }
}
