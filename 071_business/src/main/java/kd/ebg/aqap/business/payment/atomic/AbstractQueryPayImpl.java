package kd.ebg.aqap.business.payment.atomic;

import java.io.InputStream;
import java.io.OutputStream;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.bank.impl.AbstractBankXmlImpl;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.communication.IConnection;
import kd.sdk.annotation.SdkDeprecated;

/**
 * Base of the banks' payment status queries: one pack, send, receive, parse round per bank batch,
 * like AbstractPayImpl. A query never changes what was paid, so every failure is thrown and the
 * entries keep the states they had.
 */
public abstract class AbstractQueryPayImpl extends AbstractBankXmlImpl implements IPayTransfer, IQueryPay {

    @SdkDeprecated
    @Override
    public EBBankPayResponse doBiz(BankPayRequest request) {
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
            String errorMsg;
            if (EBContext.getContext().getProcessFlag() == PROCESS_PACK) {
                errorMsg = ResManager.loadKDString("打包银行查询付款请求报文出现异常。", "AbstractQueryPayImpl_0", "ebg-aqap-business", new Object[0]);
            } else if (EBContext.getContext().getProcessFlag() == PROCESS_CONNECTION) {
                errorMsg = ResManager.loadKDString("创建查询付款连接时出现异常。", "AbstractQueryPayImpl_1", "ebg-aqap-business", new Object[0]);
            } else if (EBContext.getContext().getProcessFlag() == PROCESS_CONNECTED) {
                errorMsg = ResManager.loadKDString("查询付款请求发送或接收时出现异常。", "AbstractQueryPayImpl_2", "ebg-aqap-business", new Object[0]);
            } else {
                errorMsg = ResManager.loadKDString("解析银行查询付款响应报文出现异常。", "AbstractQueryPayImpl_3", "ebg-aqap-business", new Object[0]);
            }
            throw EBExceiptionUtil.serviceException(errorMsg + e.getMessage(), e);
        }
    }

    /**
     * Every entry may be queried by this interface unless a bank narrows it.
     */
    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return true;
    }
}
