// Stand-in for the host platform's thread pools (kd.bos): tasks run on a shared executor.
package kd.bos.threads;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

import kd.bos.context.RequestContext;

public final class ThreadPools {

    private static final AtomicInteger COUNT = new AtomicInteger();
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "kd-pool-" + COUNT.incrementAndGet());
        t.setDaemon(true);
        return t;
    });

    private ThreadPools() {
    }

    /** Runs the task once on the shared executor, under a copy of the caller's request context. */
    public static Future<?> executeOnceIncludeRequestContext(String name, Runnable task, String appId) {
        RequestContext ctx = RequestContext.get().copy();
        return EXECUTOR.submit(() -> {
            Thread.currentThread().setName(name);
            RequestContext.set(ctx);
            try {
                task.run();
            } finally {
                RequestContext.set(null);
            }
        });
    }
}
