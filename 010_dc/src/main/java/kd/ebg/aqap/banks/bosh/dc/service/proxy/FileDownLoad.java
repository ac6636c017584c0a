package kd.ebg.aqap.banks.bosh.dc.service.proxy;

/**
 * Fetches a salary result file through the front proxy: the same exchange as {@link FileUpload},
 * the packet's ReqParam carrying bizType downloadFile; the answer's opRep holds the fileContent.
 */
public class FileDownLoad extends FileUpload {
}
