/*
 * Holds the paged detail request shared by the today and history queries. pack turns the current
 * page into PAGE_NO and records it. parse checks the answer, decides from TOTAL_NUM whether that
 * page was the last, and otherwise advances the page counter. It then passes the rows on. pack and
 * parse must alternate, because parse reads the page number that pack stored.
 */
package kd.ebg.aqap.banks.crbc.dc.service.detail;

import java.time.format.DateTimeFormatter;
import java.util.ArrayList;

import kd.ebg.aqap.banks.crbc.dc.service.CRBC_DC_Packer;
import kd.ebg.aqap.banks.crbc.dc.service.CRBC_DC_Parser;
import kd.ebg.aqap.business.detail.atomic.AbstractDetailImpl;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * The detail query of CRBC_DC, page by page (PAGE_NO of PAGE_SIZE records, TOTAL_NUM in the answer); the records
 * (LIST/ROW) are read by CommonDetailParser. Today's and the history query differ in their code only.
 */
public abstract class AbstractCrbcDetailImpl extends AbstractDetailImpl {

    /**
     * Sent as PAGE_SIZE and also used by parse to count how many records the pages so far have
     * covered.
     */
    static final int PAGE_SIZE = 50;

    @Override
    public boolean isSupportPage() {
        return true;
    }

    @Override
    public String pack(BankDetailRequest request) {
        // A current page of "0" means no page has been fetched yet and becomes 1; any other value
        // is used as it is.
        int page = "0".equals(getCurrentPage()) ? 1 : Integer.parseInt(getCurrentPage());
        // Storing the page here is what lets parse know which page it is reading.
        setCurrentPage(page);
        Element root = CRBC_DC_Packer.createRoot(getBizCode());
        Element body = CRBC_DC_Packer.createBody(root);
        JDomUtils.addChild(body, "ACCT_NO", request.getAcnt().getAccNo());
        JDomUtils.addChild(body, "CCY", request.getBankCurrency());
        JDomUtils.addChild(body, "START_DATE", request.getStartDate().format(DateTimeFormatter.BASIC_ISO_DATE));
        JDomUtils.addChild(body, "END_DATE", request.getEndDate().format(DateTimeFormatter.BASIC_ISO_DATE));
        JDomUtils.addChild(body, "PAGE_NO", String.valueOf(page));
        JDomUtils.addChild(body, "PAGE_SIZE", String.valueOf(PAGE_SIZE));
        return CRBC_DC_Packer.toXml(root);
    }

    @Override
    public EBBankDetailResponse parse(BankDetailRequest request, String response) {
        Element body = CRBC_DC_Parser.checkedBody(response);
        String total = body.getChildTextTrim("TOTAL_NUM");
        int page = Integer.parseInt(getCurrentPage());
        // With TOTAL_NUM 120, page 1 covers 50 and page 2 covers 100, both below 120; page 3
        // reaches 150, so it is the last. A missing or empty TOTAL_NUM ends paging at once.
        boolean last = total == null || total.isEmpty() || page * PAGE_SIZE >= Integer.parseInt(total);
        setLastPage(last);
        if (!last) {
            // The counter moves on only while pages remain, so the next pack asks for the
            // following page.
            setCurrentPage(page + 1);
        }
        Element list = body.getChild("LIST");
        // An answer without LIST gives an empty record list instead of null.
        return CommonDetailParser.parseDetail(request, list == null ? new ArrayList<>() : list.getChildren("ROW"));
    }
}
