package kd.ebg.aqap.banks.abc.dc.service.payment;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;

/**
 * The texts of the transaction states (TransSta) the bank answers to an oversea payment status
 * query (GQLT16).
 */
public class ABCTransState {

    private static final String PROJECT = "ebg-aqap-banks-abc-dc";

    private static final Map<String, String> OVERSEA_STATES = new HashMap<>(32);

    static {
        String processing = ResManager.loadKDString("银行处理中", "ABCTransState_0", PROJECT);
        for (String code : new String[]{"1", "2", "3", "6", "7", "9", "C", "D", "S", "P"}) {
            OVERSEA_STATES.put(code, processing);
        }
        String failed = ResManager.loadKDString("交易失败", "ABCTransState_1", PROJECT);
        for (String code : new String[]{"5", "8", "U"}) {
            OVERSEA_STATES.put(code, failed);
        }
        String succeeded = ResManager.loadKDString("交易成功", "ABCTransState_2", PROJECT);
        for (String code : new String[]{"4", "A", "H"}) {
            OVERSEA_STATES.put(code, succeeded);
        }
        OVERSEA_STATES.put("B", ResManager.loadKDString("交易被拒绝", "ABCTransState_3", PROJECT));
        OVERSEA_STATES.put("J", ResManager.loadKDString("交易未确认", "ABCTransState_4", PROJECT));
    }

    /**
     * The text of a TransSta code; an unknown code (or none) gives "未知状态" with the code.
     */
    public static String getOverseaStatusMsg(String transSta) {
        String text = transSta == null ? null : OVERSEA_STATES.get(transSta.trim());
        if (text != null) {
            return text;
        }
        return String.format(ResManager.loadKDString("未知状态：%s", "ABCTransState_5", PROJECT), transSta);
    }
}
