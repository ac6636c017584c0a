/*
 * Rejects history balance queries for overseas accounts. pack always throws a service exception
 * naming the account's area, so no request is ever built. As a result parse, which returns null,
 * is never reached for a matched request.
 */
package kd.ebg.aqap.banks.bocom.dc.service.hk.balance;

import java.time.LocalDate;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bocom.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.bocom.dc.service.hk.Utils;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IHisBalance;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.egf.common.exception.EBExceiptionUtil;

/**
 * @Description 境外账户不支持历史余额查询，打包时直接抛出业务异常。
 */
public class TerminateHisBalInquiry extends AbstractBalanceImpl implements IHisBalance {

    @Override
    public String pack(BankBalanceRequest bankBalanceRequest) {
        String countryAreaAccount = BankBusinessConfig.getCountryAreaAccount(bankBalanceRequest.getBankAcntList().get(0).getAccNo());
        // The generic localized label is the default text used in the error message.
        String areaCN = ResManager.loadKDString("该国家/地区分行", "TerminateHisBalInquiry_0", "ebg-aqap-banks-bocom-dc");
        // If the configured area code is in the known list, the message shows that raw code in
        // place of the generic label. For example, area 04 yields a message containing 04, while
        // an unlisted or null area keeps the generic label.
        for (int i = 0; i < Utils.getCountryAreaCodeList().size(); i++) {
            if (Utils.getCountryAreaCodeList().get(i).equals(countryAreaAccount)) {
                areaCN = Utils.getCountryAreaCodeList().get(i);
            }
        }
        throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("交通银行%s暂不支持历史余额查询。", "TerminateHisBalInquiry_1", "ebg-aqap-banks-bocom-dc"), areaCN));
    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest bankBalanceRequest, String respStr) {

        return null;
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "430101";
    }

    @Override
    public String getBizDesc() {
        return "";
    }

    @Override
    public boolean match(BankBalanceRequest request) {
        return Utils.isHKBiz(request.getBankAcntList().get(0).getAccNo());
    }

    @Override
    public LocalDate limitDate() {
        return null;
    }
}
