/*
 * Turns the bank's answer back into JSON text and reads its outcome. getReceMsg undoes MsgPacker's
 * sealing in reverse order: Base64, then SM4 with the same login key and UID, then an SM2 check
 * over the key-sorted JSON with the signature replaced by the placeholder, which is exactly the
 * form MsgPacker signs. Only text that passes that check is returned, and getResponse reads the
 * result code from that text afterwards.
 */
package kd.ebg.aqap.banks.cmb.opa.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.common.model.CertInfo;
import kd.ebg.aqap.common.model.repository.CertRepository;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.security.manage.CipherInfo;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.CipherInfoUtil;

/**
 * Opens the bank's answer: Base64, SM4-decrypted, its signature verified with the bank's SM2 public key (the
 * platform public certificate of CMB_OPA, "plateForm_public_certInfo"). An answer that is no sealed message is the
 * bank's error text.
 */
public class MsgParser {

    public static String getReceMsg(String rsp, EBGLogger logger) {
        // A null answer becomes empty text. Trimming drops any surrounding line breaks, which the
        // basic Base64 decoder would reject.
        String text = rsp == null ? "" : rsp.trim();
        byte[] sealed;
        try {
            sealed = Base64.getDecoder().decode(text);
        } catch (IllegalArgumentException e) {
            // Text that is not Base64 cannot be a sealed message, so it is shown as the bank's own
            // error text.
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("银行返回异常：%s", "MsgParser_0", "ebg-aqap-banks-cmb-opa"), text));
        }
        String message = new String(SMUtil.sm4(false, MsgPacker.sm4Key(), RequestContextUtils.getBankParameterValue("lgnnam"), sealed),
                StandardCharsets.UTF_8);
        logger.info("响应报文：" + message);
        JSONObject json = JSON.parseObject(message);
        JSONObject signature = json.getJSONObject("signature");
        String sigdat = signature == null ? null : signature.getString("sigdat");
        boolean verified = false;
        if (sigdat != null) {
            // The signed form had the placeholder in sigdat, so it is put back before serialising.
            // MsgPacker.sorted re-sorts the keys, so the key order of the decrypted text does not
            // matter.
            signature.put("sigdat", JsonUtil.SIGDAT);
            verified = SMUtil.verify(bankPublicKey(), MsgPacker.sorted(json), Base64.getDecoder().decode(sigdat));
        }
        // A missing signature, a wrong one, and any failure inside verify all end here as the same
        // error.
        if (!verified) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("银行响应报文验签失败。", "MsgParser_1", "ebg-aqap-banks-cmb-opa"));
        }
        return message;
    }

    /** response.head's resultcode ("SUC0000" when handled) and resultmsg. */
    public static BankResponse getResponse(String str, EBGLogger logger) {
        JSONObject response = JSON.parseObject(str).getJSONObject("response");
        JSONObject head = response == null ? null : response.getJSONObject("head");
        // Without response.head the code is empty and the whole text becomes the message, so the
        // caller still sees what arrived.
        if (head == null) {
            return new BankResponse("", str);
        }
        return new BankResponse(head.getString("resultcode"), head.getString("resultmsg"));
    }

    private static String bankPublicKey() {
        CertInfo cert = SpringContextUtil.getBean(CertRepository.class)
                .findPlateFormCertByBankVersionIDAndBankConfigID(EBContext.getContext().getBankVersionID(), "plateForm_public_certInfo");
        if (cert == null) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("请上传招商银行公钥证书。", "MsgParser_2", "ebg-aqap-banks-cmb-opa"));
        }
        // The certificate's file bytes hold the public key as hex text, which verify decodes into
        // a curve point.
        CipherInfo info = CipherInfoUtil.getCipherInfo(cert.getFileContent());
        return new String(info.getFileBytes(), StandardCharsets.UTF_8).trim();
    }
}
