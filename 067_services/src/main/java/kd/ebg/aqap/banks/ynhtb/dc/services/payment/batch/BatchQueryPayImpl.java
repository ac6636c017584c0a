package kd.ebg.aqap.banks.ynhtb.dc.services.payment.batch;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.ynhtb.dc.utils.YnhtbPacker;
import kd.ebg.aqap.banks.ynhtb.dc.utils.YnhtbParser;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.business.util.ShowTipUtil;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * 批量结果查询 (510004) of a batch or salary batch, found by its serial number and submit date:
 * Result/List/TranInfo per payment, matched by CertNo (the bank detail id); TranStatus as for a
 * single transfer. Payments the answer leaves out keep their state.
 */
public class BatchQueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {

    @Override
    public int getBatchSize() {
        return 200;
    }

    @Override
    public String pack(BankPayRequest request) {
        PaymentInfo p = request.getPaymentInfos().get(0);
        if (p.getSubmitSuccessTime() == null) {
            throw EBExceiptionUtil.payUnknownException(ResManager.loadKDString("交易提交时间为空，无法查询", "BatchQueryPayImpl_0",
                    "ebg-aqap-banks-ynhtb-dc", new Object[0]));
        }
        Element root = YnhtbPacker.packRoot();
        Element reqParam = YnhtbPacker.packRequest(root, getBizCode(), Sequence.gen16Sequence());
        JDomUtils.addChild(reqParam, "AcctNo", p.getAccNo());
        JDomUtils.addChild(reqParam, "OldTermDate", p.getSubmitSuccessTime().toLocalDate().toString().replace("-", ""));
        JDomUtils.addChild(reqParam, "OldSeqNo", p.getBankBatchSeqID());
        return JDomUtils.root2String(root, RequestContextUtils.getCharset());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String rsp) {
        List<PaymentInfo> payments = request.getPaymentInfos();
        Element root = YnhtbParser.parseString2Root(rsp);
        Element rspHead = YnhtbParser.rspHead(root);
        if (!YnhtbParser.parseRspHead(rspHead)) {
            throw EBExceiptionUtil.serviceException(ShowTipUtil.getResponseErrorTips(JDomUtils.getChildTextTrim(rspHead, "RspCode"),
                    JDomUtils.getChildTextTrim(rspHead, "RspMsg")));
        }
        Element result = JDomUtils.getChildElement(JDomUtils.getChildElement(root, "RspData"), "Result");
        Element list = JDomUtils.getChildElement(result, "List");
        if (list != null) {
            for (Element row : list.getChildren("TranInfo")) {
                PaymentInfo p = EBGBusinessUtils.selectPaymentInfo(payments, JDomUtils.getChildTextTrim(row, "CertNo"));
                if (p != null) {
                    String status = JDomUtils.getChildTextTrim(row, "TranStatus");
                    PaymentState state = YnhtbParser.tranStatus(status);
                    EBGBusinessUtils.setPaymentState(p, state, state.getCnName(), status, JDomUtils.getChildTextTrim(row, "TranStatusDesc"));
                }
            }
        }
        return new EBBankPayResponse(payments);
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        factory.setHttpHeader("Content-Type", "text/xml");
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "510004";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("批量结果查询", "BatchQueryPayImpl_1", "ebg-aqap-banks-ynhtb-dc", new Object[0]);
    }
}
