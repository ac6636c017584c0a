/*
 * Shared constants for this bank's XML message exchange: a success code, the bank version, the GBK
 * charset, transaction codes per business type, fixed organisation and channel values, XML element
 * names, date and time patterns and the record separator.
 */
package kd.ebg.aqap.banks.jxnsb.cmp.services;

import kd.sdk.annotation.SdkDeprecated;

@SdkDeprecated
public interface Constants {

    /**
     * 业务执行成功
     */
    String BIZ_SUCCESS = "0000";
    /**
     * 银行版本号
     */
    String BANK_VERSION = "QLB_CMS";
    /**
     * 银企对接编码
     */
    String ENCODING = "GBK";
    /**
     * 交易码-查询余额
     */
    String CODE_QueryBalance = "200108";
    /**
     * 交易码-查询交易明细
     */
    String CODE_QueryDetail = "200110";
    /**
     * 交易码-支付交易
     */
    String CODE_Payment = "300001";
    /**
     * 交易码-支付交易状态查询
     */
    String CODE_PaymentState = "200205";
    /**
     * 交易码-批量支付交易
     */
    String CODE_Batch_Payment = "300006";
    /**
     * 交易码-批量支付交易 - 批量指令信息查询
     */
    String CODE_Batch_PaymentState = "200202";
    /**
     * 交易码-代发工资
     */
    String CODE_Salary = "300002";
    /**
     * 交易码-代发工资-明细查询
     */
    String CODE_SalaryDetail = "200201";
    /**
     * 固定值-用户机构代码
     */
    String ORG_CODE = "90000";
    /**
     * 子系统-渠道标识
     */
    String CMS_CORP_NO = "10000546";

    /**
     * Element names read and written in the request and response head and body; the detail query
     * uses head, body, record_num, field_num, file_flag, serial_record and file_name.
     */
    String XML_ap = "ap";
    String XML_head = "head";
    String XML_body = "body";
    String XML_tr_code = "tr_code";
    String XML_cms_corp_no = "cms_corp_no";
    String XML_user_no = "user_no";
    String XML_org_code = "org_code";
    String XML_serial_no = "serial_no";
    String XML_req_no = "req_no";
    String XML_tr_acdt = "tr_acdt";
    String XML_tr_time = "tr_time";
    String XML_channel = "channel";
    String XML_sign = "sign";
    String XML_file_flag = "file_flag";
    String XML_reserved = "reserved";
    String XML_session_id = "session_id";
    String XML_local_ip = "local_ip";
    String XML_mac_addr = "mac_addr";
    String XML_internet_ip = "internet_ip";
    String XML_record_num = "record_num";
    String XML_field_num = "field_num";
    String XML_serial_record = "serial_record";
    String XML_file_name = "file_name";

    String Format_reqDate = "yyyyMMdd";
    String Format_reqTime = "HHmmss";
    /**
     * Joining the two patterns gives "yyyyMMddHHmmss", so an 8-digit date and a 6-digit time
     * concatenated parse as one 14-character timestamp.
     */
    String Format_reqDateTime = Format_reqDate + Format_reqTime;
    String MSG_IsEncrypt = "0";
    String MSG_Reserved = "0";
    /**
     * Record fields arrive as one string delimited by this character, which parseRecord splits on
     * before cutting it into rows.
     */
    String separator = "|";
    String JXNSBSERIALNO = "JXNSBSerialNo";


}
