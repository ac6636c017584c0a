/*
 * Builds the XML request for a same-day balance query to the bank's DC channel and turns the reply
 * into BalanceInfo records. pack and parse each pick a branch from BankBusinessConfig account-type
 * checks on the request's account number, so both must classify an account the same way. Each
 * packer puts a transaction code into the root from BOCOM_DC_Packer.packRoot, adds a body with
 * account fields, and serializes it in the request-context charset. Each parser checks the header
 * result code against "0000", then reads field_num, record_num and a pipe-separated serial_record.
 * Each record is located by multiplying its index by field_num.
 */
package kd.ebg.aqap.banks.bocom.dc.service.balance;

import com.google.common.collect.Lists;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bocom.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.bocom.dc.service.BOCOM_DC_Packer;
import kd.ebg.aqap.banks.bocom.dc.service.BOCOM_DC_Parser;
import kd.ebg.aqap.banks.bocom.dc.service.hk.Utils;
import kd.ebg.aqap.banks.bocom.dc.service.util.Check;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.business.util.ShowTipUtil;
import kd.ebg.aqap.common.framework.utils.CurrencyUtils;
import kd.ebg.aqap.common.framework.utils.ParserUtils;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 日间余额查询实现
 */
public class TodayBalanceImpl extends AbstractBalanceImpl implements IBalance {

    private static final Logger logger = LoggerFactory.getLogger(TodayBalanceImpl.class);

    /**
     * The checks run in this order, so an account that matches several types takes the first
     * matching branch. parse also tests the secondary, VCP, fixed and cash-pool types before OSA,
     * so it sends those accounts to the pool parser rather than the OSA parser.
     */
    public String pack(BankBalanceRequest request) {
        String reqStr;
        if (BankBusinessConfig.isSecondaryAccount(request.getAcnt().getAccNo())) {
            // 次要账号余额查询报文组装
            reqStr = packSecondaryAccountBalance(request);
        } else if (BankBusinessConfig.isVcpAcnt(request.getAcnt().getAccNo())) {
            // 交行现金池账户余额查询报文组装
            reqStr = packAccountPoolBalance(request);
        } else if (BankBusinessConfig.isFixedAcnt(request.getAcnt().getAccNo())) {
            // 交行定期户余额查询
            reqStr = packAccountFixedBalance(request);
        } else if (BankBusinessConfig.isCashPoolAcnt(request.getAcnt().getAccNo())) {
            // 交行显示现金池查询
            reqStr = packAccountCashPoolBalance(request);
        } else if (BankBusinessConfig.isOsaAcnt(request.getAcnt().getAccNo())) {
            // OSA账户信息
            reqStr = packOsaBalance(request);
        } else {
            // 一般账户余额查询报文组装
            reqStr = packCommonTodayBalance(request);
        }
        return reqStr;
    }

    /**
     * OSA账户余额查询
     *
     * @param request
     * @return
     */
    private String packOsaBalance(BankBalanceRequest request) {
        BankAcnt acnt = request.getAcnt();
        String accNo = acnt.getAccNo();
        // Code 310901 with the account number, and the request's bank currency under the tag
        // cur_code.
        Element root = BOCOM_DC_Packer.packRoot("310901");
        Element body = JDomUtils.addChild(root, "body");
        JDomUtils.addChild(body, "acno", accNo);
        JDomUtils.addChild(body, "cur_code", request.getBankCurrency());
        return JDomUtils.root2StringWithoutXMLDeclaration(root, RequestContextUtils.getCharset());
    }


    /**
     * 交行现金池余额查询
     *
     * @param request
     * @return
     */
    private String packAccountCashPoolBalance(BankBalanceRequest request) {
        BankAcnt acnt = request.getAcnt();
        String accNo = acnt.getAccNo();
        // Same shape as the OSA request but with code 310107, and the currency goes under
        // currentType instead of cur_code.
        Element root = BOCOM_DC_Packer.packRoot("310107");
        Element body = JDomUtils.addChild(root, "body");
        JDomUtils.addChild(body, "acno", accNo);
        JDomUtils.addChild(body, "currentType", request.getBankCurrency());
        return JDomUtils.root2StringWithoutXMLDeclaration(root, RequestContextUtils.getCharset());
    }

    /**
     * 一般账户余额查询报文组装
     *
     * @return String
     */
    public String packCommonTodayBalance(BankBalanceRequest rqst) {
        BankAcnt acnt = rqst.getAcnt();
        String accNo = acnt.getAccNo();
        // Only the account number is sent, so the reply can hold rows in several currencies;
        // parseCommonTodayBalance checks the requested currency afterwards.
        Element root = BOCOM_DC_Packer.packRoot("310101");
        Element body = JDomUtils.addChild(root, "body");
        JDomUtils.addChild(body, "acno", accNo);
        String encoding = RequestContextUtils.getCharset();
        return JDomUtils.root2StringWithoutXMLDeclaration(root, encoding);
    }

    /**
     * 交行现金池余额查询报文组装
     *
     * @return String
     */
    public String packAccountPoolBalance(BankBalanceRequest rqst) {
        Element root = BOCOM_DC_Packer.packRoot("310103", 1);
        Element body = JDomUtils.addChild(root, "body");
        JDomUtils.addChild(body, "acno", rqst.getAcnt().getAccNo());
        return JDomUtils.root2StringWithoutXMLDeclaration(root, RequestContextUtils.getCharset());
    }

    /**
     * 交行定期户余额查询
     *
     * @param rqst
     * @return
     */
    public String packAccountFixedBalance(BankBalanceRequest rqst) {
        // pack root
        Element root = BOCOM_DC_Packer.packRoot("410101", 1);
        // pack body
        Element body = JDomUtils.addChild(root, "body");
        JDomUtils.addChild(body, "acno", rqst.getAcnt().getAccNo());
        String reqMsg = JDomUtils.root2StringWithoutXMLDeclaration(root, RequestContextUtils.getCharset());
        // The full serialized request is logged before it is returned to the caller.
        logger.info("查询定期户余额-410101接口-请求参数：{}", reqMsg);
        return reqMsg;
    }


    public String packSecondaryAccountBalance(BankBalanceRequest rqst) {
        Element root = BOCOM_DC_Packer.packRoot("585046", 1);
        String accNo = rqst.getAcnt().getAccNo();
        Element body = JDomUtils.addChild(root, "body");
        // man-acno is the account that BankBusinessConfig.getUpAccount returns for the queried
        // number, and mbr-acno is the queried number itself.
        JDomUtils.addChild(body, "man-acno", BankBusinessConfig.getUpAccount(accNo));
        JDomUtils.addChild(body, "mbr-acno", accNo);
        return JDomUtils.root2StringWithoutXMLDeclaration(root, RequestContextUtils.getCharset());
    }

    /**
     * 解析报文
     */
    public EBBankBalanceResponse parse(BankBalanceRequest request, String responseStr) {
        // VCP, secondary, fixed and cash-pool replies share one parser, which later splits fixed
        // accounts from the rest; OSA and common replies have their own strict parsers.
        if (BankBusinessConfig.isVcpAcnt(request.getAcnt().getAccNo())
                || BankBusinessConfig.isSecondaryAccount(request.getAcnt().getAccNo())
                || BankBusinessConfig.isFixedAcnt(request.getAcnt().getAccNo())
                || BankBusinessConfig.isCashPoolAcnt(request.getAcnt().getAccNo())) {
            // 交行现金池解析
            return parseAccountPoolBalance(request, responseStr);
        }
        if (BankBusinessConfig.isOsaAcnt(request.getAcnt().getAccNo())) {
            // OSA账户余额解析
            return psrseOsaBalance(request, responseStr);
        }
        // 一般余额查询解析
        return parseCommonTodayBalance(request, responseStr);
    }

    /**
     * OSA账户余额解析
     *
     * @return
     */
    private EBBankBalanceResponse psrseOsaBalance(BankBalanceRequest request, String responseStr) {
        String inputBankCurr = request.getBankCurrency();
        String encoding = RequestContextUtils.getCharset();

        // The reply is parsed with the same charset used to pack the request, and the header
        // result must equal "0000" before the body is read.
        Element root = JDomUtils.string2Root(responseStr, encoding);
        BankResponse rsp = BOCOM_DC_Parser.parseRoot(root);
        ParserUtils.checkRspCode(rsp, "0000");

        // body
        Element body = root.getChild("body");
        // All three body elements are required here, unlike the pool parser where field_num and
        // record_num may be missing.
        String field_num = ParserUtils.checkUnNullableElement(body, "field_num");
        String record_num = ParserUtils.checkUnNullableElement(body, "record_num");
        String serial_record = ParserUtils.checkUnNullableElement(body, "serial_record");

        // A non-numeric count makes Integer.parseInt throw NumberFormatException before any record
        // is read.
        int recordNum = Integer.parseInt(record_num);
        int fieldNum = Integer.parseInt(field_num);

        String[] splits = serial_record.split("\\|");

        List<BalanceInfo> list = new ArrayList<>(1);

        for (int i = 1; i <= recordNum; i++) {
            BalanceInfo balance = new BalanceInfo();

            // Record i starts at fieldNum*i, so the first fieldNum entries are never read. For
            // example, with fieldNum=7 and i=1, the account is at index 8 and the code at 13; with
            // i=2 they are at 15 and 20.
            String accNo = splits[fieldNum * i + 1];
            String currency = splits[fieldNum * i + 2];
            String currentBalance = splits[fieldNum * i + 3];
            String availableBalance = splits[fieldNum * i + 4];
            String rspMsg = splits[fieldNum * i + 5];
            String rspCode = splits[fieldNum * i + 6];

            // A single record whose code is not "0" aborts the whole parse with an exception
            // carrying the bank's code and message. No partial list is returned.
            if (!"0".equalsIgnoreCase(rspCode)) {
                throw EBExceiptionUtil.serviceException(ShowTipUtil.getResponseErrorTips(rspCode, rspMsg));
            }

            // 设置银行账号
            setBankAcnt(balance, request.getBankAcntList(), accNo);
            // 设置银行币种
            setBankCurrency(balance, inputBankCurr, currency);
            // 设置当前余额
            setCurrentBalance(balance, currentBalance);
            // 设置可用余额
            setAvailableBalance(balance, availableBalance);
            // 设置余额查询时间
            setBalanceDateTime(balance, LocalDateTime.now());

            list.add(balance);
        }
        return new EBBankBalanceResponse(list);
    }

    /**
     * 一般的余额解析
     */
    public EBBankBalanceResponse parseCommonTodayBalance(BankBalanceRequest rqst, String rspStr) {
        String inputBankCurr = rqst.getBankCurrency();
        String encoding = RequestContextUtils.getCharset();

        Element root = JDomUtils.string2Root(rspStr, encoding);
        BankResponse rsp = BOCOM_DC_Parser.parseRoot(root);
        ParserUtils.checkRspCode(rsp, "0000");

        // body
        Element body = root.getChild("body");
        String field_num = ParserUtils.checkUnNullableElement(body, "field_num");
        String record_num = ParserUtils.checkUnNullableElement(body, "record_num");
        String serial_record =
                ParserUtils.checkUnNullableElement(body, "serial_record");

        int recordNum = Integer.parseInt(record_num);
        int fieldNum = Integer.parseInt(field_num);

        String[] splits = serial_record.split("\\|");
        // One slot per record, indexed i-1 because the loop counts from 1.
        BalanceInfo[] balances = new BalanceInfo[recordNum];

        for (int i = 1; i <= recordNum; i++) {

            // This layout reads offsets 1–4 for the account data and 8–9 for the message and code.
            // For example, with fieldNum=10 and i=1, the account is at index 11, the message at 18
            // and the code at 19.
            String accNo = splits[fieldNum * i + 1];
            String currency = splits[fieldNum * i + 2];
            String balanceStr = splits[fieldNum * i + 3];
            String availableBalanceStr = splits[fieldNum * i + 4];
            String rspMsg = splits[fieldNum * i + 8];
            String rspCode = splits[fieldNum * i + 9];

            // As in the OSA parser, one failing record throws and discards any records already
            // built.
            if (!"0".equalsIgnoreCase(rspCode)) {
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("交行余额查询失败 ,银行返回:%1$s", "TodayBalanceImpl_7", "ebg-aqap-banks-bocom-dc", new Object[0]), rspMsg));
            }
            balances[i - 1] = new BalanceInfo();
            //设置当前余额
            setCurrentBalance(balances[i - 1], balanceStr.trim());
            //设置可用余额
            setAvailableBalance(balances[i - 1], availableBalanceStr.trim());
            //设置余额查询时间
            setBalanceDateTime(balances[i - 1], LocalDateTime.now());
            //设置银行账号
            setBankAcnt(balances[i - 1], rqst.getBankAcntList(), accNo);
            //设置银行币种
            setBankCurrency(balances[i - 1], currency);
        }

        // The first record whose currency equals the requested one, ignoring case, returns every
        // record, not just the matching one. Otherwise the names of each returned currency are
        // joined and reported. For example, a request in USD with rows in CNY then USD appends
        // CNY, then matches on the second row and returns both rows. With zero records the loop is
        // skipped and the exception lists no currencies.
        String bankCurrencies = "";
        for (int i = 0; i < balances.length; i++) {
            String returnBankCurr = balances[i].getBankCurrency();
            if (inputBankCurr.equalsIgnoreCase(returnBankCurr)) {
                return new EBBankBalanceResponse(Lists.newArrayList(balances));
            }
            bankCurrencies = StringUtils.catWithSpace(new String[]{bankCurrencies,
                    CurrencyUtils.getCurrencyName(returnBankCurr)});
        }

        throw EBExceiptionUtil
                .serviceException(String.format(ResManager.loadKDString("查询币种(%1$s)与账户实际币种不符，请以[%2$s]作为余额查询的条件。", "TodayBalanceImpl_8", "ebg-aqap-banks-bocom-dc", new Object[0]),
                        CurrencyUtils.getCurrencyName(rqst.getBankCurrency()), bankCurrencies));
    }

    /**
     * 交行现金池余额查询解析
     *
     * @return EBBankBalanceResponse
     */
    public EBBankBalanceResponse parseAccountPoolBalance(BankBalanceRequest rqst, String rspStr) {
        // This default, with no balances, is what comes back when serial_record is absent or
        // file_flag is "1".
        EBBankBalanceResponse balanceResponse = new EBBankBalanceResponse();
        String reslut = "";
        String encoding = RequestContextUtils.getCharset();
        Element root = JDomUtils.string2Root(rspStr, encoding);
        BankResponse rsp = BOCOM_DC_Parser.parseRoot(root);
        // The result code is checked through Check.checkResponseCode here, not ParserUtils as in
        // the other two parsers.
        Check.checkResponseCode(rsp, "0000");
        // body
        Element body = root.getChild("body");
        Element fileFlagElement = JDomUtils.getChildElement(body, "file_flag");
        // Both counts are optional here: a missing or empty element leaves the value at 0, so the
        // record loops below run zero times.
        String fileNumStr = JDomUtils.getChildText(body, "field_num");
        String recordNumStr = JDomUtils.getChildText(body, "record_num");
        int fieldNum = 0;
        int recordNum = 0;
        if (!StringUtils.isEmpty(fileNumStr)) {
            fieldNum = Integer.parseInt(fileNumStr);
        }
        if (!StringUtils.isEmpty(recordNumStr)) {
            recordNum = Integer.parseInt(recordNumStr);
        }

        // The two branches do the same parsing. The only difference is the gate: if file_flag is
        // present with text "1", serial_record is ignored; if it is present with any other text,
        // or absent, serial_record is parsed.
        if (null != fileFlagElement) {
            String fileFlag = fileFlagElement.getText();
            //file_flag 为 1 时不解析 serial_record
            if (null == fileFlag || !fileFlag.equalsIgnoreCase("1")) {
                Element serialRecord = JDomUtils.getChildElement(body, "serial_record");
                if (null != serialRecord) {
                    reslut = serialRecord.getText();
                    // Fixed accounts pass the queried account number because their records are not
                    // read for an account. Pool accounts take the account number from each record.
                    if (BankBusinessConfig.isFixedAcnt(rqst.getAcnt().getAccNo())) {
                        //交行定期户余额查询解析
                        balanceResponse = parseAccountFixedResponse(reslut, fieldNum, recordNum, rqst.getAcnt().getAccNo());
                    } else {
                        //解析报文
                        balanceResponse = parseAccountPoolResponse(reslut, fieldNum, recordNum);
                    }
                }
            }
        } else {
            Element serialRecord = JDomUtils.getChildElement(body, "serial_record");
            if (null != serialRecord) {
                reslut = serialRecord.getText();
                if (BankBusinessConfig.isFixedAcnt(rqst.getAcnt().getAccNo())) {
                    //交行定期户余额查询解析
                    balanceResponse = parseAccountFixedResponse(reslut, fieldNum, recordNum, rqst.getAcnt().getAccNo());
                } else {
                    //解析报文
                    balanceResponse = parseAccountPoolResponse(reslut, fieldNum, recordNum);
                }
            }
        }
        return balanceResponse;
    }

    /**
     * 交行定期户余额查询解析
     *
     * @param response
     * @param fieldNum
     * @param recordNum
     * @return
     */
    private EBBankBalanceResponse parseAccountFixedResponse(String response, int fieldNum, int recordNum, String accountNo) {
        // An empty serial_record gives a response whose balance list was never set.
        EBBankBalanceResponse bankResponse = new EBBankBalanceResponse();
        if (!"".equalsIgnoreCase(response)) {
            String fileds[] = response.split("\\|");
            // One slot is made per record and filled before the freeze check; a frozen record's
            // slot stays empty and is left out of the list.
            BalanceInfo[] balances = new BalanceInfo[recordNum];
            for (int i = 1; i < recordNum + 1; i++) {
                // Fixed layout: currency at offset 1, balance at 5 and freeze flag at 7. For
                // example, with fieldNum=8 and i=1, these are indexes 9, 13 and 15.
                String balance = fileds[i * fieldNum + 5];
                String currency = fileds[i * fieldNum + 1];
                String isFreeze = fileds[i * fieldNum + 7];
                balances[i - 1] = new BalanceInfo();
                // Only the flag "0" counts as not frozen. Each kept record is tied to the queried
                // account, so all rows report the same account number.
                if (isFreeze.equalsIgnoreCase("0")) {
                    BankAcnt bankAcnt = new BankAcnt();
                    bankAcnt.setAccNo(accountNo);
                    logger.info("查询定期户账号：" + accountNo);
                    //设置银行账号
                    setBankAcnt(balances[i - 1], bankAcnt);
                    //设置当前余额
                    setCurrentBalance(balances[i - 1], balance.trim());
                    //机构上没有可用余额需要设置为0
                    setLastDayAvlBalance(balances[i - 1], "0.00");
                    //设置余额查询时间
                    setBalanceDateTime(balances[i - 1], LocalDateTime.now());
                    //设置银行币种
                    setBankCurrency(balances[i - 1], currency);
                } else {
                    // A frozen record is logged and skipped rather than thrown, so the query can
                    // succeed with fewer balances than record_num.
                    logger.error("交行账号： " + accountNo + "查询失败,该账号已经被冻结");
                }
            }
            bankResponse.setBalances(Arrays.stream(balances).filter(b -> b.getBankAcnt() != null).collect(Collectors.toList()));
        }
        return bankResponse;
    }

    /**
     * 交行账户池余额查询解析
     *
     * @param response
     * @param fieldNum
     * @param recordNum
     * @return
     */
    private EBBankBalanceResponse parseAccountPoolResponse(String response, int fieldNum, int recordNum) {
        EBBankBalanceResponse bankResponse = new EBBankBalanceResponse();
        if (!"".equalsIgnoreCase(response)) {
            String fileds[] = response.split("\\|");
            // As in the fixed parser, a record whose success flag is not "0" leaves an empty
            // BalanceInfo, which is left out of the result.
            BalanceInfo[] balances = new BalanceInfo[recordNum];
            for (int i = 1; i < recordNum + 1; i++) {
                // Pool layout offsets: account 0, currency 1, available 4, balance 5, message 10,
                // success flag 11. For example, with fieldNum=12 and i=1, the account is at index
                // 12 and the flag at 23.
                String account = fileds[i * fieldNum + 0];
                String successFlag = fileds[i * fieldNum + 11];
                String errorMsg = fileds[i * fieldNum + 10];
                String balance = fileds[i * fieldNum + 5];
                String visualBalance = fileds[i * fieldNum + 4];
                String lastDayVisualBalance = fileds[i * fieldNum + 6];
                String currency = fileds[i * fieldNum + 1];
                String dateStr = fileds[i * fieldNum + 3];
                String availableBalance = fileds[i * fieldNum + 9];
                balances[i - 1] = new BalanceInfo();
                if (successFlag.equalsIgnoreCase("0")) {
                    BankAcnt bankAcnt = new BankAcnt();
                    bankAcnt.setAccNo(account);
                    //设置银行账号
                    setBankAcnt(balances[i - 1], bankAcnt);
                    //设置可用余额
                    setAvailableBalance(balances[i - 1], visualBalance.trim());
                    //设置当前余额
                    setCurrentBalance(balances[i - 1], balance.trim());
                    //机构上没有可用余额需要设置为0
                    setLastDayAvlBalance(balances[i - 1], "0.00");
                    //设置余额查询时间
                    setBalanceDateTime(balances[i - 1], LocalDateTime.now());
                    //设置银行币种
                    setBankCurrency(balances[i - 1], currency);
                } else {
                    // A failed pool record is logged and dropped, unlike the OSA and common
                    // parsers, which throw.
                    logger.error("交行账号： " + account + " 蕴通现金池查询失败 ,银行返回:" + errorMsg);
                }
            }
            bankResponse.setBalances(Arrays.stream(balances).filter(b -> b.getBankAcnt() != null).collect(Collectors.toList()));
        }
        return bankResponse;
    }

    /**
     * 查询上日余额
     *
     * @param rqst
     * @return
     */
    private BalanceInfo getLastDayBalance(BankBalanceRequest rqst) {
        // Builds a history request for yesterday only (start date equals end date), with the
        // caller's header and currency, and runs it through HisBalanceImpl. Any exception is
        // logged and the empty BalanceInfo is returned.
        BalanceInfo lastDayBalance = new BalanceInfo();
        try {
            // 查询前一天余额
            LocalDate yeserday = LocalDate.now().minusDays(1);
            BankBalanceRequest balanceRequest = new BankBalanceRequest();
            balanceRequest.setHeader(rqst.getHeader());
            balanceRequest.setCurrency(rqst.getCurrency());
            balanceRequest.setStartDate(yeserday);
            balanceRequest.setEndDate(yeserday);
            EBBankBalanceResponse hisBalance = new HisBalanceImpl().hisBalance(balanceRequest);
            List<BalanceInfo> balances = hisBalance.getBalances();
            // The last-day available balance is copied from the first entry only when the list
            // holds more than one entry; otherwise the returned object stays empty.
            if (Objects.nonNull(balances) && balances.size() > 1) {
                lastDayBalance.setLastDayAvlBalance(balances.get(0).getAvailableBalance());
                logger.info("交行上日余额:" + lastDayBalance.getAvailableBalance());
            } else {
                logger.info("没查询出上日余额");
            }
        } catch (Exception e) {
            logger.info("查询交行上日余额出错.", e);
        }

        return lastDayBalance;
    }

    public String getDeveloper() {
        return "jane doe";
    }

    /**
     * This is the same code that packCommonTodayBalance sends, while the other account types use
     * their own codes.
     */
    public String getBizCode() {
        return "310101";
    }

    public String getBizDesc() {
        return ResManager.loadKDString("今日余额查询", "TodayBalanceImpl_6", "ebg-aqap-banks-bocom-dc", new Object[0]);
    }

    /**
     * 香港账号不允许调用该接口
     *
     * @param request
     * @return
     */
    @Override
    public boolean match(BankBalanceRequest request) {
        // Only the first account in the list is tested; an empty list makes List.get throw
        // IndexOutOfBoundsException.
        return !Utils.isHKBiz(request.getBankAcntList().get(0).getAccNo());
    }
}
