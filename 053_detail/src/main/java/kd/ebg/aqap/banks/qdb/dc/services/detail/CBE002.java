/*
 * Fetches account transaction details when the bank-side configuration selects the 002 variant,
 * which is the opposite condition from the CBE022 handler. The request body comes from
 * DetailPacker, and the response is turned into records by DetailParser. Paging works through a
 * running parameter named "pageTag": parse stores the next page tag there, and the next pack call
 * reads it back. As a result, pack for a later page only works after parse has run on the previous
 * page.
 */
package kd.ebg.aqap.banks.qdb.dc.services.detail;

import java.util.List;

import kd.bos.util.StringUtils;
import kd.ebg.aqap.banks.qdb.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.qdb.dc.services.Packer;
import kd.ebg.aqap.business.detail.atomic.AbstractDetailImpl;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.atomic.IHisDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;

public class CBE002 extends AbstractDetailImpl implements IHisDetail, IDetail {

    @Override
    public String pack(BankDetailRequest bankDetailRequest) {
        DetailPacker detailPacker = new DetailPacker();
        // The tag is left empty on the first page, or whenever parse found no further page.
        String pageTag = RequestContextUtils.getRunningParam("pageTag");
        if (StringUtils.isEmpty(pageTag)) {
            pageTag = "";
        }
        return detailPacker.packTodayDetail(bankDetailRequest, pageTag);
    }

    @Override
    public EBBankDetailResponse parse(BankDetailRequest request, String response) {
        // Last page is assumed up front, so the framework stops paging unless DetailPage reports
        // that more pages remain.
        setLastPage(true);
        DetailPage page = new DetailPage();
        DetailParser detailParser = new DetailParser();
        List<DetailInfo> details = detailParser.parseHisDetail(request, response);
        String pageTag = page.getNextPageTag(response, "");
        if (!page.isLastPage(response, "")) {
            setLastPage(false);
            // The tag is only stored when another page exists. After that, the next pack call
            // continues from this point.
            RequestContextUtils.setRunningParam("pageTag", pageTag);
        }
        return new EBBankDetailResponse(details);
    }

    @Override
    public boolean match(BankDetailRequest bankDetailRequest) {
        return BankBusinessConfig.is002Detail();
    }

    @Override
    public boolean isSupportPage() {
        return true;
    }

    @Override
    public ConnectionFactory getConnectionFactory() {
        ConnectionFactory factory = ConnectionFactory.getInstanceAutoInit();
        String url = Packer.getUrl();
        factory.setUri(url);
        Packer.setContentType(factory);
        return factory;
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "";
    }

    @Override
    public String getBizDesc() {
        return "";
    }
}
