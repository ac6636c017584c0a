/*
 * Submits one cross-border outward remittance per request and turns the bank's reply into payment
 * states. pack reads only the first payment of the request and maps local fields and codes onto
 * the bank's request fields. parse folds STATUS and the optional XFERPRCSTS block into one
 * response code and sets the state of every payment in the request from it. Accepted replies also
 * start an asynchronous attachment upload for the batch, and QueryOverseaPayImpl is the default
 * class for follow-up status queries.
 */
package kd.ebg.aqap.banks.cib.dc.services.payment.oversea;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cib.dc.services.CIB_DC_Packer;
import kd.ebg.aqap.banks.cib.dc.services.CIB_DC_Parser;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.AttachmentUploadUtil;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.utils.ISOCountryUtils;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.info.CountryISOCode;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class OverseaPayImpl extends AbstractPayImpl implements IPay {
    public OverseaPayImpl() {
    }

    /**
     * One payment per request, matching pack, which reads only index 0.
     */
    public int getBatchSize() {
        return 1;
    }

    public String getDeveloper() {
        return null;
    }

    public String getBizCode() {
        return "OUTWARDREMITAPPLYTRNRQ";
    }

    public String getBizDesc() {
        return ResManager.loadKDString("本行跨境汇出汇款申请", "OverseaPayImpl_0", "ebg-aqap-banks-cib-dc", new Object[0]);
    }

    /**
     * Requests for this business are sent to the "/online/FOX4Securities" path.
     */
    public void configFactory(ConnectionFactory factory) {
        factory.setUri("/online/FOX4Securities");
    }

    public Class<? extends IQueryPay> defaultQueryClass() {
        return QueryOverseaPayImpl.class;
    }

    public String pack(BankPayRequest bankPayRequest) {
        PaymentInfo paymentInfo = bankPayRequest.getPaymentInfos().get(0);

        Element cms = CIB_DC_Packer.buildHeadMessage();
        Element msgsv = JDomUtils.addChild(cms, "SECURITIES_MSGSRQV1");
        Element outwardremitapplytrnrq = JDomUtils.addChild(msgsv, "OUTWARDREMITAPPLYTRNRQ");
        // The payment's bank detail sequence id doubles as the transaction id.
        JDomUtils.addChild(outwardremitapplytrnrq, "TRNUID", paymentInfo.getBankDetailSeqId());
        Element rqbody = JDomUtils.addChild(outwardremitapplytrnrq, "RQBODY");
        JDomUtils.addChild(rqbody, "REMIT_TYPE", "1");
        JDomUtils.addChild(rqbody, "REMIT_CURRENCY", paymentInfo.getPayCurrency());
        JDomUtils.addChild(rqbody, "REMIT_AMT", paymentInfo.getAmount().toPlainString());
        // When the paying currency differs, the account and amount go into the purchase fields;
        // otherwise they go into the spot fields. Both carry the same amount as REMIT_AMT.
        if (paymentInfo.isDiffCurrency()) {

            JDomUtils.addChild(rqbody, "PURCHASE_ACCT", paymentInfo.getAccNo());
            JDomUtils.addChild(rqbody, "PURCHASE_AMT", paymentInfo.getAmount().toPlainString());
        } else {

            JDomUtils.addChild(rqbody, "SPOT_ACCT", paymentInfo.getAccNo());
            JDomUtils.addChild(rqbody, "SPOT_AMT", paymentInfo.getAmount().toPlainString());
        }


        // A country is looked up first by name and, if that fails, through getCountryInfo with the
        // same value, so either form of input can resolve; an unresolved country stays null.
        CountryISOCode countryISOCode = ISOCountryUtils.getInstance().getCountryInfoByName(paymentInfo.getAccCountry());
        if (countryISOCode == null) {
            countryISOCode = ISOCountryUtils.getInstance().getCountryInfo(paymentInfo.getAccCountry());
        }
        CountryISOCode incomeCountry = ISOCountryUtils.getInstance().getCountryInfoByName(paymentInfo.getIncomeCountry());
        if (incomeCountry == null) {
            incomeCountry = ISOCountryUtils.getInstance().getCountryInfo(paymentInfo.getIncomeCountry());
        }

        String accName = paymentInfo.getAccName();
        // 英文户名
        String enAccName = bankPayRequest.getAcnt().getEnAccName();
        // The English account name replaces the local one when either the payer account country or
        // the payee country resolves to a code other than "CHN" and an English name exists.
        // Unresolved countries never trigger the switch.
        if (countryISOCode != null && !"CHN".equals(countryISOCode.geteChart3()) && StringUtils.isNotEmpty(enAccName)) {
            accName = enAccName;
        }
        if (incomeCountry != null && !"CHN".equals(incomeCountry.geteChart3()) && StringUtils.isNotEmpty(enAccName)) {
            accName = enAccName;
        }

        JDomUtils.addChild(rqbody, "PAYER_NAME", accName);
        JDomUtils.addChild(rqbody, "PAYER_ADDR", paymentInfo.getPayerAddress());
        JDomUtils.addChild(rqbody, "SOCIAL_CODE", paymentInfo.getSocialCode());


        Element payee_info = JDomUtils.addChild(rqbody, "PAYEE_INFO");

        JDomUtils.addChild(payee_info, "ACCT", paymentInfo.getIncomeAccNo());
        JDomUtils.addChild(payee_info, "NAME", paymentInfo.getIncomeAccName());
        JDomUtils.addChild(payee_info, "ADDR", paymentInfo.getIncomeAddress());
        JDomUtils.addChild(payee_info, "BANK_NAME", paymentInfo.getIncomeBankName());
        JDomUtils.addChild(payee_info, "BANK_SWIFT", paymentInfo.getIncomeSwiftCode());
        JDomUtils.addChild(payee_info, "BANK_ADDR", paymentInfo.getIncomeBankAddress());
        JDomUtils.addChild(payee_info, "AGENT_BANK_NAME", "");
        JDomUtils.addChild(payee_info, "AGENT_BANK_SWIFT", "");
        JDomUtils.addChild(payee_info, "AGENT_BANK_ADDR", "");
        JDomUtils.addChild(payee_info, "AGENT_BANK_ACCT", "");
        JDomUtils.addChild(payee_info, "COUNTRY_NAME", "");
        // Holds the payee country's three-letter code, or empty when that country could not be
        // resolved.
        JDomUtils.addChild(payee_info, "COUNTRY_CODE", incomeCountry != null ? incomeCountry.geteChart3() : "");


        JDomUtils.addChild(rqbody, "REMIT_POSTSCRIPT", paymentInfo.getExplanation());

        // Pay property "1" maps to P, "0" to A and "2" to R; anything else, including null, stays
        // O.
        String pay_mode = "O";
        if ("1".equalsIgnoreCase(paymentInfo.getPayProperty())) {
            pay_mode = "P";
        } else if ("0".equalsIgnoreCase(paymentInfo.getPayProperty())) {
            pay_mode = "A";
        } else if ("2".equalsIgnoreCase(paymentInfo.getPayProperty())) {
            pay_mode = "R";
        }

        JDomUtils.addChild(rqbody, "PAY_MODE", pay_mode);

        // OUR is used for "01" and for any unrecognised or null fee type.
        String feeMode = "OUR";
        //01-OUR
        //02-BEN
        //03-SHA
        if ("02".equalsIgnoreCase(paymentInfo.getPayerFeeType())) {
            feeMode = "BEN";
        } else if ("03".equalsIgnoreCase(paymentInfo.getPayerFeeType())) {
            feeMode = "SHA";
        }


        JDomUtils.addChild(rqbody, "FEE_MODE", feeMode);
        JDomUtils.addChild(rqbody, "BOND_GOODS_FLAG", paymentInfo.isBondGoodsFlag() ? "Y" : "N");


        JDomUtils.addChild(rqbody, "CONTRACT_NO", paymentInfo.getContractNo());
        JDomUtils.addChild(rqbody, "INVOICE_NO", paymentInfo.getInvoiceNo());
        JDomUtils.addChild(rqbody, "AUTH_FILE_NO", "");
        JDomUtils.addChild(rqbody, "APPLICANT_NAME", paymentInfo.getApplyName());
        JDomUtils.addChild(rqbody, "APPLICANT_PHONE", paymentInfo.getApplyPhone());


        // LAND_ORG comes from QueryOrgIdHelper.
        QueryOrgIdHelper queryOrgIdHelper = new QueryOrgIdHelper();
        JDomUtils.addChild(rqbody, "LAND_ORG", queryOrgIdHelper.getOrgId());


        // Sends 1 for urgent payments and 0 otherwise.
        JDomUtils.addChild(rqbody, "PRIORITY", paymentInfo.is2Urgent() ? "1" : "0");
        JDomUtils.addChild(rqbody, "BUSINESS_TYPE_CODE", paymentInfo.getBusinessTypeCode());

        // Pay attribute "D" sends 3 and "X" sends 1; letters other than D, E, M, S and X, and
        // null, send 6.
        String payAttribute = "6";
        if ("D".equalsIgnoreCase(paymentInfo.getPayAttribute())) {
            payAttribute = "3";
        } else if ("E".equalsIgnoreCase(paymentInfo.getPayAttribute())) {
            payAttribute = "2";
        } else if ("M".equalsIgnoreCase(paymentInfo.getPayAttribute())) {
            payAttribute = "5";
        } else if ("S".equalsIgnoreCase(paymentInfo.getPayAttribute())) {
            payAttribute = "4";
        } else if ("X".equalsIgnoreCase(paymentInfo.getPayAttribute())) {
            payAttribute = "1";
        }
        JDomUtils.addChild(rqbody, "PAYMENT_PROPERTY", payAttribute);
        // Sends 1 only when the payee country resolves to CHN; an unresolved payee country counts
        // as 2.
        JDomUtils.addChild(rqbody, "IN_OUT_FLAG", (incomeCountry != null && incomeCountry.geteChart3()
                .equalsIgnoreCase("CHN")) ? "1" : "2");
        return JDomUtils.root2String(cms, RequestContextUtils.getCharset());
    }

    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String rspStr) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        Element root = CIB_DC_Parser.parseString2Root(rspStr);
        Element eb1 = root.getChild("SECURITIES_MSGSRSV1");
        Element outwardremitapplytrnrs = eb1.getChild("OUTWARDREMITAPPLYTRNRS");
        Element status = outwardremitapplytrnrs.getChild("STATUS");
        String code = JDomUtils.getChildText(status, "CODE");
        String message = JDomUtils.getChildText(status, "MESSAGE");
        // RSBODY and XFERPRCSTS are optional. When XFERPRCSTS is present, its MESSAGE replaces the
        // STATUS message even if that leaves the message null.
        Element rsbody = outwardremitapplytrnrs.getChild("RSBODY");
        String xferprccode = null;
        if (rsbody != null) {
            Element xferprcsts = rsbody.getChild("XFERPRCSTS");
            if (xferprcsts != null) {
                xferprccode = JDomUtils.getChildText(xferprcsts, "XFERPRCCODE");
                message = JDomUtils.getChildText(xferprcsts, "MESSAGE");
            }

        }

        String responseCode = code;
        String responseMsg = message;
        // CODE "0" with XFERPRCCODE "PAYOUT" yields PAYOUT; CODE "0" with no processing code stays
        // "0" and ends as UNKNOWN; CODE "10514" yields AUDITING; any other code is used as it
        // stands.
        if (!StringUtils.isEmpty(code) && "0".equalsIgnoreCase(code) && StringUtils.isNotEmpty(xferprccode)) {
            responseCode = xferprccode;
        } else if (!StringUtils.isEmpty(code) && "10514".equalsIgnoreCase(code)) {
            responseCode = "AUDITING";
        }

        // These five codes are treated as accepted, so the payments are only marked SUBMITED and
        // are left for the query class to settle.
        if ("PAYOUT".equalsIgnoreCase(responseCode) ||
                "AUDITING".equalsIgnoreCase(responseCode) ||
                "AUDITED".equalsIgnoreCase(responseCode) ||
                "WAIT_FOR_AUDIT".equalsIgnoreCase(responseCode) ||
                "PROCESSING".equalsIgnoreCase(responseCode)) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED, "", responseCode, responseMsg);
            EBContext ebContext = EBContext.getContext();
            // The attachment upload starts only for accepted remittances, keyed by the first
            // payment's bank batch sequence id and the context's batch log number.
            AttachmentUploadUtil.async(paymentInfos.get(0).getBankBatchSeqID(), ebContext.getLogger_batch_no());
        } else if ("FAIL".equalsIgnoreCase(responseCode) || "CANCEL".equalsIgnoreCase(responseCode)) {
            EBGBusinessUtils.setPaymentFailState(paymentInfos, "", responseCode, responseMsg);
        } else {
            // Unrecognised codes become UNKNOWN rather than failed, so a payment is marked failed
            // only on an explicit FAIL or CANCEL.
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", responseCode, responseMsg);
        }
        return new EBBankPayResponse(paymentInfos);
    }

    /**
     * Always returns false, so this implementation never claims a payment through match.
     */
    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return false;
    }
}
