/*
 * Queries the bank under code 310204 for whether a submitted payment has been authorized in online
 * banking, and records the answer on the payments. pack sends query_flag 3 with the first
 * payment's batch sequence id as the original serial. When the bank returns 0000, parse copies
 * stat and err_msg onto every payment of the request, and IndividualQueryPayInTimeImpl then reads
 * them.
 */
package kd.ebg.aqap.banks.bocom.dc.service.payment.individual.authorize;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bocom.dc.service.BOCOM_DC_Packer;
import kd.ebg.aqap.banks.bocom.dc.service.BOCOM_DC_Parser;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * 网银授权查询	 310204
 */
public class QueryImplForAuthorized extends AbstractQueryPayImpl implements IQueryPay {
    @Override
    public int getBatchSize() {
        return 1;
    }

    @Override
    public String getDeveloper() {
        return "zhang san";
    }

    @Override
    public String getBizCode() {
        return "310204";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("网银授权查询", "QueryImplForAuthorized_0", "ebg-aqap-banks-bocom-dc", new Object[0]);
    }

    @Override
    public String pack(BankPayRequest request) {
        PaymentInfo paymentInfo = request.getPaymentInfos().get(0);

        Element root = BOCOM_DC_Packer.packRoot(getBizCode());

        Element body = JDomUtils.addChild(root, "body");
        JDomUtils.addChild(body, "query_flag", "3");
        // This is the same value the pay packers send as cert_no.
        JDomUtils.addChild(body, "ogl_serial_no", paymentInfo.getBankBatchSeqId());

        String encoding = RequestContextUtils.getCharset();
        return JDomUtils.root2StringWithoutXMLDeclaration(root, encoding);
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        PaymentInfo paymentInfo = paymentInfos.get(0);

        String encoding = RequestContextUtils.getCharset();
        Element responseRoot = JDomUtils.string2Root(responseStr, encoding);

        BankResponse rsp = BOCOM_DC_Parser.parseRoot(responseRoot);

        // Compared case-insensitively; any other code leaves every biz field untouched, so the
        // caller keeps its earlier stat.
        if ("0000".equalsIgnoreCase(rsp.getResponseCode())) {
            Element body = responseRoot.getChild("body");

            String stat = body.getChildTextTrim("stat");
            String errMsg = body.getChildTextTrim("err_msg");

            // Also kept as running parameters; the key here is err_msg, while the payments use
            // errMsg.
            RequestContextUtils.setRunningParam("stat", stat);
            RequestContextUtils.setRunningParam("err_msg", errMsg);
            for (PaymentInfo info : paymentInfos) {
                // Marking authorized true makes IndividualQueryPayInTimeImpl skip this query next
                // time unless stat is 5.
                info.setBiz("authorized", "true");
                info.setBiz("stat", stat);
                info.setBiz("errMsg", errMsg);
            }
        }
        // Payment states are not changed here; only biz fields are, and only on success.
        return new EBBankPayResponse(paymentInfos);
    }
}
