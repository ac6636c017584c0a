/*
 * First salary status query, transaction 200100, which finds the bank serial number of a submitted
 * salary batch. pack asks for the corporate number's batches over the submit day and the next.
 * parse gets flat token rows from QueryPayParser.parse and finds the row whose batch number equals
 * the package id. It stamps that row's serial number and SalaryQueryPayImpl on every payment, then
 * runs SalaryQueryPayImpl.doBiz on the same request. An unmatched batch leaves every payment
 * UNKNOWN.
 */
package kd.ebg.aqap.banks.hsb.dc.service.payment.individual.salary;

import java.time.format.DateTimeFormatter;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.hsb.dc.HSB_DC_Packer;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.Sequence;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * 代发工资查询
 *
 */
public class I200100 extends AbstractQueryPayImpl implements IQueryPay {
    @Override
    public int getBatchSize() {
        return 5000;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        // Only the first payment is read; its package id, its submit time and, in parse, its bank
        // reference stand for the whole request.
        PaymentInfo paymentInfo = paymentInfos.get(0);
        Element root = HSB_DC_Packer.buildHead(this.getBizCode(), Sequence.genSequence());

        Element body = JDomUtils.addChild(root, "body");
        JDomUtils.addChild(body, "batch_no", paymentInfo.getPackageId());
        JDomUtils.addChild(body, "cms_corp_no", RequestContextUtils.getBankParameterValue("CORP_NO"));
        JDomUtils.addChild(body, "start_date", paymentInfo.getSubmitSuccessTime().format(DateTimeFormatter.BASIC_ISO_DATE));
        // BASIC_ISO_DATE gives yyyyMMdd, so the window spans the submit day and the following day.
        JDomUtils.addChild(body, "end_date", paymentInfo.getSubmitSuccessTime().plusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE));
        String encoding = RequestContextUtils.getCharset();
        String xmlStr = JDomUtils.root2StringWithoutXMLDeclaration(root, encoding);
        return HSB_DC_Packer.buildCommonMsg(xmlStr);
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String responseStr) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        PaymentInfo paymentInfo = paymentInfos.get(0);

        Dtl dtl = QueryPayParser.parse(paymentInfos, responseStr);

        // QueryPayParser.parse has already set UNKNOWN and returned an empty Dtl on a failed reply
        // or zero records, so nothing more is done here.
        if(dtl.getRecordNum() == 0){
            return new EBBankPayResponse(paymentInfos);
        }

        int recordNum = dtl.getRecordNum();
        int fieldNum = dtl.getFieldNum();
        String[] dataLines = dtl.getDataLines();
        for (int i = 1; i <= recordNum; i++) {
            // Records start at row 1 and row 0 is never read: with fieldNum 10, record 1's serial
            // number is token 10 and its batch number is token 11.
            String batch_no = dataLines[fieldNum * i + 1].trim();
            // 在自己生成的批次里面找。
            if (paymentInfo.getPackageId().equalsIgnoreCase(batch_no)) {
                String serial_no = dataLines[fieldNum * i].trim(); //流水号
                for (PaymentInfo pInfo : paymentInfos) {
                    pInfo.setBankRefID(serial_no);
                    String className = SalaryQueryPayImpl.class.getName();
                    pInfo.setQueryImplClassName(className);
                }
                // The first matching row wins; later rows with the same batch number are ignored.
                break;
            }
        }
        if (StringUtils.isEmpty(paymentInfo.getBankRefID())) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                    ResManager.loadKDString("未查询到代发工资结果。", "I200100_0", "ebg-aqap-banks-hsb-dc"), "", "");
            return new EBBankPayResponse(paymentInfos);
        }
        // The serial number just set is what QueryPayPacker sends as serial_no in the 200201
        // detail query.
        return new SalaryQueryPayImpl().doBiz(bankPayRequest);
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "200100";
    }

    @Override
    public String getBizDesc() {
        return null;
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        factory.setHttpHeader("Content-Type", "application/x-www-form-urlencoded");
        factory.setHttpHeader("Content-Encoding", "GBK");
    }

}
