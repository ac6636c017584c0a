/*
 * Queries one account's details for a date range page by page, and serves both today's and history
 * requests when the newDetail setting is on. Each pack raises the stored page number by one and
 * sends it as PGNO, with a fixed page size. Each parse compares that stored page with the answer's
 * TTPG to decide whether this was the last page. The rows are then passed to DetailParser. pack
 * and parse therefore share the page state and must alternate: one pack, then the parse of its
 * answer.
 */
package kd.ebg.aqap.banks.bosh.dc.service.detail;

import java.time.format.DateTimeFormatter;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bosh.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.bosh.dc.service.login.LoginAndOut;
import kd.ebg.aqap.banks.bosh.dc.utils.CommumicationHelper;
import kd.ebg.aqap.banks.bosh.dc.utils.Packer;
import kd.ebg.aqap.banks.bosh.dc.utils.Parser;
import kd.ebg.aqap.business.detail.atomic.AbstractDetailImpl;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.atomic.IHisDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * Today's and history details through the paged MCAcctTxnRcrdPageQry1_1Op, used when the bank
 * setting BOSH_DC_DETAIL_CHOOSE is newDetail. ReqParam ACNO, BGDT, EDDT, PGNO (page, from 1) and
 * PGSZ; the answer's opResult gives TTPG (pages in all) besides the rows; pages are asked until
 * the last.
 */
public class NewDetailImpl extends AbstractDetailImpl implements IDetail, IHisDetail {

    /**
     * Rows asked for in each page, sent as PGSZ.
     */
    private static final int PAGE_SIZE = 50;

    @Override
    public boolean match(BankDetailRequest request) {
        return BankBusinessConfig.isChooseNewDetail();
    }

    @Override
    public boolean isSupportPage() {
        // Declares paging, so the page state that pack and parse keep through getCurrentPage and
        // setLastPage is used.
        return true;
    }

    @Override
    public String pack(BankDetailRequest request) {
        // The current page is kept as a string holding the page asked for most recently. For
        // example, if it holds "2", this request sends PGNO 3. A value that is not numeric makes
        // parseInt throw.
        int page = Integer.parseInt(getCurrentPage()) + 1;
        // The page is stored before sending so that parse compares TTPG against the page that was
        // just asked for.
        setCurrentPage(page);
        Element reqParam = new Element("ReqParam");
        JDomUtils.addChild(reqParam, "ACNO", request.getAcnt().getAccNo());
        JDomUtils.addChild(reqParam, "BGDT", request.getStartDate().format(DateTimeFormatter.BASIC_ISO_DATE));
        JDomUtils.addChild(reqParam, "EDDT", request.getEndDate().format(DateTimeFormatter.BASIC_ISO_DATE));
        JDomUtils.addChild(reqParam, "PGNO", String.valueOf(page));
        JDomUtils.addChild(reqParam, "PGSZ", String.valueOf(PAGE_SIZE));
        String message = JDomUtils.xml2XmlWithOutIndentLineSeparator(Packer.packAllInOne(Sequence.gen16Sequence(), reqParam),
                CommumicationHelper.getEncoding4Comm());
        return Packer.getCommonBizReqData(LoginAndOut.login4GetSession(), getBizCode(), message);
    }

    @Override
    public EBBankDetailResponse parse(BankDetailRequest request, String responseStr) {
        // A failed answer ends the paging before it is thrown.
        setLastPage(true);
        Element opResult = Parser.opResult(responseStr);
        String totalPages = opResult.getChildTextTrim("TTPG");
        // A missing or empty TTPG counts as one page, so the first page then ends the paging.
        int pages = totalPages == null || totalPages.isEmpty() ? 1 : Integer.parseInt(totalPages);
        // Example: on page 3 with TTPG 3, 3 >= 3 marks the last page; on page 2 of 3, paging goes
        // on.
        setLastPage(Integer.parseInt(getCurrentPage()) >= pages);
        return new EBBankDetailResponse(DetailParser.parseRows(request, opResult));
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        CommumicationHelper.configFactory(factory);
    }

    @Override
    public String getDeveloper() {
        return "example_dev";
    }

    @Override
    public String getBizCode() {
        return "MCAcctTxnRcrdPageQry1_1Op";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("账户交易明细分页查询", "NewDetailImpl_0", "ebg-aqap-banks-bosh-dc");
    }
}
