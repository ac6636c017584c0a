package kd.ebg.aqap.business.payment.atomic;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.atomic.AbstractRoundTripImpl;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.EBContext;

/**
 * Base of the banks' payment status queries: one pack, send, receive, parse round per bank batch,
 * like AbstractPayImpl. A query never changes what was paid, so every failure is thrown and the
 * entries keep the states they had.
 */
public abstract class AbstractQueryPayImpl extends AbstractRoundTripImpl<BankPayRequest, EBBankPayResponse>
        implements IPayTransfer, IQueryPay {

    /**
     * Which stage failed: packing, connecting, sending or receiving, or parsing.
     */
    @Override
    protected String failureTip() {
        if (EBContext.getContext().getProcessFlag() == PROCESS_PACK) {
            return ResManager.loadKDString("打包银行查询付款请求报文出现异常。", "AbstractQueryPayImpl_0", "ebg-aqap-business", new Object[0]);
        } else if (EBContext.getContext().getProcessFlag() == PROCESS_CONNECTION) {
            return ResManager.loadKDString("创建查询付款连接时出现异常。", "AbstractQueryPayImpl_1", "ebg-aqap-business", new Object[0]);
        } else if (EBContext.getContext().getProcessFlag() == PROCESS_CONNECTED) {
            return ResManager.loadKDString("查询付款请求发送或接收时出现异常。", "AbstractQueryPayImpl_2", "ebg-aqap-business", new Object[0]);
        } else {
            return ResManager.loadKDString("解析银行查询付款响应报文出现异常。", "AbstractQueryPayImpl_3", "ebg-aqap-business", new Object[0]);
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
