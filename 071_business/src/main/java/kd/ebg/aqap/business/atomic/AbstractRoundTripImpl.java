package kd.ebg.aqap.business.atomic;

import java.io.InputStream;
import java.io.OutputStream;

import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.bank.impl.AbstractBankXmlImpl;
import kd.ebg.egf.common.framework.communication.IConnection;

/**
 * Base of a bank service made of one pack, send, receive, parse round. The process flag follows the
 * stages; a service exception is passed on as it is, any other failure becomes one that starts with
 * {@link #failureTip()}.
 */
public abstract class AbstractRoundTripImpl<Q, R> extends AbstractBankXmlImpl {

    public abstract String pack(Q request);

    public abstract R parse(Q request, String response);

    /** The text put before the cause's message when the round fails. */
    protected abstract String failureTip();

    public R doBiz(Q request) {
        try {
            EBContext.getContext().setProcessFlag(PROCESS_PACK);
            String requestStr = pack(request);
            EBContext.getContext().setProcessFlag(PROCESS_CONNECTION);
            IConnection connection = getConnection(getConnectionFactory());
            openConnection(connection);
            EBContext.getContext().setProcessFlag(PROCESS_CONNECTED);
            try (OutputStream outputStream = getOutputStream(connection)) {
                send(outputStream, requestStr);
                try (InputStream inputStream = getInputStream(connection)) {
                    String responseStr = recv(inputStream);
                    EBContext.getContext().setProcessFlag(PROCESS_PARSE);
                    return parse(request, responseStr);
                }
            }
        } catch (EBServiceException e) {
            EBContext.getContext().setExceptionMsg(e);
            throw e;
        } catch (Exception e) {
            EBContext.getContext().setExceptionMsg(e);
            throw EBExceiptionUtil.serviceException(failureTip() + e.getMessage(), e);
        }
    }
}
