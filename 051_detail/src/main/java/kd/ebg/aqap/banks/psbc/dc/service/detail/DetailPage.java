package kd.ebg.aqap.banks.psbc.dc.service.detail;

import kd.ebg.aqap.banks.psbc.dc.util.DomHelper;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * Paging of the details query 3108: pages from 1, 500 records a page; an answer's Param/Total_Num
 * (all records of the range) tells whether another page follows.
 */
public class DetailPage {

    static final int PAGE_SIZE = 500;
    private static final String LAST = "";

    private int pageNo = 1;

    public String getFirstPageTag() {
        pageNo = 1;
        return String.valueOf(pageNo);
    }

    /**
     * The next page's number, or the last-page tag when the answered page reached the total.
     */
    public String getNextPageTag(String rspStr) {
        Element param = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset()).getChild("Param");
        String total = param == null ? "" : DomHelper.getChildTextNullAsBlank(param, "Total_Num");
        if (StringUtils.isEmpty(total) || (long) pageNo * PAGE_SIZE >= Long.parseLong(total)) {
            return LAST;
        }
        pageNo++;
        return String.valueOf(pageNo);
    }

    public boolean isLastPage(String pageTag) {
        return StringUtils.isEmpty(pageTag);
    }
}
