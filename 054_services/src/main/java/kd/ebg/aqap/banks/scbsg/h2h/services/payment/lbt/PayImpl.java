/*
 * Handles local bank transfers in the overseas payment flow. match claims overseaPay payments
 * whose use code is either LBT or RTGS, so both codes travel through the same packing and file
 * naming. pack passes the request to SCB_CommonPacker.packPay. getPayFileName builds the name from
 * the ftp_user_name bank parameter and the first payment's batch ID. Queries default to
 * QueryPayImpl.
 */
package kd.ebg.aqap.banks.scbsg.h2h.services.payment.lbt;

import kd.ebg.aqap.banks.scbsg.h2h.services.payment.SCB_CommonPacker;
import kd.ebg.aqap.banks.scbsg.h2h.services.payment.querypay.QueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.proxy.oversea.bank.AbstractOverseaPayImpl;
import kd.ebg.egf.common.context.RequestContextUtils;

public class PayImpl extends AbstractOverseaPayImpl implements IPay {
    @Override
    protected String getPayFileName(BankPayRequest request) {
        StringBuilder fileName = new StringBuilder();
        String clsHead = RequestContextUtils.getBankParameterValue("ftp_user_name");
        // An RTGS payment also gets the LBT tag in its file name. Example: user U1 and batch B9
        // give U1.LBT_B9.P001-001-003.
        String batchNO = request.getPaymentInfos().get(0).getBankBatchSeqID();
        fileName.append(clsHead)
                .append(".")
                .append("LBT")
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
        return SCB_CommonPacker.packPay(bankPayRequest);
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "LBT";
    }

    @Override
    public String getBizDesc() {
        return null;
    }
    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // Either use code matches, case-insensitively. A null sub-business type or use code gives
        // false.
        if ("overseaPay".equalsIgnoreCase(paymentInfo.getSubBizType()) &&
                ("LBT".equalsIgnoreCase(paymentInfo.getUseCN())||
                        "RTGS".equalsIgnoreCase(paymentInfo.getUseCN()))) {
            return true;
        }
        return false;
    }
}
