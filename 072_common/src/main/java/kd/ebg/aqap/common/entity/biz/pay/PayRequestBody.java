package kd.ebg.aqap.common.entity.biz.pay;

/**
 * 付款请求报文对象
 */
public class PayRequestBody extends AbstractPayRequestBody<PayDetail> {
}
