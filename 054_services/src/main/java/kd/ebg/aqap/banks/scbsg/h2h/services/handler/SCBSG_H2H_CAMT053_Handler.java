/*
 * Parses XML bank statements into OverseaDetail records appended to the caller's detailInfoList,
 * one per Ntry under each BkToCstmrStmt/Stmt. isNeedToProcessFile selects files by name, while
 * processFile parses whatever it is given without rechecking the name. Each record takes the bank
 * version from the inherited context, so initContext must be called before processFile.
 */
package kd.ebg.aqap.banks.scbsg.h2h.services.handler;

import java.io.File;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.proxy.oversea.AbstractMT940Handler;
import kd.ebg.aqap.proxy.oversea.entity.OverseaBalance;
import kd.ebg.aqap.proxy.oversea.entity.OverseaDetail;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.collect.CollectionUtil;

import org.jdom2.Element;
import org.jdom2.Namespace;

public class SCBSG_H2H_CAMT053_Handler extends AbstractMT940Handler {
    private EBGLogger logger = EBGLogger.getInstance().getLogger(SCBSG_H2H_CAMT053_Handler.class);


    /**
     * Any exception, from reading the XML or from an entry missing an expected element, is logged
     * and stops the rest of this file. Details already appended stay in the list.
     */
    @Override
    public void processFile(File file, List<OverseaDetail> detailInfoList, List<PaymentInfo> payInfoList, List<OverseaBalance> balanceInfoList) {
        try {
            processHisDetail(file, detailInfoList, payInfoList, balanceInfoList);
        } catch (Exception e) {
            logger.error(String.format(ResManager.loadKDString("处理报告[%1$s]出错。", "SCBSG_H2H_CAMT052_Handler_1", "ebg-aqap-banks-scbsg-h2h", new Object[]{}), file.getName()), e);
        }
    }

    private void processHisDetail(File file, List<OverseaDetail> detailInfoList, List<PaymentInfo> payInfoList, List<OverseaBalance> balanceInfoList) throws Exception {
        Element root = getRootFromFile(file, "UTF-8");
        Namespace ns = root.getNamespace();
        Element bkToCstmrStmt = root.getChild("BkToCstmrStmt", ns);
        List<Element> stmtList = bkToCstmrStmt.getChildren("Stmt", ns);
        for (Element stmt : stmtList) {

            Element acct = stmt.getChild("Acct", ns);
            Element id = acct.getChild("Id", ns);
            Element othr = id.getChild("Othr", ns);
            // The account number from Acct/Id/Othr/Id is applied to every entry of this statement.
            String acntNumber = othr.getChildText("Id", ns);

            List<Element> list = stmt.getChildren("Ntry", ns);

            for (Element Ntry : list) {
                OverseaDetail detail = new OverseaDetail();

                Element amt = Ntry.getChild("Amt", ns);
                String amtText = amt.getText();
                String ccy = amt.getAttributeValue("Ccy");

                String cdtDbtInd = Ntry.getChildText("CdtDbtInd", ns);

                Element valDt = Ntry.getChild("ValDt", ns);

                // ValDt/Dt must be year-month-day text; an entry without it throws and ends
                // parsing of the file.
                detail.setTxDate(LocalDate.parse(valDt.getChildText("Dt", ns), DateTimeFormatter.ofPattern("yyyy-MM-dd")));

                detail.setNumber(acntNumber);
                detail.setPayBankName(context.getBankVersionID());
                detail.setPayBankVersion(context.getBankVersionID());
                detail.setDetailFileName(file.getName());
                detail.setCreatetime(LocalDateTime.now());
                // The customer ID comes from the static EBContext.getContext(), not from the
                // context field set by initContext.
                detail.setCustomId(EBContext.getContext().getCustomID());
                detail.setCurrency(ccy);
                detail.setTxAmt(new BigDecimal(amtText));

                // Case-insensitive DBIT or CRDT sets DEBIT or CREDIT. Anything else is only
                // logged, leaving the flag unset while the entry is still kept.
                if ("DBIT".equalsIgnoreCase(cdtDbtInd)) {
                    detail.setCordFlag("DEBIT");
                } else if ("CRDT".equalsIgnoreCase(cdtDbtInd)) {
                    detail.setCordFlag("CREDIT");
                } else {
                    logger.info(String.format(ResManager.loadKDString("未能确定借贷标志[%1$s]所属的类型," + "无法设置金额借贷方向。", "SCBSG_H2H_CAMT052_Handler_2", "ebg-aqap-banks-scbsg-h2h", new Object[]{}), cdtDbtInd));
                }

                // NtryDtls, TxDtls and RmtInf must all be present, otherwise the chained lookups
                // throw. Ustrd may be absent, which leaves the explanation unset.
                Element ntryDtls = Ntry.getChild("NtryDtls", ns);
                Element txDtls = ntryDtls.getChild("TxDtls", ns);
                Element rmtInf = txDtls.getChild("RmtInf", ns);
                List<Element> ustrd = rmtInf.getChildren("Ustrd", ns);
                if (CollectionUtil.isNotEmpty(ustrd)) {
                    StringBuilder sb = new StringBuilder();
                    for (Element element : ustrd) {
                        sb.append(element.getText()).append(",");
                    }
                    // Drops the trailing comma, so Ustrd lines X and Y become "X,Y", then the text
                    // is cut to 500 characters.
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

    @Override
    public void initContext(EBContext ebContext) {
        this.context = ebContext;
    }

    @Override
    public boolean isNeedToProcessFile(String fileName) {
        // Matches CAMT053 or CAMT53 anywhere in the name, case-sensitively.
        return fileName.contains("CAMT053") ||
            fileName.contains("CAMT53");
    }
}
