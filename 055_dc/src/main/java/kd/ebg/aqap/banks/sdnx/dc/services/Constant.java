/*
 * Request codes for each bank service, plus the base request path that the detail service extends
 * with its query string.
 */
package kd.ebg.aqap.banks.sdnx.dc.services;

public interface Constant {

    String BALANCE_CODE = "QRCB001";   //余额查询
    String DETAIL_CODE = "QRCB002";    //明细查询
    String REQUSET_URI = "/eweb/b2econnect.do";   //请求基础地址
    String PAY_QRCB003 = "QRCB003";    //单笔收栏行内
    String PAY_QRCB004 = "QRCB004";    //单笔交易查询
    String PAY_QRCB005 = "QRCB005";    //同名账户间转账

}
