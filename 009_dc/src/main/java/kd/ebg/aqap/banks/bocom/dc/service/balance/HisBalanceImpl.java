/*
 * Queries historical daily balances for one account over a date range. pack refuses fixed,
 * cash-pool and offshore accounts, then sends the account number with start and end dates in basic
 * ISO form. parse checks for reply code "0000", splits the pipe-delimited records, and builds one
 * BalanceInfo per record, stamped with midnight of that record's transaction date. limitDate
 * bounds how far back a query may start, and match excludes Hong Kong accounts.
 */
package kd.ebg.aqap.banks.bocom.dc.service.balance;

import com.google.common.collect.Lists;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bocom.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.bocom.dc.service.BOCOM_DC_Packer;
import kd.ebg.aqap.banks.bocom.dc.service.BOCOM_DC_Parser;
import kd.ebg.aqap.banks.bocom.dc.service.hk.Utils;
import kd.ebg.aqap.banks.bocom.dc.service.util.Check;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IHisBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.common.framework.utils.ParserUtils;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 历史余额查询
 * 定期存款账户、实体现金池账户、离岸账户不支持历史余额查询
 */
public class HisBalanceImpl extends AbstractBalanceImpl implements IHisBalance {
    private static final Logger logger = LoggerFactory.getLogger(HisBalanceImpl.class);

    @Override
    public String pack(BankBalanceRequest request) {
        // The three checks run in order and throw a service exception before any XML is built.
        // Each one tests the single account from getAcnt(), not the account list.
        if (BankBusinessConfig.isFixedAcnt(request.getAcnt().getAccNo())) {
            throw EBExceiptionUtil.serviceException(
                    ResManager.loadKDString("定期户不支持查询历史余额。", "HisBalanceImpl_0", "ebg-aqap-banks-bocom-dc", new Object[0]));
        }
        if (BankBusinessConfig.isCashPoolAcnt(request.getAcnt().getAccNo())) {
            throw EBExceiptionUtil.serviceException(
                    ResManager.loadKDString("实体现金池账户不支持查询历史余额。", "HisBalanceImpl_1", "ebg-aqap-banks-bocom-dc", new Object[0]));
        }
        if (BankBusinessConfig.isOsaAcnt(request.getAcnt().getAccNo())) {
            throw EBExceiptionUtil.serviceException(
                    ResManager.loadKDString("离岸账户不支持查询历史余额。", "HisBalanceImpl_2", "ebg-aqap-banks-bocom-dc", new Object[0]));
        }
        BankAcnt acnt = request.getAcnt();
        String accNo = acnt.getAccNo();
        // Unlike the batch queries, packRoot is called without a record count, since only one
        // account is sent.
        Element root = BOCOM_DC_Packer.packRoot("310106");
        Element body = JDomUtils.addChild(root, "body");

        JDomUtils.addChild(body, "accNo", accNo);

        // BASIC_ISO_DATE gives yyyyMMdd with no separators. A null start or end date throws here.
        JDomUtils.addChild(body, "beginDate", request.getStartDate().format(DateTimeFormatter.BASIC_ISO_DATE));
        JDomUtils.addChild(body, "endDate", request.getEndDate().format(DateTimeFormatter.BASIC_ISO_DATE));
        String encoding = RequestContextUtils.getCharset();
        return JDomUtils.root2StringWithoutXMLDeclaration(root, encoding);
    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest request, String responseStr) {
        String encoding = RequestContextUtils.getCharset();
        Element root = JDomUtils.string2Root(responseStr, encoding);
        BankResponse rsp = BOCOM_DC_Parser.parseRoot(root);
        Check.checkResponseCode(rsp, "0000");
        Element body = root.getChild("body");
        String field_num = ParserUtils.checkUnNullableElement(body, "field_num");
        String record_num = ParserUtils.checkUnNullableElement(body, "record_num");
        String serial_record = ParserUtils.checkUnNullableElement(body, "serial_record");
        int recordNum = Integer.parseInt(record_num);
        int fieldNum = Integer.parseInt(field_num);
        // The -1 limit keeps trailing empty fields, so a record whose last columns are blank still
        // keeps its positions and the later indexes stay aligned.
        String[] splits = serial_record.split("\\|", -1);
        // The array is sized from record_num. If serial_record holds fewer records than that, an
        // index throws and the whole parse fails.
        BalanceInfo[] balances = new BalanceInfo[recordNum];
        for (int i = 1; i <= recordNum; i++) {
            // Worked offsets with fieldNum 8 and i 1: account at 9, currency 12, transaction date
            // 13, balance 14 and available balance 15.
            String accNo = splits[fieldNum * i + 1];
            String currency = splits[fieldNum * i + 4];
            String balanceStr = splits[fieldNum * i + 6];
            String availableBalanceStr = splits[fieldNum * i + 7];
            String transDate = splits[fieldNum * i + 5];
            balances[i - 1] = new BalanceInfo();
            setCurrentBalance(balances[i - 1], balanceStr.trim());
            setAvailableBalance(balances[i - 1], availableBalanceStr.trim());
            setBankCurrency(balances[i - 1], currency);
            setBankAcnt(balances[i - 1], request.getBankAcntList(), accNo);
            // The yyyyMMdd date is padded with "000000" to fit the yyyyMMddHHmmss pattern, which
            // gives midnight of that day.
            setBalanceDateTime(balances[i - 1], transDate + "000000", DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
        }
        return new EBBankBalanceResponse(Lists.newArrayList(balances));
    }

    @Override
    public LocalDate limitDate() {
        // Recomputed from the system clock on every call. The earliest allowed date is 29 days
        // before today, so counting today the window spans 30 calendar days.
        return LocalDate.now().minusDays(29);
    }

    @Override
    public String getDeveloper() {
        return "alex doe";
    }

    @Override
    public String getBizCode() {
        return "310106";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("历史余额查询", "HisBalanceImpl_3", "ebg-aqap-banks-bocom-dc", new Object[0]);
    }

    @Override
    public boolean match(BankBalanceRequest request) {
        // Only the first account is tested for Hong Kong. get(0) throws on an empty list.
        return !Utils.isHKBiz(request.getBankAcntList().get(0).getAccNo());
    }
}
