package kd.ebg.aqap.banks.nbb.opa.services.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * What uploading a batch's attachments gave: none to upload, a failed upload (some attachment not
 * taken), or success with the bank's file codes, one per attachment.
 */
public class UploadResponse {

    public static final String NOT_EXIST = "notExist";
    public static final String FAIL = "fail";
    public static final String SUCCESS = "success";

    private final String status;
    private final List<String> fileCodes;

    private UploadResponse(String status, List<String> fileCodes) {
        this.status = status;
        this.fileCodes = fileCodes;
    }

    public static UploadResponse notExist() {
        return new UploadResponse(NOT_EXIST, new ArrayList<>(1));
    }

    public static UploadResponse fail() {
        return new UploadResponse(FAIL, new ArrayList<>(1));
    }

    public static UploadResponse success(List<String> fileCodes) {
        return new UploadResponse(SUCCESS, fileCodes);
    }

    public String getStatus() {
        return status;
    }

    public List<String> getFileCodes() {
        return fileCodes;
    }
}
