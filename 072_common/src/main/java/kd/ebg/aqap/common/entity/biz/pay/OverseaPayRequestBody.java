package kd.ebg.aqap.common.entity.biz.pay;

/**
 * 境外付款请求报文对象
 */
public class OverseaPayRequestBody extends AbstractPayRequestBody<OverseaPayDetail> {
}
