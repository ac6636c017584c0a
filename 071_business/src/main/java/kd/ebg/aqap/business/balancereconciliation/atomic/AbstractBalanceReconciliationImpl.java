package kd.ebg.aqap.business.balancereconciliation.atomic;

import java.io.InputStream;
import java.io.OutputStream;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.balancereconciliation.bank.BankBalanceReconciliationRequest;
import kd.ebg.aqap.business.balancereconciliation.bank.EBBankBalanceReconciliationResponse;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.bank.impl.AbstractBankXmlImpl;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.communication.IConnection;

/**
 * Base of the banks' reconciliation feedback: one pack, send, receive, parse round.
 */
public abstract class AbstractBalanceReconciliationImpl extends AbstractBankXmlImpl {

    public abstract String pack(BankBalanceReconciliationRequest request);

    public abstract EBBankBalanceReconciliationResponse parse(BankBalanceReconciliationRequest request, String response);

    public EBBankBalanceReconciliationResponse doBiz(BankBalanceReconciliationRequest request) {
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
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("余额对账结果反馈银行出现异常：", "AbstractBalanceReconciliationImpl_0", "ebg-aqap-business", new Object[0]) + e.getMessage(), e);
        }
    }
}
