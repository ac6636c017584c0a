/*
 * Reads the 510002 single-transfer status answer. The TranStatus under Result goes through
 * YnhtbParser.tranStatus, and the resulting state, the raw code and TranStatusDesc are set on the
 * request's one payment.
 */
package kd.ebg.aqap.banks.ynhtb.dc.services.payment.single;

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
 * 单笔转账结果查询 (510002): the transfer is found by its serial number and submit date; Result/TranStatus
 * 2 success, 1/3/5 failed, 0 in process.
 */
public class SingleQueryPayImpl extends AbstractYnhtbQueryPayImpl {

    @Override
    public int getBatchSize() {
        // One payment per query, matching SinglePayImpl.
        return 1;
    }

    @Override
    protected void parseResult(List<PaymentInfo> payments, Element result) {
        String status = JDomUtils.getChildTextTrim(result, "TranStatus");
        // "2" gives SUCCESS; an absent or unlisted code such as "4" gives UNKNOWN.
        PaymentState state = YnhtbParser.tranStatus(status);
        // The raw status code is kept as the bank's code next to its description.
        EBGBusinessUtils.setPaymentState(payments, state, state.getCnName(), status,
                JDomUtils.getChildTextTrim(result, "TranStatusDesc"));
    }

    @Override
    public String getBizCode() {
        return "510002";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("单笔转账结果查询", "SingleQueryPayImpl_1", "ebg-aqap-banks-ynhtb-dc", new Object[0]);
    }
}
