package kd.ebg.aqap.banks.abc.dc.service.payment.batch;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.abc.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.abc.dc.ext.ResponseFileUtils;
import kd.ebg.aqap.banks.abc.dc.service.ABC_DC_Packer;
import kd.ebg.aqap.banks.abc.dc.service.AcntNumberHelper;
import kd.ebg.aqap.banks.abc.dc.service.payment.BatchQueryPayImpl;
import kd.ebg.aqap.banks.abc.dc.service.payment.PaymentUtil;
import kd.ebg.aqap.banks.abc.dc.service.payment.oversea.PayParser;
import kd.ebg.aqap.banks.abc.dc.utils.MessageUtil;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.utils.file.FileCommonUtils;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * A batch (代发) of payments from one account. The records go into a batch file in the front
 * machine's file folder, one line per payment (detail number, payee account, payee name, amount,
 * payee bank, payee bank number, postscript, each closed by "|"; when the bank setting asks for
 * the KD mark the postscript is the bank batch number, "_KD_" and the text); the request names the file
 * (FileFlag 1, BatchFileName) with the payer, the total, the counts and the contract of the
 * batch. Its serial (ReqSeqNo) is the bank batch number, by which BatchQueryPayImpl asks for the
 * batch's state.
 */
public abstract class AbstractBatchPayImpl extends AbstractPayImpl implements IPay {

    /** Fields of one record of the batch file. */
    public static final int FIELD_NUM = 7;

    @Override
    public int getBatchSize() {
        return Integer.parseInt(BankBusinessConfig.getSalaryBatchSize());
    }

    /**
     * Chosen by PretreatmentImpl only.
     */
    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return false;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return BatchQueryPayImpl.class;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        List<PaymentInfo> infos = bankPayRequest.getPaymentInfos();
        PaymentInfo first = infos.get(0);
        boolean kdFlag = BankBusinessConfig.isAddKDFlagToPay();
        if (kdFlag) {
            kd.ebg.aqap.business.payment.utils.PaymentUtil.setKdFlagIDByBankBatchSeqID(infos);
        }
        String fileName = first.getBankBatchSeqID() + "_" + getBizCode() + ".txt";
        List<String> lines = new ArrayList<>(infos.size());
        BigDecimal total = BigDecimal.ZERO;
        for (PaymentInfo info : infos) {
            String amount = info.getAmount().setScale(2, RoundingMode.HALF_UP).toString();
            total = total.add(info.getAmount().setScale(2, RoundingMode.HALF_UP));
            lines.add(String.join("|",
                    info.getBankDetailSeqID(),
                    info.is2SameBank() ? AcntNumberHelper.fixAccNoTo15Or19(info.getIncomeAccNo()) : info.getIncomeAccNo(),
                    info.getIncomeAccName(),
                    amount,
                    nullAsBlank(info.getIncomeBankName()),
                    nullAsBlank(info.getIncomeCnaps()),
                    kdFlag ? PaymentUtil.getBankBatchSeqId(info, MessageUtil.getFixed30PostScript(info.getExplanation()))
                            : MessageUtil.getFixed30PostScript(info.getExplanation())) + "|");
        }
        writeBatchFile(fileName, lines);

        Element root = ABC_DC_Packer.createABCRoot4New(getBizCode(), first.getBankBatchSeqID());
        JDomUtils.addChild(root, "Amt", total.toString());
        Element cmp = JDomUtils.addChild(root, "Cmp");
        JDomUtils.addChild(cmp, "DbProv", AcntNumberHelper.getAreaCodeByPaymentInfo(first, false));
        JDomUtils.addChild(cmp, "DbAccNo", AcntNumberHelper.fixAccNoTo15Or19(first.getAccNo()));
        JDomUtils.addChild(cmp, "DbCur", bankPayRequest.getHeader().getBankCurrency());
        JDomUtils.addChild(cmp, "BatchFileName", fileName);
        Element cme = JDomUtils.addChild(root, "Cme");
        JDomUtils.addChild(cme, "RecordNum", String.valueOf(infos.size()));
        JDomUtils.addChild(cme, "FieldNum", String.valueOf(FIELD_NUM));
        Element corp = JDomUtils.addChild(root, "Corp");
        JDomUtils.addChild(corp, "OthBankFlag", first.is2SameBank() ? "0" : "1");
        JDomUtils.addChild(corp, "DbAccName", first.getAccName());
        JDomUtils.addChild(corp, "NVoucherType", nullAsBlank(getContractType(first.getAccNo())));
        JDomUtils.addChild(corp, "NFAccNo", nullAsBlank(getContractAccNo(first.getAccNo())));
        JDomUtils.addChild(root, "FileFlag", "1");
        return ABC_DC_Packer.covert2ABCMessage(root);
    }

    /**
     * The contract type (合约类型) of the paying account for this kind of batch.
     */
    protected String getContractType(String accNo) {
        return BankBusinessConfig.getNVoucherType(accNo);
    }

    /**
     * The contract account (合约账号) of the paying account; one setting (ABC_DC_NFACCNO) serves
     * every batch kind.
     */
    protected String getContractAccNo(String accNo) {
        return BankBusinessConfig.getIBAF04NFAccNo(accNo);
    }

    private void writeBatchFile(String fileName, List<String> lines) {
        try {
            Files.write(FileCommonUtils.getFileByPath(ResponseFileUtils.getFilePath(), fileName).toPath(), lines,
                    Charset.forName(RequestContextUtils.getCharset()));
        } catch (IOException e) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString(
                    "生成农行批量文件%1$s失败：%2$s", "AbstractBatchPayImpl_0", "ebg-aqap-banks-abc-dc"), fileName, e.getMessage()), e);
        }
    }

    private static String nullAsBlank(String value) {
        return StringUtils.isEmpty(value) ? "" : value;
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String responseStr) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        PayParser.parse(paymentInfos, responseStr);
        return new EBBankPayResponse(paymentInfos);
    }

    @Override
    public String getDeveloper() {
        return null;
    }
}
