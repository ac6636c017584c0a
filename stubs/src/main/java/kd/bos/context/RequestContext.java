// Stand-in for the host platform's request context (kd.bos): the tenant and user of the running thread.
package kd.bos.context;

/**
 * One context per thread (child threads start with their parent's). The first use on a thread takes the tenant,
 * account and user from the system properties kd.tenantId / kd.accountId ("default" when unset), kd.userId (1) and
 * kd.userName ("user").
 */
public class RequestContext {

    private static final InheritableThreadLocal<RequestContext> CURRENT = new InheritableThreadLocal<>();

    private String tenantId;
    private String accountId;
    private long currUserId;
    private String userName;

    public static RequestContext get() {
        RequestContext ctx = CURRENT.get();
        if (ctx == null) {
            ctx = new RequestContext();
            ctx.tenantId = System.getProperty("kd.tenantId", "default");
            ctx.accountId = System.getProperty("kd.accountId", "default");
            ctx.currUserId = Long.parseLong(System.getProperty("kd.userId", "1"));
            ctx.userName = System.getProperty("kd.userName", "user");
            CURRENT.set(ctx);
        }
        return ctx;
    }

    /** Makes ctx the current thread's context (null removes it). */
    public static void set(RequestContext ctx) {
        if (ctx == null) {
            CURRENT.remove();
        } else {
            CURRENT.set(ctx);
        }
    }

    public RequestContext copy() {
        RequestContext c = new RequestContext();
        c.tenantId = tenantId;
        c.accountId = accountId;
        c.currUserId = currUserId;
        c.userName = userName;
        return c;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public long getCurrUserId() {
        return currUserId;
    }

    public void setCurrUserId(long currUserId) {
        this.currUserId = currUserId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
