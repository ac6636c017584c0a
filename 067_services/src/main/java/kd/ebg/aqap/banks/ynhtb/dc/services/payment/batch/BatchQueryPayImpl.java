package kd.ebg.aqap.banks.ynhtb.dc.services.payment.batch;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.ynhtb.dc.services.payment.AbstractYnhtbQueryPayImpl;
import kd.ebg.aqap.banks.ynhtb.dc.utils.YnhtbParser;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * 批量结果查询 (510004) of a batch or salary batch, found by its serial number and submit date:
 * Result/List/TranInfo per payment, matched by CertNo (the bank detail id); TranStatus as for a
 * single transfer. Payments the answer leaves out keep their state.
 */
public class BatchQueryPayImpl extends AbstractYnhtbQueryPayImpl {

    @Override
    public int getBatchSize() {
        return 200;
    }

    @Override
    protected void parseResult(List<PaymentInfo> payments, Element result) {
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
