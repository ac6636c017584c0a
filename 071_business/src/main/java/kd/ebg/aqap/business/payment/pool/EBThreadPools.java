/*
 * Hands out one fixed-size executor per job kind, customer and bank login, and keeps a task-record
 * row in step with each task. getPool builds the key, and computeIfAbsent creates the pool once
 * through newPool, which pairs ContextPool with NamedFactory. A caller first calls createBizTask,
 * puts the returned id on its AbstractTask and then submits the task. ContextPool.submit wraps
 * such a task so its row is closed when the task returns. execute, which submit reaches through
 * the executor, carries the submitter's RequestContext onto the worker thread.
 */
package kd.ebg.aqap.business.payment.pool;

import java.time.LocalDateTime;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.common.framework.properties.BusinessPropertyConfig;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.framework.task.AbstractTask;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * Thread pools of the business jobs, one per job kind, customer and bank login, so one bank
 * login's backlog never holds up another's. Each pool runs at most a few tasks at once (a bank
 * login accepts few parallel connections) and queues the rest. Tasks run with the submitter's
 * RequestContext. Every task is also recorded as a row of aqap_biz_task.
 */
public class EBThreadPools {

    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(EBThreadPools.class);

    public static final String BIZ_TASK_ENTITY = "aqap_biz_task";

    /**
     * Values of the row's status field: a row moves from created to running, which the task sets,
     * and ends finished or failed, set by the task or else by the submit wrapper.
     */
    public static final String TASK_CREATED = "0";
    public static final String TASK_RUNNING = "1";
    public static final String TASK_FINISHED = "2";
    public static final String TASK_FAILED = "3";

    /**
     * Upper bound on a pool's size, whatever the thread property says.
     */
    private static final int THREADS_PER_LOGIN = 3;

    /**
     * Keyed by pool name; computeIfAbsent on this concurrent map gives two threads asking for the
     * same new key the same pool.
     */
    private static final Map<String, ThreadPoolExecutor> POOLS = new ConcurrentHashMap<>(16);

    public static ThreadPoolExecutor getQueryPayThreadPool(String customerId, String bankLoginId) {
        return getPool("queryPay", customerId, bankLoginId);
    }

    public static ThreadPoolExecutor getPayThreadPool(String customerId, String bankLoginId) {
        return getPool("pay", customerId, bankLoginId);
    }

    public static ThreadPoolExecutor getAttachmentUploadThreadPool(String customerId, String bankLoginId) {
        return getPool("attachmentUpload", customerId, bankLoginId);
    }

    private static ThreadPoolExecutor getPool(String kind, String customerId, String bankLoginId) {
        // Example: kind pay, customer C1 and login L1 give eb_pay_C1_L1, which also prefixes the
        // pool's thread names.
        String name = "eb_" + kind + "_" + customerId + "_" + bankLoginId;
        return POOLS.computeIfAbsent(name, EBThreadPools::newPool);
    }

    private static ThreadPoolExecutor newPool(String name) {
        // The property is clamped into 1..3: a value of 0 gives 1, 2 gives 2 and 10 gives 3.
        int max = Math.max(1, Math.min(THREADS_PER_LOGIN, BusinessPropertyConfig.getThreadMaxNum()));
        ThreadPoolExecutor pool = new ContextPool(max, name);
        // Idle threads, core ones included, end after the 60-second keep-alive, so the pool of an
        // idle login holds no threads while it stays in the map.
        pool.allowCoreThreadTimeOut(true);
        logger.info("创建业务线程池：{}，线程数：{}", name, max);
        return pool;
    }

    /**
     * Records a task about to be submitted and returns its id (the row's id).
     */
    public static String createBizTask(EBContext context) {
        DynamicObject task = BusinessDataServiceHelper.newDynamicObject(BIZ_TASK_ENTITY);
        task.set("biz_name", context.getBizName());
        task.set("sub_biz_name", context.getSubBizName());
        task.set("custom_id", context.getCustomID());
        task.set("bank_version_id", context.getBankVersionID());
        task.set("bank_login_id", context.getBankLoginID());
        task.set("biz_seq_id", context.getBizSeqID());
        task.set("request_seq_id", context.getRequestSeqID());
        task.set("status", TASK_CREATED);
        task.set("create_time", LocalDateTime.now());
        task.set("update_time", LocalDateTime.now());
        SaveServiceHelper.save(new DynamicObject[]{task});
        return task.getString("id");
    }

    /**
     * Marks a recorded task running, finished or failed. An empty id (no row was made) or a
     * missing row is ignored.
     */
    public static void updateBizTask(String taskId, String status, String msg) {
        // An empty id comes from a task that was never recorded; for example, AttachmentUploadUtil
        // keeps an empty id when createBizTask throws.
        if (StringUtils.isEmpty(taskId)) {
            return;
        }
        // Errors are only logged, so a failed status write never fails the task that called it.
        try {
            DynamicObject task = BusinessDataServiceHelper.loadSingle(BIZ_TASK_ENTITY, "id,status,msg,update_time",
                    new QFilter[]{new QFilter("id", "=", taskId)});
            if (task == null) {
                return;
            }
            task.set("status", status);
            if (msg != null) {
                // Messages are cut to 255 characters; a 300-character message keeps its first 255.
                task.set("msg", msg.length() > 255 ? msg.substring(0, 255) : msg);
            }
            task.set("update_time", LocalDateTime.now());
            SaveServiceHelper.save(new DynamicObject[]{task});
        } catch (Exception e) {
            logger.error("更新业务任务状态出错：" + taskId, e);
        }
    }

    /**
     * Fixed-size pool whose tasks run with the RequestContext of the thread that submitted them.
     */
    private static class ContextPool extends ThreadPoolExecutor {

        ContextPool(int threads, String name) {
            // Core and maximum size are equal and the queue has no bound, so extra tasks wait in
            // the queue instead of adding threads or being rejected.
            super(threads, threads, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), new NamedFactory(name));
        }

        /** A recorded task whose record is still created or running when it returns is marked finished (failed if it threw). */
        @Override
        public <T> Future<T> submit(Callable<T> task) {
            // Only an AbstractTask carries a record id; other callables, and tasks with an empty
            // id, are submitted unwrapped.
            String taskId = task instanceof AbstractTask ? ((AbstractTask) task).getTaskId() : null;
            if (StringUtils.isEmpty(taskId)) {
                return super.submit(task);
            }
            return super.submit(() -> {
                String status = TASK_FINISHED;
                String msg = null;
                try {
                    return task.call();
                } catch (Exception | Error e) {
                    status = TASK_FAILED;
                    msg = e.getMessage();
                    throw e;
                } finally {
                    // The row is read again so that a status the task set itself is kept.
                    // BankQueryPayTask ends its own row finished or failed, so only a row still
                    // created or running, such as one whose task never updated it, gets the
                    // wrapper's status.
                    DynamicObject row = BusinessDataServiceHelper.loadSingle(BIZ_TASK_ENTITY, "id,status",
                            new QFilter[]{new QFilter("id", "=", taskId)});
                    if (row != null && (TASK_CREATED.equals(row.getString("status")) || TASK_RUNNING.equals(row.getString("status")))) {
                        updateBizTask(taskId, status, msg);
                    }
                }
            });
        }

        @Override
        public void execute(Runnable command) {
            // Read on the submitting thread before the task is queued, and set on the worker only
            // when the submitter had one.
            RequestContext requestContext = RequestContext.get();
            super.execute(() -> {
                if (requestContext != null) {
                    RequestContext.set(requestContext);
                }
                command.run();
            });
        }
    }

    private static class NamedFactory implements ThreadFactory {
        private final String name;
        private final AtomicInteger count = new AtomicInteger(0);

        NamedFactory(String name) {
            this.name = name;
        }

        @Override
        public Thread newThread(Runnable r) {
            // Threads are numbered from 1 in each pool, e.g. eb_pay_C1_L1-1, and are daemons so
            // they do not keep the JVM alive.
            Thread thread = new Thread(r, name + "-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    }
}
