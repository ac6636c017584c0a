/*
 * Base for bank payment implementations on the XML bank framework. doBiz runs one request through
 * pack, repack, connect, send, receive and parse, recording each stage in the context's process
 * flag so a failure can be reported with a stage message. Failures after the connection is open
 * are stored on the context and give a null response; earlier ones become a pay-fail exception.
 * preCheckInterface rejects a request whose currency, converted to ISO form, is not in the
 * supported set, to which this class adds CNY by default.
 */
package kd.ebg.aqap.business.payment.atomic;

import com.google.common.collect.Sets;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Set;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.framework.reconciliation.KDProcessorFactory;
import kd.ebg.aqap.common.framework.utils.CurrencyUtils;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.impl.AbstractBankXmlImpl;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.communication.IConnection;
import kd.sdk.annotation.SdkDeprecated;

public abstract class AbstractPayImpl extends AbstractBankXmlImpl implements IPayTransfer, IPay, ISupportCurrency {
    protected Set<String> currencies;

    @SdkDeprecated
    @Override
    public EBBankPayResponse doBiz(BankPayRequest request) {
        try {
            // pack
            EBContext.getContext().setProcessFlag(PROCESS_PACK);
            String requestStr = pack(request);
            // Outside unit tests the packed message is passed through the reconciliation processor
            // with the payment infos, and the repacked text is what gets sent.
            if (!EBContext.getContext().isUnitTest()) {
                requestStr = KDProcessorFactory.getInstance().processPaymentInfoAndRepack(requestStr, request.getPaymentInfos());
            }
            EBContext.getContext().setProcessFlag(PROCESS_CONNECTION);
            ConnectionFactory connectionFactory = getConnectionFactory();
            IConnection connection = getConnection(connectionFactory);
            // A failure here still reaches the outer catch with the flag at PROCESS_CONNECTION,
            // which selects the connection error message.
            openConnection(connection);
            EBContext.getContext().setProcessFlag(PROCESS_CONNECTED);
            // Both streams are closed by try-with-resources; the input stream is opened only after
            // the request has been sent.
            try (OutputStream outputStream = getOutputStream(connection)) {
                send(outputStream, requestStr);
                try (InputStream inputStream = getInputStream(connection)) {
                    String responseStr = recv(inputStream);
                    EBContext.getContext().setProcessFlag(PROCESS_PARSE);
                    return parse(request, responseStr);
                }
            } catch (Throwable t) {
                // Anything thrown while opening streams, sending, receiving or parsing, Errors
                // included, is stored on the context instead of propagating, and the method then
                // returns null.
                EBContext.getContext().setThrowableAfterSend(t);
            }
            return null;
        } catch (Exception e) {
            EBContext.getContext().setExceptionMsg(e);
            String errorMsg = "";
            // The message follows the stage reached: connection and pack each have their own text,
            // any other stage gives an empty message.
            if (EBContext.getContext().getProcessFlag() == PROCESS_CONNECTION) {
                errorMsg = ResManager.loadKDString("创建付款连接时出现异常。", "AbstractPayImpl_0", "ebg-aqap-business", new Object[0]);
            } else if (PROCESS_PACK == EBContext.getContext().getProcessFlag()) {
                errorMsg = ResManager.loadKDString("打包银行付款请求报文出现异常。", "AbstractPayImpl_1", "ebg-aqap-business", new Object[0]);
            }
            throw EBExceiptionUtil.payFailException(errorMsg, e);
        }
    }

    /**
     * 银行支付时的时间间隔，默认0
     * @return 间隔
     */
    public long getBankInterval() {
        // Pause between bank payments, 0 unless a subclass returns another value.
        return 0L;

    }

    @Override
    public Set<String> getSupportCurrency() {
        // Default support is CNY only; subclasses override this to add currencies.
        return Sets.newHashSet("CNY");
    }

    @Override
    public void preCheckInterface(BankPayRequest request) {
        currencies = SUPPORT_CURRENCY;
        currencies.addAll(getSupportCurrency());
        // The header's bank currency is converted to ISO form before the lookup, and a code not in
        // the set raises a service exception that names it.
        String currency = CurrencyUtils.convert2Iso(request.getHeader().getBankCurrency());
        if (!currencies.contains(currency)) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("银行不支持的币种：%s。", "AbstractPayImpl_2", "ebg-aqap-business", new Object[0]), currency));
        }
    }

}
