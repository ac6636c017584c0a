/*
 * Subclassed schedule tasks use these helpers to fetch bank files and then file them by type.
 * downLoadFile copies every remote SFTP file into the bank version's temp download folder.
 * fileSaveAs scans that same folder and moves each file into the MT940, MT942 or XML ack
 * directory, depending on which of the given handlers accepts its name. Both methods derive the
 * temp path from the same bankVersion, so downLoadFile has to run first for fileSaveAs to find
 * anything to move.
 */
package kd.ebg.aqap.proxy.oversea;

import java.io.File;
import java.util.List;

import kd.bos.schedule.executor.AbstractTask;
import kd.ebg.aqap.common.framework.handler.AbstractBizHandler;
import kd.ebg.aqap.proxy.oversea.utils.OverseaFileStorageUtil;
import kd.ebg.aqap.proxy.oversea.utils.OverseaSFTPUtils;
import kd.ebg.aqap.proxy.oversea.utils.SSHDSftpUtil;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.file.FileCommonUtils;

import org.apache.commons.lang.StringUtils;

/**
 * 下载文件，并同时移动文件到专门的目录
 */
public abstract class AbstractBizScheduleJob extends AbstractTask {

    private EBGLogger logger = EBGLogger.getInstance().getLogger(AbstractBizScheduleJob.class);


    protected void downLoadFile(String bankVersion) {
        String downloadFileTempPath = OverseaFileStorageUtil.getDownloadFileTempPath(bankVersion);
        // The literal is compared against the parameter, so an unset (null) parameter is allowed
        // and, like any value other than "true" in any case, selects the non-SSHD client with an
        // empty second argument.
        String useSSHD = RequestContextUtils.getBankParameterValue("sftp_is_use_sshd");
        if ("true".equalsIgnoreCase(useSSHD)) {
            SSHDSftpUtil.getInstance().downloadAllFiles(downloadFileTempPath);
        } else {
            OverseaSFTPUtils.getInstance().downloadAllFiles(downloadFileTempPath, "");
        }
    }

    protected void fileSaveAs(String bankVersion, List<AbstractBizHandler> handlers) {
        String downloadFileTempPath = OverseaFileStorageUtil.getDownloadFileTempPath(bankVersion);
        String mt940Dir = OverseaFileStorageUtil.getMT940FilePath(bankVersion);
        String mt942Dir = OverseaFileStorageUtil.getMT942FilePath(bankVersion);
        String paymentXMLAckFileDir = OverseaFileStorageUtil.getXmlAckFilePath(bankVersion);
        File tempFile = FileCommonUtils.getFileByPath(downloadFileTempPath);
        File[] downloadFiles = tempFile.listFiles();
        // listFiles gives null when the path is not a readable directory, and an empty array when
        // nothing was downloaded; in both cases nothing is moved.
        if (downloadFiles != null && downloadFiles.length > 0) {
            AbstractACKHandler abstractACKHandler = null;
            AbstractMT940Handler abstractMT940Handler = null;
            AbstractMT942Handler abstractMT942Handler = null;
            // The last handler of each kind in the list wins. Handlers of other kinds are ignored
            // here.
            for (AbstractBizHandler handler : handlers) {
                if (AbstractACKHandler.class.isAssignableFrom(handler.getClass())) {
                    abstractACKHandler = (AbstractACKHandler) handler;
                } else if (AbstractMT940Handler.class.isAssignableFrom(handler.getClass())) {
                    abstractMT940Handler = (AbstractMT940Handler) handler;
                } else if (AbstractMT942Handler.class.isAssignableFrom(handler.getClass())) {
                    abstractMT942Handler = (AbstractMT942Handler) handler;
                }
            }
            for (File f : downloadFiles) {
                if (f.isFile()) {
                    String fileName = f.getName();
                    String desFileDir = "";
                    // Checks run in priority order MT940, then MT942, then ACK, so a name accepted
                    // by several handlers goes to the first match. A file no handler accepts keeps
                    // an empty target and stays in the temp folder.
                    if (abstractMT940Handler != null && abstractMT940Handler.isNeedToProcessFile(fileName)) {
                        desFileDir = mt940Dir;
                    } else if (abstractMT942Handler != null && abstractMT942Handler.isNeedToProcessFile(fileName)) {
                        desFileDir = mt942Dir;
                    } else if (abstractACKHandler != null && abstractACKHandler.isNeedToProcessFile(fileName)) {
                        desFileDir = paymentXMLAckFileDir;
                    }
                    if (!StringUtils.isEmpty(desFileDir)) {
                        // A failed move is only logged; the file stays in the temp folder and is
                        // not retried here.
                        if (OverseaFileStorageUtil.cutFile(f, desFileDir)) {
                            logger.info("移动文件" + f.getName() + "到目录" + desFileDir + "成功");
                        } else {
                            logger.error("移动文件" + f.getName() + "失败");
                        }
                    }
                }
            }
        }
    }
}
