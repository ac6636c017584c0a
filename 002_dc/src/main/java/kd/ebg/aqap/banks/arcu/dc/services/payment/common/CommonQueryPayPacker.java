package kd.ebg.aqap.banks.arcu.dc.services.payment.common;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import kd.ebg.aqap.banks.arcu.dc.services.utils.ARCU_DC_Packer;
import kd.ebg.egf.common.utils.Sequence;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * Builds the B2ETransResultQry request that asks for the result of one submitted request.
 */
public class CommonQueryPayPacker {

    /**
     * 组装交易结果查询报文
     *
     * @param bankBatchSeqId 原交易的请求流水号（付款时的 ERPJnlNo）
     * @param requestTime    原交易的请求时间，只取日期
     * @return 完整的查询报文根节点
     */
    public static Element getCommonHeader(String bankBatchSeqId, LocalDateTime requestTime) {
        // The query itself gets a fresh journal number; the transaction asked about goes in the body.
        Element root = ARCU_DC_Packer.getCommonHeader("B2ETransResultQry", Sequence.genSequence(), LocalDateTime.now());
        Element body = JDomUtils.addChild(root, "Body");
        JDomUtils.addChild(body, "HistoryERPJnlNo", bankBatchSeqId);
        JDomUtils.addChild(body, "HistoryERPTrsDate",
                (requestTime == null ? LocalDateTime.now() : requestTime).format(DateTimeFormatter.ofPattern("yyyyMMdd")));
        return root;
    }
}
