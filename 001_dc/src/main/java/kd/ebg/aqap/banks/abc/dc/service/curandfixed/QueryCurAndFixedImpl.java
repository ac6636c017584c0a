/*
 * Answers current/fixed deposit queries for a single record, always working on the first
 * CurAndFixedInfo in the request. A header sub-type of "cancelNotification" goes to the
 * cancel-notice flow. Anything else runs a status query and then, only on success, a detail query
 * chosen by the record's direction. The helper implementations are called one after another, and
 * each decision between calls reads the status on that shared info object, so the order of the
 * calls matters.
 */
package kd.ebg.aqap.banks.abc.dc.service.curandfixed;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.abc.dc.service.curandfixed.cancel.CFRT10Impl;
import kd.ebg.aqap.banks.abc.dc.service.curandfixed.query.CQRA15Impl;
import kd.ebg.aqap.banks.abc.dc.service.curandfixed.query.CQRA25Impl;
import kd.ebg.aqap.banks.abc.dc.service.curandfixed.query.CQRA26Impl;
import kd.ebg.aqap.banks.abc.dc.service.curandfixed.query.CQRA28Impl;
import kd.ebg.aqap.banks.abc.dc.service.curandfixed.query.CQRT71Impl;
import kd.ebg.aqap.business.currentandfixed.atomic.AbstractQueryCAFImpl;
import kd.ebg.aqap.business.currentandfixed.atomic.IQueryCurAndFixed;
import kd.ebg.aqap.business.currentandfixed.bank.BankCurAndFixedRequest;
import kd.ebg.aqap.business.currentandfixed.bank.EBBankCurAndFixedResponse;
import kd.ebg.aqap.business.currentandfixed.util.CAFUtil;
import kd.ebg.aqap.common.entity.biz.status.CurAndFixedState;
import kd.ebg.aqap.common.model.CurAndFixedInfo;
import kd.ebg.egf.common.log.EBGLogger;

public class QueryCurAndFixedImpl extends AbstractQueryCAFImpl implements IQueryCurAndFixed {
    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(QueryCurAndFixedImpl.class);
    @Override
    public String pack(BankCurAndFixedRequest bankCurAndFixedRequest) {
        return null;
    }

    @Override
    public EBBankCurAndFixedResponse parse(BankCurAndFixedRequest bankCurAndFixedRequest, String responseStr) {
        return null;
    }

    @Override
    public EBBankCurAndFixedResponse queryCurrentAndFixed(BankCurAndFixedRequest request) {
        String subBizType = request.getHeader().getSubBizType();
        // The match ignores case. Any other value, including null, takes the plain query path.
        if ("cancelNotification".equalsIgnoreCase(subBizType)) {
            //如果是取消通知的话，先发起取消通知，再重新查询
            return ntsCancel(request);
        }

        return query(request);
    }

    public EBBankCurAndFixedResponse query(BankCurAndFixedRequest request) {
        //单笔，因此只取第一个
        CurAndFixedInfo info = request.getCafInfos().get(0);
        logger.info("即将进行状态查询流水号为：" + request.getBatchSeqId() + " 类型：" + info.getSubBizType() + "实现类" + info.getImplClassName());

        //先查状态
        new CQRT71Impl().queryCurrentAndFixed(request);

        // Any status other than SUCCESS returns the records without further detail queries.
        if (info.getStatus().intValue() != CurAndFixedState.SUCCESS.getId()) {
            logger.info("状态不是成功不查询详细信息。");
            return new EBBankCurAndFixedResponse(request.getCafInfos());
        } else {
            // ATC records are answered by CQRA28 alone. CTF or FTC records use CQRA26 and all
            // others use CQRA25, and both of those paths then finish with CQRA15, whose response
            // is returned.
            if (info.isATC()) {
                return new CQRA28Impl().queryCurrentAndFixed(request);
            } else if (info.isCTF() || info.isFTC()) {
                new CQRA26Impl().queryCurrentAndFixed(request);
            } else {
                new CQRA25Impl().queryCurrentAndFixed(request);
            }
            return new CQRA15Impl().queryCurrentAndFixed(request);
        }
    }

    /**
     * 处理逻辑
     * ①查询之前的状态，如果是取消通知发起（NTS_CANCEL_REQ），再重新发一次。其他状态转CQRA28
     * ②只有取消通知提交成功，再发起CQRA28查询。
     */
    public EBBankCurAndFixedResponse ntsCancel(BankCurAndFixedRequest request) {
        logger.info(String.format("【%s】业务正在处理", request.getHeader().getSubBizType()));
        CurAndFixedInfo info = request.getCafInfos().get(0);


        // Only a record still waiting to send its cancel notice goes through CFRT10 first. The
        // CQRA28 result query runs only if CFRT10 reports NTS_CANCEL_SUBMITTED.
        if (CurAndFixedState.NTS_CANCEL_REQ == CurAndFixedState.getEnumById(info.getStatus())) {
            //如果是待取消通知状态，还要先调用原取消通知接口发起取消通知流程
            logger.info("发起取消通知请求");
            EBBankCurAndFixedResponse cfrt10 = new CFRT10Impl().doBiz(request);
            if (cfrt10.getDetails().get(0).getStatus().intValue() == CurAndFixedState.NTS_CANCEL_SUBMITTED.getId()) {
                new CQRA28Impl().queryCurrentAndFixed(request);
                // A SUCCESS from CQRA28 is recorded as a finished cancel and UNKNOWN as a failed
                // cancel. Any other status stays as CQRA28 left it.
                if (CurAndFixedState.SUCCESS.getId() == info.getStatus().intValue()) {
                    CAFUtil.setState(info, CurAndFixedState.NTS_CANCEL_FINISHED,
                            "", "",
                            ResManager.loadKDString("取消通知成功", "QueryCurAndFixedImpl_1",
                                    "ebg-aqap-banks-abc-dc", new Object[]{}));
                } else if (CurAndFixedState.UNKNOWN.getId() == info.getStatus().intValue()) {
                    CAFUtil.setState(info, CurAndFixedState.NTS_CANCEL_FAILED,
                            "", "",
                            "");
                }
            }
            // This branch returns the CFRT10 response whether or not the follow-up query ran.
            return cfrt10;
        } else {
            //其他状态直接调用CQRA28查询取消通知结果
            new CQRA28Impl().queryCurrentAndFixed(request);

            // Applies the same status mapping to records that are already past the submission
            // step.
            if (CurAndFixedState.SUCCESS.getId() == info.getStatus().intValue()) {
                CAFUtil.setState(info, CurAndFixedState.NTS_CANCEL_FINISHED,
                        "", "",
                        ResManager.loadKDString("取消通知成功", "QueryCurAndFixedImpl_1",
                                "ebg-aqap-banks-abc-dc", new Object[]{}));
            } else if (CurAndFixedState.UNKNOWN.getId() == info.getStatus().intValue()) {
                CAFUtil.setState(info, CurAndFixedState.NTS_CANCEL_FAILED,
                        "", "",
                        "");
            }
            // The returned details are the request's own info list, carrying the states set above.
            EBBankCurAndFixedResponse response = new EBBankCurAndFixedResponse();
            response.setDetails(request.getCafInfos());
            return response;
        }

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
        return ResManager.loadKDString("农行定存接口在交易时即可确认状态。",
                "QueryCurAndFixedImpl_0", "ebg-aqap-banks-abc-dc", new Object[]{});
    }
}
