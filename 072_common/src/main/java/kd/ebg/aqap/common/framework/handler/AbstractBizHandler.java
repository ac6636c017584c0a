package kd.ebg.aqap.common.framework.handler;

import kd.ebg.egf.common.context.EBContext;

/**
 * A bank-specific job a plug-in hands to the framework, such as processing the statement or
 * acknowledgement files downloaded from the bank. The framework creates the handler, gives it the
 * bank login's run context, lets it claim the downloaded files it processes and runs it.
 */
public abstract class AbstractBizHandler {

    /**
     * The run context the handler works in, set by {@link #initContext(EBContext)}.
     */
    protected EBContext context;

    /**
     * Gives the handler the run context of the bank login it works for.
     */
    public void initContext(EBContext ebContext) {
        this.context = ebContext;
    }

    /**
     * Whether a downloaded file with this name is one this handler processes.
     */
    public abstract boolean isNeedToProcessFile(String fileName);

    /**
     * Runs the handler's job for its run context.
     */
    public abstract void run();
}
