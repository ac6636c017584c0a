/*
 * Builds the XML request for the b2e0200 cross-border remittance transaction from a payment
 * request, and turns the bank's XML reply into payment states. pack holds a login lock while it
 * reads the session token, writes a head with terminal, customer and operator parameters plus that
 * token, then adds one b2e0200-rq element per payment and releases the lock in a finally block.
 * parse first lets the shared Parser handle error replies, then checks the token against the
 * top-level response code, then matches each result record back to a payment through ERP_REF and
 * sets its state. Only payments whose sub-business type is overseaPay are routed here, follow-up
 * status checks use QueryOverseaPayImpl, and requests are posted to a fixed servlet path.
 */
package kd.ebg.aqap.banks.boc.net.service.payment.oversea;

import java.util.Iterator;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.ebg.aqap.banks.boc.net.BankBusinessConfig;
import kd.ebg.aqap.banks.boc.net.kit.FailCode;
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
import kd.ebg.aqap.business.payment.utils.AttachmentUploadUtil;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.utils.ISOCountryUtils;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.CountryISOCode;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class OverseaPayImpl extends AbstractPayImpl implements IPay {
    @Override
    public int getBatchSize() {
        // One payment per batch: pack loops over every payment, but each one adds its own
        // TRANS_TYPE and b2e0200-rq under the same trn element, and parse expects a single
        // matching result record.
        return 1;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return QueryOverseaPayImpl.class;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        // The lock is taken before the try block, so if searchLock itself throws there is nothing
        // to release; once it succeeds, the finally block always releases it, including when the
        // payee country check throws.
        LoginAccess la = LoginAccessManager.searchLock();
        try {
            List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
            String token = la.getToken();
            Element root = BocNetUtils.createRoot();
            Element head = JDomUtils.addChild(root, "head");
            JDomUtils.addChild(head, "termid", RequestContextUtils.getBankParameterValue("termid"));
            // The head's trncod below must match getBizCode, and the token must come from the lock
            // held above.
            JDomUtils.addChild(head, "trnid", Packer.getTrnid());
            JDomUtils.addChild(head, "custid", RequestContextUtils.getBankParameterValue("custid"));
            JDomUtils.addChild(head, "cusopr", RequestContextUtils.getBankParameterValue("cusopr"));
            JDomUtils.addChild(head, "trncod", "b2e0200");
            JDomUtils.addChild(head, "token", token);

            //查询账号
            RequestContextUtils.getRequestContext().getBankAcnt();
            //一次只能发送一条
            Element trans = JDomUtils.addChild(root, "trans");
            Element trn = JDomUtils.addChild(trans, "trn-b2e0200-rq");
            for (int i = 0; i < paymentInfos.size(); i++) {
                PaymentInfo info = paymentInfos.get(i);
                JDomUtils.addChild(trn, "TRANS_TYPE", "");
                Element rq = JDomUtils.addChild(trn, "b2e0200-rq");
                JDomUtils.addChild(rq, "OBSS_ID", "");
                JDomUtils.addChild(rq, "AUTH_EXPIRY_DT", "");
                JDomUtils.addChild(rq, "REM_MODE", "S");
                // Urgent payments are sent with RET_LVL 2; all others get 1.
                if (info.is2Urgent()) {
                    JDomUtils.addChild(rq, "RET_LVL", "2");
                } else {
                    JDomUtils.addChild(rq, "RET_LVL", "1");
                }
                //判断是否同币种
                boolean diffCurrency = info.isDiffCurrency();
                // For a cross-currency payment the amount fills TRN_AMT and PUR_AMT, with the
                // payer account as the exchange-purchase account and the CEX fields left empty.
                // For a same-currency payment the amount fills TRN_AMT and CEX_AMT, with the payer
                // account as CEX_ACNO and the PUR fields left empty. toPlainString keeps an amount
                // such as 1000 from being written in exponent form, as 1E+3 would be.
                if (diffCurrency) {
                    JDomUtils.addChild(rq, "TRN_AMT", info.getAmount()
                            .toPlainString());//交易金额
                    JDomUtils.addChild(rq, "CEX_AMT", "");//账户间金额
                    JDomUtils.addChild(rq, "CEX_ACNO", "");//账户间账号
                    JDomUtils.addChild(rq, "PUR_AMT", info.getAmount()
                            .toPlainString());//购汇金额
                    JDomUtils.addChild(rq, "PUR_ACNO", info.getAccNo());//结售汇账号
                } else {
                    JDomUtils.addChild(rq, "TRN_AMT", info.getAmount()
                            .toPlainString());//交易金额
                    JDomUtils.addChild(rq, "CEX_AMT", info.getAmount()
                            .toPlainString());//账户间金额
                    JDomUtils.addChild(rq, "CEX_ACNO", info.getAccNo());//账户间账号
                    JDomUtils.addChild(rq, "PUR_AMT", "");//购汇金额
                    JDomUtils.addChild(rq, "PUR_ACNO", "");//结售汇账号
                }
                JDomUtils.addChild(rq, "TRN_CUR", info.getPayCurrency());//交易币种
                JDomUtils.addChild(rq, "OTR_AMT", "");//其他账户金额
                JDomUtils.addChild(rq, "OTR_ACNO", "");//其他账户账号
                JDomUtils.addChild(rq, "FEE_ACNO", info.getPayerFeeAccNo());//费用账户账号
                String accName = info.getAccName();
                // Looks up the payer account record by number; whenever a record is found, its
                // en_accname value is sent in place of the payment's own account name.
                DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle("aqap_bank_acnt", "number,en_accname", new QFilter[]{new QFilter("number", "=", info.getAccNo())});
                if (null != dynamicObject) {
                    accName = dynamicObject.getString("en_accname");
                }
                JDomUtils.addChild(rq, "FRN_NAME_50A", accName);//付款人名称
                JDomUtils.addChild(rq, "FRN_ADDRESS_50A", info.getPayerAddress());//付款人地址
                String payerProvince = info.getPayerProvince();
                // Payer province and city fall back to the account's province and city when the
                // payment leaves them empty.
                if (StringUtils.isEmpty(payerProvince)) {
                    payerProvince = info.getAccProvince();
                }
                String payerCity = info.getPayerCity();
                if (StringUtils.isEmpty(payerCity)) {
                    payerCity = info.getAccCity();
                }
                JDomUtils.addChild(rq, "FRN_PROVINCE_50A", payerProvince);//付款人省份
                JDomUtils.addChild(rq, "FRN_CITY_50A", payerCity);//付款人城市
                // The country is resolved by name first, and if that finds nothing, through
                // getCountryInfo with the same value; FRN_COUNTRY_50A takes its two-letter code.
                CountryISOCode i_f = ISOCountryUtils.getInstance().getCountryInfoByName(info.getAccCountry());
                if (i_f == null) {
                    i_f = ISOCountryUtils.getInstance().getCountryInfo(info.getAccCountry());
                }
                JDomUtils.addChild(rq, "FRN_COUNTRY_50A", i_f.geteChart2());//付款人国家码
                // A per-account organisation code from BankBusinessConfig takes precedence; the
                // bank parameter orgid is used only when that code is empty.
                String bocNetOrgCode = BankBusinessConfig.getBocNetOrgCode(info.getAccNo());
                JDomUtils.addChild(rq, "ORG_CDE", StringUtils.isNotEmpty(bocNetOrgCode) ? bocNetOrgCode : RequestContextUtils.getBankParameterValue("orgid"));
                JDomUtils.addChild(rq, "BEDL_NAME_56A", "");//联行号名称
                JDomUtils.addChild(rq, "BEDL_ADDRESS_56A", "");//联行号地址
                JDomUtils.addChild(rq, "BDL_ACT_57A", "");//收款行账号
                JDomUtils.addChild(rq, "BEAK_NAME", info.getIncomeBankName());//收款行银行名称
                JDomUtils.addChild(rq, "BEAK_ADDRESS", info.getIncomeBankAddress());//收款行银行地址
                JDomUtils.addChild(rq, "TO_ACT_ACN_59A", info.getIncomeAccNo());//收款人账号\IBAN
                JDomUtils.addChild(rq, "TO_NAME_59A", info.getIncomeAccName());//收款人名称
                JDomUtils.addChild(rq, "TO_ADDRESS_59A", info.getIncomeAddress());//收款人地址
                CountryISOCode t_c = ISOCountryUtils.getInstance().getCountryInfoByName(info.getIncomeCountry());
                if (t_c == null) {
                    t_c = ISOCountryUtils.getInstance().getCountryInfo(info.getIncomeCountry());
                }
                // An unrecognised payee country stops packing with a service exception that names
                // the country value; no request is produced.
                if (t_c == null) {
                    throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("无法识别收款人国家%s，请检查收款人国家信息。",
                            "OverseaPayImpl_3", "ebg-aqap-banks-boc-net", new Object[0]), info.getIncomeCountry()));
                }
                JDomUtils.addChild(rq, "TO_COUNTRY_59A", t_c.geteChart2());//收款人国家码
                JDomUtils.addChild(rq, "TO_CITY_59A", info.getIncomeCity());//收款人城市
                JDomUtils.addChild(rq, "POSTSCRIPTMT", info.getExplanation());//汇款附言
                // Fee type 02 maps to BEN and 03 to SHA. Any other value, including null
                // (equalsIgnoreCase on the literal returns false), leaves OUR.
                String feeMode = "OUR";
                if ("02".equalsIgnoreCase(info.getPayerFeeType())) {
                    feeMode = "BEN";
                } else if ("03".equalsIgnoreCase(info.getPayerFeeType())) {
                    feeMode = "SHA";
                }
                JDomUtils.addChild(rq, "FEE_MODE", feeMode);//收费委托
                // COU_CDE carries the payee country's numeric code, whereas TO_COUNTRY_59A above
                // uses its two-letter code.
                JDomUtils.addChild(rq, "COU_CDE", t_c.getNumberCode());//付款地国家码
                // Pay property 1 maps to PAY_TYPE 2, 0 to 1 and 2 to 3; anything else, null
                // included, stays 4.
                String pay_type = "4";
                if ("1".equalsIgnoreCase(info.getPayProperty())) {//进口
                    pay_type = "2";
                } else if ("0".equalsIgnoreCase(info.getPayProperty())) {//经常
                    pay_type = "1";
                } else if ("2".equalsIgnoreCase(info.getPayProperty())) {//对外
                    pay_type = "3";
                }
                JDomUtils.addChild(rq, "PAY_TYPE", pay_type);
                // Only the first transaction-code group is filled from the payment, and its
                // currency is the payment currency; the second group is always sent empty.
                JDomUtils.addChild(rq, "TRN_CD1", info.getTxCode());
                JDomUtils.addChild(rq, "TRN_CUR1", info.getPayCurrency());
                JDomUtils.addChild(rq, "TRN_AMT1", info.getTxAmount());
                JDomUtils.addChild(rq, "TRN_RE1", info.getTxPostscript());
                JDomUtils.addChild(rq, "TRN_CD2", "");
                JDomUtils.addChild(rq, "TRN_CUR2", "");
                JDomUtils.addChild(rq, "TRN_AMT2", "");
                JDomUtils.addChild(rq, "TRN_RE2", "");
                JDomUtils.addChild(rq, "IS_BGD_PAY", info.isBondGoodsFlag() ? "1" : "0");
                JDomUtils.addChild(rq, "COM_NUM", info.getContractNo());
                JDomUtils.addChild(rq, "INV_NUM", info.getInvoiceNo());
                JDomUtils.addChild(rq, "WHB_NUM", "");
                JDomUtils.addChild(rq, "PER_NAME", info.getApplyName());
                JDomUtils.addChild(rq, "PER_TEL", info.getApplyPhone());
                // The bank echoes ERP_REF in its reply, and parse converts it back with
                // BocNetUtils.getSeqIdFromInsid to find the payment, so this value must identify
                // the payment uniquely within the batch.
                JDomUtils.addChild(rq, "ERP_REF", info.getBankDetailSeqID());
                JDomUtils.addChild(rq, "REM_TYP", "1");
                JDomUtils.addChild(rq, "FEE_PAY_TYPE", "");
                JDomUtils.addChild(rq, "IBK_NUM", "");
                JDomUtils.addChild(rq, "CUS_FLAG", "BN");
                JDomUtils.addChild(rq, "REMARK1", "");
                JDomUtils.addChild(rq, "REMARK2", "");
                JDomUtils.addChild(rq, "BED_BIC_57A", info.getIncomeSwiftCode());
                JDomUtils.addChild(rq, "TRF_DATE", "");
                // waitImage is 1 when the payment has attached files, which parse uploads
                // asynchronously after the bank accepts the request.
                JDomUtils.addChild(rq, "waitImage", StringUtils.isEmpty(info.getFileList()) ? "0" : "1");
            }
            // Serialised with the request charset; parse reads the reply with the same charset.
            return JDomUtils.root2String(root, RequestContextUtils.getCharset());
        } finally {
            try {
                la.unavailableRelease();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String responseStr) {
        Element root = JDomUtils.string2Root(responseStr, RequestContextUtils.getCharset());
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        // When Parser.parserB2eError reports an error reply, the payments are returned as that
        // call left them and nothing further is read.
        boolean isError = Parser.parserB2eError(root, paymentInfos);
        if (isError) {
            return new EBBankPayResponse(paymentInfos);
        }

        Element trans = root.getChild("trans");
        //一次只能发送一条
        Element trn = trans.getChild("trn-b2e0200-rs");
        Element status = trn.getChild("status");
        String rspcod = status.getChildTextTrim("rspcod");
        String rspmsg = status.getChildTextTrim("rspmsg");
        // The token is checked against the top-level code before success is judged, so a code that
        // invalidates the token is seen even when the transaction is not accepted.
        LoginAccessManager.searchLock().checkTokenValid(rspcod);
        //判断是否交易成功
        if (!"B001".equalsIgnoreCase(rspcod)) {
            //保存rspcod和rspmsg暂时不确定交易是否成功先返回交易未确认
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, ResManager.loadKDString("银行返回不确定状态码请联系银行处理。", "OverseaPayImpl_0", "ebg-aqap-banks-boc-net", new Object[0]), rspcod, rspmsg);
            // Any top-level code other than B001 marks every payment UNKNOWN rather than FAIL,
            // keeping the bank's code and message, because the outcome cannot be settled from this
            // reply.
            return new EBBankPayResponse(paymentInfos);
        }

        // If B001 arrives with no b2e0200-rs records, the loop does nothing and the payments are
        // returned unchanged.
        List list = trn.getChildren("b2e0200-rs");
        Iterator iterator = list.iterator();
        //一次只能对应一条
        while (iterator.hasNext()) {
            Element rs = (Element) iterator.next();
            String erp_ref = rs.getChildTextTrim("ERP_REF");
            // A record whose ERP_REF matches no payment in this request is skipped, leaving every
            // payment's state unchanged by it.
            PaymentInfo info = EBGBusinessUtils.selectPaymentInfo(paymentInfos, BocNetUtils.getSeqIdFromInsid(erp_ref));
            if (null == info) continue;
            String obss_id = rs.getChildText("OBSS_ID");
            // The bank reference is stored before the status is checked, so failed and unknown
            // records also keep their OBSS_ID.
            info.setBankRefID(obss_id);
            Element another_status = rs.getChild("status");
            String another_rspcod = another_status.getChildTextTrim("rspcod");
            String another_rspmsg = another_status.getChildTextTrim("rspmsg");
            //判断是否交易成功
            if ("B001".equalsIgnoreCase(another_rspcod)) {
                // B001 only means the bank accepted the request, so the state is SUBMITED; the
                // final result is left to the query class.
                EBGBusinessUtils.setPaymentState(info, PaymentState.SUBMITED, "", another_rspcod, another_rspmsg);
                EBContext context = EBContext.getContext();
                // Uploads are keyed by the first payment's batch sequence ID, which with a batch
                // size of one is this payment's batch, together with the context's logger batch
                // number.
                AttachmentUploadUtil.async(paymentInfos.get(0).getBankBatchSeqID(),
                        context.getLogger_batch_no());//异步上传附件
            } else if ("1014".equalsIgnoreCase(another_rspcod)) {
                // 1014 is tested before FailCode, so it stays UNKNOWN even if FailCode were to
                // list it.
                EBGBusinessUtils.setPaymentState(info, PaymentState.UNKNOWN, "", another_rspcod, another_rspmsg);
            } else if (FailCode.getInstance().isFail(another_rspcod)) {
                // Only codes that FailCode lists as failures mark the payment FAIL; everything
                // else unmatched stays UNKNOWN with a prompt to confirm with the bank.
                EBGBusinessUtils.setPaymentState(info, PaymentState.FAIL, "", another_rspcod, another_rspmsg);
            } else {
                EBGBusinessUtils.setPaymentState(info, PaymentState.UNKNOWN, ResManager.loadKDString("交易未确认，请咨询银行确认交易结果。", "OverseaPayImpl_1", "ebg-aqap-banks-boc-net", new Object[0]), another_rspcod, another_rspmsg);
            }
        }
        return new EBBankPayResponse(paymentInfos);
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        // Same transaction code as the trncod written into the request head.
        return "b2e0200";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("跨境汇款申请(b2e0200)", "OverseaPayImpl_2", "ebg-aqap-banks-boc-net", new Object[0]);
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // Case-insensitive, so overseaPay in any letter case routes the payment here.
        return "overseaPay".equalsIgnoreCase(paymentInfo.getSubBizType());
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        // Every request for this transaction is posted to this servlet path.
        factory.setUri("/B2EC/E2BServlet");//指定servlet路径
    }
}
