/*
 * Builds and reads the bank's result query for a submitted salary batch. pack sends one request
 * that names the whole batch by the first payment's bank batch sequence id, using the query login
 * session and no signature. parse first validates the response as a whole, then walks its rows and
 * sets each matching payment to success, failure or unknown from the row's status code. Either
 * stage failing marks every payment in the batch UNKNOWN with the exception message.
 */
package kd.ebg.aqap.banks.nbcb.dc.service.payment.individual.salary;

import java.util.Date;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.nbcb.dc.service.DomHelper;
import kd.ebg.aqap.banks.nbcb.dc.service.EBBizType;
import kd.ebg.aqap.banks.nbcb.dc.service.NBCBEBankDataHelper;
import kd.ebg.aqap.banks.nbcb.dc.service.ResponseCheck;
import kd.ebg.aqap.banks.nbcb.dc.service.loginout.LoginAndOut;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.Sequence;
import kd.ebg.egf.common.utils.datetime.DateUtil;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Document;
import org.jdom2.Element;

public class InnerAndOuterResultQuery extends AbstractQueryPayImpl implements IQueryPay
{

    private static final EBGLogger logger = EBGLogger.getInstance()
                                                     .getLogger(InnerAndOuterResultQuery.class);

    @Override
    public EBBankPayResponse queryPay(BankPayRequest request)
    {
        return super.doBiz(request);
    }

    @Override
    public int getBatchSize()
    {
        // At most 200 payments per query, against up to 500 per submission in
        // InnerAndOuterWageAgency.
        return 200;
    }

    @Override
    public String getDeveloper()
    {
        return "";
    }

    @Override
    public String getBizCode()
    {
        // The same code is written into the message header by NBCBEBankDataHelper.add in pack.
        return "srv245_innerAndOuterResultQuery";
    }

    @Override
    public String getBizDesc()
    {
        return "";
    }

    @Override
    public String pack(BankPayRequest bankPayRequest)
    {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        // Only the first entry is read, so every entry is assumed to belong to the same bank
        // batch; an empty list throws IndexOutOfBoundsException.
        PaymentInfo paymentInfo = paymentInfos.get(0);

        Element NBCBEBankData = new Element("NBCBEBankData");
        // Queries use loginSessionId4Query and QUERY_PAY_STATUS, while submission uses
        // loginSessionId4Pay and PAY_INDIV_SALARY.
        NBCBEBankDataHelper.add(NBCBEBankData, LoginAndOut.getLoginAndOut().loginSessionId4Query(),
                getBizCode(), EBBizType.QUERY_PAY_STATUS);

        Element opReq = new Element("opReq");
        JDomUtils.addChild(NBCBEBankData, opReq);
        // A new serial is generated on each call, so repeated queries of one batch get distinct
        // serials; the batch itself is named by KHLS below.
        JDomUtils.addChild(opReq, "serialNo", Sequence.genSequence());
        JDomUtils.addChild(opReq, "reqTime", DateUtil.formatDateTime(new Date()));

        Element ReqParam = new Element("ReqParam");
        JDomUtils.addChild(opReq, ReqParam);
        JDomUtils.addChild(ReqParam, "KHLS", paymentInfo.getBankBatchSeqId());

        // Queries are not signed; signData carries fixed text.
        String signData = "null";
        JDomUtils.addChild(NBCBEBankData, "signData", signData);

        // The request-context charset is used here and again in parse, so both directions share
        // one encoding.
        return DomHelper.doc2StringPlain(new Document(NBCBEBankData), RequestContextUtils.getCharset());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String rspStr)
    {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        String bankBatchSeqID = paymentInfos.get(0)
                .getBankBatchSeqID();
        Element root;
        try
        {
            root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
            // A malformed body or a failed check throws here and goes to the catch below.
            ResponseCheck.checkResponse(root, ResManager.loadKDString("转账结果查询", "QueryPayParser_0", "ebg-aqap-banks-nbcb-dc", new Object[0]));
        }
        catch (Exception e)
        {
            // Every payment is set UNKNOWN and the method returns at once, without reading any
            // rows.
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, String.format(ResManager.loadKDString("校验转账结果查询响应报文异常:%1$s。", "QueryPayParser_17", "ebg-aqap-banks-nbcb-dc", new Object[0]), e.getMessage()), "", "");
            return new EBBankPayResponse(paymentInfos);
        }

        try
        {
            Element opRep = DomHelper.getChildElementNotNull(root, "opRep");
            Element opResult = DomHelper.getChildElementNotNull(opRep, "opResult");
            // YDDM must be present, or an exception reaches the second catch, but its value is not
            // used further.
            DomHelper.getChildTextNotNull(opResult, "YDDM", ResManager.loadKDString("交易应答代码", "QueryPayParser_3", "ebg-aqap-banks-nbcb-dc", new Object[0]));
            // SBYY is read once at result level and reused as the failure text for every failed
            // row.
            String SBYY = DomHelper.getChildTextNullAsBlank(opResult, "SBYY");

            Element list = DomHelper.getChildElementNotNull(opResult, "list");
            List<Element> rows = list.getChildren("row");
            for (Element row : rows)
            {
                String JYZT = DomHelper.getChildTextNotNull(row, "JYZT");
                String MXLS = DomHelper.getChildTextNotNull(row, "MXLS");
                // Rows are matched by batch id plus MXLS; payments that match no row keep whatever
                // state they had.
                PaymentInfo paymentInfo = EBGBusinessUtils.selectPaymentInfo(paymentInfos, bankBatchSeqID, MXLS);
                if (paymentInfo == null)
                {
                    logger.info("跳过{}", MXLS);
                    continue;
                }

                // 成功
                if ("90".equals(JYZT))
                {
                    EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUCCESS, "", JYZT, ResManager.loadKDString("交易成功", "QueryPayParser_7", "ebg-aqap-banks-nbcb-dc", new Object[0]));
                }
                // 失败
                else if ("91".equals(JYZT))
                {
                    EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.FAIL, "", JYZT, SBYY);
                }
                // 其他
                else
                {
                    EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN,
                            String.format(ResManager.loadKDString("返回银企未能理解的交易状态码:%1$s,请向银行反馈", "QueryPayParser_18", "ebg-aqap-banks-nbcb-dc", new Object[0]),
                                    JYZT), JYZT, SBYY);
                }
            }

            return new EBBankPayResponse(paymentInfos);
        }
        catch (Exception e)
        {
            // An exception partway through the rows also resets payments already updated in the
            // loop to UNKNOWN.
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, String.format(ResManager.loadKDString("解析转账结果查询响应报文异常:%1$s。", "QueryPayParser_19", "ebg-aqap-banks-nbcb-dc", new Object[0]), e.getMessage()), "", "");
        }

        return new EBBankPayResponse(paymentInfos);
    }

    @Override
    public void configFactory(ConnectionFactory connectionFactory)
    {
        NBCBEBankDataHelper.configConnection(connectionFactory);
    }
}
