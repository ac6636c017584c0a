// Replacement for the plug-in framework's (kd.ebg.egf) run context: who runs which bank job on which bank login.
package kd.ebg.egf.common.context;

import java.util.HashMap;
import java.util.Map;

import kd.ebg.egf.common.framework.conf.IParameter;
import kd.ebg.egf.common.framework.conf.StoreBankParameter;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.model.codeless.CodeLess;

/**
 * The context of one bank job, held per thread (child threads inherit it). A run builds it with
 * {@link #builder()}, installs it with {@link #setContext(EBContext)} and loads the bank login's
 * parameters with {@link #initParameter()} (also done on first use of {@link #getParameter()}).
 */
public class EBContext {

    /** Default charset of a bank login that names none (the framework default of a bank's metadata). */
    public static final String DEFAULT_CHARSET = "GBK";

    private static final InheritableThreadLocal<EBContext> HOLDER = new InheritableThreadLocal<>();

    private long createTime;
    private String customID;
    private String requestSeqID;
    private String bizName;
    private String subBizName;
    private String bankVersionID;
    private String bankLoginID;
    private String bizSeqID;
    private String logBizSeqID;
    private String logRequestSeqID;
    private String logger_batch_no;
    private String logger_detail_no;
    private String logger_bank_no;
    private String charsetName;
    private String formId;
    private IParameter parameter;
    private Map<String, String> runningParams;
    private int processFlag;
    private Throwable exceptionMsg;
    private Throwable throwableAfterSend;
    private BankAcnt bankAcnt;
    private CodeLess codeLess;
    private Object result;
    private Object reDevResult;
    private String unitTestData;

    public EBContext() {
        this.createTime = System.currentTimeMillis();
        this.runningParams = new HashMap<>(8);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static EBContext getContext() {
        return HOLDER.get();
    }

    public static void setContext(EBContext context) {
        if (context == null) {
            HOLDER.remove();
        } else {
            HOLDER.set(context);
        }
    }

    /** Removes the context of the current thread. */
    public static void destroy() {
        HOLDER.remove();
    }

    /**
     * Loads the parameters of the context's bank login from the host store and takes the login's
     * charset. Does nothing without a context.
     */
    public static void initParameter() {
        EBContext context = getContext();
        if (context == null) {
            return;
        }
        context.loadParameter();
    }

    private synchronized IParameter loadParameter() {
        StoreBankParameter loaded = StoreBankParameter.load(bankLoginID, customID, bankVersionID);
        this.parameter = loaded;
        String charset = loaded.getBankParameter("charset");
        if (charset != null && !charset.trim().isEmpty()) {
            this.charsetName = charset.trim();
        }
        return loaded;
    }

    /** The bank login's parameters; loaded from the host store on first use. */
    public IParameter getParameter() {
        IParameter p = parameter;
        if (p == null || (p instanceof StoreBankParameter && !((StoreBankParameter) p).isFor(bankLoginID, customID))) {
            p = loadParameter();
        }
        return p;
    }

    /** The run's charset: set explicitly, else the login's `charset` parameter, else GBK. */
    public String getCharsetName() {
        if (charsetName == null || charsetName.isEmpty()) {
            String c = bankLoginID == null ? null : getParameter().getBankParameter("charset");
            if (c != null && !c.trim().isEmpty()) {
                charsetName = c.trim();
            } else {
                return DEFAULT_CHARSET;
            }
        }
        return charsetName;
    }

    public void setCharsetName(String charsetName) {
        this.charsetName = charsetName;
    }

    /** Always false: every job runs its real path. */
    public boolean isUnitTest() {
        return false;
    }

    /** Serial number for the bank request being packed: a new one on each call. */
    public String getBankRequestSeq() {
        return kd.ebg.egf.common.framework.frame.Sequence.genSequence();
    }

    public Map<String, String> getRunningParams() {
        return runningParams;
    }

    public void setRunningParams(Map<String, String> runningParams) {
        this.runningParams = runningParams;
    }

    public long getCreateTime() { return createTime; }
    public void setCreateTime(long createTime) { this.createTime = createTime; }
    public String getCustomID() { return customID; }
    public void setCustomID(String customID) { this.customID = customID; }
    public String getRequestSeqID() { return requestSeqID; }
    public void setRequestSeqID(String requestSeqID) { this.requestSeqID = requestSeqID; }
    public String getBizName() { return bizName; }
    public void setBizName(String bizName) { this.bizName = bizName; }
    public String getSubBizName() { return subBizName; }
    public String getBankVersionID() { return bankVersionID; }
    public void setBankVersionID(String bankVersionID) { this.bankVersionID = bankVersionID; }
    public String getBankLoginID() { return bankLoginID; }
    public void setBankLoginID(String bankLoginID) { this.bankLoginID = bankLoginID; }
    public String getBizSeqID() { return bizSeqID; }
    public void setBizSeqID(String bizSeqID) { this.bizSeqID = bizSeqID; }
    public String getLogBizSeqID() { return logBizSeqID; }
    public void setLogBizSeqID(String logBizSeqID) { this.logBizSeqID = logBizSeqID; }
    public String getLogRequestSeqID() { return logRequestSeqID; }
    public void setLogRequestSeqID(String logRequestSeqID) { this.logRequestSeqID = logRequestSeqID; }
    public String getLogger_batch_no() { return logger_batch_no; }
    public String getLogger_detail_no() { return logger_detail_no; }
    public String getLogger_bank_no() { return logger_bank_no; }
    public String getFormId() { return formId; }
    public void setFormId(String formId) { this.formId = formId; }
    public int getProcessFlag() { return processFlag; }
    public void setProcessFlag(int processFlag) { this.processFlag = processFlag; }
    public void setExceptionMsg(Throwable exceptionMsg) { this.exceptionMsg = exceptionMsg; }
    public Throwable getThrowableAfterSend() { return throwableAfterSend; }
    public void setThrowableAfterSend(Throwable throwableAfterSend) { this.throwableAfterSend = throwableAfterSend; }
    public BankAcnt getBankAcnt() { return bankAcnt; }
    public void setBankAcnt(BankAcnt bankAcnt) { this.bankAcnt = bankAcnt; }
    public CodeLess getCodeLess() { return codeLess; }
    public void setCodeLess(CodeLess codeLess) { this.codeLess = codeLess; }
    public Object getResult() { return result; }
    public void setResult(Object result) { this.result = result; }
    public void setReDevResult(Object reDevResult) { this.reDevResult = reDevResult; }
    /** Canned bank answer of a unit test; never set, since runs take their real path. */
    public String getUnitTestData() { return unitTestData; }

    @Override
    public String toString() {
        Map<String, Object> m = new HashMap<>();
        m.put("customID", customID);
        m.put("bankVersionID", bankVersionID);
        m.put("bankLoginID", bankLoginID);
        m.put("bizName", bizName);
        m.put("subBizName", subBizName);
        m.put("bizSeqID", bizSeqID);
        m.put("requestSeqID", requestSeqID);
        return "EBContext" + m;
    }

    /** Builder of a context; unset fields stay null. */
    public static class Builder {
        private final EBContext c = new EBContext();

        public Builder createTime(long createTime) { c.createTime = createTime; return this; }
        public Builder customID(String v) { c.customID = v; return this; }
        public Builder requestSeqID(String v) { c.requestSeqID = v; return this; }
        public Builder bizName(String v) { c.bizName = v; return this; }
        public Builder subBizName(String v) { c.subBizName = v; return this; }
        public Builder bankVersionID(String v) { c.bankVersionID = v; return this; }
        public Builder bankLoginID(String v) { c.bankLoginID = v; return this; }
        public Builder bizSeqID(String v) { c.bizSeqID = v; return this; }
        public Builder logBizSeqID(String v) { c.logBizSeqID = v; return this; }
        public Builder logRequestSeqID(String v) { c.logRequestSeqID = v; return this; }
        public Builder loggerBatchNo(String v) { c.logger_batch_no = v; return this; }
        public Builder loggerDetailNo(String v) { c.logger_detail_no = v; return this; }
        public Builder loggerBankNo(String v) { c.logger_bank_no = v; return this; }
        public Builder charsetName(String v) { c.charsetName = v; return this; }
        public Builder runningParams(Map<String, String> v) { c.runningParams = v; return this; }

        public EBContext build() {
            return c;
        }
    }
}
