/*
 * Fills in a missing income area code for same-bank payments. The payment's bank address, then
 * city, then province are matched first against AreaStoreExt and, if none of them matches, against
 * AreaStore in the same order. The first matching area's code is written back onto the
 * PaymentInfo. If neither store matches anything, a service exception is thrown.
 */
package kd.ebg.aqap.banks.boc.net.area;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.utils.string.StrUtil;

public class IncomeAreaMatchUtils {

    public static void matchArea(PaymentInfo paymentInfo){

        // Only same-bank payments with no area code yet are changed. An area code that is already
        // set, or a payment to another bank, passes through untouched.
        if(paymentInfo.getSameBank() && StrUtil.isEmpty(paymentInfo.getIncomeAreaCode())){
            boolean hasMatch = matchAreaExt(paymentInfo);
            if (hasMatch){
                return;
            }
            AreaStore areaStore = AreaStore.getInstance();
            Area area = areaStore.matchArea(paymentInfo.getIncomeBankAddress());
            if(null == area){
                area = areaStore.matchArea(paymentInfo.getIncomeCity());
            }
            if(null == area){
                area = areaStore.matchArea(paymentInfo.getIncomeProvince());
            }
            if(null == area){
                // The message shows only the bank address, even though city and province were also
                // tried.
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("非法的收款地区%s(中行行内付款)", "IncomeAreaMatchUtils_2", "ebg-aqap-banks-boc-net", new Object[0]),paymentInfo.getIncomeBankAddress()));
            }
            paymentInfo.setIncomeAreaCode(area.getAreaCode());
        }

    }

    /*
    优先使用银行提供的地区码
     */
    private static boolean matchAreaExt(PaymentInfo paymentInfo){
        // Returns false instead of throwing, so that matchArea can still fall back to AreaStore.
        boolean hasMatch = false;
        AreaStoreExt areaStoreExt = AreaStoreExt.getInstance();
        Area area = areaStoreExt.matchArea(paymentInfo.getIncomeBankAddress());
        if(null == area){
            area = areaStoreExt.matchArea(paymentInfo.getIncomeCity());
        }
        if(null == area){
            area = areaStoreExt.matchArea(paymentInfo.getIncomeProvince());
        }
        if(area != null){
            paymentInfo.setIncomeAreaCode(area.getAreaCode());
            hasMatch = true;
        }
        return hasMatch;
    }

}
