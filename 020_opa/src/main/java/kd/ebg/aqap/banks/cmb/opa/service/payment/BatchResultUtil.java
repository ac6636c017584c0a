/*
 * Queries the bank for the per-item results of a payment request and applies them to the matching
 * PaymentInfo objects. getBusMod packs an NTAGDINF query with packSearch, posts it, and checks the
 * response code. It then walks the detail array and pairs each record with a payment through
 * selectPaymentInfo, which zero-pads each payment's bank serial number with getSerialNo before
 * comparing. For each match it sets the payment state from the record's status and then runs the
 * three-factor check on account number, name and amount.
 */
package kd.ebg.aqap.banks.cmb.opa.service.payment;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cmb.opa.util.JsonUtil;
import kd.ebg.aqap.banks.cmb.opa.util.MsgPacker;
import kd.ebg.aqap.banks.cmb.opa.util.MsgParser;
import kd.ebg.aqap.banks.cmb.opa.util.PostUtil;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.business.payment.utils.PaymentInfoSysFiled;
import kd.ebg.aqap.business.util.CommonPayStatusMatchUtil;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.log.EBGLogger;

public class BatchResultUtil {
    private static EBGLogger logger = EBGLogger.getInstance().getLogger(BatchResultUtil.class);

    /**
     * Only the first payment's stored "reqnbr" field is sent, so the array must hold at least one
     * element and every payment is assumed to share that request number. The head gets a fresh
     * sequence, and MsgPacker produces the final string to post.
     */
    public static String packSearch(PaymentInfo[] paymentInfos) throws EBServiceException {
        JSONObject ntagdinfy1 = new JSONObject();
        ntagdinfy1.put("reqnbr", PaymentInfoSysFiled.get(paymentInfos[0],"reqnbr"));
        JSONObject body = new JSONObject();
        body.put("ntagdinfy1",ntagdinfy1);
        String bizCode = "NTAGDINF";
        JSONObject head = JsonUtil.getHead(bizCode,Sequence.genSequence());
        JSONObject request = JsonUtil.getrequest(head,body);
        return MsgPacker.getSendMsg(request,logger,bizCode);
    }


    /**
     * Convenience overload that applies full status mapping, equivalent to passing isAllFail as
     * false.
     */
    public static void getBusMod(PaymentInfo[] paymentInfos) throws EBServiceException {
        getBusMod(paymentInfos,false);
    }

    /**
     * With isAllFail set, matched payments only receive the bank's error text and keep their
     * current state; otherwise each matched payment's state is overwritten from stscod. Any
     * response code other than "SUC0000", compared case-sensitively, raises a service exception
     * carrying the bank's message.
     */
    public static void getBusMod(PaymentInfo[] paymentInfos,boolean isAllFail) throws EBServiceException {
        String rqstStr = packSearch(paymentInfos);
        String rspStr = PostUtil.sendMsg(rqstStr);
        rspStr = MsgParser.getReceMsg(rspStr, logger);
        BankResponse response = MsgParser.getResponse(rspStr,logger);
        if("SUC0000".equals(response.getResponseCode())){
            JSONObject request = JSONObject.parseObject(rspStr);
            JSONObject resp = request.getJSONObject("response");
            JSONObject head = resp.getJSONObject("head");
            JSONObject body = resp.getJSONObject("body");
            JSONArray ntagcdtly1 = body.getJSONArray("ntagcdtly1");
            for (int i = 0; i < ntagcdtly1.size(); i++) {
                JSONObject object = (JSONObject) ntagcdtly1.get(i);
                String trxseq = object.getString("trxseq");
                String stscod = object.getString("stscod");
                String errcod = object.getString("errcod");
                String errdsp = object.getString("errdsp");
                String accnbr = object.getString("accnbr");
                String accnam = object.getString("accnam");
                String trsamt = object.getString("trsamt");
                // Records whose trxseq matches no payment give null here and are skipped;
                // selectPaymentInfo has already logged a warning for them.
                PaymentInfo payment = selectPaymentInfo(paymentInfos,trxseq);
                if(isAllFail){
                    if(payment != null){
                        payment.setBankMsg(errdsp);
                    }
                } else if(payment != null){
                    // Maps the status code as follows: "S" to SUCCESS, "E" to FAIL, "A" and "I" to
                    // SUBMITED with different texts, and any other value to UNKNOWN. For "S" the
                    // status code itself is stored where the other branches store errcod.
                    if("S".equals(stscod)) {
                        EBGBusinessUtils.setPaymentState(payment, PaymentState.SUCCESS, ResManager.loadKDString("交易成功","BatchResultUtil_1","ebg-aqap-banks-cmb-opa"),stscod,errdsp);
                    } else if("E".equals(stscod)) {
                        EBGBusinessUtils.setPaymentState(payment, PaymentState.FAIL,ResManager.loadKDString("交易失败","BatchResultUtil_2","ebg-aqap-banks-cmb-opa"),errcod,errdsp);
                    } else if("A".equals(stscod)) {
                        EBGBusinessUtils.setPaymentState(payment, PaymentState.SUBMITED,ResManager.loadKDString("待处理","BatchResultUtil_3","ebg-aqap-banks-cmb-opa"),errcod,errdsp);
                    } else if("I".equals(stscod)) {
                        EBGBusinessUtils.setPaymentState(payment, PaymentState.SUBMITED,ResManager.loadKDString("待复核","BatchResultUtil_4","ebg-aqap-banks-cmb-opa"),errcod,errdsp);
                    } else{
                        EBGBusinessUtils.setPaymentState(payment, PaymentState.UNKNOWN,ResManager.loadKDString("交易状态未知","BatchResultUtil_5","ebg-aqap-banks-cmb-opa"),errcod,errdsp);
                    }
                    // Runs after the state is set, so the check can act on the state just
                    // assigned, using the bank's account, name and amount for this record.
                    CommonPayStatusMatchUtil.checkPayStatusWith3Factor(payment, accnbr, accnam, trsamt);
                }
            }

        } else {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("银行返回异常：%s。","BatchResultUtil_7","ebg-aqap-banks-cmb-opa"),response.getResponseMessage()));
        }
    }

    /**
     * Left-pads to eight characters so local serial numbers can match the bank's eight-digit
     * trxseq. For example, "123" has length 3 and becomes "00000123". Inputs of eight or more
     * characters are returned unchanged.
     */
    public static String getSerialNo(String no){
        if(no.length() == 1){
            return "0000000" + no;
        } else if(no.length() == 2){
            return "000000" + no;
        } else if(no.length() == 3){
            return "00000" + no;
        } else if(no.length() == 4){
            return "0000" + no;
        } else if(no.length() == 5){
            return "000" + no;
        } else if(no.length() == 6){
            return "00" + no;
        } else if(no.length() == 7){
            return "0" + no;
        }
        return no;
    }

    /**
     * Linear scan that returns the first payment whose padded serial number equals the id. If
     * several payments pad to the same value, later ones are never returned.
     */
    public static PaymentInfo selectPaymentInfo(PaymentInfo[] infos,String bankDetailSeqId){
        for (int i = 0; i < infos.length; i++) {
            String no = getSerialNo(infos[i].getBankSerialNo());
            if(no.equals(bankDetailSeqId)){
                return infos[i];
            }
        }
        String errorMsg = String.format(ResManager.loadKDString("也许返回了意外的付款指令流水号:%s。","BatchResultUtil_8","ebg-aqap-banks-cmb-opa"),bankDetailSeqId);
        logger.warn(errorMsg);
        return null;
    }

}
