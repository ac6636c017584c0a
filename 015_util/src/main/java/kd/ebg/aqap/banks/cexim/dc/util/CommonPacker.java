/*
 * Builds JDOM elements for outgoing bank requests. These are a Transaction_Header system head, a
 * request element holding common business fields, and a file list appended to an existing request.
 * The overloads fill defaults and delegate to the full-argument createSystemHead and
 * packComEntity, which hold all the field logic. Every builder reads bank parameters from
 * EBContext.getContext(), so a current context with its parameter object must be in place before
 * any call. Children are appended in the order written, and that order is the order of elements in
 * the serialized XML.
 */
package kd.ebg.aqap.banks.cexim.dc.util;

import java.time.LocalDateTime;

import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.framework.conf.IParameter;
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.egf.common.utils.Sequence;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.jdom2.Element;

public class CommonPacker {


    /**
     * Uses a new sequence from Sequence.gen18Sequence, and empty strings for page size, page
     * number and trace id.
     */
    public static Element createSystemHead(String transCode) {
        return createSystemHead(transCode, Sequence.gen18Sequence(), "", "", "");
    }

    /**
     * Passes the paging and trace values through unchanged, but still generates a new sequence on
     * each call.
     */
    public static Element createSystemHead(String transCode, String size, String pageNo, String stsTraceId) {
        return createSystemHead(transCode, Sequence.gen18Sequence(), size, pageNo, stsTraceId);
    }


    /**
     * 获取通用Header部分
     */
    public static Element packCommonHeader(String sysTXCode, String sequence, String traceID, String nextPage) {
        // REC_IN_PAGE is fixed at 100 here, and REC_IN_PAGE and PAGE_JUMP come before
        // STS_TRACE_ID. createSystemHead instead appends both paging fields last and takes them
        // from the caller.
        Element root = new Element("Transaction_Header");
        JDomExtUtils.addChildCDData(root, "SYS_TX_CODE", sysTXCode);
        JDomExtUtils.addChildCDData(root, "SYS_MSG_LEN", "0123456789");
        // One timestamp feeds SYS_REQ_TIME, TXN_DT and TXN_TM so the three agree. A clock time of
        // 09:05:03.120 gives TXN_TM 090503 and a SYS_REQ_TIME ending in 090503120.
        final LocalDateTime now = LocalDateTime.now();
        JDomExtUtils.addChildCDData(root, "SYS_REQ_TIME", LocalDateUtil.formatDate(now, "yyyyMMddHHmmssSSS"));
        JDomExtUtils.addChildCDData(root, "SYS_TX_VRSN", "01");
        JDomExtUtils.addChildCDData(root, "TXN_DT", LocalDateUtil.formatDate(now, "yyyyMMdd"));
        JDomExtUtils.addChildCDData(root, "TXN_TM", LocalDateUtil.formatDate(now, "HHmmss"));
        // The staff id comes from bank parameter cust_no, while CHNL_CUST_NO below uses cust_id.
        // Both are looked up again on every call.
        JDomExtUtils.addChildCDData(root, "TXN_STFF_ID", EBContext.getContext().getParameter().getBankParameter("cust_no"));
        JDomExtUtils.addChildCDData(root, "MULTI_TENANCY_ID", "CN000");
        JDomExtUtils.addChildCDData(root, "LNG_ID", "zh-cn");
        JDomExtUtils.addChildCDData(root, "REC_IN_PAGE", "100");
        JDomExtUtils.addChildCDData(root, "PAGE_JUMP", nextPage);
        JDomExtUtils.addChildCDData(root, "STS_TRACE_ID", traceID);
        JDomExtUtils.addChildCDData(root, "CHNL_CUST_NO", EBContext.getContext().getParameter().getBankParameter("cust_id"));
        JDomExtUtils.addChildCDData(root, "IttParty_Jrnl_No", sequence);

        String ip = EBContext.getContext().getParameter().getBankParameter("ip");
        JDomExtUtils.addChildCDData(root, "Txn_Itt_IP_Adr", ip);

        return root;
    }


    /**
     * Defaults to an empty trace id and PAGE_JUMP 1, with the generated header keeping REC_IN_PAGE
     * at 100.
     */
    public static Element packCommonHeader(String sysTXCode, String sequence) {
        return CommonPacker.packCommonHeader(sysTXCode, sequence, "", "1");
    }


    /**
     * 创建请求报文的系统头
     */
    public static Element createSystemHead(String transCode, String sequence, String size, String pageNo, String stsTraceId) {
        // Has the same header fields as packCommonHeader, except that REC_IN_PAGE and PAGE_JUMP
        // are appended last and come from size and pageNo. The short overload sends empty strings
        // for both.
        Element systemHead = new Element("Transaction_Header");
        JDomExtUtils.addChildCDData(systemHead, "SYS_TX_CODE", transCode);
        JDomExtUtils.addChildCDData(systemHead, "SYS_MSG_LEN", "0123456789");
        // Same single-timestamp rule as packCommonHeader, so date, time and request time always
        // match within one head.
        final LocalDateTime now = LocalDateTime.now();
        JDomExtUtils.addChildCDData(systemHead, "SYS_REQ_TIME", LocalDateUtil.formatDate(now, "yyyyMMddHHmmssSSS"));
        JDomExtUtils.addChildCDData(systemHead, "SYS_TX_VRSN", "01");
        JDomExtUtils.addChildCDData(systemHead, "TXN_DT", LocalDateUtil.formatDate(now, "yyyyMMdd"));
        JDomExtUtils.addChildCDData(systemHead, "TXN_TM", LocalDateUtil.formatDate(now, "HHmmss"));
        JDomExtUtils.addChildCDData(systemHead, "TXN_STFF_ID", EBContext.getContext().getParameter().getBankParameter("cust_no"));
        JDomExtUtils.addChildCDData(systemHead, "MULTI_TENANCY_ID", "CN000");
        JDomExtUtils.addChildCDData(systemHead, "LNG_ID", "zh-cn");
        JDomExtUtils.addChildCDData(systemHead, "STS_TRACE_ID", stsTraceId);
        JDomExtUtils.addChildCDData(systemHead, "CHNL_CUST_NO", EBContext.getContext().getParameter().getBankParameter("cust_id"));
        JDomExtUtils.addChildCDData(systemHead, "IttParty_Jrnl_No", sequence);
        String ip = EBContext.getContext().getParameter().getBankParameter("ip");
        JDomExtUtils.addChildCDData(systemHead, "Txn_Itt_IP_Adr", ip);
        JDomExtUtils.addChildCDData(systemHead, "REC_IN_PAGE", size);
        JDomExtUtils.addChildCDData(systemHead, "PAGE_JUMP", pageNo);
        return systemHead;

    }

    /**
     * Mutates and returns the request passed in, adding FILE_LIST_PACK with FILE_NUM fixed at 1
     * and exactly one FILE_INFO. Msg_Smy takes the digest stored in the node by
     * FileUtils.getFileInfoNodes, so the node must be non-null. For the digest to describe the
     * uploaded file, the node should come from that method.
     */
    public static Element packFileEntity(Element request, FileInfoNode fileInfoNode, String FILE_NAME) {
        Element FILE_LIST_PACK = JDomExtUtils.addChild(request, "FILE_LIST_PACK");
        JDomExtUtils.addChildCDData(FILE_LIST_PACK, "FILE_NUM", "1");
        Element FILE_INFO = JDomExtUtils.addChild(FILE_LIST_PACK, "FILE_INFO");
        JDomExtUtils.addChildCDData(FILE_INFO, "FILE_NAME", FILE_NAME);
        JDomExtUtils.addChildCDData(FILE_INFO, "Msg_Smy", fileInfoNode.getMd5());
        return request;

    }


    /**
     * These entry points differ only in the ASPD_ECD code they pass on; each generates a new
     * sequence.
     */
    public static Element packInfoComEntity() {
        return packComEntity("00000058");
    }

    public static Element packPayComEntity() {
        return packComEntity("00000057");
    }

    /**
     * The caller's sequence becomes WF_BIZ_ID, so a payment can reuse a known id instead of a
     * generated one.
     */
    public static Element packPayComEntity(String sequence) {
        return packComEntity("00000057", sequence);
    }

    public static Element packComEntity(String proCode) {

        return packComEntity(proCode, Sequence.gen18Sequence());
    }

    /**
     * Fills defaults: fifteen zeros for SChl_No and FwCtl_Node_ID, no upload file name, and
     * WF_MNPLT_TP 01.
     */
    public static Element packComEntity(String proCode, String sequence) {
        return packComEntity(proCode, "000000000000000", "000000000000000", "", sequence, "01");
    }

    /**
     * 组装公共部分
     */
    public static Element packComEntity(String proCode, String schlNo, String fwctlNodeID, String fileName, String sequence, String functionCode) {

        // The parameter object is fetched once and reused for every lookup below.
        IParameter parameter = EBContext.getContext().getParameter();
        Element root = new Element("request");
        JDomExtUtils.addChildCDData(root, "ASPD_ECD", proCode);
        JDomExtUtils.addChildCDData(root, "SChl_No", schlNo);
        JDomExtUtils.addChildCDData(root, "FwCtl_Node_ID", fwctlNodeID);
        // The business date comes from its own LocalDateTime.now() call, separate from any header
        // timestamp. A request built across midnight can therefore carry a different date from its
        // head.
        JDomExtUtils.addChildCDData(root, "IttParty_Bsn_Dt", LocalDateUtil.formatDate(LocalDateTime.now(), "yyyyMMdd"));
        String grpid = parameter.getBankParameter("grp_id");
        // Grp_ID falls back to empty text when grp_id is null or empty. The other parameters are
        // written exactly as returned.
        JDomExtUtils.addChildCDData(root, "Grp_ID", StringUtils.isEmpty(grpid) ? "" : grpid);
        JDomExtUtils.addChildCDData(root, "Cst_ID", parameter.getBankParameter("cst_id"));
        JDomExtUtils.addChildCDData(root, "Prim_AR_No", parameter.getBankParameter("primar_no"));
        JDomExtUtils.addChildCDData(root, "Root_Node_PdAr_ID", "");
        JDomExtUtils.addChildCDData(root, "PdAr_ID", "");
        JDomExtUtils.addChildCDData(root, "SvM24Hr_Ind", "0");
        JDomExtUtils.addChildCDData(root, "Tmzon_ECD", "08");
        // Empty unless the full overload is called with a file name.
        JDomExtUtils.addChildCDData(root, "Rqs_Upload_File_Nm", fileName);
        JDomExtUtils.addChildCDData(root, "Cmpt_Ent_ID", "0000CN000");
        JDomExtUtils.addChildCDData(root, "WF_BIZ_ID", sequence);
        JDomExtUtils.addChildCDData(root, "WF_MNPLT_TP", functionCode);
        JDomExtUtils.addChildCDData(root, "WF_FCN_ID", "");
        JDomExtUtils.addChildCDData(root, "CCstTr_ID", parameter.getBankParameter("ccsttr_id"));
        JDomExtUtils.addChildCDData(root, "CCstTrNdID", parameter.getBankParameter("ccsttrndd_id"));
        return root;
    }
}
