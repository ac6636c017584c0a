/*
 * Turns bank report files into records for the caller: XML intraday account reports become
 * OverseaDetail entries, and comma-separated balance files become OverseaBalance entries, each
 * appended to a list the caller passes in. processFile picks the parser from the file name, using
 * the same checks that isNeedToProcessFile applies. Both parsers read the inherited context field,
 * so initContext must run first. Errors are logged and swallowed, so records added before a
 * failure stay in the lists.
 */
package kd.ebg.aqap.banks.scbsg.h2h.services.handler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.proxy.oversea.AbstractMT942Handler;
import kd.ebg.aqap.proxy.oversea.entity.OverseaBalance;
import kd.ebg.aqap.proxy.oversea.entity.OverseaDetail;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.collect.CollectionUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.jdom2.Element;
import org.jdom2.Namespace;

public class SCBSG_H2H_CAMT052_Handler extends AbstractMT942Handler {
    private EBGLogger logger = EBGLogger.getInstance().getLogger(SCBSG_H2H_CAMT052_Handler.class);


    /**
     * Dispatches on the file name only. A name matching neither pattern is ignored without
     * logging, and a name matching both is parsed as detail.
     */
    public void processFile(File file, List<OverseaDetail> detailInfoList, List<PaymentInfo> payInfoList,
                            List<OverseaBalance> balanceInfoList) {
        try {
            if (isTodayDetail(file.getName())) {
                processTodayDetail(file, detailInfoList, payInfoList, balanceInfoList);
            } else if (isBalance(file.getName())) {
                processTodayBalance(file, balanceInfoList);
            }
        } catch (Exception e) {
            logger.error(String.format(ResManager.loadKDString("处理报告[%1$s]出错。", "SCBSG_H2H_CAMT052_Handler_1",
                "ebg-aqap-banks-scbsg-h2h", new Object[]{}), file.getName()), e);
        }

    }

    /**
     * Builds at most one OverseaBalance and appends it last. Its own catch logs errors such as a
     * short row, a bad number or a bad date, so a faulty balance file adds nothing.
     */
    private void processTodayBalance(File file, List<OverseaBalance> balanceInfoList) {
        try {
            try (InputStreamReader inputStreamReader = new InputStreamReader(new FileInputStream(file), "UTF-8");
                 BufferedReader reader = new BufferedReader(inputStreamReader)) {
                String line;
                // Only the first line is read; any further lines in the file are ignored.
                if ((line = reader.readLine()) != null) {
                    line = line.replaceAll("\"", "");
                    // Quotes are stripped so fields are bare text. The -1 limit keeps trailing
                    // empty fields, so index 13 exists even when the last columns are blank.
                    String[] split = line.split(",", -1);

                    OverseaBalance overseaBalance = new OverseaBalance();
                    overseaBalance.setNumber(split[5]);
                    overseaBalance.setCurrency(split[6]);
                    String availableBalance = split[11];
                    if (StringUtils.isNotEmpty(availableBalance))
                        overseaBalance.setAvailableBalance(new BigDecimal(availableBalance));

                    String currentBalance = split[13];
                    if (StringUtils.isNotEmpty(currentBalance))
                        overseaBalance.setCurrentBalance(new BigDecimal(currentBalance));

                    // Field 8 is the preferred date; an empty field 8 falls back to field 7.
                    String balanceDate = split[8];
                    if (StringUtils.isEmpty(balanceDate))
                        balanceDate = split[7];

                    // Day comes before month, so 05/03 means 5 March. The date becomes that day at
                    // 00:00, and text in any other layout throws and drops the record.
                    overseaBalance.setBalanceDate(LocalDate.parse(balanceDate, DateTimeFormatter.ofPattern("dd/MM/yyyy")).atStartOfDay());

                    overseaBalance.setUpdateSource(file.getName());
                    overseaBalance.setBankVersion(context.getBankVersionID());

                    balanceInfoList.add(overseaBalance);
                }
            }
        } catch (Exception e) {
            logger.error("解析余额文件异常", e);
        }
        // The logged count is the size of the whole list, including balances that were already in
        // it before this file.
        logger.info("从余额文件解析出余额记录笔数:" + balanceInfoList.size());
    }

    /**
     * Walks each Rpt under BkToCstmrAcctRpt and turns every Ntry into one OverseaDetail appended
     * to detailInfoList. Exceptions propagate to processFile and stop the rest of the file.
     */
    private void processTodayDetail(File file, List<OverseaDetail> detailInfoList, List<PaymentInfo> payInfoList,
                                    List<OverseaBalance> balanceInfoList) throws Exception {
        Element root = getRootFromFile(file, "UTF-8");
        Namespace ns = root.getNamespace();
        Element bkToCstmrAcctRpt = root.getChild("BkToCstmrAcctRpt", ns);
        List<Element> rptList = bkToCstmrAcctRpt.getChildren("Rpt", ns);
        for (Element rpt : rptList) {

            Element acct = rpt.getChild("Acct", ns);
            Element id = acct.getChild("Id", ns);
            Element othr = id.getChild("Othr", ns);
            String acntNumber = othr.getChildText("Id", ns);

            List<Element> list = rpt.getChildren("Ntry", ns);
            for (Element Ntry : list) {
                OverseaDetail detail = new OverseaDetail();

                Element amt = Ntry.getChild("Amt", ns);
                String amtText = amt.getText();
                String ccy = amt.getAttributeValue("Ccy");

                String cdtDbtInd = Ntry.getChildText("CdtDbtInd", ns);

                Element valDt = Ntry.getChild("ValDt", ns);

                // ValDt/Dt must be year-month-day text; an entry without ValDt throws and ends
                // parsing of the whole file.
                detail.setTxDate(LocalDate.parse(valDt.getChildText("Dt", ns), DateTimeFormatter.ofPattern("yyyy-MM-dd")));

                detail.setNumber(acntNumber);
                detail.setPayBankName(context.getBankVersionID());
                detail.setPayBankVersion(context.getBankVersionID());
                detail.setDetailFileName(file.getName());
                detail.setCreatetime(LocalDateTime.now());
                detail.setCustomId(EBContext.getContext().getCustomID());
                detail.setCurrency(ccy);
                detail.setTxAmt(new BigDecimal(amtText));

                // Case-insensitive DBIT and CRDT map to DEBIT and CREDIT. Any other or missing
                // indicator is only logged, leaving the cord flag unset while the entry is still
                // added.
                if ("DBIT".equalsIgnoreCase(cdtDbtInd)) {
                    detail.setCordFlag("DEBIT");
                } else if ("CRDT".equalsIgnoreCase(cdtDbtInd)) {
                    detail.setCordFlag("CREDIT");
                } else {
                    logger.info(String.format(ResManager.loadKDString("未能确定借贷标志[%1$s]所属的类型," + "无法设置金额借贷方向。",
                        "SCBSG_H2H_CAMT052_Handler_2", "ebg-aqap-banks-scbsg-h2h", new Object[]{}),
                        cdtDbtInd));
                }

                // Every entry is expected to carry NtryDtls/TxDtls/RmtInf. If one is absent, the
                // chained getChild calls throw and no later entries of the file are parsed.
                Element ntryDtls = Ntry.getChild("NtryDtls", ns);
                Element txDtls = ntryDtls.getChild("TxDtls", ns);
                Element rmtInf = txDtls.getChild("RmtInf", ns);
                List<Element> ustrd = rmtInf.getChildren("Ustrd", ns);
                if (CollectionUtil.isNotEmpty(ustrd)) {
                    StringBuilder sb = new StringBuilder();
                    for (Element element : ustrd) {
                        sb.append(element.getText()).append(",");
                    }
                    // Ustrd lines are joined with commas and the trailing comma is removed, e.g.
                    // lines A and B give "A,B". The result is cut to its first 500 characters.
                    String explain = sb.substring(0, sb.length() - 1);
                    if (explain.length() > 500) {
                        explain = explain.substring(0, 500);
                    }
                    detail.setExplanation(explain);
                }
                detailInfoList.add(detail);
            }
        }
    }


    public void initContext(EBContext ebContext) {
        this.context = ebContext;
    }

    public boolean isNeedToProcessFile(String fileName) {
        return isTodayDetail(fileName) || isBalance(fileName);
    }

    private boolean isBalance(String fileName) {
        // && binds tighter than ||, so a REPORTSCUST name counts only if it also contains .txn.
        // The other two patterns match on their own.
        return fileName.contains("H2H-MEC-ACBQ") ||
            fileName.contains("H2H-501-AERQ.csv") ||
            fileName.contains("REPORTSCUST") && fileName.contains(".txn");
    }

    private boolean isTodayDetail(String fileName) {
        return fileName.contains("CAMT052") ||
            fileName.contains("CAMT52");
    }



}
