package kd.ebg.aqap.banks.abc.dc.service;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * Status queries of payments.
 */
public class ABC_DC_QueryPacker {

    /**
     * GQLT16, the state of an oversea remittance: the payer's account and the bank's reference
     * of the remittance (Biz/SeqNo, kept from the GFRB10/GFRB13 answer). Without a reference there
     * is nothing to ask by, so the payment's state stays unknown.
     */
    public static String pack_Paystate_GQLT16(PaymentInfo info) {
        String seqNo = info.getBankRefID();
        if (StringUtils.isEmpty(seqNo)) {
            throw EBExceiptionUtil.payUnknownException(ResManager.loadKDString(
                    "银行未返回汇款业务编号，无法同步付款状态。", "ABC_DC_QueryPacker_0", "ebg-aqap-banks-abc-dc"));
        }
        Element root = ABC_DC_Packer.createABCRoot4New("GQLT16");
        Element cmp = JDomUtils.addChild(root, "Cmp");
        JDomUtils.addChild(cmp, "DbProv", AcntNumberHelper.getAreaCodeByPaymentInfo(info, false));
        JDomUtils.addChild(cmp, "DbAccNo", AcntNumberHelper.fixAccNoTo15Or19(info.getAccNo()));
        JDomUtils.addChild(cmp, "DbCur", info.getCurrency());
        Element biz = JDomUtils.addChild(root, "Biz");
        JDomUtils.addChild(biz, "SeqNo", seqNo);
        return ABC_DC_Packer.covert2ABCMessage(root);
    }
}
