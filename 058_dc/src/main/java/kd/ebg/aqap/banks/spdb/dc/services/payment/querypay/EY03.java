/*
 * Queries the bank for the status of one submitted payment with the EY03 transaction. pack builds
 * a signed XML body keyed by the payment's batch sequence id and a date window. parse writes the
 * bank's reply back into that same PaymentInfo. Both methods read only the first PaymentInfo of
 * the request, which matches the batch size of one. If the verified reply contains an entry
 * matching the payment's package id, its transStatus is mapped through SPDBStatus.EY03Status into
 * the payment state.
 */
package kd.ebg.aqap.banks.spdb.dc.services.payment.querypay;

import com.google.common.collect.Lists;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.spdb.dc.services.CommonUtils;
import kd.ebg.aqap.banks.spdb.dc.services.Packer;
import kd.ebg.aqap.banks.spdb.dc.services.ParserRsp;
import kd.ebg.aqap.banks.spdb.dc.services.Signature;
import kd.ebg.aqap.banks.spdb.dc.services.payment.SPDBStatus;
import kd.ebg.aqap.business.bankstatus.Status;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.framework.utils.ParserUtils;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.collect.CollectionUtil;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class EY03 extends AbstractQueryPayImpl implements IQueryPay {
    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(EY03.class);

    @Override
    public int getBatchSize() {
        // One payment per request, so pack and parse, which only read index 0, still reach every
        // payment.
        return 1;
    }

    @Override
    public String pack(BankPayRequest bcrp) {
        logger.info("Start EY03 pack");
        List<PaymentInfo> paymentInfos = bcrp.getPaymentInfos();
        PaymentInfo paymentInfo = paymentInfos.get(0);
        Element body = new Element("body");
        JDomUtils.addChild(body, "authMasterID", CommonUtils.getClientID(bcrp.getAcnt().getAccNo()));
        JDomUtils.addChild(body, "transType", "");
        JDomUtils.addChild(body, "acctNo", paymentInfo.getAccNo());

        JDomUtils.addChild(body, "seqNo", "");
        // The query window ends on the submit day and begins 15 days earlier, both formatted as
        // yyyyMMdd.
        LocalDateTime submitSuccessTime = paymentInfo.getSubmitSuccessTime();
        if (submitSuccessTime == null) {
            // Without a recorded submit time, the window ends on the current day instead.
            submitSuccessTime = LocalDateTime.now();
        }
        JDomUtils.addChild(body, "beginDate", submitSuccessTime.minusDays(15).format(DateTimeFormatter.ofPattern("yyyyMMdd")));
        JDomUtils.addChild(body, "endDate", submitSuccessTime.format(DateTimeFormatter.ofPattern("yyyyMMdd")));
        // Asks for a single record starting at record 1, because only one payment is being looked
        // up.
        JDomUtils.addChild(body, "queryNumber", "1");
        JDomUtils.addChild(body, "beginNumber", "1");
        JDomUtils.addChild(body, "elecChequeNo", paymentInfo.getBankBatchSeqID());


        // The body is serialized without an XML declaration, signed, and then wrapped by Packer
        // under the EY03 code.
        String srcSign = JDomUtils.root2StringWithoutXMLDeclaration(body, RequestContextUtils.getCharset());
        Signature sign = Signature.getInstance();
        String signedMsg = sign.sign(srcSign);
        return Packer.packToReqMsg("EY03", signedMsg);
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest rsp, String responseStr) {
        List<PaymentInfo> paymentInfos = rsp.getPaymentInfos();
        PaymentInfo paymentInfo = paymentInfos.get(0);
        BankResponse bankResponse = ParserRsp.parseRsp(responseStr);
        // Any response code other than AAAAAAA, compared ignoring case, leaves the payment UNKNOWN
        // with the bank's code and message. In that case the signed body is never checked or read.
        if (!"AAAAAAA".equalsIgnoreCase(bankResponse.getResponseCode())) {
            EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN, "", bankResponse.getResponseCode(),
                    bankResponse.getResponseMessage());
        } else {
            // validateSignedData yields the signed payload, which is then parsed as the XML root.
            String rspData = Signature.getInstance().validateSignedData(responseStr);

            Element body = JDomUtils.string2Root(rspData, RequestContextUtils.getCharset());
            Element listsNode = body.getChild("lists");

            // The bank reference is set before the list is read. A reply with no lists node or no
            // list entries therefore returns with the reference set and the state unchanged.
            paymentInfo.setBankRefID(paymentInfo.getBankBatchSeqID());
            if (Objects.isNull(listsNode))
                return new EBBankPayResponse(paymentInfos);
            List<Element> lists = listsNode.getChildren("list");
            if (CollectionUtil.isEmpty(lists))
                return new EBBankPayResponse(paymentInfos);
            // Entries whose elecChequeNo differs from the package id, ignoring case, are skipped.
            // The first match decides the result and returns at once. If nothing matches, control
            // reaches the final return with the state unchanged.
            for (Element element : lists) {
                String retElecChequeNo = element.getChildText("elecChequeNo");
                if (!paymentInfo.getPackageId().equalsIgnoreCase(retElecChequeNo)) {
                    continue;
                }
                // Reads transStatus, passing a localized field label for use when the value is
                // absent.
                String transStatus = ParserUtils.getUnNullElementTextValue(element, "transStatus",
                        ResManager.loadKDString("交易状态",
                                "CompanyQueryPayImpl_3", "ebg-aqap-banks-spdb-dc"));
                logger.info("TransStatus: {}", transStatus);
                // A transStatus missing from EY03Status leaves the payment state as it was, but
                // the matched entry still ends the loop.
                if (SPDBStatus.EY03Status.contains(transStatus)) {
                    Status status = SPDBStatus.EY03Status.get(transStatus);
                    logger.info("Contains EY03 Status :{}", status.toString());
                    //如果状态中，代表浦发处理错误等情况可以重发的状态，需要清空BankRefID
                    List<String> retry = Lists.newArrayList("5", "9", "A", "D");
                    // The retry check uses the mapped Status code, not the raw transStatus text.
                    if (retry.contains(status.getStatusCode())) {
                        logger.info("retry");
                        paymentInfo.setBankRefID("");
                    }
                    EBGBusinessUtils.setPaymentState(paymentInfo, status.getEbgState(), "",
                            status.getStatusCode(), status.getStatusDesc());
                }
                return new EBBankPayResponse(paymentInfos);
            }
        }
        return new EBBankPayResponse(paymentInfos);
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "EY03";
    }

    @Override
    public String getBizDesc() {
        return null;
    }
}
