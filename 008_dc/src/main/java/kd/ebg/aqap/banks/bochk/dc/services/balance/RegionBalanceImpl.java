/*
 * Builds and reads the XML for a real-time balance query of one account in one currency. pack
 * takes the first requested account, maps its number by the ISO currency code, and adds either a
 * region code or a BIC code, chosen by a config switch. parse checks the head status and finds the
 * request account among the returned accounts. It then picks the entry whose currency matches and
 * yields at most one BalanceInfo. getConnectionFactory takes the endpoint and charset from the
 * request context, and match turns the class on when either the proxy-query switch or the
 * region-balance switch is set.
 */
package kd.ebg.aqap.banks.bochk.dc.services.balance;

import com.google.common.collect.Lists;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bochk.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.bochk.dc.services.BOCHK_DC_BankBatchSeqIdCreator;
import kd.ebg.aqap.banks.bochk.dc.services.BOCHK_DC_Packer;
import kd.ebg.aqap.banks.bochk.dc.services.BOCHK_DC_Parser;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.common.framework.services.MappingAcctService;
import kd.ebg.aqap.common.framework.utils.CurrencyUtils;
import kd.ebg.aqap.common.utils.ISOCountryUtils;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.bank.info.CountryISOCode;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * 香港活期（定期）余额查询(非HOST区域多币种)
 */
public class RegionBalanceImpl extends AbstractBalanceImpl implements IBalance {
    private static final EBGLogger log = EBGLogger.getInstance().getLogger(RegionBalanceImpl.class);

    /**
     * The request must hold at least one account, since get(0) on an empty list throws
     * IndexOutOfBoundsException before any XML is built.
     */
    public String pack(BankBalanceRequest bankBalanceRequest) {
        MappingAcctService service = MappingAcctService.getInstance();
        List<BankAcnt> acnts = bankBalanceRequest.getBankAcntList();
        // 查询单账户的余额只需取第一个银行账户即可
        BankAcnt acnt = acnts.get(0);

        // Tx is built as a separate root and only attached under the head root at the end, after
        // every child has been added.
        Element root = BOCHK_DC_Packer.createRootWithHead(BOCHK_DC_BankBatchSeqIdCreator.getPackageId());
        Element Tx = JDomUtils.createRoot("Tx");

        Element RgAcctBalanceREQ = JDomUtils.addChild(Tx, "RgAcctBalanceREQ");
        Element requests = JDomUtils.addChild(RgAcctBalanceREQ, "Requests")
                .setAttribute("noOfRecord", String.valueOf(acnts.size()));

        Element record = JDomUtils.addChild(requests, "Record");

        String accNo = acnt.getAccNo();
        // The ISO code comes from the request currency plus the bank version and customer ID, and
        // keys the account mapping, so one account can be sent under a different number per
        // currency.
        String iso = CurrencyUtils.convert2Iso(bankBalanceRequest.getCurrency(), bankBalanceRequest.getHeader()
                .getBankVersionID(), bankBalanceRequest.getHeader().getCustomerID());
        accNo = service.mapping(accNo, iso);
        JDomUtils.addChild(record, "AcctNo", accNo);

        // When the account has no SWIFT code, the code configured for that account number is used
        // instead; the value is only written in the BIC branch below.
        String swiftCode = acnt.getSwiftCode();

        if (StringUtils.isEmpty(swiftCode)) {
            swiftCode = BankBusinessConfig.getBicCode(acnt.getAccNo());
        }

        // With the switch off, the request carries a Region element. The account's country is
        // matched first as a country name and then as a country code, and a service exception is
        // thrown if both lookups fail.
        if (!BankBusinessConfig.getBOC_HK_OTHER_OR_SELF_QRY()) {

            // 国家/地区代码
            String country = acnt.getCountry();//获取账户国家名
            CountryISOCode code = ISOCountryUtils.getInstance().getCountryInfoByName(country);
            if (null == code) {
                code = ISOCountryUtils.getInstance().getCountryInfo(country);
                if (code == null) {
                    throw EBExceiptionUtil.serviceException(
                            String.format(ResManager.loadKDString("国家码：%s格式不对，或未能从国家代码表中匹配。",
                                    "DBS_DC_Packer_0", "ebg-aqap-banks-dbs-hkn", new Object[0]), country));
                }
            }
            JDomUtils.addChild(record, "Region", code.geteChart2());
        } else {
            JDomUtils.addChild(record, "BicCode", swiftCode);
        }
        JDomUtils.addChild(record, "TransCur", bankBalanceRequest.getBankCurrency());
        JDomUtils.addChild(root, Tx);

        // The same context charset is used to decode the reply in parse and to label the HTTP
        // content type.
        String encoding = RequestContextUtils.getCharset();
        return JDomUtils.root2String(root, encoding);
    }


    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest bankBalanceRequest, String xml) {
        MappingAcctService service = MappingAcctService.getInstance();
        // Any response code other than "S" becomes a service exception carrying the code, the
        // message and the head's ErrorCode and ErrorDesc texts.
        Element root = JDomUtils.string2Root(xml, RequestContextUtils.getCharset());
        BankResponse bankRsp = BOCHK_DC_Parser.parseHead(root);
        if (!"S".equals(bankRsp.getResponseCode())) {
            String ErrorCode = root.getChild("Head").getChild("ErrorCode").getTextTrim();
            String ErrorDesc = root.getChild("Head").getChild("ErrorDesc").getTextTrim();
            throw EBExceiptionUtil.serviceException(
                    String.format(ResManager.loadKDString("返回结果为(%1$s,%2$s);错误码：%3$s,错误说明：%4$s",
                            "RegionBalanceImpl_7", "ebg-aqap-banks-bochk-dc", new Object[0]), bankRsp.getResponseCode(),
                            bankRsp.getResponseMessage(), ErrorCode, ErrorDesc));
        }

        Element RgAcctBalanceRLY = root.getChild("Tx").getChild("RgAcctBalanceRLY");
        List<Element> records = RgAcctBalanceRLY.getChild("BalInfo").getChild("Result").getChildren("Record");
        String iso = CurrencyUtils.convert2Iso(bankBalanceRequest.getCurrency(), bankBalanceRequest.getHeader()
                .getBankVersionID(), bankBalanceRequest.getHeader().getCustomerID());
        // An empty result list is not treated as an error; it gives a response with no balances.
        if (records.isEmpty()) {
            return new EBBankBalanceResponse(Lists.newArrayList());
        }

        // Only the first returned Record is examined, matching the single account that pack sends.
        Element record = records.get(0);

        String acctNo = record.getChildTextTrim("AcctNo");

        // search maps each requested account with the same ISO code and compares
        // case-insensitively, so the bank's echoed number is matched against mapped numbers, not
        // raw ones.
        BankAcnt bankAcnt = search(bankBalanceRequest.getBankAcntList(), acctNo, iso);


        if (Objects.isNull(bankAcnt)) {
            throw EBExceiptionUtil
                    .serviceException(ResManager.loadKDString("银行返回的结果未包含待查询的账户。", "RegionBalanceImpl_3",
                            "ebg-aqap-banks-bochk-dc", new Object[0]));
        }
        //Account Balance
        String LastUpdateTime = record.getChildTextTrim("LastUpdateTime");
        // Falls back to today at midnight when LastUpdateTime is absent or not in the expected
        // form.
        LocalDateTime balanceTime = parseBalanceTime(LastUpdateTime);

        // A missing AvalBalGrp, or no entry in the requested currency below, gives an empty
        // response rather than an exception.
        Element avalBalGrp = record.getChild("AvalBalGrp");
        if (Objects.isNull(avalBalGrp)) {
            return new EBBankBalanceResponse(Lists.newArrayList());
        }

        records = avalBalGrp.getChild("Result").getChildren("Record");
        Element target = null;
        // The first entry whose Cur equals the request's bank currency, ignoring case, wins; any
        // later entries in the same currency are ignored.
        for (Element element : records) {
            String cur = element.getChildText("Cur");
            if (bankBalanceRequest.getBankCurrency().equalsIgnoreCase(cur)) {
                target = element;
                break;
            }
        }
        if (Objects.isNull(target)) {
            return new EBBankBalanceResponse(Lists.newArrayList());
        }

        String avalBal = target.getChildText("AvalBalAmt");
        String ledBal = target.getChildText("LedBalAmt");

        BalanceInfo balanceInfo = new BalanceInfo();
        setBankAcnt(balanceInfo, bankAcnt);
        setAvailableBalance(balanceInfo, avalBal);
        setCurrentBalance(balanceInfo, ledBal);
        setBalanceDateTime(balanceInfo, balanceTime);
        setBankCurrency(balanceInfo, target.getChildText("Cur"));

        //保存一个EBP账号查询时设置的账号
        String mappingAcc = service.mapping(acctNo, iso);
        balanceInfo.setExtraBankAcnt(mappingAcc);
        return new EBBankBalanceResponse(Lists.newArrayList(balanceInfo));
    }

    /**
     * 解析格式 yyyy/MM/dd HH:mm z，失败时取当天零点
     */
    private LocalDateTime parseBalanceTime(String LastUpdateTime) {
        // The fallback string is today's date in basic ISO form plus "000000", which the pattern
        // in the catch block reads back as midnight.
        String back_up = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + "000000";
        try {
            // The z field needs a zone name after the time. LocalDateTime keeps the wall-clock
            // fields as written and drops the zone without converting. A null input throws inside
            // parse and also ends in the fallback.
            LocalDateTime balanceTime =
                    LocalDateTime.parse(LastUpdateTime, DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm z"));
            return balanceTime;
        } catch (Exception e) {
            return LocalDateTime.parse(back_up, DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
        }
    }

    @Override
    public ConnectionFactory getConnectionFactory() {
        ConnectionFactory factory = super.getConnectionFactory();
        // The endpoint is the bankUrl bank parameter, and the header names the context charset so
        // the bank decodes the body the same way it was written.
        factory.setUri(RequestContextUtils.getBankParameterValue("bankUrl"));
        factory.setHttpHeader("Content-Type", "application/xml;charset=" + RequestContextUtils.getCharset());
        return factory;
    }


    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "RgAcctBalanceREQ";
    }

    @Override
    public String getBizDesc() {
        return null;
    }

    @Override
    public boolean match(BankBalanceRequest request) {
        // Either switch enables this class. The proxy switch also makes pack send BicCode instead
        // of Region.
        return BankBusinessConfig.getBOC_HK_OTHER_OR_SELF_QRY() || BankBusinessConfig.isRegionBalanceQuery();
    }

    /**
     * Returns the first account whose mapped number equals accNo, ignoring case, or null when none
     * does. The mapping is recomputed per account on each call.
     */
    public BankAcnt search(List<BankAcnt> bankAcnts, String accNo, String iso) {
        MappingAcctService service = MappingAcctService.getInstance();
        for (BankAcnt bankAcnt : bankAcnts) {
            if (accNo.equalsIgnoreCase(service.mapping(bankAcnt.getAccNo(), iso))) {
                return bankAcnt;
            }
        }
        return null;
    }
}
