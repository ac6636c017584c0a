/*
 * Reads CBE002 paging from an answer: getNextPageTag returns opResult's nextPageSearchKey, and
 * isLastPage decides whether another page follows. Both parse the answer on their own through
 * opResult(), after getRespXml strips any text before the first "<". An empty charset means the
 * run's charset.
 */
package kd.ebg.aqap.banks.qdb.dc.services.detail;

import kd.ebg.aqap.banks.qdb.dc.services.Parser;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * CBE002 paging: opResult/nextPageFlag ("1" or "Y" = more follow) and opResult/nextPageSearchKey. The second
 * argument is the answer's charset, empty for the run's.
 */
public class DetailPage {

    /**
     * Returns "" when opRep or opResult is absent, and null when opResult has no
     * nextPageSearchKey.
     */
    public String getNextPageTag(String response, String charset) {
        Element opResult = opResult(response, charset);
        return opResult == null ? "" : opResult.getChildTextTrim("nextPageSearchKey");
    }

    public boolean isLastPage(String response, String charset) {
        Element opResult = opResult(response, charset);
        if (opResult == null) {
            return true;
        }
        String flag = opResult.getChildTextTrim("nextPageFlag");
        // A page is last unless the flag is "1" or "Y" (any case) and the key is non-empty: flag
        // "y" with key "K2" continues, while flag "1" with an empty key stops.
        return !("1".equals(flag) || "Y".equalsIgnoreCase(flag)) || StringUtils.isEmpty(opResult.getChildTextTrim("nextPageSearchKey"));
    }

    private Element opResult(String response, String charset) {
        Element root = JDomUtils.string2Root(Parser.getRespXml(response),
                StringUtils.isEmpty(charset) ? RequestContextUtils.getCharset() : charset);
        Element opRep = root.getChild("opRep");
        return opRep == null ? null : opRep.getChild("opResult");
    }
}
