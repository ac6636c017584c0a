/*
 * Keeps a lazily created singleton that loads a code-to-message table from the first sheet of
 * failCode.xls on the classpath, and answers whether an error code is in that table. The file is
 * read once, in the constructor. A read failure is only logged, leaving the map with whatever rows
 * were read before the failure. Two nested IBankStatus implementations, held in static fields,
 * list fixed status codes with localized messages, and every one of them maps to
 * PaymentState.FAIL. These lists do not depend on the spreadsheet.
 */
package kd.ebg.aqap.banks.boc.net.kit;

import com.google.common.collect.Lists;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.bankstatus.IBankStatus;
import kd.ebg.aqap.business.bankstatus.Status;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.file.ClassPathResource;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class FailCode {

    private static EBGLogger logger = EBGLogger.getInstance().getLogger(FailCode.class);

    public static final String fileName = "failCode.xls";
    public static FailCode instance;
    private Map<String, String> failCodeMap;

    /**
     * Synchronized, so that concurrent first calls create the instance and parse the file only
     * once.
     */
    public static synchronized FailCode getInstance() {
        if (null == instance) {
            instance = new FailCode();
        }
        return instance;
    }

    private FailCode() {
        init();
    }

    private void init() {
        // The map is created before anything is read, so isFail works against an empty map rather
        // than null if the file is missing or unreadable.
        failCodeMap = new HashMap<>(16);
        InputStream is = null;
        HSSFWorkbook workbook = null;
        try {
            is = new ClassPathResource(fileName).getInputStream();
            workbook = new HSSFWorkbook(is);
            read2Map(workbook, failCodeMap);
        } catch (Exception e) {
            logger.error("读取交易失败状态码文件发生异常。", e);
        } finally {
            // The workbook is closed before its stream, and both closes run only when the stream
            // was opened.
            if (null != is) {
                try {
                    if (null != workbook) {
                        workbook.close();
                    }
                    is.close();
                } catch (IOException e) {
                    logger.error("关闭流异常", e);
                }
            }
        }
    }

    /**
     * 第0行：标题；
     * 第1行开始：code、消息；
     *
     * @param workbook
     * @param failCodeMap
     */
    private void read2Map(HSSFWorkbook workbook, Map<String, String> failCodeMap) {
        HSSFSheet sheet = workbook.getSheetAt(0);
        int lastRowNum = sheet.getLastRowNum();
        // Row 0 is the title, so reading starts at 1. getLastRowNum is zero-based and inclusive: a
        // sheet with a title and three codes gives 3, so rows 1 to 3 are read. Both cells are read
        // as strings and trimmed. A code repeated on a later row overwrites the earlier message.
        for (int startRow = 1; startRow <= lastRowNum; startRow++) {
            HSSFRow row = sheet.getRow(startRow);
            HSSFCell cell0 = row.getCell(0);
            HSSFCell cell1 = row.getCell(1);
            failCodeMap.put(cell0.getStringCellValue().trim(), cell1.getStringCellValue().trim());
        }
    }

    public boolean isFail(String errorCode) {
        // Uses an exact, case-sensitive lookup on the trimmed code. The stored message is not
        // consulted.
        return failCodeMap.containsKey(errorCode);
    }

    /**
     * These instances are built when the class loads, independently of getInstance, so using them
     * does not trigger the spreadsheet load.
     */
    public static B2E0009 b2e0009FailCode = new B2E0009();
    public static B2E0061 b2e0061FailCode = new B2E0061();

    public static class B2E0009 implements IBankStatus {
        @Override
        public List<Status> getStatusList() {
            return Lists.newArrayList(
                    Status.newStatus("B4987", ResManager.loadKDString("收款人账号、户名信息不符。",
                            "FailCode_0", "ebg-aqap-banks-boc-net", new Object[0]), PaymentState.FAIL),
                    Status.newStatus("B4986", ResManager.loadKDString("查询收款账户信息失败。",
                            "FailCode_1", "ebg-aqap-banks-boc-net", new Object[0]), PaymentState.FAIL),
                    Status.newStatus("B4988", ResManager.loadKDString("收款人账号或户名有误。",
                            "FailCode_3", "ebg-aqap-banks-boc-net", new Object[0]), PaymentState.FAIL),
                    Status.newStatus("B4887", ResManager.loadKDString("户名错误。",
                            "FailCode_4", "ebg-aqap-banks-boc-net", new Object[0]), PaymentState.FAIL)
            );
        }
    }

    /**
     * Holds a single code, unlike B2E0009's four.
     */
    public static class B2E0061 implements IBankStatus {
        @Override
        public List<Status> getStatusList() {
            return Lists.newArrayList(
                    Status.newStatus("B074", ResManager.loadKDString("操作员对付款账号无此功能权限,请修改。",
                            "FailCode_2", "ebg-aqap-banks-boc-net", new Object[0]), PaymentState.FAIL)
            );
        }
    }
}
