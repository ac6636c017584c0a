/*
 * Builds and splits business numbers of the form id + separator + message, with _KD_ as the
 * default separator, and also prefixes ids with KD_ or KD. cont joins the parts, and getId and
 * getMsg take them apart again. The NullAsBlank variants turn a null or empty result into an empty
 * string.
 */
package kd.ebg.aqap.common.core.utils;

import kd.ebg.egf.common.utils.string.StringUtils;
import kd.sdk.annotation.SdkDeprecated;

public class BizNoUtil {
    public static final String EB_SEP = "_KD_";
    public static final String PREFIX = "KD_";
    public static final String PREFIX2 = "KD";

    public BizNoUtil() {
    }

    public static String cont(String id, String srcMsg) {
        return cont(id, "_KD_", srcMsg);
    }

    public static String cont(String id, String sep, String srcMsg) {
        return id + sep + srcMsg;
    }

    public static String prefix_cont(String id) {
        return "KD_" + id;
    }

    public static String prefixNew_cont(String id) {
        return "KD" + id;
    }

    @SdkDeprecated
    public static String getId(String msg) {
        return getId("_KD_", msg);
    }

    /**
     * Example: 123_KD_abc gives 123. With no separator but a KD_ somewhere, the text after the
     * first KD_ is returned, so KD_456 gives 456. A message starting with the separator (index 0)
     * gives null.
     */
    public static String getId(String sep, String msg) {
        if(StringUtils.isEmpty(msg)) {
            return null;
        } else {
            int preIndex = msg.indexOf("KD_");
            int index = msg.indexOf(sep);
            if(index > 0) {
                return msg.substring(0, index);
            } else if(index == -1 && preIndex > -1) {
                return msg.substring(preIndex + "KD_".length());
            } else {
                return null;
            }
        }
    }

    public static String getIdNullAsBlank(String msg) {
        return getIdNullAsBlank("_KD_", msg);
    }

    public static String getIdNullAsBlank(String sep, String msg) {
        String id = getId(sep, msg);
        if(StringUtils.isEmpty(id)) {
            id = "";
        }

        return id;
    }

    @SdkDeprecated
    public static String getMsg(String msg) {
        return getMsg("_KD_", msg);
    }

    public static String getMsgNullAsBlank(String msg) {
        String retMsg = getMsg("_KD_", msg);
        if(StringUtils.isEmpty(retMsg)) {
            retMsg = "";
        }

        return retMsg;
    }

    public static String getMsgNullAsBlank(String sep, String msg) {
        String retMsg = getMsg(sep, msg);
        if(StringUtils.isEmpty(retMsg)) {
            retMsg = "";
        }

        return retMsg;
    }

    public static String getMsg(String sep, String msg) {
        if(StringUtils.isEmpty(msg)) {
            return null;
        } else {
            int sepIndex = msg.indexOf(sep);
            // Example: 123_KD_abc gives abc; with the separator absent or at index 0, the whole
            // message comes back unchanged.
            return sepIndex > 0?msg.substring(sepIndex + sep.length()):msg;
        }
    }
}
