/*
 * Chooses the bank-specific payment implementation for each payment and stores its class name on
 * the PaymentInfo through setImplClassName. appendData runs getBusiImplInfo and then
 * setPayRouteTrace. getBusiImplInfo tests the payment in a fixed order: FTE/FTN accounts, income,
 * salary, capital allocation, ordinary pay, link pay, agent pay, then overseas. The first branch
 * that matches decides the route. Helper predicates such as isTrans2Batch and
 * isGroupAcntPoolTransfer call addRoute when they match, and an unrecognised business type throws
 * a service exception.
 */
package kd.ebg.aqap.banks.abc.dc.service.payment;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.abc.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.abc.dc.service.payment.agent.AgentPayImpl;
import kd.ebg.aqap.banks.abc.dc.service.payment.allocation.AllocationPayImpl;
import kd.ebg.aqap.banks.abc.dc.service.payment.batch.inner.InnerPayImpl;
import kd.ebg.aqap.banks.abc.dc.service.payment.batch.other.PaymentImpl;
import kd.ebg.aqap.banks.abc.dc.service.payment.batch.salary.SalaryPayImpl;
import kd.ebg.aqap.banks.abc.dc.service.payment.batch.transfer.TransferPayImpl;
import kd.ebg.aqap.banks.abc.dc.service.payment.company.CompanyPayImpl;
import kd.ebg.aqap.banks.abc.dc.service.payment.group.GroupPayImpl;
import kd.ebg.aqap.banks.abc.dc.service.payment.income.IncomePayImpl;
import kd.ebg.aqap.banks.abc.dc.service.payment.individual.IndividualPayImpl;
import kd.ebg.aqap.banks.abc.dc.service.payment.oversea.GFRB10PayImpl;
import kd.ebg.aqap.banks.abc.dc.service.payment.oversea.GFRB13PayImpl;
import kd.ebg.aqap.banks.abc.dc.service.payment.oversea.GFRB15PayImpl;
import kd.ebg.aqap.business.payment.atomic.BusiImplInfo;
import kd.ebg.aqap.business.payment.atomic.IPretreat;
import kd.ebg.aqap.business.payment.atomic.PretreatmentTrace;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.route.MatchTypeEnum;
import kd.ebg.aqap.business.payment.route.PayRouteEnum;
import kd.ebg.aqap.common.framework.utils.UseConvertor;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;

public class PretreatmentImpl extends PretreatmentTrace implements IPretreat {

    @Override
    public EBBankPayResponse doBiz(BankPayRequest request) {
        return null;
    }

    public String getDeveloper() {
        return "dev";
    }

    public String getBizCode() {
        return null;
    }

    public String getBizDesc() {
        return ResManager.loadKDString("农行付款路由", "PretreatmentImpl_2", "ebg-aqap-banks-abc-dc", new Object[0]);
    }

    /**
     * Accepts every payment, so this routing step applies to all payments of this bank.
     */
    @Override
    public boolean match(PaymentInfo info) {
        return true;
    }

    /**
     * Routing runs first, so any addRoute calls made while choosing the class happen before
     * setPayRouteTrace.
     */
    public void appendData(PaymentInfo info) {
        getBusiImplInfo(info);
        setPayRouteTrace(info);
    }


    /**
     * The chosen route is written to info, not to the returned object.
     */
    public BusiImplInfo getBusiImplInfo(PaymentInfo info) {
        BusiImplInfo busiImplInfo = new BusiImplInfo();

        // The payer account is checked first, and the payee only if the payer does not match.
        // Either check throws if an FTE/FTN account is not 20 characters long.
        if (PaymentUtil.isFTEAcc(info.getAccNo()) || PaymentUtil.isFTEAcc(info.getIncomeAccNo())) {
            if (isPay_for_overseaPay(info)) {//海外付款
                //FT账户只支持海外付款,且只有人民币账户
                if ("01".equals(info.getCurrency())) {
                    setImplClassName(info, GFRB15PayImpl.class.getName());
                } else {
                    throw EBExceiptionUtil.serviceException(ResManager.loadKDString("当前FT账户只支持人民币付款", "PretreatmentImpl_4", "ebg-aqap-banks-abc-dc", new Object[0]));
                }
            } else {
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("FT账户不支持的业务类型：%s", "PretreatmentImpl_5", "ebg-aqap-banks-abc-dc", new Object[0]), info.getSubBizType()));
            }
        } else if (isIncome(info)) {
            setImplClassName(info, IncomePayImpl.class.getName());
        } else if (isPay_for_salary(info)) {
            setSubBizType4Salary(info);
        } else if (isPay_for_capital_allocation(info)) {
            setSubBizType4CapitalAllocation(info);
        } else if (isPay(info)) {
            // Inside ordinary pay, the group pool transfer check comes first, then the salary and
            // transfer use flags. A same-bank individual payee uses the individual path; a
            // cross-bank individual payee falls to the company path.
            if (isGroupAcntPoolTransfer(info)) {
                //如果是集团跨行资金归集与集团内部转账，采用集团资金归集类处理类
                setImplClassName(info, GroupPayImpl.class.getName());
            } else if (isSalaryUseCN(info)) {
                setSubBizType4Salary(info);
            } else if (isTransferUseCN(info)) {
                setSubBizType4CapitalAllocation(info);
            } else if (isIndividual(info)) {
                if (isSameBank(info)) {
                    set2NomalIndividualPay(info);
                } else {
                    set2NomalCompayPay(info);
                }
            } else {
                set2NomalCompayPay(info);
            }
        } else if (isPay_for_linkPay(info)) {
            //判断是否单笔还是批量，如果是多笔则修改相对应的业务类
            setImplClassName(info, "");
            if (isIndividual(info)) {
                set2NomalIndividualPay(info);
            } else {
                set2NomalCompayPay(info);
            }
            info.setReversed4("linkpayToCompany");
        } else if (isPay_for_agentPay(info)) {
            setImplClassName(info, AgentPayImpl.class.getName());
        } else if (isPay_for_overseaPay(info)) {
            /***海外汇款***/
            setOverseaPayImpl(info);
        } else {
            // The message carries the sub business type so the rejected type can be seen.
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("未实现该种业务类型%1$s, 请检查该业务类型是否正确。", "PretreatmentImpl_3", "ebg-aqap-banks-abc-dc", new Object[0]), info.getSubBizType()));
        }

        return busiImplInfo;
    }

    /**
     * 设置海外汇款的实现类
     */
    private void setOverseaPayImpl(PaymentInfo info) {
        //支持GFRB10, GFRB13
        if (assertISOCurrency(info.getPayCurrency(), "CNY")) {
            setImplClassName(info, GFRB13PayImpl.class.getName());
        } else {
            setImplClassName(info, GFRB10PayImpl.class.getName());
        }
    }


    /**
     * 设置代发工资业务类
     */
    private void setSubBizType4Salary(PaymentInfo info) throws EBServiceException {
        if (isSameBank(info)) {
            if (isMerge(info)) {
                if (UseConvertor.isSalary(info)) {
                    setImplClassName(info, SalaryPayImpl.class.getName());
                } else {
                    setImplClassName(info, PaymentImpl.class.getName());
                }
            } else {
                set2NomalIndividualPay(info);
            }
        } else {
            if (isMerge(info)) {
                setImplClassName(info, kd.ebg.aqap.banks.abc.dc.service.payment.batch.outer.PaymentImpl.class.getName());
            } else {
                set2NomalCompayPay(info);
            }
        }
        // Set after routing, so every salary payment is flagged as individual, including those
        // sent down the company path.
        info.setIndividual(Boolean.TRUE);
    }

    /**
     * 普通单笔对私付款
     */
    private void set2NomalIndividualPay(PaymentInfo info) throws EBServiceException {
        if (isTrans2Batch(info)) {
            set2BatchPay(info);
        } else {
            setImplClassName(info, IndividualPayImpl.class.getName());
        }
    }


    /**
     * Same bank selects InnerPayImpl, and cross bank selects TransferPayImpl.
     */
    private void set2BatchPay(PaymentInfo info) throws EBServiceException {
        if (isSameBank(info)) {
            setImplClassName(info, InnerPayImpl.class.getName());
        } else {
            setImplClassName(info, TransferPayImpl.class.getName());
        }
    }

    /**
     * 普通单笔对公付款
     */
    private void set2NomalCompayPay(PaymentInfo info) throws EBServiceException {
        if (isTrans2Batch(info)) {
            set2BatchPay(info);
        } else {
            setImplClassName(info, CompanyPayImpl.class.getName());
        }
    }

    /**
     * 设置资金归集的路由实现类
     */
    private void setSubBizType4CapitalAllocation(PaymentInfo info) throws EBServiceException {
        if (isAllocationToCompanyPay()) {
            if (isIndividual(info)) {
                info.setIndividual(Boolean.TRUE);
                setImplClassName(info, IndividualPayImpl.class.getName());
            } else {
                setImplClassName(info, CompanyPayImpl.class.getName());
            }
            info.setReversed4("AllocationToCompany");
        } else {
            info.setIndividual(Boolean.FALSE);
            if (isSameBank(info)) {
                setImplClassName(info, AllocationPayImpl.class.getName());
            } else {
                setImplClassName(info, CompanyPayImpl.class.getName());
            }
        }
    }

    private boolean isGroupAcntPoolTransfer(PaymentInfo pi) {
        // Both the payer and the payee account are passed, and a trace entry is added only when
        // the config reports a match.
        boolean result = BankBusinessConfig.isGroupAcntPoolTransfer(pi.getAccNo(),
                pi.getIncomeAccNo());
        if (result) {
            addRoute(true, "ABC_DC_GroupAcntPool", " ", MatchTypeEnum.MATCH_RULE.getDesc());
        }
        return result;
    }

    private boolean isTrans2Batch(PaymentInfo info) {
        // For example, a totalCount of 3 with config value "batch" returns true and records the
        // route "single > 1". A totalCount of 1 returns false without reading the config.
        if (info.getTotalCount() > 1 && assertBusinessConfig("abc_dc_istrans2batchpay", "batch")) {
            addRoute(false,
                    PayRouteEnum.SINGLE.getDesc(),
                    ">",
                    "1");
            return true;
        }
        return false;
    }

    private boolean isAllocationToCompanyPay() {
        // True only when the config value equals "AllocationToCompany".
        return assertBusinessConfig("abc_dc_isAllocationToCompany", "AllocationToCompany");
    }
}
