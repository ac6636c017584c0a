/*
 * Fetches the per-payee results of a salary batch sent by SalaryPaymentImpl (transaction 200201)
 * and sets the state of every payment in that batch. pack asks by batch_no and submit day. parse
 * reads the records from serial_record in the body, or from a file downloaded through FileDownLoad
 * when the head's file_flag is 1. Each record becomes a BankResPaymentInfo with its own state.
 * CommonPayStatusMatchUtil then matches these to the stored payments of the batch by account, name
 * and amount.
 */
package kd.ebg.aqap.banks.jxnsb.cmp.services.payment.Salary;

import java.io.InputStream;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.jxnsb.cmp.services.Common;
import kd.ebg.aqap.banks.jxnsb.cmp.services.Constants;
import kd.ebg.aqap.banks.jxnsb.cmp.services.Packer;
import kd.ebg.aqap.banks.jxnsb.cmp.services.proxy.FileDownLoad;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.business.util.CommonPayStatusMatchUtil;
import kd.ebg.aqap.business.util.pojo.BankResPaymentInfo;
import kd.ebg.aqap.business.util.pojo.MatchPayStatusModel;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * A salary batch's results (200201) by batch_no on its submit day: a record string (or a result file fetched through
 * the front proxy), header row then ACNO|ACNAME|AMT|STAT|MSG| per payee; stat 9 success, 6 failed, 3 in process;
 * matched to the payments by account, name and amount.
 */
public class QrySalPaymentImpl extends AbstractQueryPayImpl implements IQueryPay {

    @Override
    public String pack(BankPayRequest request) {
        // Only the first payment is read, because every payment in a salary batch shares the bank
        // batch number sent as batch_no.
        PaymentInfo p = request.getPaymentInfos().get(0);
        Element ap = Packer.createCommonHead(getBizCode(), Sequence.genSequence(), "0");
        Element body = ap.getChild(Constants.XML_body);
        JDomUtils.addChild(body, "batch_no", p.getBankBatchSeqID());
        LocalDateTime submitted = p.getSubmitSuccessTime() == null ? LocalDateTime.now() : p.getSubmitSuccessTime();
        JDomUtils.addChild(body, "tr_acdt", submitted.format(DateTimeFormatter.ofPattern(Constants.Format_reqDate)));
        return Common.pack(ap);
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String rspStr) {
        List<PaymentInfo> infos = request.getPaymentInfos();
        Element ap = Common.read(rspStr);
        Element head = ap.getChild(Constants.XML_head);
        Element body = ap.getChild(Constants.XML_body);
        BankResponse response = Common.parseBankResponse(head);
        String recordNum = body == null ? null : body.getChildTextTrim(Constants.XML_record_num);
        // A head error, a missing body, or a record count that is empty or 0 leaves every payment
        // UNKNOWN, since there is nothing to match.
        if (!"0_0000".equals(response.getResponseCode()) || StringUtils.isEmpty(recordNum) || "0".equals(recordNum)) {
            EBGBusinessUtils.setPaymentState(infos, PaymentState.UNKNOWN, ResManager.loadKDString("交易结果未知", "PaymentImpl_1",
                    "ebg-aqap-banks-jxnsb-cmp"), response.getResponseCode(), response.getResponseMessage());
            return new EBBankPayResponse(infos);
        }
        String content = "1".equals(head.getChildTextTrim(Constants.XML_file_flag))
                ? new FileDownLoad().doBiz(body.getChildTextTrim(Constants.XML_file_name)) : body.getChildTextTrim(Constants.XML_serial_record);
        // field_num is the width of each row, header included; a missing or non-numeric value
        // throws NumberFormatException.
        int fieldNum = Integer.parseInt(body.getChildTextTrim(Constants.XML_field_num));
        String[] fields = StringUtils.split(content, Constants.separator);
        List<BankResPaymentInfo> results = new ArrayList<>(16);
        // Row 0 is the header, so record i begins at (i+1)*fieldNum: with field_num 5 and
        // record_num 2, the records start at fields 5 and 10. Only the first five fields of a row
        // are read. The content must hold record_num full rows after the header, or the indexing
        // runs past the array.
        for (int i = 0; i < Integer.parseInt(recordNum); i++) {
            int at = (i + 1) * fieldNum;
            BankResPaymentInfo result = new BankResPaymentInfo(fields[at], fields[at + 1], fields[at + 2]);
            String stat = fields[at + 3];
            result.setBankStatus(stat);
            result.setBankMsg(fields[at + 4]);
            // These are the same stat codes as the single-payment query: 9 SUCCESS, 6 FAIL, 3
            // SUBMITED, otherwise UNKNOWN.
            result.setPaymentState("9".equals(stat) ? PaymentState.SUCCESS : "6".equals(stat) ? PaymentState.FAIL
                    : "3".equals(stat) ? PaymentState.SUBMITED : PaymentState.UNKNOWN);
            results.add(result);
        }
        MatchPayStatusModel model = new MatchPayStatusModel();
        model.setMatchRule("ACCOUNT_NAME_AMOUNT");
        model.setBankResPaymentInfoList(results);
        // The match runs against every stored payment with the first payment's bank batch number,
        // so payments outside this request's list are updated as well.
        List<PaymentInfo> all = CommonPayStatusMatchUtil.getAllPaymentInfoByBankBatchNo(infos.get(0).getBankBatchSeqID());
        return new EBBankPayResponse(CommonPayStatusMatchUtil.HandlePayStatus(model, all));
    }

    @Override
    public String recv(InputStream inputStream) {
        return Common.parseRecvMsg(super.recv(inputStream));
    }

    @Override
    public int getBatchSize() {
        // Matches SalaryPaymentImpl's batch size of 1000.
        return 1000;
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return Constants.CODE_SalaryDetail;
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("代发工资结果明细查询(200201)", "QrySalPaymentImpl_0", "ebg-aqap-banks-jxnsb-cmp");
    }
}
