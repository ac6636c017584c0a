/*
 * Queries the result of a batch transfer and maps each returned payee row onto the local payments
 * of that batch. pack sends only the common query header, built from the first payment's batch
 * sequence id and request time. parse rejects any response code other than 000000 and any empty
 * result list. It then turns each Map row into a BankResPaymentInfo with a state. Finally,
 * CommonPayStatusMatchUtil pairs those rows with the payments loaded for the batch under the
 * ACCOUNT_NAME_AMOUNT rule.
 */
package kd.ebg.aqap.banks.arcu.dc.services.payment.batchpay;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.arcu.dc.services.payment.common.CommonParser;
import kd.ebg.aqap.banks.arcu.dc.services.payment.common.CommonQueryPayPacker;
import kd.ebg.aqap.banks.arcu.dc.services.utils.ARCU_DC_Packer;
import kd.ebg.aqap.banks.arcu.dc.services.utils.ARCU_DC_Parser;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.util.CommonPayStatusMatchUtil;
import kd.ebg.aqap.business.util.ShowTipUtil;
import kd.ebg.aqap.business.util.pojo.BankResPaymentInfo;
import kd.ebg.aqap.business.util.pojo.MatchPayStatusModel;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * 安徽农信直联版批量查询接口
 */
public class BtcQryPaymentImpl extends AbstractQueryPayImpl implements IQueryPay {


    @Override
    public int getBatchSize() {
        return 0;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        PaymentInfo paymentInfo = paymentInfos.get(0);
        // No body is added: the batch sequence id in the header is what identifies the batch being
        // queried.
        Element root = CommonQueryPayPacker.getCommonHeader(paymentInfo.getBankBatchSeqId(),paymentInfo.getRequestTime());
        return JDomUtils.root2StringNoIndentLineNoSeparator(root,RequestContextUtils.getCharset());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String rspStr) {
        Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        BankResponse bankResponse = ARCU_DC_Parser.parserCommonHeader(root);
        // Any code other than 000000 stops parsing with an error carrying the bank's code and
        // message, before any payment state is set here.
        if(!"000000".equals(bankResponse.getResponseCode())){
            throw EBExceiptionUtil.serviceException(ShowTipUtil.getResponseErrorTips(bankResponse.getResponseCode(),bankResponse.getResponseMessage()));
        }
        Element body = JDomUtils.getChildElement(root,"Body");
        Element list = JDomUtils.getChildElement(body,"List");

        List<Element> mapsList = list.getChildren("Map");
        // An empty list is treated as an error rather than an unknown result, so a batch for which
        // the bank returns no rows fails the query.
        if (mapsList.size() <= 0) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("解析银行明细为空。",
                    "CommonQueryPayParser_1", "ebg-aqap-banks-arcu-dc", new Object[0]));
        }
        ArrayList<BankResPaymentInfo> bankResPaymentInfos = new ArrayList<>(16);
        for (int i=0;i<mapsList.size();i++){
            String payeeAcNo = JDomUtils.getChildText(mapsList.get(i),"PayeeAcNo");
            String amout=JDomUtils.getChildText(mapsList.get(i),"Amount");
            String payeeAcName = JDomUtils.getChildText(mapsList.get(i),"PayeeAcName");
            String status = JDomUtils.getChildText(mapsList.get(i),"Status");

            // Each row keeps only payee account, name and amount, which are the fields available
            // for matching it back to a local payment.
            BankResPaymentInfo bankResPaymentInfo=new BankResPaymentInfo(payeeAcNo,payeeAcName,amout);
            bankResPaymentInfo.setBankStatus(status);
            bankResPaymentInfo.setBankMsg(CommonParser.getBankMsg(status));
            // Status mapping: "0" is success; "1", "2" and "7" are failure; any other value stays
            // unknown.
            if ("0".equals(status)) {
                bankResPaymentInfo.setPaymentState(PaymentState.SUCCESS);
            } else if("1".equals(status)||"2".equals(status)||"7".equals(status)){
                bankResPaymentInfo.setPaymentState(PaymentState.FAIL);
            }else {
                bankResPaymentInfo.setPaymentState(PaymentState.UNKNOWN);
            }
            bankResPaymentInfos.add(bankResPaymentInfo);
        }

        MatchPayStatusModel matchPayStatusModel=new MatchPayStatusModel();
        matchPayStatusModel.setMatchRule("ACCOUNT_NAME_AMOUNT");
        matchPayStatusModel.setBankResPaymentInfoList(bankResPaymentInfos);
        // Payments are loaded by the first request item's batch sequence id, so rows are matched
        // against the payments loaded for that batch rather than only the request list.
        List<PaymentInfo> allPaymentInfo = CommonPayStatusMatchUtil.getAllPaymentInfoByBankBatchNo(bankPayRequest.getPaymentInfos().get(0).getBankBatchSeqID());

        // The response holds the matched payment list that HandlePayStatus returns.
        EBBankPayResponse response=new EBBankPayResponse(CommonPayStatusMatchUtil.HandlePayStatus(matchPayStatusModel,allPaymentInfo));
        return response;
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "B2ETransResultQry";
    }

    @Override
    public String getBizDesc() {
        return null;
    }

    @Override
    public ConnectionFactory getConnectionFactory() {
        final ConnectionFactory factory = ConnectionFactory.getInstanceAutoInit();
        // Uses plain getURI(), unlike the getURI(true) used when the batch is submitted.
        factory.setUri(ARCU_DC_Packer.getURI());
        configFactory(factory);
        return factory;
    }
}
