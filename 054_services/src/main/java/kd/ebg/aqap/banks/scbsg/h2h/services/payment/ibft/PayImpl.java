/*
 * Handles IBFT payments in the overseas payment flow. match claims overseaPay payments whose use
 * code is IBFT. getPayFileName builds the upload file name from the ftp_user_name bank parameter
 * and the first payment's batch ID. pack hands the request to SCB_CommonPacker.packPay only for a
 * fixed set of bank versions and fails the payment for any other. Status queries use QueryPayImpl.
 */
package kd.ebg.aqap.banks.scbsg.h2h.services.payment.ibft;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.scbsg.h2h.services.payment.SCB_CommonPacker;
import kd.ebg.aqap.banks.scbsg.h2h.services.payment.querypay.QueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.proxy.oversea.bank.AbstractOverseaPayImpl;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;

public class PayImpl extends AbstractOverseaPayImpl implements IPay {
    @Override
    protected String getPayFileName(BankPayRequest request) {
        StringBuilder fileName = new StringBuilder();
        String clsHead = RequestContextUtils.getBankParameterValue("ftp_user_name");
        // An empty payment list fails here. Example: user U1 and batch B9 give
        // U1.IBFT_B9.P001-001-003.
        String batchNO = request.getPaymentInfos().get(0).getBankBatchSeqID();
        fileName.append(clsHead)
                .append(".")
                .append("IBFT")
                .append("_")
                .append(batchNO)
                .append(".")
                .append("P001-001-003");
        return fileName.toString();

    }

    @Override
    public int getBatchSize() {
        return 500;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return QueryPayImpl.class;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        // The bank version is read from the current EBContext, not from the request, so pack
        // depends on that context being set for the bank in use.
        String bankVersionId = EBContext.getContext().getBankVersionID();
        // Only the five listed SFTP bank versions may pack IBFT, and they are compared
        // case-insensitively. Any other version, including null, throws a payment-fail exception.
        // Its message says the country or region does not support IBFT and asks the user to check
        // the transaction type.
        if("SCBSG_SFTP".equalsIgnoreCase(bankVersionId)||"SCBHK_SFTP".equalsIgnoreCase(bankVersionId)
        ||"SCBMYS_SFTP".equalsIgnoreCase(bankVersionId)||"SCBIDN_SFTP".equalsIgnoreCase(bankVersionId)
        ||"SCBVN_SFTP".equalsIgnoreCase(bankVersionId)){
            return SCB_CommonPacker.packPay(bankPayRequest);
        }else{
            throw EBExceiptionUtil.payFailException(ResManager.loadKDString("该国家/地区不支持IBFT付款，请检查交易类型。",
                    "PayImpl_1","ebg-aqap-banks-scbsg-h2h",new Object[0]));
        }
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "IBFT";
    }

    @Override
    public String getBizDesc() {
        return null;
    }
    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // A null sub-business type or use code yields false, because the literals are the
        // receivers of equalsIgnoreCase.
        if ("overseaPay".equalsIgnoreCase(paymentInfo.getSubBizType()) && "IBFT".equalsIgnoreCase(paymentInfo.getUseCN())) {
            return true;
        }
        return false;
    }
}
