package kd.ebg.aqap.common.entity.biz.status;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

/**
 * 付款附件上传状态枚举
 *
 * Ids follow PaymentState's numbering for the same meanings. FAIL and UNKNOWN attachments are
 * picked up again by the upload job.
 */
public enum AttachmentState {

    SUBMITED(2, new MultiLangEnumBridge("已提交", "AttachmentState_0", "ebg-aqap-common"), "SUBMITED"),
    UNKNOWN(3, new MultiLangEnumBridge("上传结果未知", "AttachmentState_1", "ebg-aqap-common"), "UNKNOWN"),
    SUCCESS(4, new MultiLangEnumBridge("上传成功", "AttachmentState_2", "ebg-aqap-common"), "SUCCESS"),
    FAIL(5, new MultiLangEnumBridge("上传失败", "AttachmentState_3", "ebg-aqap-common"), "FAIL");

    AttachmentState(int id, MultiLangEnumBridge cnName, String enName) {
        this.id = id;
        this.cnName = cnName;
        this.enName = enName;
    }

    /**
     * id is the numeric status stored with the record. enName is a fixed code string. cnName is a
     * localized label.
     */
    private int id;
    private MultiLangEnumBridge cnName;
    private String enName;

    public int getId() {
        return id;
    }

    /**
     * The label is loaded on each call, so it follows the current language.
     */
    public String getCnName() {
        return this.cnName.loadKDString();
    }

    public String getEnName() {
        return enName;
    }

    /**
     * Returns the state whose id equals the given id, or null when the id is null or unknown.
     */
    public static AttachmentState getEnumById(Integer id) {
        if (id == null) {
            return null;
        }
        for (AttachmentState state : values()) {
            if (state.id == id) {
                return state;
            }
        }
        return null;
    }
}
