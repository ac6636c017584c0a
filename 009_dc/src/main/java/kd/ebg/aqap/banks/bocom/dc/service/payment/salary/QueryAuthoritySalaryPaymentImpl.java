/*
 * Builds the 310207 query for one bank batch and maps the bank's pipe-separated reply onto the
 * stored payments of that batch. pack sends the batch sequence id of the first payment with
 * query_flag 1. parse checks the global response code and reloads every payment sharing that batch
 * id. Each payment is indexed by PayStatusMatchUtil.getKeyByPaymentInfo and looked up by the key
 * selectPaymentKey builds from account number, name and amount, so matching needs both keys in the
 * same form. The same-item helpers then run around processingBankItemDataHandler, which keeps
 * extra bank records in the map held as the EBContext result.
 */
package kd.ebg.aqap.banks.bocom.dc.service.payment.salary;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bocom.dc.service.BOCOM_DC_Packer;
import kd.ebg.aqap.banks.bocom.dc.service.BOCOM_DC_Parser;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.business.util.PayStatusMatchUtil;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.framework.services.PaymentInfoService;
import kd.ebg.aqap.common.framework.utils.ParserUtils;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class QueryAuthoritySalaryPaymentImpl extends AbstractQueryPayImpl implements IQueryPay {

    @Override
    public int getBatchSize() {
        return 3000;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        // Uses the same business code that getBizCode returns.
        Element root = BOCOM_DC_Packer.packRoot("310207");
        Element body = JDomUtils.addChild(root, "body");
        // Only the first payment is read, so the request list must not be empty or get(0) throws
        // IndexOutOfBoundsException.
        JDomUtils.addChild(body, "ogl_serial_no", paymentInfos.get(0).getBankBatchSeqId());
        JDomUtils.addChild(body, "query_flag", "1");
        String encoding = RequestContextUtils.getCharset();
        String rs = JDomUtils.root2StringWithoutXMLDeclaration(root, encoding);
        return rs;
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        String encoding = RequestContextUtils.getCharset();
        Element root = JDomUtils.string2Root(responseStr, encoding);
        BankResponse rsp = BOCOM_DC_Parser.parseRoot(root);
        // Any code other than "0000", compared ignoring case, marks the whole request UNKNOWN with
        // the bank's code and message, and the body is never read.
        if (!"0000".equalsIgnoreCase(rsp.getResponseCode())) {//银行全局系统异常
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, PaymentState.UNKNOWN.getCnName(), rsp.getResponseCode(), rsp.getResponseMessage());
            return new EBBankPayResponse(request.getPaymentInfos());
        }

        Element body = root.getChild("body");

        String field_num = ParserUtils.checkUnNullableElement(body, "field_num");
        String record_num = ParserUtils.checkUnNullableElement(body, "record_num");
        String serial_record = ParserUtils.checkUnNullableElement(body, "serial_record");

        // Non-numeric counts make parseInt throw NumberFormatException.
        int fieldNum = Integer.parseInt(field_num);
        int recordNum = Integer.parseInt(record_num);

        // A reply with no records leaves every payment UNKNOWN rather than failed.
        if (0 == recordNum) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, PaymentState.UNKNOWN.getCnName(), rsp.getResponseCode(), rsp.getResponseMessage());
            return new EBBankPayResponse(request.getPaymentInfos());
        }

        //根据bankBatchSeqId选择关联的数据
        List<PaymentInfo> paymentInfoAll = PaymentInfoService.getInstance().selectByBankBatchSeqID(request.getPaymentInfos().get(0).getBankBatchSeqID());
        request.setPaymentInfos(paymentInfoAll);
        paymentInfos = request.getPaymentInfos();
        Map<String, PaymentInfo> paymentInfoMap = new HashMap(16);

        // Payments producing the same key overwrite each other here, so the loop below sets only
        // the last one; duplicates are left to the same-item calls after it.
        for (PaymentInfo paymentInfo : paymentInfos) {
            String keyByPaymentInfo = PayStatusMatchUtil.getKeyByPaymentInfo(paymentInfo, false, false);
            paymentInfoMap.put(keyByPaymentInfo, paymentInfo);
        }

        // Record i starts at index fieldNum*i, and i starts at 1, so the first fieldNum tokens are
        // skipped; columns 9 to 13 hold amount, account number, name, status and message. With
        // fieldNum 14 and recordNum 2, record 1 reads indexes 23 to 27 and record 2 reads 37 to
        // 41, so splits needs at least fieldNum*recordNum+14 entries.
        String[] splits = StringUtils.split(serial_record, "|");

        for (int i = 1; i <= recordNum; i++) {
            String amount = splits[fieldNum * i + 9];
            String accountNo = splits[fieldNum * i + 10];
            String accountName = splits[fieldNum * i + 11];
            String stat = splits[fieldNum * i + 12];
            String msg = splits[fieldNum * i + 13];
            String key = this.selectPaymentKey(accountNo, accountName, amount);
            PaymentInfo paymentInfo = paymentInfoMap.get(key);
            // Bank records with no matching payment are ignored.
            if (paymentInfo != null) {
                handlePayStatus(paymentInfo, stat, msg);
            }
        }
        // The order matters: the pre-check runs on the payment list, then bank records for keys in
        // HashSetKeys are gathered, then the back handler runs.
        PayStatusMatchUtil.preBatchSameItemCheck(paymentInfos, false, false);
        this.processingBankItemDataHandler(splits, fieldNum, recordNum);
        PayStatusMatchUtil.backBatchSameItemHandler(paymentInfos, false, false);
        return new EBBankPayResponse(paymentInfos);
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "310207";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("跨行付款查询接口", "QueryAuthoritySalaryPaymentImpl_0", "ebg-aqap-banks-bocom-dc", new Object[0]);
    }

    public String selectPaymentKey(String incomeAccNo, String incomeAccName, String amount) {
        // setScale(2) has no rounding mode, so an amount with more than two decimals throws
        // ArithmeticException. Account "A001", name "Payee" and amount "100.5" give the key
        // "A001Payee100.50".
        BigDecimal bigDecimal = (new BigDecimal(amount)).setScale(2);
        StringBuilder buffer = new StringBuilder();
        buffer.append(incomeAccNo).append(incomeAccName).append(bigDecimal.toPlainString());
        return buffer.toString();
    }


    private void handlePayStatus(PaymentInfo paymentInfo, String stat, String errorMessage) {
        // Status letters are compared ignoring case, and any other value, including empty, gives
        // UNKNOWN. The raw status and the bank message are stored as the code and message.
        if ("F".equalsIgnoreCase(stat)) {//0-处理中；F-处理成功；E-处理失败
            EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUCCESS, PaymentState.SUCCESS.getCnName(), stat, errorMessage);
        } else if ("E".equalsIgnoreCase(stat)) {
            EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.FAIL, PaymentState.FAIL.getCnName(), stat, errorMessage);
        } else if ("0".equalsIgnoreCase(stat)) {
            EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUBMITED, PaymentState.SUBMITED.getCnName(), stat, errorMessage);
        } else {
            EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN, PaymentState.UNKNOWN.getCnName(), stat, errorMessage);
        }
    }


    private void processingBankItemDataHandler(String[] splits, int fieldNum, int recordNum) {
        EBContext context = EBContext.getContext();
        Map batchQueryPayTempData = (Map) context.getResult();
        // With no result map in the context, nothing is gathered and the context is left
        // unchanged.
        if (batchQueryPayTempData == null) {
            return;
        }
        Set<String> HashSetKeys = (Set) batchQueryPayTempData.get("HashSetKeys");
        if (HashSetKeys.size() > 0) {
            // The map lives under the key "bankDateMap", and any reader must use this exact
            // spelling.
            Map<String, List<PaymentInfo>> bankDataMap = (Map) batchQueryPayTempData.get("bankDateMap");
            if (bankDataMap == null) {
                bankDataMap = new HashMap(16);
            }
            // Uses the same token layout as the loop in parse.
            for (int i = 1; i <= recordNum; i++) {
                String amount = splits[fieldNum * i + 9];
                String accountNo = splits[fieldNum * i + 10];
                String accountName = splits[fieldNum * i + 11];
                String stat = splits[fieldNum * i + 12];
                String msg = splits[fieldNum * i + 13];

                String bankDataKey = this.selectPaymentKey(accountNo, accountName, amount);
                if (HashSetKeys.contains(bankDataKey)) {
                    // A detached PaymentInfo holds only the state taken from one bank record. A
                    // record is appended for every match, so repeated keys keep each record in
                    // reply order.
                    PaymentInfo tempInfo = new PaymentInfo();
                    tempInfo.setToGiveUp(false);
                    handlePayStatus(tempInfo, stat, msg);

                    List<PaymentInfo> tempList = bankDataMap.get(bankDataKey);
                    if (tempList == null) {
                        tempList = new ArrayList(16);
                    }
                    tempList.add(tempInfo);
                    bankDataMap.put(bankDataKey, tempList);
                    // Putting the map back on every match also stores a map that was just created
                    // because none existed.
                    batchQueryPayTempData.put("bankDateMap", bankDataMap);
                }
            }
        }
        // Stores the same map back as the context result.
        context.setResult(batchQueryPayTempData);
    }
}
