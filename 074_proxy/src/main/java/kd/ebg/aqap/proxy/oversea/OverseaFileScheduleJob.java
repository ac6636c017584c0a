/*
 * Runs one bank version's oversea file job. It reads the enabled logins of that version, and for
 * each login it switches the thread's EBContext to that login, builds a fresh set of handlers
 * bound to it, downloads the files, moves each file to the folder of the handler that takes it,
 * and then runs the handlers one after another. The handler classes are resolved once per run,
 * before the first login. The caller's EBContext is put back when the job ends, whether it
 * finishes or throws.
 */
package kd.ebg.aqap.proxy.oversea;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.framework.frame.BankBundleManager;
import kd.ebg.aqap.common.framework.handler.AbstractBizHandler;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.log.EBGLogger;

/**
 * The host's scheduled job for an oversea bank's files, as its scheduler is set up: parameter
 * {@code bankVersion} names the bank version. For every enabled login of that version it downloads
 * the files from the bank's SFTP server, hands each file to the folder of the handler that takes
 * it and runs the handlers. The handlers are the bank's {@code getOverseaHandlerClasses()}, or the
 * classes named in the parameter {@code handlers}.
 */
public class OverseaFileScheduleJob extends AbstractBizScheduleJob {

    private final EBGLogger logger = EBGLogger.getInstance().getLogger(OverseaFileScheduleJob.class);

    @Override
    public void execute(RequestContext requestContext, Map<String, Object> params) {
        String bankVersion = (String) params.get("bankVersion");
        // A missing or empty bankVersion fails before any query, since every later step is keyed
        // on it.
        if (bankVersion == null || bankVersion.isEmpty()) {
            throw new IllegalArgumentException("parameter bankVersion is required");
        }
        // The collector may be null; then no file is deleted after download, and handlers come
        // only from the handlers parameter.
        BankMetaDataCollector collector = BankBundleManager.getInstance().getBankMetaDataCollector(bankVersion);
        List<Class<? extends AbstractBizHandler>> handlerClasses = handlerClasses(params.get("handlers"), collector);
        // Only enabled logins of this bank version are read; with none, the loop body never runs
        // and the job only restores the context.
        DynamicObjectCollection logins = QueryServiceHelper.query("aqap_bank_login", "number,custom_id", new QFilter[]{
                new QFilter("bank_version_id", "=", bankVersion), new QFilter("enable", "=", "1")});
        EBContext callerContext = EBContext.getContext();
        try {
            for (DynamicObject login : logins) {
                Map<String, String> runningParams = new HashMap<>(4);
                // Passed as the text "true" or "false", and "false" when no collector was found.
                runningParams.put("is_need_delete_file", String.valueOf(collector != null && collector.isNeedDeleteSftpFile()));
                EBContext context = EBContext.builder().customID(login.getString("custom_id")).bankVersionID(bankVersion)
                        .bankLoginID(login.getString("number")).bizName("oversea_file").runningParams(runningParams).build();
                // The new context is set first, so initParameter and everything after it in this
                // pass run for this login.
                EBContext.setContext(context);
                EBContext.initParameter();
                List<AbstractBizHandler> handlers = new ArrayList<>(handlerClasses.size());
                for (Class<? extends AbstractBizHandler> type : handlerClasses) {
                    // Each login gets new handler instances, so no handler state carries over
                    // between logins; a class without an accessible no-argument constructor raises
                    // a ReflectiveOperationException that ends the whole job.
                    AbstractBizHandler handler = type.getDeclaredConstructor().newInstance();
                    handler.initContext(context);
                    handlers.add(handler);
                }
                // Download comes before fileSaveAs, and both come before any handler runs, so the
                // handlers see this login's files; an exception from either is not caught here and
                // stops the remaining logins.
                downLoadFile(bankVersion);
                fileSaveAs(bankVersion, handlers);
                for (AbstractBizHandler handler : handlers) {
                    try {
                        // A RuntimeException from one handler is logged and the next handler still
                        // runs.
                        handler.run();
                    } catch (RuntimeException e) {
                        logger.error("handler " + handler.getClass().getName() + " failed", e);
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create a handler of " + bankVersion, e);
        } finally {
            // Restores the caller's context even when a login or handler creation threw, so the
            // thread does not keep the last login's context.
            EBContext.setContext(callerContext);
        }
    }

    @SuppressWarnings("unchecked")
    private static List<Class<? extends AbstractBizHandler>> handlerClasses(Object names, BankMetaDataCollector collector) {
        List<Class<? extends AbstractBizHandler>> classes = new ArrayList<>();
        if (names instanceof Collection) {
            for (Object name : (Collection<?>) names) {
                try {
                    classes.add(Class.forName(String.valueOf(name)).asSubclass(AbstractBizHandler.class));
                } catch (ClassNotFoundException e) {
                    throw new IllegalArgumentException("unknown handler class " + name, e);
                }
            }
        } else if (collector != null && collector.getOverseaHandlerClasses() != null) {
            classes.addAll(collector.getOverseaHandlerClasses());
        }
        return classes;
    }
}
