/*
 * Gives the shared CRBC_DC result query its code QRY_PAY and localized description;
 * OtherBankCompanyPayImpl names this class as its query, so its transfers are checked through it.
 */
package kd.ebg.aqap.banks.crbc.dc.service.payment.company;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.crbc.dc.service.payment.AbstractCrbcQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;

/**
 * 对公付款结果查询 (QRY_PAY).
 */
public class CompanyQueryPayImpl extends AbstractCrbcQueryPayImpl implements IQueryPay {

    @Override
    public String getBizCode() {
        return "QRY_PAY";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("对公付款结果查询", "CompanyQueryPayImpl_0", "ebg-aqap-banks-crbc-dc");
    }
}
