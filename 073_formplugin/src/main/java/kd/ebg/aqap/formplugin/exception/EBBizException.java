package kd.ebg.aqap.formplugin.exception;

import kd.ebg.egf.common.exception.EBBaseException;

/**
 * A failure of a form plug-in's own work (e.g. a certificate that cannot be read), carrying its cause.
 */
public class EBBizException extends EBBaseException {

    public EBBizException(Throwable cause) {
        super("BizException", cause == null ? null : cause.getMessage(), cause);
    }
}
