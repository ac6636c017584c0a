/*
 * Runs a bank balance query either as one round trip or as a paging loop, and fills BalanceInfo
 * rows through helpers that delegate to BalanceUtil. doBiz picks the path: without paging it calls
 * process once; with paging it resets the inherited page state and then calls process repeatedly,
 * merging every page's balances. process packs the request, opens a connection, sends, receives
 * and parses. Before each stage it writes a flag into the shared EBContext, so that a failure can
 * be reported as a packing, connection or general balance error.
 */
package kd.ebg.aqap.business.balance.atomic;

import com.google.common.base.Preconditions;

import java.io.InputStream;
import java.io.OutputStream;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.business.lang.MultiLang;
import kd.ebg.aqap.business.util.BalanceUtil;
import kd.ebg.aqap.business.util.BalanceUtils;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.bank.impl.AbstractBankXmlImpl;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.communication.IConnection;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.collect.CollectionUtil;
import kd.sdk.annotation.SdkDeprecated;

/**
 * 余额接口实现抽象，重写了doBiz方法
 */
public abstract class AbstractBalanceImpl extends AbstractBankXmlImpl implements
        IBalanceTransfer, IBankService<BankBalanceRequest, EBBankBalanceResponse, BankBalanceRequest> {

    private static EBGLogger logger = EBGLogger.getInstance().getLogger(AbstractBalanceImpl.class);

    // 异步调用
    boolean async(){
        // Package-private and false here, so the default is a synchronous query; only classes in
        // this package can override it.
        return false;
    }

    /**
     * 这个方法禁止重写，请在process方法里面实现接口业务
     */
    @Override
    @SdkDeprecated
    public EBBankBalanceResponse doBiz(BankBalanceRequest request) {
        EBBankBalanceResponse response;
        // isSupportPage returns false unless a subclass overrides it. The paging path must call
        // doBizWithPagePre first, or page state left on this instance by an earlier call could end
        // the loop at once or start it mid-way.
        if(this.isSupportPage(request)){
            this.doBizWithPagePre(request);
            response = this.doBizWithPage(request);
        }else{
            response = this.process(request);
        }
        return response;
    }

    /**
     * Calls process once per page and stops only when isLastPage() reports true, so a paging
     * subclass must set the last-page flag while handling a page or this loop never ends. Service
     * exceptions are recorded in EBContext and rethrown unchanged; any other exception is wrapped
     * as a service exception.
     */
    public EBBankBalanceResponse doBizWithPage(BankBalanceRequest request) {
        List<BalanceInfo> balances = new ArrayList<>(16);

        try {
            do {
                EBBankBalanceResponse response = this.process(request);
                // A page with no balances adds nothing, so an empty page in the middle does not
                // stop the loop.
                if(CollectionUtil.isNotEmpty(response.getBalances())){
                    balances.addAll(response.getBalances());
                }
            } while (!this.isLastPage());

            return new EBBankBalanceResponse(balances);
        } catch (EBServiceException ex) {
            EBContext.getContext().setExceptionMsg(ex);
            throw ex;
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(e);
        }
    }

    public void doBizWithPagePre(BankBalanceRequest request){
        // Pages are counted as strings and the first page is "0"; the last-page flag is cleared so
        // the do-while runs at least one real request.
        this.setCurrentPage("0");
        this.setLastPage(false);
    }

    /**
     * 打包请求、发送、接收并解析银行响应。
     */
    public EBBankBalanceResponse process(BankBalanceRequest request) {
        // When canDoIt refuses the call, nothing is packed or sent and a rate-limit error quoting
        // getBankInterval() is thrown instead.
        if (canDoIt()) {
            try {
                EBContext.getContext().setProcessFlag(PROCESS_PACK);
                String requestStr = pack(request);//打包

                // The flag changes before the null check, so a null packed request is reported as
                // a connection failure, not a packing failure.
                EBContext.getContext().setProcessFlag(PROCESS_CONNECTION);
                Preconditions.checkNotNull(requestStr, MultiLang.getBankRequestDataEmptyTip());//请求数据不能为空

                ConnectionFactory connectionFactory = getConnectionFactory();
                IConnection connection = getConnection(connectionFactory);
                openConnection(connection);

                EBContext.getContext().setProcessFlag(PROCESS_CONNECTED);
                // Both streams are closed by try-with-resources after parsing finishes or fails,
                // the input stream before the output stream.
                try (OutputStream outputStream = getOutputStream(connection)) {
                    send(outputStream, requestStr);//发送
                    try (InputStream inputStream = getInputStream(connection)) {
                        String responseStr = recv(inputStream);//接收
                        EBContext.getContext().setProcessFlag(PROCESS_PARSE);
                        EBBankBalanceResponse balanceResponse = parse(request, responseStr);//解析
                        return balanceResponse;
                    }
                }
            } catch (Exception e) {
                EBContext.getContext().setExceptionMsg(e);
                // The error type follows the last flag written: a failure during packing becomes a
                // pre-request error, one while connecting a connection error tied to the bank
                // login ID. Any failure once connected or while parsing becomes a balance failure.
                if (EBContext.getContext().getProcessFlag() == PROCESS_CONNECTION) {
                    throw EBExceiptionUtil.yeConnectionException(request.getHeader().getBankLoginID(), e);
                } else if (EBContext.getContext().getProcessFlag() == PROCESS_PACK) {
                    throw EBExceiptionUtil.preYERequestException(e.getMessage(), e);
                } else {
                    throw EBExceiptionUtil.balFailException(e.getMessage(), e);
                }
            }
        } else {
            throw EBExceiptionUtil.serviceException(MultiLang.getLimitRateTip(getBankInterval()));
        }
    }

    @Override
    public boolean match(BankBalanceRequest request) {
        // Accepts every request, so subclasses that serve only some requests must override this.
        return true;
    }

    /**
     * 大部分余额的接口多个账号不需要间隔,若某个银行有间隔,重写该接口返回单位毫秒即可(前提:已经不支持多账号查询,单个账号查询间隔的情况)
     */
    public long getBankInterval() {
        // In milliseconds; 0 means no wait between single-account queries, and the value only
        // appears in the rate-limit message thrown by process.
        return 0;
    }

    public boolean isSupportPage(BankBalanceRequest request) {
        return false;
    }

    public void setCurrentBalance(BalanceInfo balanceInfo, String value) {
        // The current balance is checked with BalanceUtils.currentBalanceVerification, unlike the
        // other balance kinds set below.
        BalanceUtil.setBalance(balanceInfo, value, BalanceUtils.currentBalanceVerification);
    }

    public void setCurrentBalance(BalanceInfo balanceInfo, String value, int decimal) {
        BalanceUtil.setBalance(balanceInfo, value, BalanceUtils.currentBalanceVerification, decimal);
    }

    public void setAvailableBalance(BalanceInfo balanceInfo, String value) {
        BalanceUtil.setAvailableBalance(balanceInfo, value);
    }

    /**
     * Unlike the two-argument form, this stores BalanceUtil.scale(value, decimal) straight on
     * balanceInfo; the decimal overloads of the last-day, freeze and deposit setters below work
     * the same way.
     */
    public void setAvailableBalance(BalanceInfo balanceInfo, String value, int decimal) {
        balanceInfo.setAvailableBalance(BalanceUtil.scale(value, decimal));
    }

    public void setLastDayAvlBalance(BalanceInfo balanceInfo, String value) {
        BalanceUtil.setLastDayAvlBalance(balanceInfo, value);
    }

    public void setLastDayAvlBalance(BalanceInfo balanceInfo, String value, int decimal) {
        balanceInfo.setLastDayAvlBalance(BalanceUtil.scale(value, decimal));
    }

    public void setFreezeBalance(BalanceInfo balanceInfo, String value) {
        BalanceUtil.setFreezeBalance(balanceInfo, value);
    }

    public void setFreezeBalance(BalanceInfo balanceInfo, String value, int decimal) {
        balanceInfo.setFreezeBalance(BalanceUtil.scale(value, decimal));
    }

    public void setDepositBalance(BalanceInfo balanceInfo, String value) {
        BalanceUtil.setDepositBalance(balanceInfo, value);
    }

    public void setDepositBalance(BalanceInfo balanceInfo, String value, int decimal) {
        balanceInfo.setDepositBalance(BalanceUtil.scale(value, decimal));
    }

    public void setBankCurrency(BalanceInfo balanceInfo, String value) {
        BalanceUtil.setBankCurrency(balanceInfo, value);
    }

    public void setBankCurrency(BalanceInfo balanceInfo, String reqBankCurrency, String resBankCurrency) {
        // Both the requested currency and the one the bank returned are handed to BalanceUtil,
        // which chooses what is stored.
        BalanceUtil.setBankCurrency(balanceInfo, reqBankCurrency, resBankCurrency);
    }

    public void setBankAcnt(BalanceInfo balanceInfo, List<BankAcnt> bankAccounts, String resAccount) {
        // resAccount is the account number from the bank response; BalanceUtil relates it to the
        // given accounts.
        BalanceUtil.setBankAcnt(balanceInfo, bankAccounts, resAccount);
    }

    public void setBankAcnt(BalanceInfo balanceInfo, BankAcnt bankAcnt) {
        BalanceUtil.setBankAcnt(balanceInfo, bankAcnt);
    }

    public void setBalanceDateTime(BalanceInfo balanceInfo, String resDateTimeStr, DateTimeFormatter formatter) {
        BalanceUtil.setBalanceDateTime(balanceInfo, resDateTimeStr, formatter);
    }

    public void setBalanceDateTime(BalanceInfo balanceInfo, LocalDateTime balanceDateTime) {
        BalanceUtil.setBalanceDateTime(balanceInfo, balanceDateTime);
    }

    public void setBalanceDate(BalanceInfo balanceInfo, LocalDate balanceDate) {
        BalanceUtil.setBalanceDate(balanceInfo, balanceDate);
    }

    public void setBalanceDate(BalanceInfo balanceInfo, String resDateTimeStr, DateTimeFormatter formatter) {
        BalanceUtil.setBalanceDate(balanceInfo, resDateTimeStr, formatter);
    }

    public void setBalance(BalanceInfo balanceInfo, String value,
                           BalanceUtils.Verification verification) {
        // Lets a subclass apply its own verification rule in place of the current-balance one.
        BalanceUtil.setBalance(balanceInfo, value, verification);
    }

}
