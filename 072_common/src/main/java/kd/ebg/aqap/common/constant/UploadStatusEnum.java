/*
 * Upload states, each pairing a numeric id (0 to 3 in declaration order), a localized display name
 * and an uppercase English code.
 */
package kd.ebg.aqap.common.constant;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.sdk.annotation.SdkDeprecated;

/**
 * 上传状态枚举
 *
 */
@SdkDeprecated
public enum UploadStatusEnum {

    /**
     * The English code of this state is the literal SATRT, so code that matches on getEnName must
     * use exactly that text.
     */
    UN_UPLOAD(0, new MultiLangEnumBridge("未上传", "UploadStatusEnum_0", "ebg-aqap-common"), "SATRT"),//  未上传
    UPLOAD_PROCESSING(1, new MultiLangEnumBridge("上传中", "UploadStatusEnum_1", "ebg-aqap-common"), "UPLOADING"),//上传中
    UPLOAD_SUCCESS(2, new MultiLangEnumBridge("上传完成", "UploadStatusEnum_2", "ebg-aqap-common"), "SUCCESS"),//上传完成
    UPLOAD_FAIL(3, new MultiLangEnumBridge("上传失败", "UploadStatusEnum_3", "ebg-aqap-common"), "FAIL");//上传失败;

    UploadStatusEnum(int id, MultiLangEnumBridge cnName, String enName) {
        this.id = id;
        this.cnName = cnName;
        this.enName = enName;
    }

    private int id;
    private MultiLangEnumBridge cnName;
    private String enName;

    @SdkDeprecated
    public int getId() {
        return id;
    }

    public String getCnName() {
        return this.cnName.loadKDString();
    }

    public String getEnName() {
        return enName;
    }


}
