package kd.ebg.aqap.business.currentandfixed.atomic;

import java.io.InputStream;
import java.io.OutputStream;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.currentandfixed.bank.BankCurAndFixedRequest;
import kd.ebg.aqap.business.currentandfixed.bank.EBBankCurAndFixedResponse;
import kd.ebg.aqap.common.model.CurAndFixedInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.bank.impl.AbstractBankXmlImpl;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.communication.IConnection;

/**
 * Base of the banks' submission of current/fixed deposit operations: one pack, send, receive, parse round.
 */
public abstract class AbstractCAFImpl extends AbstractBankXmlImpl implements ICurAndFixed {

    public abstract String pack(BankCurAndFixedRequest request);

    public abstract EBBankCurAndFixedResponse parse(BankCurAndFixedRequest request, String response);

    @Override
    public EBBankCurAndFixedResponse doBiz(BankCurAndFixedRequest request) {
        try {
            EBContext.getContext().setProcessFlag(PROCESS_PACK);
            String requestStr = pack(request);
            EBContext.getContext().setProcessFlag(PROCESS_CONNECTION);
            ConnectionFactory connectionFactory = getConnectionFactory();
            IConnection connection = getConnection(connectionFactory);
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
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("活定期业务请求银行出现异常：", "AbstractCAFImpl_0", "ebg-aqap-business", new Object[0]) + e.getMessage(), e);
        }
    }

    @Override
    public boolean match(CurAndFixedInfo info) {
        return true;
    }
}
