/*
 * Fetches an account's transaction details for the request's date range by paging QHISD. Each
 * round sends the same account, currency, dates and amount bounds, plus the nextTag returned by
 * the previous page. DetailParser's records from every page go into one list, and the loop stops
 * once the bank answers an empty nextTag. detail simply delegates, so today's query takes the same
 * path with the request's dates.
 */
package kd.ebg.aqap.banks.icbc.opa.service.detail;

import com.alibaba.fastjson.JSONObject;
import com.icbc.api.IcbcApiException;
import com.icbc.api.response.MybankEnterpriseTradeQhisdResponseV1;

import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.icbc.opa.service.util.OpaRequest;
import kd.ebg.aqap.banks.icbc.opa.service.util.PackerUtils;
import kd.ebg.aqap.business.detail.atomic.AbstractDetailImpl;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.atomic.IHisDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.utils.Sequence;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * Details of one account (QHISD), today's and past days' alike, page after page while the bank answers a nextTag.
 */
public class DetailImpl extends AbstractDetailImpl implements IDetail, IHisDetail {

    @Override
    public EBBankDetailResponse detail(BankDetailRequest request) {
        return hisDetail(request);
    }

    @Override
    public EBBankDetailResponse hisDetail(BankDetailRequest request) {
        List<DetailInfo> details = new ArrayList<>(16);
        // The first page goes out with an empty nextTag; from then on each page's tag is echoed
        // back unchanged.
        String nextTag = "";
        do {
            // The head is rebuilt for each page, so every page request carries its own new
            // sequence.
            JSONObject biz = OpaRequest.head(getBizCode(), Sequence.gen18Sequence());
            biz.put("accNo", request.getAcnt().getAccNo());
            biz.put("currType", request.getBankCurrency());
            // BASIC_ISO_DATE writes dates as yyyyMMdd with no separators.
            biz.put("beginDate", request.getStartDate().format(DateTimeFormatter.BASIC_ISO_DATE));
            biz.put("endDate", request.getEndDate().format(DateTimeFormatter.BASIC_ISO_DATE));
            // The amount bounds are fixed strings, so no amount filter comes from the request.
            biz.put("minAmt", "0");
            biz.put("maxAmt", "99999999999999999");
            biz.put("nextTag", nextTag);
            MybankEnterpriseTradeQhisdResponseV1 response;
            try {
                response = PackerUtils.send(new OpaRequest<>(MybankEnterpriseTradeQhisdResponseV1.class, biz), "mybank/enterprise/trade/qhisd/V1");
            } catch (IcbcApiException e) {
                // A failure on any page throws, and the records gathered from earlier pages are
                // lost with the local list.
                throw EBExceiptionUtil.serviceException(e.getMessage(), e);
            }
            details.addAll(DetailParser.parse(request, response));
            nextTag = response.getNextTag();
        } while (StringUtils.isNotEmpty(nextTag));
        return new EBBankDetailResponse(details);
    }

    @Override
    public String pack(BankDetailRequest request) {
        return null;
    }

    @Override
    public EBBankDetailResponse parse(BankDetailRequest request, String response) {
        return null;
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "QHISD";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("历史明细查询(QHISD)", "DetailImpl_0", "ebg-aqap-banks-icbc-opa");
    }
}
