package kd.ebg.aqap.banks.zrc.dc.services.payment.salary;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.zrc.dc.services.ZrcPacker;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * 代发工资明细查询 (salaryQuery) of a salary batch by its serial number; QueryPayPaser reads the rows.
 */
public class QueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {

    @Override
    public int getBatchSize() {
        return 500;
    }

    @Override
    public String pack(BankPayRequest request) {
        Element root = ZrcPacker.packRoot();
        Element reqParam = ZrcPacker.packReqParam(root, getBizCode(), Sequence.gen18Sequence());
        JDomUtils.addChild(reqParam, "orgSerialNo", request.getPaymentInfos().get(0).getBankBatchSeqID());
        return ZrcPacker.toText(root);
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String rsp) {
        PaymentInfo[] payments = request.getPaymentInfoAsArray();
        QueryPayPaser.parseQueryPay(payments, rsp);
        return new EBBankPayResponse(request.getPaymentInfos());
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        ZrcPacker.configFactory(factory);
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "salaryQuery";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("代发工资明细查询", "QueryPayImpl_1", "ebg-aqap-banks-zrc-dc");
    }
}
