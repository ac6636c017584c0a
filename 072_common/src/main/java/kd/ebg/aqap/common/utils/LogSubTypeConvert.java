/*
 * Turns a credit business type and the sub type in the request header into a log type code. It
 * returns null for any combination it does not know.
 */
package kd.ebg.aqap.common.utils;

import kd.ebg.aqap.common.entity.biz.credit.QueryCreditRequest;
import kd.ebg.aqap.common.entity.biz.credit.openCredit.OpenCreditRequest;
import kd.ebg.egf.common.entity.base.EBRequest;

/**
 * Maps a credit business type and its sub type to a log type.
 */
public class LogSubTypeConvert {

    private static final String SUB_BIZ_NAME_KEY = "subBizType";

    public static String convertLogType(String bizType, EBRequest request) {

       // The business type is matched ignoring case, but sub types must match exactly. The request
       // is cast to the concrete request type for that business type.
       if ("queryCredit".equalsIgnoreCase(bizType)) {
            QueryCreditRequest detailRequest = (QueryCreditRequest) request;
            String subBizType = detailRequest.getHeader().getSubBizType();
            if ("hold".equals(subBizType)) {
                return "CREDIT_1";
            } else if ("info".equals(subBizType)) {
                return "CREDIT_2";
            }
        }
       else  if ("openCredit".equalsIgnoreCase(bizType)) {
            OpenCreditRequest notePayableRequest = (OpenCreditRequest) request;
            String subBizType = notePayableRequest.getHeader().getSubBizType();
            // For example, bizType "OPENCREDIT" with sub type "modifyCredit" yields "CREDIT_3_2".
            if ("openCredit".equals(subBizType)) {
                return "CREDIT_3_1";
            } else if ("modifyCredit".equals(subBizType)) {
                return "CREDIT_3_2";
            }else if ("aceptCredit".equals(subBizType)) {
                return "CREDIT_3_3";
            }else if ("refuseCredit".equals(subBizType)) {
                return "CREDIT_3_4";
            }else if ("paymentCredit".equals(subBizType)) {
                return "CREDIT_3_5";
            }
        }
       // This is also reached for a known business type whose sub type is null or unlisted.
       return null;
    }


}
