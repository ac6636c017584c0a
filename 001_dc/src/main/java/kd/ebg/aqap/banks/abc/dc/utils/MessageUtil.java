/*
 * Static helpers that prepare text fields: one caps a postscript at a fixed maximum length, and
 * one Base64-encodes content from its UTF-8 bytes. The 30 and 35 wrappers only fix the limit, and
 * main prints the 30-character cut of a sample localized string.
 */
package kd.ebg.aqap.banks.abc.dc.utils;

import java.io.UnsupportedEncodingException;
import java.util.Base64;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.utils.string.StrUtil;

public class MessageUtil {

    public static String getFixed30PostScript(String postScript){
        return getFixedPostScript(postScript,30);
    }

    public static String getFixed35PostScript(String postScript){
        return getFixedPostScript(postScript,35);
    }

    /**
     * Null or empty input gives an empty string. Longer input keeps its first formatLength chars,
     * so 40 chars with a limit of 30 keeps chars 0 to 29. Shorter input comes back unchanged.
     * Length counts UTF-16 units, not bytes.
     */
    public static String getFixedPostScript(String postScript,int formatLength){
        if(StrUtil.isEmpty(postScript)){
            return "";
        }else if(postScript.length()> formatLength){
            return postScript.substring(0,formatLength);
        }
        return postScript;
    }

    public static String encodeToBase64(String fileContent){
        try {
            byte[] data = fileContent.getBytes("UTF-8");
            return Base64.getEncoder().encodeToString(data);
        }catch (UnsupportedEncodingException e){
            throw EBExceiptionUtil.serviceException("UnsupportedEncodingException",e);
        }
    }

    public static void main(String[] args) {
        String temp = ResManager.loadKDString("此合同为160KM 531-560#备料车间委外合同。 由于合同中立板（JC00008304G00）少于合同数量34件，且后期不再交付，故发票结算金额小。"
                ,
                "MessageUtil_0", "ebg-aqap-banks-abc-dc", new Object[0]);
        System.out.println(MessageUtil.getFixed30PostScript(temp));

    }

}
