/*
 * Answers both current and historical account-detail queries from transaction rows already stored
 * in the OverseaDetail repository. detail and hisDetail each fetch the rows for the context's
 * customer ID, the requested date range, the account number and the currency, then pass them to
 * parseDetail. parseDetail maps every row to a DetailInfo. It marks refunds by first collecting
 * the flag IDs of debit rows in the same batch, and falls back to stored DetailInfo records for
 * flags not in the batch. The pack, parse and descriptive methods return null.
 */
package kd.ebg.aqap.banks.hsbc.cmp.services.detail;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.detail.atomic.AbstractDetailImpl;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.atomic.IHisDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.business.detail.item.TransTypeEnum;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.aqap.common.model.repository.DetailInfoRepository;
import kd.ebg.aqap.common.utils.BigDecimalHelper;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.aqap.proxy.oversea.entity.OverseaDetail;
import kd.ebg.aqap.proxy.oversea.repository.OverseaDetailRepository;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.string.StringUtils;

public class DetailImpl extends AbstractDetailImpl implements IHisDetail, IDetail {

    @Override
    public EBBankDetailResponse detail(BankDetailRequest request) {
        LocalDate startDate = request.getStartDate();
        LocalDate endDate = request.getEndDate();

        EBContext context = EBContext.getContext();

        OverseaDetailRepository repository = SpringContextUtil.getBean(OverseaDetailRepository.class);
        // The request's account must be non-null, since its account number is read here. The
        // customer ID comes from the thread's EBContext.
        List<OverseaDetail> lists = repository.queryDetail(context.getCustomID(), startDate, endDate, request.getAcnt().getAccNo(), request.getBankCurrency());

        List<DetailInfo> detailInfos = parseDetail(request, lists);

        return new EBBankDetailResponse(detailInfos);
    }

    private List<DetailInfo> parseDetail(BankDetailRequest request, List<OverseaDetail> lists) {
        BankAcnt acnt = request.getAcnt();
        List<DetailInfo> detailList = new ArrayList<>(16);
        // flag ids of debit entries in this batch, used to recognise refunds
        List<String> kdFlagList = new ArrayList<>(16);
        // This first pass must finish before the mapping loop. A refund row can come before its
        // original debit in the list; for example, a refund at index 0 with flag kd1 still matches
        // a debit with kd1 at index 3.
        for (int i = 0; i < lists.size(); i++) {
            OverseaDetail overseaDetail = lists.get(i);
            String kdFlagId = overseaDetail.getExtField1();
            // Only rows with a non-empty flag whose direction is DEBIT, compared
            // case-insensitively, are collected.
            if (StringUtils.isNotEmpty(kdFlagId) && "DEBIT".equalsIgnoreCase(overseaDetail.getCordFlag())) {
                kdFlagList.add(kdFlagId);
            }
        }
        for (int i = 0; i < lists.size(); i++) {
            OverseaDetail overseaDetail = lists.get(i);

            DetailInfo detail = new DetailInfo();

            detail.setAccNo(acnt.getAccNo());
            detail.setAccName(acnt.getAccName());
            detail.setBankName(acnt.getBankName());


            detail.setTransDate(overseaDetail.getTxDate());
            // The row carries no time of day, so the transaction time is midnight of the
            // transaction date. A null transaction date throws a NullPointerException here.
            detail.setTransTime(overseaDetail.getTxDate().atTime(0, 0, 0));

            String cdFlag = overseaDetail.getCordFlag();
            BigDecimal Amount = overseaDetail.getTxAmt();
            // The direction decides which side gets the amount and sets the other side to zero;
            // for example, CREDIT with 100 gives credit 100 and debit 0. Any other value,
            // including null, throws a service exception, so the whole batch fails and no partial
            // list is returned.
            if ("CREDIT".equalsIgnoreCase(cdFlag)) {
                detail.setCreditAmount(Amount);
                detail.setDebitAmount(BigDecimalHelper.ZERO);
            } else if ("DEBIT".equalsIgnoreCase(cdFlag)) {
                detail.setCreditAmount(BigDecimalHelper.ZERO);
                detail.setDebitAmount(Amount);
            } else {
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("交易明细返回未知的'借贷标志':%1$s,无法确定该笔交易的借贷类型。", "DetailImpl_2", "ebg-aqap-banks-hsbc-cmp", new Object[0]), new Object[]{cdFlag}));
            }

            String txCurrency = overseaDetail.getCurrency();
            detail.setCurrency(txCurrency);
            BigDecimal balance = overseaDetail.getBalance();
            // When the row has no balance, the balance is left unset rather than zero.
            if (balance != null) {
                detail.setBalance(balance);
            }


            String extField1 = overseaDetail.getExtField1();
            // Only flags starting with lowercase "kd" become the pay-side sequence ID. Other
            // non-empty flags are still used for refund matching below.
            if ((StringUtils.isNotEmpty(extField1)) && (extField1.startsWith("kd")))
                detail.setPayBankDetailSeqID(extField1);
            String detailType = overseaDetail.getDetailType();
            // A row typed as a refund is marked as one only if its flag matches a debit. The
            // in-batch list is checked first; otherwise the stored detail with that flag must
            // exist and have a debit amount above zero. If neither matches, the transaction type
            // stays unset.
            if (TransTypeEnum.REFUND.getName().equalsIgnoreCase(detailType)) {
                if (kdFlagList.contains(extField1)) {
                    detail.setTransType(TransTypeEnum.REFUND.getName());
                } else {
                    // The repository is looked up once for each refund row whose flag is not in
                    // the batch.
                    DetailInfoRepository detailInfoRepository = SpringContextUtil.getBean(DetailInfoRepository.class);
                    DetailInfo info = detailInfoRepository.findDetailInfoByKDFlagId(extField1);
                    if ((info != null) && (info.getDebitAmount() != null) && (info.getDebitAmount().compareTo(BigDecimal.ZERO) > 0)) {
                        detail.setTransType(TransTypeEnum.REFUND.getName());
                    }
                }
            }
            detail.setBankDetailNo(overseaDetail.getBankOrderid());

            String oppAcntNo = overseaDetail.getBenefitAccNo();
            String oppAcntName = overseaDetail.getBenefitAccName();
            String oppBankName = overseaDetail.getBenefitBankName();
            detail.setOppAccNo(oppAcntNo);
            detail.setOppAccName(oppAcntName);
            detail.setOppBankName(oppBankName);


            String explanination = overseaDetail.getExplanation();
            detail.setExplanation(explanination);
            detailList.add(detail);
        }
        return detailList;
    }


    /**
     * Runs the same repository query and mapping as detail, so historical and current results for
     * the same request are identical.
     */
    @Override
    public EBBankDetailResponse hisDetail(BankDetailRequest request) {
        LocalDate startDate = request.getStartDate();
        LocalDate endDate = request.getEndDate();

        EBContext context = EBContext.getContext();

        OverseaDetailRepository repository = SpringContextUtil.getBean(OverseaDetailRepository.class);
        List<OverseaDetail> lists = repository.queryDetail(context.getCustomID(), startDate, endDate, request.getAcnt().getAccNo(), request.getBankCurrency());

        List<DetailInfo> detailInfos = parseDetail(request, lists);

        return new EBBankDetailResponse(detailInfos);
    }

    /**
     * Returns null; detail and hisDetail never call it or parse.
     */
    @Override
    public String pack(BankDetailRequest bankDetailRequest) {
        return null;
    }

    @Override
    public EBBankDetailResponse parse(BankDetailRequest bankDetailRequest, String content) {
        return null;
    }

    /**
     * The developer, business code and business description are all returned as null.
     */
    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return null;
    }

    @Override
    public String getBizDesc() {
        return null;
    }
}
