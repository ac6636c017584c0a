package kd.ebg.aqap.banks.bocom.dc.service.payment.otherbank;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bocom.dc.service.payment.company.CompanyPayImpl;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * 超级网银（210224）: a real-time transfer to another bank through the central bank's online
 * payment system, which names the payee's bank by its CNAPS number (required). The fields are
 * those of 210201; its status comes from 310204.
 */
public class InternetBankPayImpl extends CompanyPayImpl {

    @Override
    public String pack(BankPayRequest request) {
        PaymentInfo paymentInfo = request.getPaymentInfos().get(0);
        if (StringUtils.isEmpty(paymentInfo.getIncomeCnaps())) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("超级网银付款须填写收款行联行号。", "InternetBankPayImpl_1",
                    "ebg-aqap-banks-bocom-dc"));
        }
        return super.pack(request);
    }

    @Override
    public String getBizCode() {
        return "210224";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("超级网银（210224）", "InternetBankPayImpl_0", "ebg-aqap-banks-bocom-dc");
    }
}
