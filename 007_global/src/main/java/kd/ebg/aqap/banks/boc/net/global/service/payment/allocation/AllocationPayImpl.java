/*
 * Builds the XML request for an outward transfer and maps the bank's reply back onto payment
 * states. pack takes a login token from LoginAccessManager, writes the header through Packer and
 * one b2e0041-rq element per payment under trn-b2e0041-rq, then releases the login in a finally
 * block, so a pack that throws still frees it. parse lets Parser check for a B2E-level error, then
 * reads the overall rspcod, then matches each b2e0041-rs to its payment by the sequence id taken
 * from insid. Later status checks go through AllocationQueryPayImpl.
 */
package kd.ebg.aqap.banks.boc.net.global.service.payment.allocation;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.boc.net.global.service.BocNetUtils;
import kd.ebg.aqap.banks.boc.net.global.service.Packer;
import kd.ebg.aqap.banks.boc.net.global.service.Parser;
import kd.ebg.aqap.banks.boc.net.global.service.login.LoginAccess;
import kd.ebg.aqap.banks.boc.net.global.service.login.LoginAccessManager;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.business.payment.utils.PaymentInfoSysFieldConstants;
import kd.ebg.aqap.business.payment.utils.PaymentInfoSysFiled;
import kd.ebg.aqap.business.payment.utils.PaymentUtil;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.framework.utils.CurrencyUtils;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.utils.ISOCountryUtils;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.CountryISOCode;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class AllocationPayImpl extends AbstractPayImpl implements IPay {
    @Override
    public int getBatchSize() {
        // One payment per request; pack still loops over the list, so a larger batch size would
        // put several b2e0041-rq entries into one message.
        return 1;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return AllocationQueryPayImpl.class;
    }

    @Override
    public String getDeveloper() {
        return "sample_dev";
    }

    @Override
    public String getBizCode() {
        return "b2e0041";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("全球账户转账汇划", "AllocationPayImpl_0", "ebg-aqap-banks-boc-net-global", new Object[0]);
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        // Every request of this service is posted to this servlet path.
        factory.setUri("/B2EC/E2BServlet");
    }

    @Override
    public boolean match(PaymentInfo info) {
        // Accepts every payment; no field is checked before pack.
        return true;
    }

    @Override
    public String pack(BankPayRequest request) {
        // The token read under this lock goes into the message header, and the finally block
        // releases the lock whether packing succeeds or throws.
        LoginAccess la = LoginAccessManager.searchLock();
        try {
            List<PaymentInfo> paymentInfos = request.getPaymentInfos();

            String token = la.getToken();
            //报文头
            Element root = Packer.getHeader(token, this.getBizCode());
            //报文体
            Element trans = JDomUtils.addChild(root, "trans");
            Element trn = JDomUtils.addChild(trans, "trn-b2e0041-rq");
            // Sent empty for every request.
            JDomUtils.addChild(trn, "transtype", "");
            for (int i = 0; i < paymentInfos.size(); i++) {
                PaymentInfo info = paymentInfos.get(i);
                Element rq = JDomUtils.addChild(trn, "b2e0041-rq");
                //客户端企业交易明细流水号
                JDomUtils.addChild(rq, "insid", BocNetUtils.getBankDetailSeqId(info));
                //交易专用渠道类型代码
                JDomUtils.addChild(rq, "cltype",info.getSettlementMethod());
                Element fractn = JDomUtils.addChild(rq, "fractn");
                //转出银行代码
                JDomUtils.addChild(fractn, "fribkn", info.getAreaCode());
                //转出账号/卡号
                JDomUtils.addChild(fractn, "actacn", info.getAccNo());
                //转出/入账户币种
                JDomUtils.addChild(fractn, "curcde", info.getCurrency());
                Element toactn = JDomUtils.addChild(rq, "toactn");
                //收款人开户行SWIFT代码
                JDomUtils.addChild(toactn, "toibkn", info.getIncomeSwiftCode());
                //收款人账号与户名
                //账户类型
                JDomUtils.addChild(toactn, "toactacn", info.getIncomeAccNo());
                // Account type is always sent empty; only account number, name, bank, address and
                // city come from the payment.
                JDomUtils.addChild(toactn, "toacctype", "");
                JDomUtils.addChild(toactn, "toname", info.getIncomeAccName());
                JDomUtils.addChild(toactn, "tobknm", info.getIncomeBankName());
                JDomUtils.addChild(toactn, "toaddr", info.getIncomeAddress());
                JDomUtils.addChild(toactn, "tocity", info.getIncomeCity());
                String incomeCountry = info.getIncomeCountry();
                // The country is looked up as an ISO code first, then by name when the code lookup
                // finds nothing. If neither finds it, the payment is not packed.
                CountryISOCode isoCode = ISOCountryUtils.getInstance().getCountryInfo(incomeCountry);
                if(isoCode == null) {
                    isoCode = ISOCountryUtils.getInstance().getCountryInfoByName(incomeCountry);
                }
                if (isoCode == null) {
                    throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("无法识别收款人国家%s，请检查收款人国家信息。",
                            "AllocationPayImpl_2", "ebg-aqap-banks-boc-net-global", new Object[0]), incomeCountry));
                }
                // The country goes out as isoCode.geteChart2(), not as the text the payment
                // carries.
                JDomUtils.addChild(toactn, "tocountry", isoCode.geteChart2());
                // Amount is rounded half-up to two decimals, e.g. 1234.565 becomes 1234.57 and 10
                // becomes 10.00.
                JDomUtils.addChild(rq, "trnamt", info.getAmount().setScale(2, BigDecimal.ROUND_HALF_UP).toString());
                // The transfer currency is the pay currency converted to the bank's code, while
                // curcde above is sent as the payment stores it.
                JDomUtils.addChild(rq, "trncur", CurrencyUtils.convert2Bank(info.getPayCurrency()));
                JDomUtils.addChild(rq, "amtype", "3");
                JDomUtils.addChild(rq, "payeechnnam", "");
                JDomUtils.addChild(rq, "payeeidtype", "");
                JDomUtils.addChild(rq, "payeeidnum", "");

                JDomUtils.addChild(rq, "payeephone", info.getMobiles());

                // An urgent payment is sent with priority 1, any other with 0.
                JDomUtils.addChild(rq, "cuspriolv", info.getUrgent() ? "1" : "0");
                JDomUtils.addChild(rq, "furinfo", info.getExplanation());

                // Only a booking time strictly after now counts as scheduled: its date is sent in
                // BASIC_ISO_DATE form (eight digits, year, month, day) and the payment is flagged
                // as booked. A missing, past or equal time sends today's date. A booking later the
                // same day also sends today's date but still sets the flag.
                LocalDateTime now = LocalDateTime.now();
                if (null != info.getBookingTime() && info.getBookingTime().isAfter(now)) {
                    JDomUtils.addChild(rq, "trfdate", info.getBookingTime().toLocalDate().format(DateTimeFormatter.BASIC_ISO_DATE));
                    PaymentUtil.setBookPayFlag(info);
                } else {
                    JDomUtils.addChild(rq, "trfdate", now.toLocalDate().format(DateTimeFormatter.BASIC_ISO_DATE));
                }

                // Fee mode defaults to OUR; payer fee type 02 gives BEN and 03 gives SHA, compared
                // ignoring case. Any other value, null included, stays OUR.
                String feeMode = "OUR";
                if("02".equalsIgnoreCase(info.getPayerFeeType())) {
                    feeMode = "BEN";
                } else if("03".equalsIgnoreCase(info.getPayerFeeType())) {
                    feeMode = "SHA";
                }
                JDomUtils.addChild(rq, "feemode", feeMode);
                //记录银行批次流水号
                PaymentInfoSysFiled.set(info, PaymentInfoSysFieldConstants.BANK_BATCH_SEQ_ID, BocNetUtils.getSeqIdFromInsid(info.getBankDetailSeqID()));
                //兑换目标币种
                JDomUtils.addChild(rq, "exchangeto", "");

                // A non-empty payee use takes the place of the business type code; when it is
                // empty the business type code is sent.
                String remittanceuse = info.getBusinessTypeCode();
                if(StringUtils.isNotEmpty(info.getPayeeUse())) {
                    remittanceuse = info.getPayeeUse();
                }
                JDomUtils.addChild(rq, "remittanceuse", remittanceuse);

                JDomUtils.addChild(rq, "paymentdetails", "");
                JDomUtils.addChild(rq, "businesstype", "");
                JDomUtils.addChild(rq, "agencyswiftcode", "");
            }

            // Serialised with the request charset; parse reads the reply with the same charset.
            return JDomUtils.root2String(root, RequestContextUtils.getCharset());
        } finally {
            la.unavailableRelease();
        }
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        Element root = JDomUtils.string2Root(responseStr, RequestContextUtils.getCharset());

        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        // When parserB2eError returns true the payments are returned with no further changes here.
        boolean isError = Parser.parserB2eError(root, paymentInfos);
        if (isError) {
            return new EBBankPayResponse(paymentInfos);
        }
        Element trans = root.getChild("trans");
        Element trn = trans.getChild("trn-b2e0041-rs");
        Element status = trn.getChild("status");
        String rspcod = status.getChildTextTrim("rspcod");
        String rspmsg = status.getChildTextTrim("rspmsg");
        // Any overall code other than B001 marks every payment in the request UNKNOWN, not failed,
        // with the bank's code and message, and the per-payment results are not read.
        if (!"B001".equalsIgnoreCase(rspcod)) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", rspcod, rspmsg);
            return new EBBankPayResponse(paymentInfos);
        }

        // Each result is matched back through its insid: getSeqIdFromInsid extracts the sequence
        // id, which is looked up among this request's payments.
        List list = trn.getChildren("b2e0041-rs");
        int size = list.size();
        for (int i = 0; i < size; i++) {
            Element rs = (Element) list.get(i);
            String insid = rs.getChildTextTrim("insid");
            String obssid = rs.getChildTextTrim("obssid");
            Element another_status = rs.getChild("status");
            String another_rspcod = another_status.getChildTextTrim("rspcod");
            String another_rspmsg = another_status.getChildTextTrim("rspmsg");

            PaymentInfo info = EBGBusinessUtils.selectPaymentInfo(paymentInfos, BocNetUtils.getSeqIdFromInsid(insid));
            PaymentInfoSysFiled.set(info, "obssid",obssid);
            // Results whose insid matches no payment in this request are skipped.
            if(null != info) {
                // A per-payment B001 means SUBMITED. Code 1014 gives UNKNOWN with only the bank's
                // code and message, and any other code gives UNKNOWN with an added note telling
                // the user to confirm the result with the bank.
                if("B001".equalsIgnoreCase(another_rspcod)) {
                    EBGBusinessUtils.setPaymentState(info, PaymentState.SUBMITED, "", another_rspcod, another_rspmsg);
                } else if("1014".equalsIgnoreCase(another_rspcod)) {
                    EBGBusinessUtils.setPaymentState(info, PaymentState.UNKNOWN, "", another_rspcod, another_rspmsg);
                } else {
                    EBGBusinessUtils.setPaymentState(info, PaymentState.UNKNOWN,
                            ResManager.loadKDString("交易未确认，请咨询银行确认交易结果。",
                                    "AllocationPayImpl_1",
                                    "ebg-aqap-banks-boc-net-global",
                                    new Object[0]), another_rspcod, another_rspmsg);
                }
            }
        }

        // Payments that got no matching b2e0041-rs come back with no state set in this method.
        return new EBBankPayResponse(paymentInfos);
    }
}
