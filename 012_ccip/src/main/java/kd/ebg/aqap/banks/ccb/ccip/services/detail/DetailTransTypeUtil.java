/*
 * Labels a statement detail as an automatic transfer up or down by setting autotransup or
 * autotransdown on the DetailInfo. It uses two independent checks: the remark against configured
 * property values, then summary code 0134 with a configured summary text and the sign of the
 * amounts. The second check runs after the first and overrides it when it applies.
 */
package kd.ebg.aqap.banks.ccb.ccip.services.detail;

import java.math.BigDecimal;

import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.constant.PropertiesConstants;
import kd.ebg.egf.common.utils.string.StringUtils;

public class DetailTransTypeUtil {
    public static final String AUTO_TRANS_DOWN ="autotransdown";
    public static final String AUTO_TRANS_UP ="autotransup";

    /**
     * Leaves the trans type untouched when neither check matches. Callers may therefore set a type
     * beforehand and have it kept or replaced here.
     */
    public static void setTransType(DetailInfo info ,boolean isCashPoolMAccNo,String Smy_Cd,String Smy,String remark,String dhamount,String cramount){
        if(!StringUtils.isEmpty(remark)){

            if(PropertiesConstants.getValue("CCB_CCIP_TRANS_UP_1").equals(remark)||PropertiesConstants.getValue("CCB_CCIP_TRANS_UP_2").equals(remark)){//目标户
                setTransUpType(info);
            }else if(PropertiesConstants.getValue("CCB_CCIP_TRANS_DOWN_1").equals(remark)||PropertiesConstants.getValue("CCB_CCIP_TRANS_DOWN_2").equals(remark)){//源户
                setTransDownType(info);
            }
        }
        // When this branch is reached, dhamount and, if the debit is not positive, cramount must
        // be numeric text; null or empty input makes the BigDecimal constructor throw.
        if("0134".equals(Smy_Cd) && PropertiesConstants.getValue("CCB_CCIP_TRANS").equals(Smy)){
            // Debit positive on the master account gives down, and on any other account gives up.
            // For example, debit 100.00 on a master account yields autotransdown, and credit
            // 100.00 on the same account yields autotransup.
            if(new BigDecimal(dhamount).compareTo(new BigDecimal("0.00"))>0){
                if(isCashPoolMAccNo){
                    setTransDownType(info);
                }else{
                    setTransUpType(info);
                }
            }else if(new BigDecimal(cramount).compareTo(new BigDecimal("0.00"))>0){
                if (isCashPoolMAccNo) {
                    setTransUpType(info);
                }else{
                    setTransDownType(info);
                }
            }
        }
    }
    private static void setTransUpType(DetailInfo info){
        info.setTransType(AUTO_TRANS_UP);
    }
    private static void setTransDownType(DetailInfo info){
        info.setTransType(AUTO_TRANS_DOWN);
    }
}
