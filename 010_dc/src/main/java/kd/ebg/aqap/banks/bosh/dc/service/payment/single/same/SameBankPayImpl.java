/*
 * Sends one transfer to a payee account at the same bank and records only whether the bank
 * accepted it. pack fills ReqParam with the payer and payee accounts, payee name, amount, purpose
 * and remark, without any bank code. It packs them under the payment's bank batch sequence ID,
 * strips line breaks, signs, URL-encodes, and prefixes a login session and the inner-bank business
 * code. parse maps response code 0 to SUBMITED and anything else to UNKNOWN. Later status checks
 * go through QuerySinglePayImpl, named by defaultQueryClass.
 */
package kd.ebg.aqap.banks.bosh.dc.service.payment.single.same;

import java.math.BigDecimal;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bosh.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.bosh.dc.service.login.LoginAndOut;
import kd.ebg.aqap.banks.bosh.dc.service.payment.single.QuerySinglePayImpl;
import kd.ebg.aqap.banks.bosh.dc.service.sign.SignHelper;
import kd.ebg.aqap.banks.bosh.dc.utils.BOSH_URLEncode;
import kd.ebg.aqap.banks.bosh.dc.utils.CommonUtil;
import kd.ebg.aqap.banks.bosh.dc.utils.Packer;
import kd.ebg.aqap.banks.bosh.dc.utils.Parser;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class SameBankPayImpl extends AbstractPayImpl implements IPay {

    /**
     * One payment per request, matching pack, which reads only the first entry of the list.
     */
    @Override
    public int getBatchSize() {
        return 1;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return QuerySinglePayImpl.class;
    }


    @Override
    public String pack(BankPayRequest bankPayRequest) {
        PaymentInfo paymentInfo = bankPayRequest.getPaymentInfos().get(0);
        Element reqParam = new Element("ReqParam");
        JDomUtils.addChild(reqParam, "ACNO", paymentInfo.getAccNo());
        // VIRACNO is always sent empty.
        JDomUtils.addChild(reqParam, "VIRACNO", "");
        // Only the payee account and name identify the payee. Unlike the cross-bank request, no
        // PBNO bank code is sent.
        JDomUtils.addChild(reqParam, "OPAC", paymentInfo.getIncomeAccNo());
        JDomUtils.addChild(reqParam, "NAME", paymentInfo.getIncomeAccName());
        // The amount is rounded half-up to two decimals. For example, 0.005 becomes "0.01" and 250
        // becomes "250.00".
        JDomUtils.addChild(reqParam, "TRAM", paymentInfo.getAmount().setScale(2, BigDecimal.ROUND_HALF_UP).toString());

        // When BankBusinessConfig.isDescToUse() is true, the purpose USAG is the explanation
        // passed through CommonUtil.getSubString with a limit of 20. Otherwise it is getUseCn.
        if (BankBusinessConfig.isDescToUse()) {
            JDomUtils.addChild(reqParam, "USAG", CommonUtil.getSubString(paymentInfo.getExplanation(), 20));
        } else {
            JDomUtils.addChild(reqParam, "USAG", paymentInfo.getUseCn());
        }


        // Explanations over 35 characters are cut to 35. For
        // example, 50 characters become 35. A null explanation throws here.
        String exp = paymentInfo.getExplanation();
        if (exp.length() > 35) {
            exp = exp.substring(0, 35);
        }
        JDomUtils.addChild(reqParam, "REMK", exp);

        // The payment's bank batch sequence ID is the packet sequence. QuerySinglePayImpl sends
        // the same ID as OSNO when checking the result.
        String packAll = Packer.packAllInOne(paymentInfo.getBankBatchSeqID(), reqParam);
        // Line breaks are removed before signing, so the signature covers the single-line text.
        packAll = packAll.replaceAll("\r", "").replaceAll("\n", "");

        // Signing must precede URL encoding, because the encoded form of the signed message is
        // what is sent.
        String signedPayMsg = SignHelper.sign(packAll);

        String reqData = BOSH_URLEncode.encode(signedPayMsg);

        // A session is obtained through LoginAndOut for each pack call.
        String session = LoginAndOut.login4GetSession();
        return Packer.getCommonBizReqData(session, getBizCode(), reqData);
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String responseStr) {
        List<PaymentInfo> infos = bankPayRequest.getPaymentInfos();

        BankResponse rsp = Parser.parseResponse(responseStr);
        // Code 0 gives SUBMITED, not SUCCESS. Every other code gives UNKNOWN rather than FAIL. The
        // bank's code and message are kept on the payments either way.
        if ("0".equals(rsp.getResponseCode())) {
            EBGBusinessUtils.setPaymentState(infos
                    , PaymentState.SUBMITED
                    , PaymentState.SUBMITED.getCnName()
                    , rsp.getResponseCode()
                    , rsp.getResponseMessage()
            );
        } else {
            EBGBusinessUtils.setPaymentState(infos
                    , PaymentState.UNKNOWN
                    , PaymentState.UNKNOWN.getCnName()
                    , rsp.getResponseCode()
                    , rsp.getResponseMessage()
            );
        }
        // A new response is returned wrapping the same, now updated, payment list.
        EBBankPayResponse response = new EBBankPayResponse();
        response.setPaymentInfos(infos);

        return response;
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "transferInnerBankPreAuth1_1Op";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("同行付款", "SameBankPayImpl_0", "ebg-aqap-banks-bosh-dc", new Object[0]);
    }

    /**
     * match accepts no payment.
     */
    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return false;
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        // Uses the same servlet path and headers as the other classes here. The CFCA header is
        // added only when CommonUtil.isCFCA() is true.
        super.configFactory(factory);
        factory.setUri("/CM/APIReqServlet");
        factory.setHttpHeader("User-Agent", "MSIE");

        if (CommonUtil.isCFCA()) {
            factory.setHttpHeader("Content-Type-CFCA", "123456");
        }
    }
}
