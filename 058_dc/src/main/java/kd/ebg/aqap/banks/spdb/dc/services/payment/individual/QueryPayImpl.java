/*
 * Builds and reads the bank's 8804 status query for one individual payment. pack takes the first
 * payment in the request and puts its package ID, paying account and a 15-day date window ending
 * at its submit time into an XML body, then signs it and wraps it as an 8804 request. parse checks
 * the reply code and verifies the signed reply. It then finds the list entry whose cheque number
 * matches the package ID and maps that entry's transStatus onto the request's own PaymentInfo
 * before returning those same objects.
 */
package kd.ebg.aqap.banks.spdb.dc.services.payment.individual;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.spdb.dc.services.CommonUtils;
import kd.ebg.aqap.banks.spdb.dc.services.Packer;
import kd.ebg.aqap.banks.spdb.dc.services.ParserRsp;
import kd.ebg.aqap.banks.spdb.dc.services.Signature;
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
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * 8804对私单笔付款查询
 */
public class QueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {

    private static final EBGLogger log = EBGLogger.getInstance().getLogger(QueryPayImpl.class);

    /**
     * One payment per request, because pack and parse only read element 0 of the payment array;
     * any further payment in a larger batch would be neither queried nor updated.
     */
    @Override
    public int getBatchSize() {
        return 1;
    }

    @Override
    public String getDeveloper() {
        return "jane doe";
    }

    @Override
    public String getBizCode() {
        return "8804";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("对私同步", "QueryPayImpl_9", "ebg-aqap-banks-spdb-dc");
    }

    @Override
    public String pack(BankPayRequest request) {
        //依据电子凭证号，查询该笔指令
        //只支持单笔查询
        PaymentInfo[] paymentInfos = request.getPaymentInfoAsArray();
        Element body = new Element("body");
        // transType is added only when CommonUtils.isBFJAccount accepts the payee account;
        // otherwise the element is left out of the body entirely.
        if (CommonUtils.isBFJAccount(paymentInfos[0].getIncomeAccNo())) {
            JDomUtils.addChild(body, "transType", "2");
        }
        // The package ID is sent as the electronic cheque number, and parse matches the returned
        // entries against this same value.
        JDomUtils.addChild(body, "elecChequeNo", paymentInfos[0].getPackageId());
        JDomUtils.addChild(body, "acctNo", paymentInfos[0].getAccNo());
        LocalDateTime submitSuccessTime = paymentInfos[0].getSubmitSuccessTime();
        // Without a recorded submit time the window ends today, so a payment submitted more than
        // 15 days earlier would fall outside the searched range.
        if (null == submitSuccessTime) {
            submitSuccessTime = LocalDateTime.now();
        }
        // Both ends are whole days in yyyyMMdd form, reaching 15 days back from the submit day; a
        // submit on day 20 of a month searches from day 5 to day 20.
        JDomUtils.addChild(body, "beginDate", submitSuccessTime.minusDays(15).format(DateTimeFormatter.ofPattern("yyyyMMdd")));
        JDomUtils.addChild(body, "endDate", submitSuccessTime.format(DateTimeFormatter.ofPattern("yyyyMMdd")));
        JDomUtils.addChild(body, "acceptNo", "");
        JDomUtils.addChild(body, "serialNo", "");
        // Asks for one record starting from the first, in line with the single-payment batch size.
        JDomUtils.addChild(body, "queryNumber", "1");
        JDomUtils.addChild(body, "beginNumber", "1");
        JDomUtils.addChild(body, "singleOrBatchFlag", "0");
        // The body is serialised in the request charset before signing, so the signed text matches
        // what is sent; Packer then wraps the signed text under code 8804.
        String srcSign = JDomUtils.root2StringWithoutXMLDeclaration(body, RequestContextUtils.getCharset());
        Signature sign = Signature.getInstance();
        String signedMsg = sign.sign(srcSign);
        return Packer.packToReqMsg("8804", signedMsg);
    }

    private Date pre15days(Date now) {
        Calendar localCalendar = Calendar.getInstance();
        localCalendar.setTime(now);
        localCalendar.set(localCalendar.DAY_OF_MONTH, localCalendar.get(localCalendar.DAY_OF_MONTH) - 15);
        return localCalendar.getTime();
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        PaymentInfo[] paymentInfos = request.getPaymentInfoAsArray();
        BankResponse rsp = ParserRsp.parseRsp(responseStr);
        // Any reply code other than AAAAAAA, compared case-insensitively, leaves the payment
        // UNKNOWN with the bank's code and message rather than failing it.
        if (!"AAAAAAA".equalsIgnoreCase(rsp.getResponseCode())) {
            EBGBusinessUtils.setPaymentState(paymentInfos[0], PaymentState.UNKNOWN, "", rsp.getResponseCode(), rsp.getResponseMessage());
        } else {
            // Only a successful reply is verified and unpacked; totalCount is just logged and does
            // not steer the parsing.
            String rspData = Signature.getInstance().validateSignedData(responseStr);
            Element body = JDomUtils.string2Root(rspData, RequestContextUtils.getCharset());
            String totalCount = body.getChildText("totalCount");
            log.info("请求查询流水号" + paymentInfos[0].getPackageId() + ", 银行返回交易笔数:" + totalCount);
            Element listsElement = body.getChild("lists");
            if (null == listsElement) {
                //当父级节点为滚动查询返回数据节点，无法获取到回执时该笔支付状态为银行处理中unkown
                EBGBusinessUtils.setPaymentState(paymentInfos[0], PaymentState.UNKNOWN, ResManager.loadKDString("银行返回报文中未包含lists节点，无法获得付款状态。", "QueryPayImpl_10", "ebg-aqap-banks-spdb-dc"), rsp.getResponseCode(), rsp.getResponseMessage());
            }
            if (listsElement != null) {
                List lists = listsElement.getChildren();
                int length = lists.size();
                // An empty lists node is treated like a missing one, so the payment stays UNKNOWN
                // with its own message.
                if (0 == length) {
                    EBGBusinessUtils.setPaymentState(paymentInfos[0], PaymentState.UNKNOWN, ResManager.loadKDString("银行返回报文中未包含list节点，无法获得付款状态。", "QueryPayImpl_11", "ebg-aqap-banks-spdb-dc"), rsp.getResponseCode(), rsp.getResponseMessage());
                }
                // Entries are scanned in order and those with another cheque number are only
                // logged. If several entries match, the last one's status wins. If none match,
                // parse sets no state here.
                for (int i = 0; i < length; i++) {
                    Element element = (Element) lists.get(i);
                    String retElecChequeNo = element.getChildText("elecChequeNo");
                    if (!paymentInfos[0].getPackageId().equalsIgnoreCase(retElecChequeNo)) {
                        log.info("银行返回电子凭证号" + retElecChequeNo + "和请求流水号" + paymentInfos[0].getPackageId() + "不一致.");
                    } else {
                        String transStatus = ParserUtils.getUnNullElementTextValue(element, "transStatus", ResManager.loadKDString("交易状态", "QueryPayImpl_12", "ebg-aqap-banks-spdb-dc"));
                        String note = ParserUtils.getUnNullElementTextValue(element, "note", ResManager.loadKDString("错误信息", "QueryPayImpl_13", "ebg-aqap-banks-spdb-dc"));
                        // Codes 0 to 3 are not treated as final and stay UNKNOWN, 4 is SUCCESS,
                        // and 8 and 9 are FAIL. Any other code stays UNKNOWN with a note asking to
                        // check with the bank. Each branch stores the raw code and note with the
                        // state.
                        if ("0".equalsIgnoreCase(transStatus) || "1".equalsIgnoreCase(transStatus) || "2".equalsIgnoreCase(transStatus) || "3".equalsIgnoreCase(transStatus)) {
                            EBGBusinessUtils.setPaymentState(paymentInfos[0], PaymentState.UNKNOWN, ResManager.loadKDString("交易结果未知", "QueryPayImpl_5", "ebg-aqap-banks-spdb-dc"), transStatus, note);
                        } else if ("4".equalsIgnoreCase(transStatus)) {
                            EBGBusinessUtils.setPaymentState(paymentInfos[0], PaymentState.SUCCESS, "", transStatus, note);
                        } else if ("8".equalsIgnoreCase(transStatus) || "9".equalsIgnoreCase(transStatus)) {
                            EBGBusinessUtils.setPaymentState(paymentInfos[0], PaymentState.FAIL, "", transStatus, note);
                        } else {
                            EBGBusinessUtils.setPaymentState(paymentInfos[0], PaymentState.UNKNOWN, ResManager.loadKDString("返回未知'交易状态'码,请向银行核对该状态。交易受理编号为", "QueryPayImpl_14", "ebg-aqap-banks-spdb-dc"), transStatus, note);
                        }
                    }
                }
            }
        }
        // The response wraps the request's own payment list, so the states set above travel back
        // on the same objects.
        return new EBBankPayResponse(request.getPaymentInfos());
    }
}
