package kd.ebg.aqap.banks.ccb.dc.services.detail;

import kd.ebg.aqap.banks.ccb.dc.services.CCB_DC_Parser;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.jdom2.Element;

/**
 * Paging of the detail queries: pages are numbered from 1 (TX_INFO/PAGE of the request); the
 * answer's TX_INFO/TOTAL_PAGE tells how many there are.
 */
public class DetailPage {

    public String getFirstPageTag() {
        return "1";
    }

    public String getNextPageTag(String rspStr, String pageTag) {
        return String.valueOf(Integer.parseInt(pageTag) + 1);
    }

    /**
     * Whether the page the tag names is past the last one; an answer without TX_INFO or TOTAL_PAGE
     * (an error or an empty list) has no further page.
     */
    public boolean isLastPage(String rspStr, String pageTag) {
        Element txInfo = CCB_DC_Parser.parseString2Root(DetailParser.preTreatXML(rspStr)).getChild("TX_INFO");
        String totalPage = txInfo == null ? null : txInfo.getChildTextTrim("TOTAL_PAGE");
        return StringUtils.isEmpty(totalPage) || Integer.parseInt(pageTag) > Integer.parseInt(totalPage);
    }
}
