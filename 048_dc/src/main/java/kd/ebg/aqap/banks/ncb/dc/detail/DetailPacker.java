/*
 * Builds the 0003 transaction-detail request for one page. It uses the shared head with a fresh
 * request number, and a body of account, currency, start date, end date and the page tag sent as
 * CurrentCount.
 */
package kd.ebg.aqap.banks.ncb.dc.detail;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.ebg.aqap.banks.ncb.dc.helper.Packer;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * Details request 0003: account, currency, date range and the 1-based index of the first record
 * wanted (CurrentCount), ten records a page.
 */
public class DetailPacker {

    public String packHisDetail(BankDetailRequest request, String pageTag) {
        Element root = Packer.buildHead("0003", Sequence.gen18Sequence());
        Map<String, String> parameters = new LinkedHashMap<>();
        parameters.put("AcctNo", request.getAcnt().getAccNo());
        parameters.put("AcctCurr", request.getBankCurrency());
        parameters.put("StartDate", LocalDateUtil.formatDate(request.getStartDate()));
        parameters.put("EndDate", LocalDateUtil.formatDate(request.getEndDate()));
        // The caller passes the 1-based index of the first record wanted. With ten records a page,
        // the second request over a 12-record range sends 11, as NcbTest checks.
        parameters.put("CurrentCount", pageTag);
        Packer.buildBody(JDomUtils.getChildElement(root, "body"), parameters);
        return JDomUtils.root2String(root, RequestContextUtils.getCharset());
    }
}
