/*
 * Handles attachments for outward remittances in two stages against the bank. The HTTP upload
 * posts the file as the "file" part to "/upload" with bizCode 101, and parseUpload stores the
 * returned FILE_ID on the attachment. pack then sends that FILE_ID, the file name and the detail
 * sequence id, as client reference, in an image-upload transaction, and parse maps its status.
 * Because pack reads the file id that parseUpload writes, the upload response has to be parsed
 * before pack is called.
 */
package kd.ebg.aqap.banks.cib.dc.services.payment.oversea;

import java.util.HashMap;
import java.util.Map;

import kd.ebg.aqap.banks.cib.dc.services.CIB_DC_Packer;
import kd.ebg.aqap.banks.cib.dc.services.CIB_DC_Parser;
import kd.ebg.aqap.business.file.AbstractAttachmentHttpImpl;
import kd.ebg.aqap.common.entity.biz.status.AttachmentState;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.model.file.PayAttachment;
import kd.ebg.egf.common.utils.Sequence;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class AttachmentUploadImpl extends AbstractAttachmentHttpImpl {
    public AttachmentUploadImpl() {
    }

    public String getDeveloper() {
        return null;
    }

    public String getBizCode() {
        return null;
    }

    public String getBizDesc() {
        return null;
    }

    public String getUploadUri() {
        return "/upload";
    }


    public Map<String, String> getUploadBody() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("bizCode", "101");
        return map;
    }

    public String getBinaryBodyName() {
        return "file";
    }

    /**
     * Decodes with the request context charset, the same charset pack uses to serialize its
     * request.
     */
    public void parseUpload(PayAttachment payAttachment, String rspStr) {
        Element element = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        Element file_info = element.getChild("FILE_INFO");
        String file_id = JDomUtils.getChildText(file_info, "FILE_ID");
        payAttachment.setFileID(file_id);

    }

    public String pack(PayAttachment payAttachment) {
        Element cms = CIB_DC_Packer.buildHeadMessage();
        Element in = JDomUtils.addChild(cms, "SECURITIES_MSGSRQV1");
        Element st = JDomUtils.addChild(in, "OUTREMITIMGUPLOADTRNRQ");
        // Each call draws a fresh transaction id from Sequence instead of reusing the payment's
        // id.
        JDomUtils.addChild(st, "TRNUID", Sequence.genSequence());
        Element rqbody = JDomUtils.addChild(st, "RQBODY");
        JDomUtils.addChild(rqbody, "CLT_REF_NO", payAttachment.getBankDetailSeqID());

        Element content = JDomUtils.addChild(rqbody, "CONTENT");

        JDomUtils.addChild(content, "FILE_ID", payAttachment.getFileID());
        JDomUtils.addChild(content, "FILE_NAME", payAttachment.getFileName());
        return JDomUtils.root2String(cms, RequestContextUtils.getCharset());
    }

    public void parse(PayAttachment payAttachment, String rspStr) {
        Element root = CIB_DC_Parser.parseString2Root(rspStr);
        Element eb1 = root.getChild("SECURITIES_MSGSRSV1");
        Element outremitimguploadtrnrs = eb1.getChild("OUTREMITIMGUPLOADTRNRS");
        Element status = outremitimguploadtrnrs.getChild("STATUS");
        String code = JDomUtils.getChildText(status, "CODE");
        String message = JDomUtils.getChildText(status, "MESSAGE");

        // Only CODE "0" counts as success; any other code, including a missing one, leaves the
        // attachment UNKNOWN rather than failed, with code and message kept on it.
        if ("0".equalsIgnoreCase(code)) {
            setUploadStatus(payAttachment, AttachmentState.SUCCESS, code, message);
        } else {
            setUploadStatus(payAttachment, AttachmentState.UNKNOWN, code, message);
        }
    }
}
