/*
 * Builds the stored payment entries for an incoming pay request, and turns stored entries back
 * into the client's status reply. convert reads the batch number, body extData and details from
 * whichever of the three pay request types it gets. It copies each detail onto a PaymentInfo,
 * fills gaps from the header and from the account found by account number and customer, and swaps
 * the ISO currency for the bank's code. convertToResponse goes the other way: it copies each entry
 * onto a query detail and puts the ISO code back as the currency.
 */
package kd.ebg.aqap.business.payment.utils;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSONObject;

import kd.ebg.aqap.common.entity.biz.linkpay.LinkPayRequest;
import kd.ebg.aqap.common.entity.biz.pay.OverseaPayRequest;
import kd.ebg.aqap.common.entity.biz.pay.PayDetail;
import kd.ebg.aqap.common.entity.biz.pay.PayRequest;
import kd.ebg.aqap.common.entity.biz.querypay.QueryPayDetail;
import kd.ebg.aqap.common.entity.biz.querypay.QueryPayRequest;
import kd.ebg.aqap.common.entity.biz.querypay.QueryPayResponse;
import kd.ebg.aqap.common.entity.biz.querypay.QueryPayResponseBody;
import kd.ebg.aqap.common.entity.biz.status.UpdateOpState;
import kd.ebg.aqap.common.framework.utils.CurrencyUtils;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.entity.base.EBHeader;
import kd.ebg.egf.common.entity.base.EBRequest;
import kd.ebg.egf.common.framework.service.acnt.BankAcntService;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.file.FieldUtils;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * Converts between the client's payment messages and the payment records: a pay request's
 * details become PaymentInfo entries (payer account, bank version and login taken from the
 * account store), and payment records become the client's status answer.
 */
public class PaymentConvert {

    /**
     * One entry per detail of a pay, oversea pay or link pay request, in request order. An entry
     * whose payer account is unknown keeps an empty bank version, which the payment checks
     * reject.
     */
    public static List<PaymentInfo> convert(EBRequest request) {
        // The header supplies the customer and the request sequence, and the fallbacks for
        // business type, account and currency, for every entry.
        EBHeader header = request.getHeader();
        String batchSeqID;
        String bodyExtData;
        List<? extends PayDetail> details;
        if (request instanceof PayRequest) {
            PayRequest payRequest = (PayRequest) request;
            batchSeqID = payRequest.getBody().getBatchSeqID();
            bodyExtData = payRequest.getBody().getExtData();
            details = payRequest.getBody().getDetails();
        } else if (request instanceof OverseaPayRequest) {
            OverseaPayRequest payRequest = (OverseaPayRequest) request;
            batchSeqID = payRequest.getBody().getBatchSeqID();
            bodyExtData = payRequest.getBody().getExtData();
            details = payRequest.getBody().getDetails();
        } else if (request instanceof LinkPayRequest) {
            LinkPayRequest payRequest = (LinkPayRequest) request;
            batchSeqID = payRequest.getBody().getBatchSeqID();
            bodyExtData = payRequest.getBody().getExtData();
            details = payRequest.getBody().getDetails();
        } else {
            // Any other request type, a query request included, is refused here before any entry
            // is built.
            throw new IllegalArgumentException("not a pay request: " + request.getClass().getName());
        }
        // Decided once per request, so every entry of the batch carries the same flag.
        boolean idempotency = isIdempotency(request.getExtData(), bodyExtData);
        String customID = header.getCustomId();
        // One timestamp shared by the whole batch, so all entries show the same request time.
        LocalDateTime now = LocalDateTime.now();
        BigDecimal totalAmount = BigDecimal.ZERO;
        List<PaymentInfo> infos = new ArrayList<>(details == null ? 0 : details.size());
        if (details == null) {
            return infos;
        }
        for (PayDetail detail : details) {
            PaymentInfo info = new PaymentInfo();
            // Copied first so that the explicit setters below override whatever the copy put on
            // the entry.
            FieldUtils.fieldsCopy(detail, info);
            // Certificate fields are set again only when the detail has a value; otherwise the
            // copied value stays.
            if (StringUtils.isNotEmpty(detail.getCertType())) {
                info.setCertType(detail.getCertType());
            }
            if (StringUtils.isNotEmpty(detail.getCertNum())) {
                info.setCertNum(detail.getCertNum());
            }
            // an oversea detail's actual amount is text, its address and purpose code live in the biz JSON
            if (detail instanceof kd.ebg.aqap.common.entity.biz.pay.OverseaPayDetail) {
                kd.ebg.aqap.common.entity.biz.pay.OverseaPayDetail oversea = (kd.ebg.aqap.common.entity.biz.pay.OverseaPayDetail) detail;
                if (StringUtils.isNotEmpty(oversea.getActualAmount())) {
                    // Trimmed before parsing, so " 1000.50 " becomes 1000.50; text that is not a
                    // number throws NumberFormatException and fails the whole conversion.
                    info.setActualAmount(new BigDecimal(oversea.getActualAmount().trim()));
                }
                if (StringUtils.isNotEmpty(oversea.getIncomeAddress())) {
                    info.setIncomeAddress(oversea.getIncomeAddress());
                }
                if (StringUtils.isNotEmpty(oversea.getBusinessTypeCode())) {
                    info.setBusinessTypeCode(oversea.getBusinessTypeCode());
                }
                // the declaration fields a cross-border payment carries (e.g. ZSB_OPA's), biz JSON too
                info.setPayerAddress(oversea.getPayerAddress());
                info.setDeclareFlag(oversea.getDeclareFlag());
                info.setTxCode(oversea.getTxCode());
                info.setTxPostscript(oversea.getTxPostscript());
                info.setContractNo(oversea.getContractNo());
                info.setInvoiceNo(oversea.getInvoiceNo());
                info.setPayProperty(oversea.getPayProperty());
                info.setPayAttribute(oversea.getPayAttribute());
                info.setBondGoodsFlag(oversea.isBondGoodsFlag());
            }
            // Batch-level values come from the request rather than the detail, so every entry of
            // one request shares them.
            info.setCustomID(customID);
            info.setBatchSeqID(batchSeqID);
            // Business type defaults to "pay" when the header has none.
            info.setBizType(StringUtils.isEmpty(header.getBizType()) ? "pay" : header.getBizType());
            info.setSubBizType(header.getSubBizType());
            // Detail values win; the header's account, and below its currency, only fill blanks.
            if (StringUtils.isEmpty(info.getAccNo())) {
                info.setAccNo(header.getAccNo());
            }
            if (StringUtils.isEmpty(info.getCurrency())) {
                info.setCurrency(header.getCurrency());
            }
            // No account number means no lookup, so the entry gets no bank version, login or
            // account-derived name.
            BankAcnt acnt = StringUtils.isEmpty(info.getAccNo()) ? null
                    : BankAcntService.getInstance().selectByCustomIDAndAccNo(info.getAccNo(), customID);
            if (acnt != null) {
                info.setBankVersionID(acnt.getBankVersionId());
                info.setBankLoginID(acnt.getBankLoginId());
                if (StringUtils.isEmpty(info.getAccName())) {
                    info.setAccName(acnt.getAccName());
                }
                if (StringUtils.isEmpty(info.getBankName())) {
                    info.setBankName(acnt.getBankName());
                }
                // The account's currency is the last resort, used only when neither the detail nor
                // the header gave one.
                if (StringUtils.isEmpty(info.getCurrency())) {
                    info.setCurrency(acnt.getCurrency());
                }
            }
            // the client's currency is the ISO code; the payment carries the bank's own code of it
            if (StringUtils.isEmpty(info.getIsoCurrencyCode())) {
                info.setIsoCurrencyCode(info.getCurrency());
            }
            // Converted only when an account was found, because the conversion uses its bank
            // version; without an account the currency stays the ISO code. E.g. currency CNY with
            // no ISO code: the ISO code becomes CNY, and the currency becomes the bank's code for
            // CNY under that version.
            if (acnt != null && StringUtils.isNotEmpty(info.getIsoCurrencyCode())) {
                info.setCurrency(CurrencyUtils.convert2Bank(info.getIsoCurrencyCode(), info.getBankVersionID(), customID));
            }
            info.setRequestSeq(header.getRequestSeqID());
            info.setRequestTime(now);
            info.setUpdateOperation(UpdateOpState.SYSTEM.getId());
            info.setIdempotency(idempotency);
            // New entries start at version 0.
            info.setVersion(0);
            // Entries without an amount add nothing; e.g. amounts 100, none and 50 give 150.
            if (info.getAmount() != null) {
                totalAmount = totalAmount.add(info.getAmount());
            }
            infos.add(info);
        }
        // The totals are known only after the loop, hence the second pass; in the example above
        // each of the three entries gets count 3 and amount 150, the entry without an amount
        // included.
        for (PaymentInfo info : infos) {
            info.setTotalCount(infos.size());
            info.setTotalAmount(totalAmount);
        }
        return infos;
    }

    /**
     * The client's answer: the batch's payments with their current states. The batch number is
     * the request's; the header is the request's.
     */
    public static QueryPayResponse convertToResponse(List<PaymentInfo> paymentInfos, EBRequest request) {
        QueryPayResponse response = new QueryPayResponse();
        response.setHeader(request.getHeader());
        QueryPayResponseBody body = new QueryPayResponseBody();
        body.setBatchSeqId(batchSeqIdOf(request, paymentInfos));
        // A null list gives a reply with an empty details list, not a null one.
        List<QueryPayDetail> details = new ArrayList<>(paymentInfos == null ? 0 : paymentInfos.size());
        if (paymentInfos != null) {
            for (PaymentInfo info : paymentInfos) {
                QueryPayDetail detail = new QueryPayDetail();
                // After the copy, the ISO code replaces the bank's currency code, so the client
                // sees the code it sent; entries without an ISO code keep the copied currency.
                FieldUtils.fieldsCopy(info, detail);
                if (StringUtils.isNotEmpty(info.getIsoCurrencyCode())) {
                    detail.setCurrency(info.getIsoCurrencyCode());
                }
                details.add(detail);
            }
        }
        body.setDetails(details);
        response.setBody(body);
        return response;
    }

    /**
     * Checked in this order; a request of a known type with a null body falls through, ending at
     * the first entry's batch number, or null when there are no entries.
     */
    private static String batchSeqIdOf(EBRequest request, List<PaymentInfo> paymentInfos) {
        if (request instanceof QueryPayRequest && ((QueryPayRequest) request).getBody() != null) {
            return ((QueryPayRequest) request).getBody().getBatchSeqId();
        }
        if (request instanceof PayRequest && ((PayRequest) request).getBody() != null) {
            return ((PayRequest) request).getBody().getBatchSeqID();
        }
        if (request instanceof OverseaPayRequest && ((OverseaPayRequest) request).getBody() != null) {
            return ((OverseaPayRequest) request).getBody().getBatchSeqID();
        }
        if (request instanceof LinkPayRequest && ((LinkPayRequest) request).getBody() != null) {
            return ((LinkPayRequest) request).getBody().getBatchSeqID();
        }
        return paymentInfos == null || paymentInfos.isEmpty() ? null : paymentInfos.get(0).getBatchSeqID();
    }

    private static boolean isIdempotency(String extData, String bodyExtData) {
        // A non-empty request-level extData is the only one read, even if it lacks the key; e.g.
        // {} on the request and {"idempotency":true} in the body gives false.
        String json = StringUtils.isNotEmpty(extData) ? extData : bodyExtData;
        if (StringUtils.isEmpty(json)) {
            return false;
        }
        JSONObject object = JSONObject.parseObject(json);
        // True only when the key is present with the boolean value true; an absent key or false
        // gives false.
        return object.containsKey("idempotency") && Boolean.TRUE.equals(object.getBoolean("idempotency"));
    }
}
