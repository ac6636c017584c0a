/*
 * Queries the bank for the state of one company payment under transaction code 8804. pack turns
 * the request's first PaymentInfo into a signed XML body asking for one record within a
 * fifteen-day window. parse reads the reply, looks for the record whose elecChequeNo equals the
 * payment's package ID, and sets that PaymentInfo's state. Both methods touch only element 0 of
 * the request's array, in line with the batch size of one.
 */
package kd.ebg.aqap.banks.spdb.dc.services.payment.company;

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

public class CompanyQueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {
    private static final EBGLogger log = EBGLogger.getInstance().getLogger(CompanyQueryPayImpl.class);

    @Override
    public int getBatchSize() {
        return 1;
    }

    @Override
    public String getDeveloper() {
        return "zhao ming";
    }

    @Override
    public String getBizCode() {
        return "8804";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("对公同步","CompanyQueryPayImpl_0",
                "ebg-aqap-banks-spdb-dc",new Object[0]);
    }

    @Override
    public String pack(BankPayRequest request) {
        PaymentInfo[] paymentInfos = request.getPaymentInfoAsArray();
        Element body = new Element("body");

        // transType 2 is added only when CommonUtils.isBFJAccount accepts the payee account;
        // otherwise the element is absent from the body.
        if(CommonUtils.isBFJAccount(paymentInfos[0].getIncomeAccNo()))
            JDomUtils.addChild(body,"transType","2");

        JDomUtils.addChild(body, "elecChequeNo", paymentInfos[0].getBankBatchSeqID());
        JDomUtils.addChild(body, "acctNo", paymentInfos[0].getAccNo());
        LocalDateTime submitSuccessTime =  paymentInfos[0].getSubmitSuccessTime();
        // Without a recorded submit-success time the window ends now, so such a payment is looked
        // up over the last fifteen days.
        if(submitSuccessTime==null){
            submitSuccessTime = LocalDateTime.now();
        }
        // A payment submitted on day D gives beginDate D minus 15 and endDate D, both as
        // eight-digit yyyyMMdd strings; minusDays carries across month and year boundaries.
        JDomUtils.addChild(body, "beginDate", submitSuccessTime.minusDays(15).format(DateTimeFormatter.ofPattern("yyyyMMdd")));
        JDomUtils.addChild(body, "endDate", submitSuccessTime.format(DateTimeFormatter.ofPattern("yyyyMMdd")));
        JDomUtils.addChild(body, "acceptNo", "");
        JDomUtils.addChild(body, "serialNo", "");
        // queryNumber 1 and beginNumber 1 ask for a single record starting at the first.
        JDomUtils.addChild(body, "queryNumber", "1");
        JDomUtils.addChild(body, "beginNumber", "1");
        JDomUtils.addChild(body, "singleOrBatchFlag", "0");
        // This exact serialized string, without XML declaration and in the request charset, is
        // what gets signed, so anything added to body after this line would not be signed.
        String srcSign = JDomUtils.root2StringWithoutXMLDeclaration(body, RequestContextUtils.getCharset());
        Signature sign = Signature.getInstance();
        String signedMsg = sign.sign(srcSign);
        return Packer.packToReqMsg("8804", signedMsg);
    }

    private Date pre15days(Date now) {
        Calendar localCalendar = Calendar.getInstance();
        localCalendar.setTime(now);

        localCalendar.set(Calendar.DAY_OF_MONTH, localCalendar.get(Calendar.DAY_OF_MONTH) - 15);
        return localCalendar.getTime();
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        PaymentInfo[] paymentInfos = request.getPaymentInfoAsArray();
        BankResponse rsp = ParserRsp.parseRsp(responseStr);
        // Only the response code AAAAAAA, compared ignoring case, leads to reading the signed
        // body; any other code leaves the payment UNKNOWN with the bank's code and message.
        if (!"AAAAAAA".equalsIgnoreCase(rsp.getResponseCode())) {
            EBGBusinessUtils.setPaymentState(paymentInfos[0], PaymentState.UNKNOWN, "", rsp.getResponseCode(), rsp.getResponseMessage());
        }else{
            String rspData = Signature.getInstance().validateSignedData(responseStr);
            Element body = JDomUtils.string2Root(rspData, RequestContextUtils.getCharset());

            String totalCount = body.getChildText("totalCount");
            log.info("请求查询流水号" + paymentInfos[0].getPackageId() + ", 银行返回交易笔数:" + totalCount);



            Element listsElement = body.getChild("lists");

            // A missing lists element marks the payment UNKNOWN, and the null check below then
            // skips the per-record loop.
            if(null == listsElement){
                EBGBusinessUtils.setPaymentState(paymentInfos[0], PaymentState.UNKNOWN,
                        ResManager.loadKDString("银行返回报文中未包含lists节点,无法获得付款状态.","CompanyQueryPayImpl_1",
                        "ebg-aqap-banks-spdb-dc",new Object[0]),
                        rsp.getResponseCode(), rsp.getResponseMessage());
            }

            if(listsElement != null){
                List lists = listsElement.getChildren();
                int length = lists.size();
                // An empty lists element also gives UNKNOWN, and the loop below runs zero times.
                if(0 == length){
                    EBGBusinessUtils.setPaymentState(paymentInfos[0], PaymentState.UNKNOWN,
                            ResManager.loadKDString("银行返回报文中未包含list节点,无法获得付款状态.","CompanyQueryPayImpl_2",
                            "ebg-aqap-banks-spdb-dc",new Object[0]), rsp.getResponseCode(), rsp.getResponseMessage());
                }
                // Every entry is visited and each matching one overwrites the state, so the last
                // match decides; if none matches, the state from before this call stays.
                for(int i=0; i<length; i++){
                    Element element = (Element)lists.get(i);

                    String retElecChequeNo = element.getChildText("elecChequeNo");

                    // The package ID is the receiver, so a null retElecChequeNo counts as a
                    // mismatch and is only logged.
                    if(!paymentInfos[0].getPackageId().equalsIgnoreCase(retElecChequeNo)){
                        log.info("银行返回电子凭证号" + retElecChequeNo + "和请求流水号" + paymentInfos[0].getPackageId() + "不一致.");
                    } else {
                        String transStatus = ParserUtils.getUnNullElementTextValue(element, "transStatus",
                                ResManager.loadKDString("交易状态","CompanyQueryPayImpl_3",
                                "ebg-aqap-banks-spdb-dc",new Object[0]));

                        String note = ParserUtils.getUnNullElementTextValue(element, "note",
                                ResManager.loadKDString("错误信息","CompanyQueryPayImpl_4",
                                "ebg-aqap-banks-spdb-dc",new Object[0]));
                        // Mapping: 0, 1, 2 and 3 give SUBMITED, 4 gives SUCCESS, 8 and 9 give
                        // FAIL, and any other value, such as 5, gives UNKNOWN with a message
                        // quoting it; status and note are always stored as the bank code and
                        // message.
                        if(!"0".equalsIgnoreCase(transStatus) && !"1".equalsIgnoreCase(transStatus) && !"2".equalsIgnoreCase(transStatus) && !"3".equalsIgnoreCase(transStatus)){
                            if ("4".equalsIgnoreCase(transStatus)) {
                                EBGBusinessUtils.setPaymentState(paymentInfos[0], PaymentState.SUCCESS, "", transStatus, note);
                            }else {
                                if ("8".equalsIgnoreCase(transStatus) || "9".equalsIgnoreCase(transStatus)) {
                                    EBGBusinessUtils.setPaymentState(paymentInfos[0], PaymentState.FAIL, "", transStatus, note);
                                } else {
                                    EBGBusinessUtils.setPaymentState(paymentInfos[0], PaymentState.UNKNOWN, String.format(ResManager.loadKDString("返回未知交易状态码%s，请向银行核对该状态。","CompanyQueryPayImpl_8",
                                            "ebg-aqap-banks-spdb-dc",new Object[0]), transStatus), transStatus, note);
                                }
                            }
                        } else {
                            EBGBusinessUtils.setPaymentState(paymentInfos[0], PaymentState.SUBMITED, ResManager.loadKDString("银行处理中","CompanyQueryPayImpl_5",
                                    "ebg-aqap-banks-spdb-dc",new Object[0]), transStatus, note);
                        }
                    }
                }
            }
        }
        // The response wraps the request's own PaymentInfo list, whose first element carries the
        // state set above.
        return new EBBankPayResponse(request.getPaymentInfos());
    }

}
