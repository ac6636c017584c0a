// Replacement for the plug-in framework's (kd.ebg.egf) base of a bank job run on a thread pool.
package kd.ebg.egf.common.framework.task;

import java.util.concurrent.Callable;

import kd.ebg.egf.common.context.EBContext;

/**
 * A bank job: {@link #call()} runs {@link #doBiz()} and afterwards puts back the run context the
 * thread had before (a job sets its own).
 */
public abstract class AbstractTask implements Callable<Object> {

    private String taskId;

    /** The job itself. */
    public abstract Object doBiz();

    @Override
    public Object call() {
        EBContext before = EBContext.getContext();
        try {
            return doBiz();
        } finally {
            EBContext.setContext(before);
        }
    }

    /** The id of the job's record (aqap_biz_task), when one was made. */
    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }
}
