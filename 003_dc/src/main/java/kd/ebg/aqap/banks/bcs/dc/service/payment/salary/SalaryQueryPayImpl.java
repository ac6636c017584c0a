/*
 * Asks the bank for the per-payee results of a salary batch and turns them into payment states.
 * pack sends one request for the whole bank batch, keyed by the first payment's bank batch number
 * and submit date. parse checks the head's combined result code and reads the records, either
 * inline or from a downloaded file. It then maps each row's status and lets
 * CommonPayStatusMatchUtil match the rows, by account, name and amount, to every payment stored
 * under that bank batch.
 */
package kd.ebg.aqap.banks.bcs.dc.service.payment.salary;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bcs.dc.service.proxy.FileDownLoadUtil;
import kd.ebg.aqap.banks.bcs.dc.util.Common;
import kd.ebg.aqap.banks.bcs.dc.util.Packer;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.business.util.CommonPayStatusMatchUtil;
import kd.ebg.aqap.business.util.pojo.BankResPaymentInfo;
import kd.ebg.aqap.business.util.pojo.MatchPayStatusModel;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.Sequence;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * 代发工资结果明细查询（200201）：按批次号与提交日期查询，应答为记录串（或文件），首行为字段名，
 * 其后每笔一行：收款账号|户名|金额|状态|说明|。状态 9 成功，6 失败，3 处理中；按账号、户名、金额与付款匹配。
 */
public class SalaryQueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {

    @Override
    public int getBatchSize() {
        // Up to 500 payments are covered by one query request.
        return 500;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        // Only the first payment supplies the batch number and the date, so the request asks about
        // the whole bank batch whatever else the list holds.
        PaymentInfo p = bankPayRequest.getPaymentInfos().get(0);
        // File flag 0 asks for the answer as an inline record string; parse still follows whatever
        // file_flag the answer's head carries.
        Element ap = Packer.createCommonHead(getBizCode(), Sequence.genSequence(), "0");
        Element body = ap.getChild("body");
        JDomUtils.addChild(body, "batch_no", p.getBankBatchSeqId());
        // The date sent as tr_acdt falls back from the submit-success time to the request time,
        // and then to now, and is formatted as yyyyMMdd.
        LocalDateTime submitted = p.getSubmitSuccessTime() == null ? p.getRequestTime() : p.getSubmitSuccessTime();
        JDomUtils.addChild(body, "tr_acdt", (submitted == null ? LocalDateTime.now() : submitted).format(DateTimeFormatter.ofPattern("yyyyMMdd")));
        return Common.createCommonMsg(JDomUtils.root2StringWithoutXMLDeclaration(ap, RequestContextUtils.getCharset()));
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String rspStr) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        Element ap = JDomUtils.string2Root(Common.parseRecvMsg(rspStr), RequestContextUtils.getCharset());
        Element head = ap.getChild("head");
        BankResponse response = Common.parseBankResponse(head);
        Element body = ap.getChild("body");
        // record_num is read only when a body exists, so a head-only error answer reaches the
        // UNKNOWN branch below instead of failing here.
        String recordNum = body == null ? null : body.getChildTextTrim("record_num");
        // A failed query or an answer without records says nothing about the payments.
        if (!"0_0000".equals(response.getResponseCode()) || StringUtils.isEmpty(recordNum) || "0".equals(recordNum)) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                    ResManager.loadKDString("交易结果未知", "SalaryQueryPayImpl_0", "ebg-aqap-banks-bcs-dc"), response.getResponseCode(), response.getResponseMessage());
            return new EBBankPayResponse(paymentInfos);
        }
        // With file_flag 1 in the head, the records are fetched through the front proxy by the
        // body's file_name; otherwise they come in serial_record.
        String content = "1".equals(head.getChildTextTrim("file_flag"))
                ? new FileDownLoadUtil().doBiz(body.getChildTextTrim("file_name")) : body.getChildTextTrim("serial_record");
        // field_num is the width of one row; if it is missing or not digits, parseInt throws
        // NumberFormatException.
        int fieldNum = Integer.parseInt(body.getChildTextTrim("field_num"));
        String[] fields = StringUtils.split(content, "|");
        List<BankResPaymentInfo> results = new ArrayList<>(16);
        for (int i = 0; i < Integer.parseInt(recordNum); i++) {
            // Record i starts at (i+1)*fieldNum, which skips the header row of field names. With
            // field_num 5, i=0 reads indexes 5 to 9: account 6222001, name, amount 100.00, status
            // 9 (SUCCESS) and its note. Fields past the fifth of a row are not read.
            int at = (i + 1) * fieldNum;
            BankResPaymentInfo result = new BankResPaymentInfo(fields[at], fields[at + 1], fields[at + 2]);
            String stat = fields[at + 3];
            result.setBankStatus(stat);
            result.setBankMsg(fields[at + 4]);
            if ("9".equals(stat)) {
                result.setPaymentState(PaymentState.SUCCESS);
            } else if ("6".equals(stat)) {
                result.setPaymentState(PaymentState.FAIL);
            } else if ("3".equals(stat)) {
                result.setPaymentState(PaymentState.SUBMITED);
            } else {
                // Any status other than 9, 6 or 3 becomes UNKNOWN, with the bank's status and
                // message still kept on the result.
                result.setPaymentState(PaymentState.UNKNOWN);
            }
            results.add(result);
        }
        MatchPayStatusModel model = new MatchPayStatusModel();
        model.setMatchRule("ACCOUNT_NAME_AMOUNT");
        model.setBankResPaymentInfoList(results);
        // All payments of the bank batch are loaded, not just those in this request, so the
        // matching sees the whole batch.
        List<PaymentInfo> all = CommonPayStatusMatchUtil.getAllPaymentInfoByBankBatchNo(paymentInfos.get(0).getBankBatchSeqID());
        return new EBBankPayResponse(CommonPayStatusMatchUtil.HandlePayStatus(model, all));
    }

    @Override
    public String getDeveloper() {
        return "dev";
    }

    @Override
    public String getBizCode() {
        return "200201";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("代发工资结果明细查询", "SalaryQueryPayImpl_1", "ebg-aqap-banks-bcs-dc");
    }
}
