/*
 * Fetches one day of transaction details for one account from a bank implementation and turns them
 * into receipt-side detail records. queryDetailFromReceipt first calls init to obtain the account
 * service, then calls queryFromBank. queryFromBank builds a single-day BankDetailRequest and fills
 * its header from the account lookup and the current context. It sends the request to the
 * current-day detail service when the date is today, and to the history service otherwise. The
 * returned details are then copied one by one into DetailInfoOnReceipt objects.
 */
package kd.ebg.aqap.business.detail;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.atomic.IHisDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.common.framework.frame.BankBundleManager;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.framework.bank.info.BankHeader;
import kd.ebg.egf.common.framework.biz.IFetchDetail;
import kd.ebg.egf.common.framework.service.acnt.BankAcntService;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.model.detail.DetailInfoOnReceipt;
import kd.ebg.egf.common.utils.file.FieldUtils;

public class DetailQueryImpl implements IFetchDetail {
    private static EBGLogger logger = EBGLogger.getInstance().getLogger(DetailQueryImpl.class);

    /**
     * Stays null until init runs; queryFromBank reads it to look up the account, so init must come
     * first.
     */
    private BankAcntService bankAcntService;

    /**
     * Fetches the bean from the Spring context on every call and replaces any earlier reference.
     */
    public void init() {
        bankAcntService = SpringContextUtil.getBean(BankAcntService.class);
    }

    @Override
    public List<DetailInfoOnReceipt> queryDetailFromReceipt(String bankVersion, String bankLogin, String accNo, LocalDate transDate, String bankCurrency) {
        // Called on every query so that bankAcntService is set before queryFromBank uses it.
        init();
        // Starts empty, so when the bank returns no details the caller gets an empty list.
        List<DetailInfoOnReceipt> result = new ArrayList<>(0);
        List<DetailInfo> detailInfos = queryFromBank(bankVersion, bankLogin, accNo, transDate, bankCurrency);
        for (DetailInfo detailInfo : detailInfos) {
            DetailInfoOnReceipt detail = new DetailInfoOnReceipt();
            // Makes one receipt record per bank detail, kept in the bank's order.
            FieldUtils.fieldsCopy(detailInfo, detail);
            result.add(detail);
        }
        return result;
    }

    public List<DetailInfo> queryFromBank(String bankVersion, String bankLogin, String accNo, LocalDate transDate, String bankCurrency) {
        // The customer ID comes from the current EBContext rather than from a parameter.
        String customID = EBContext.getContext().getCustomID();
        BankDetailRequest request = new BankDetailRequest();
        BankHeader header = new BankHeader();
        request.setHeader(header);
        // The account found by number is carried in the header so the bank implementation sees the
        // full account, not only its number.
        BankAcnt bankAcnt = bankAcntService.selectByAccNo(accNo);
        header.setAcnt(bankAcnt);
        header.setBankVersionID(bankVersion);
        header.setBankLoginID(bankLogin);
        header.setCustomerID(customID);
        header.setBankCurrency(bankCurrency);
        // The currency goes on both the header and the request body.
        request.setBankCurrency(bankCurrency);
        // Start and end are the same date, so each call covers exactly one day. This also lets
        // AbstractDetailImpl.doBiz pick its current-day ordering rule when the date is today.
        request.setStartDate(transDate);
        request.setEndDate(transDate);
        EBBankDetailResponse response;
        // Only an exact match with the system date uses IDetail. A date one day earlier, or any
        // other date, goes to IHisDetail.
        if (transDate.equals(LocalDate.now())) {
            IDetail detail = BankBundleManager.getInstance().getImpl(bankVersion, IDetail.class, request);
            response = detail.detail(request);
        } else {
            IHisDetail detail = BankBundleManager.getInstance().getImpl(bankVersion, IHisDetail.class, request);
            response = detail.hisDetail(request);
        }
        return response.getDetails();
    }
}
