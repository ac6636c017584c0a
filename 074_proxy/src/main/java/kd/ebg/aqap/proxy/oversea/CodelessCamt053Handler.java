package kd.ebg.aqap.proxy.oversea;

import java.io.File;

/**
 * The part a bank set up without code supplies for its ISO 20022 end-of-day statements: it takes
 * the files named CAMT053 (or CAMT53); details and balances are read with the bank version's
 * codeless templates of business code "CAMT053" ({@code aqap_codeless}: interface queryDetail and
 * queryBalance, app QUERY).
 */
public class CodelessCamt053Handler extends AbstractCodelessCAMTHandler {

    @Override
    protected String getBalanceBizCode() {
        return "CAMT053";
    }

    @Override
    protected String getDetailBizCode() {
        return "CAMT053";
    }

    @Override
    protected boolean isTodayFile(File file) {
        return false;
    }

    @Override
    public boolean isNeedToProcessFile(String fileName) {
        return fileName.contains("CAMT053") || fileName.contains("CAMT53");
    }
}
