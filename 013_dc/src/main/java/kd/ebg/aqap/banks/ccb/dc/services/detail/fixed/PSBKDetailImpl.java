/*
 * Queries the deposit certificates held under a fixed account with transaction 6WD401, 20 rows per
 * page. pack sends the account, the continuation key saved by the previous parse and the current
 * page. parse updates the paging state, throws on a non-success code, and wraps each non-empty
 * PSBK_SQ_NO in a DetailInfo as its PSBK_SQ_NO biz entry. DetailImpl.doBiz creates an instance and
 * reads only those biz entries, using them to query each certificate's details.
 */
package kd.ebg.aqap.banks.ccb.dc.services.detail.fixed;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import kd.ebg.aqap.banks.ccb.dc.services.CCB_DC_Packer;
import kd.ebg.aqap.banks.ccb.dc.services.CCB_DC_Parser;
import kd.ebg.aqap.business.detail.atomic.AbstractDetailImpl;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.business.util.ShowTipUtil;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * 定期账号存单号查询（6WD401），返回的存单号用于后续的明细查询
 */

public class PSBKDetailImpl extends AbstractDetailImpl {
    @Override
    public String pack(BankDetailRequest bankDetailRequest) {

        BankAcnt acnt = bankDetailRequest.getAcnt();
        String request_sn = String.valueOf(Sequence.gen16NumSequence());
        // The transaction code is written here directly; it has the same value getBizCode returns.
        Element header = CCB_DC_Packer.createTransactionHeader("6WD401",request_sn);

        // PSBK_LOCSTR1 is kept apart from DetailImpl's DETAIL_LOCSTR1, so the certificate query
        // and the detail query each page with their own continuation key.
        String LOCSTR1 = RequestContextUtils.getRunningParam("PSBK_LOCSTR1");
        Element txInfo = new Element("TX_INFO");
        JDomUtils.addChild(txInfo,"ACCT_NO",acnt.getAccNo());//账号
        JDomUtils.addChild(txInfo,"LOCSTR1",StringUtils.isEmpty(LOCSTR1) ? "" : LOCSTR1);
        JDomUtils.addChild(txInfo, "LOCSTR2", getCurrentPage());//当前页码
        JDomUtils.addChild(txInfo, "MAXROW", String.valueOf(20));//每页行数

        return CCB_DC_Packer.packAll2XML(header,txInfo);
    }

    @Override
    public EBBankDetailResponse parse(BankDetailRequest bankDetailRequest, String rspStr) {

        EBBankDetailResponse bankDetailResponse = new EBBankDetailResponse();
        List<DetailInfo> detailInfoList = new ArrayList<DetailInfo>(16);
        bankDetailResponse.setDetails(detailInfoList);

        Element root = CCB_DC_Parser.parseString2Root(rspStr);
        Element txInfo = root.getChild("TX_INFO");
        // Paging state is updated first, so the counter moves on even if the code check below
        // throws.
        checkLastPage(txInfo);
        //判断返回码
        BankResponse response = CCB_DC_Parser.parseResponse(root);
        if (!"000000".equals(response.getResponseCode())) {
            // A failure code throws a service exception instead of returning an empty list as
            // DetailImpl.parse does.
            throw EBExceiptionUtil.serviceException(ShowTipUtil.getResponseErrorTips(response.getResponseCode(), response.getResponseMessage()));
        }

        Element detailList = txInfo.getChild("DETAILLIST");
        List<Element> detailInfos = detailList.getChildren("DETAILINFO");
        if (null == detailInfos || 0 == detailInfos.size()) {
            return bankDetailResponse;
        }
        // Saved only when rows came back; pack sends it as LOCSTR1 on the next page.
        RequestContextUtils.setRunningParam("PSBK_LOCSTR1",txInfo.getChildText("LOCSTR1"));
        for (int i = 0; i < detailInfos.size(); i++) {
            Element detailinfo = detailInfos.get(i);
            String psbk_sq_no = detailinfo.getChildText("PSBK_SQ_NO");
            // Rows without a certificate number are dropped, so every returned record has a
            // non-empty PSBK_SQ_NO.
            if (StringUtils.isNotEmpty(psbk_sq_no)){
                DetailInfo detailInfo = new DetailInfo();
                // The other fields are filled from the request and the clock; DetailImpl.doBiz
                // reads only the PSBK_SQ_NO biz entry.
                detailInfo.setCurrency(bankDetailRequest.getBankCurrency());
                detailInfo.setAccNo(bankDetailRequest.getAcnt().getAccNo());
                detailInfo.setTransDate(LocalDate.now());
                detailInfo.setTransTime(LocalDateTime.now());
                detailInfo.setBiz("PSBK_SQ_NO", psbk_sq_no);
                detailInfoList.add(detailInfo);
            }
        }
        return bankDetailResponse;
    }

    @Override
    public String getCurrentPage() {
        // Same normalisation as DetailImpl: an empty or "0" counter becomes 1, which is stored and
        // returned.
        String currentPage = super.getCurrentPage();
        if (StringUtils.isEmpty(currentPage) || "0".equals(currentPage)){
            setCurrentPage(1);
            return "1";
        }
        return currentPage;
    }

    /**
     * MAXROW must be present and numeric, since there is no empty fallback here and parseInt
     * throws otherwise. Paging ends when it is below 20; the page counter then advances by one.
     */
    private void checkLastPage(Element tx_info) {
        String rspMaxRow = JDomUtils.getChildText(tx_info,"MAXROW");
        setLastPage(Integer.parseInt(rspMaxRow) < 20);
        int nextPage = Integer.parseInt(getCurrentPage())+1;
        setCurrentPage(nextPage);
    }

    /**
     * 返回编码人员
     */
    @Override
    public String getDeveloper() {
        return "dev_beta";
    }

    /**
     * 返回接口码
     */
    @Override
    public String getBizCode() {
        return "6WD401";
    }

    @Override
    public String getBizDesc() {
        return "query base information of fixed account.";
    }

    @Override
    public boolean isSupportPage() {
        return true;
    }

    /**
     * Always false; in this code the class is reached only through DetailImpl.doBiz creating it
     * directly.
     */
    @Override
    public boolean match(BankDetailRequest request) {
        return false;
    }
}
