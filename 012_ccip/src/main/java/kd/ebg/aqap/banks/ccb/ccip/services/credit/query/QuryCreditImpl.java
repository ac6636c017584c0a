/*
 * Looks up the saved credit applications of one batch, asks the bank for their states in one
 * message, and writes back each application's state, remark and credit number. The batch id in the
 * request selects the rows. The steps run in this order: sign-on, exchange, header check, matching
 * the answer rows to applications by serial, and saving every application. The returned response
 * carries only the request header, so results reach callers through the repository.
 */
package kd.ebg.aqap.banks.ccb.ccip.services.credit.query;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.ccb.ccip.services.CCBHCBankResponse;
import kd.ebg.aqap.banks.ccb.ccip.services.CommonParser;
import kd.ebg.aqap.banks.ccb.ccip.services.LoginUtils;
import kd.ebg.aqap.banks.cexim.dc.util.CommonPacker;
import kd.ebg.aqap.banks.cexim.dc.util.JDomExtUtils;
import kd.ebg.aqap.business.credit.EBGCreditUtils;
import kd.ebg.aqap.business.credit.queryCredit.bank.BankQueryCreditDetailRequest;
import kd.ebg.aqap.business.credit.queryCredit.bank.BankQueryCreditDetailResponse;
import kd.ebg.aqap.business.util.ShowTipUtil;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.entity.biz.credit.QueryCreditRequest;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.OpenCreditDetail;
import kd.ebg.aqap.common.model.repository.OpenCreditRepository;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.bank.impl.AbstractBankXmlImpl;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.aqap.common.utils.SpringContextUtil;

import org.jdom2.Element;

/**
 * The letters of credit applied for in one batch (the "hold" query of the routing, P1CMSERL1):
 * LIST1 per application with its serial (Cst_Txn_Jrnl_No); the answer's LIST1 rows give
 * Cst_Txn_Jrnl_No, LC_No (the credit number), Stat_Cd (00 opened, 01 refused, 02 in process) and
 * Rmrk. The applications' states are saved.
 */
public class QuryCreditImpl extends AbstractBankXmlImpl
        implements IBankService<BankQueryCreditDetailRequest, BankQueryCreditDetailResponse, QueryCreditRequest> {

    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(QuryCreditImpl.class);

    @Override
    public BankQueryCreditDetailResponse doBiz(BankQueryCreditDetailRequest request) {
        // The repository bean is fetched from the Spring context on each call rather than held in
        // a field.
        OpenCreditRepository repository = SpringContextUtil.getBean(OpenCreditRepository.class);
        List<OpenCreditDetail> details = repository.findByBatchSeqId(request.getQueryCreditRequest().getBody().getBatchSeqId());
        BankQueryCreditDetailResponse response = new BankQueryCreditDetailResponse();
        response.setHeader(request.getHeader());
        // An empty batch returns at once, with no sign-on and no message sent.
        if (details.isEmpty()) {
            return response;
        }
        // The sign-on is its own exchange; a refused sign-on throws, so no query is sent.
        LoginUtils.login(logger);
        Element root = new Element("Transaction");
        root.addContent(CommonPacker.packCommonHeader(getBizCode(), Sequence.genSequence()));
        Element req = CommonPacker.packComEntity("00000886", Sequence.genSequence());
        JDomExtUtils.addChild(JDomExtUtils.addChild(root, "Transaction_Body"), req);
        // The record count and the LIST1 entries come from the same list, so they always agree: a
        // batch of three applications gives Rvl_Rcrd_Num "3" and three LIST1 children, each
        // holding one serial.
        JDomExtUtils.addChildCDData(req, "Rvl_Rcrd_Num", String.valueOf(details.size()));
        for (OpenCreditDetail detail : details) {
            JDomExtUtils.addChildCDData(JDomExtUtils.addChild(req, "LIST1"), "Cst_Txn_Jrnl_No", detail.getDetailSeqId());
        }
        String charset = EBContext.getContext().getCharsetName();
        String bankMsg = LoginUtils.exchange(JDomExtUtils.root2String(root, charset));
        CCBHCBankResponse bankResp = CommonParser.getBankPreResponse(bankMsg);
        // A front machine that did not deliver has already thrown inside exchange; this line
        // checks the bank's own status and throws with its code and description.
        if (!bankResp.isSuccess()) {
            throw EBExceiptionUtil.serviceException(ShowTipUtil.getResponseErrorTips(bankResp.getResponseCode(), bankResp.getResponseMessage()));
        }
        Element answer = JDomExtUtils.getChildElement(JDomExtUtils.getChildElement(JDomExtUtils.string2Root(bankMsg, charset),
                "Transaction_Body"), "response");
        // Every answer row is compared with every application. A row whose serial matches none is
        // ignored, and an application with no row keeps its earlier state but is still saved
        // below.
        for (Element row : answer.getChildren("LIST1")) {
            String serial = JDomExtUtils.getChildText(row, "Cst_Txn_Jrnl_No");
            for (OpenCreditDetail detail : details) {
                if (serial.equals(detail.getDetailSeqId())) {
                    String status = JDomExtUtils.getChildText(row, "Stat_Cd");
                    // Stat_Cd 00 becomes SUCCESS, 01 becomes FAIL and 02 becomes SUBMITED; any
                    // other or missing code becomes UNKNOWN. The raw code and Rmrk are passed
                    // along with the state.
                    PaymentState state = "00".equals(status) ? PaymentState.SUCCESS
                            : "01".equals(status) ? PaymentState.FAIL : "02".equals(status) ? PaymentState.SUBMITED : PaymentState.UNKNOWN;
                    EBGCreditUtils.setPaymentState(detail, state, status, JDomExtUtils.getChildText(row, "Rmrk"));
                    detail.setCreditNo(JDomExtUtils.getChildText(row, "LC_No"));
                }
            }
        }
        // All applications of the batch are written back in one call, whether or not they were
        // matched.
        repository.updateAll(details);
        return response;
    }

    @Override
    public boolean match(QueryCreditRequest request) {
        // Always true; the test reaches this class through the pretreat's routing by class name.
        return true;
    }

    @Override
    public String getDeveloper() {
        return "devname";
    }

    @Override
    public String getBizCode() {
        return "P1CMSERL1";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("信用证查询", "QuryCreditImpl_0", "ebg-aqap-banks-ccb-ccip", new Object[0]);
    }
}
