/*
 * Builds the CBE002 request for one account's details over the request's date range, at the page
 * given by the bank's next-page key. It fills ReqParam under the common head and serializes the
 * XML without indents or line breaks. The result is then wrapped as an "opName=CBE002&reqData=..."
 * form body.
 */
package kd.ebg.aqap.banks.qdb.dc.services.detail;

import java.time.format.DateTimeFormatter;

import kd.ebg.aqap.banks.qdb.dc.services.Packer;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/** CBE002: an account's details of a date range, a page at a time (the bank's next-page key, empty at first). */
public class DetailPacker {

    /**
     * pageTag is the bank's nextPageSearchKey from the previous answer, empty for the first page.
     */
    public String packTodayDetail(BankDetailRequest request, String pageTag) {
        Element root = Packer.ccreateCommonHead("CBE002");
        Element reqParam = root.getChild("opReq").getChild("ReqParam");
        JDomUtils.addChild(reqParam, "accountNo", request.getAcnt().getAccNo());
        JDomUtils.addChild(reqParam, "currencyType", request.getBankCurrency());
        // BASIC_ISO_DATE gives eight digits, yyyyMMdd, with no separators.
        JDomUtils.addChild(reqParam, "beginDate", request.getStartDate().format(DateTimeFormatter.BASIC_ISO_DATE));
        JDomUtils.addChild(reqParam, "endDate", request.getEndDate().format(DateTimeFormatter.BASIC_ISO_DATE));
        JDomUtils.addChild(reqParam, "nextPageSearchKey", pageTag);
        // The XML is written without indents or line breaks, in the run's charset.
        String xml = JDomUtils.root2StringNoIndentLineNoSeparator(root, RequestContextUtils.getCharset());
        return Packer.createRequestMsg("CBE002", xml);
    }
}
