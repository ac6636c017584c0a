/*
 * Queries an account's transaction history from the bank page by page and turns the reply into
 * DetailInfo records. pack builds the B2EActTrsQry XML request for the account and date range,
 * carrying the page index kept by the base class. parse checks the reply head, then moves that
 * index forward and sets the last-page flag from the returned row count, so pack and parse
 * alternate once per page. Each returned Map becomes one record with its debit or credit side,
 * balance, counterparty, time and the raw element as structured JSON. configFactory sets the
 * request path with SIGDATA=0.
 */
package kd.ebg.aqap.banks.jnb.dc.service.detail;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.jnb.dc.Constants;
import kd.ebg.aqap.banks.jnb.dc.service.Packer;
import kd.ebg.aqap.business.detail.atomic.AbstractDetailImpl;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.atomic.IHisDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.framework.match.MatchRule;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class DetailImpl extends AbstractDetailImpl implements IDetail, IHisDetail {

    @Override
    public String pack(BankDetailRequest request) {
        Element root = JDomUtils.createRoot("Message");
        Element head = JDomUtils.addChild(root, "Head");
        final String transCode = "B2EActTrsQry" ;
        JDomUtils.addChild(head, "TransCode", transCode);
        // The timestamp is the local time at packing, not a request field, so each page request
        // carries its own.
        JDomUtils.addChild(head, "ERPTrsTimestamp", LocalDateTime.now().format(Packer.DATE_TIME_SEPARATION_FORMATTER));
        // A new sequence value is generated on every call, so each page request gets a distinct
        // journal number.
        JDomUtils.addChild(head, "ERPJnlNo", Sequence.genSequence()); // 类似流水

        Element body = JDomUtils.addChild(root, "Body");
        Element list = JDomUtils.addChild(body, "List");
        Element map = JDomUtils.addChild(list, "Map");
        JDomUtils.addChild(map, "AcNo", request.getAcnt().getAccNo());
        JDomUtils.addChild(map, "BeginDate", request.getStartDate().format(Packer.DATE_SEPARATION_FORMATTER));
        JDomUtils.addChild(map, "EndDate", request.getEndDate().format(Packer.DATE_SEPARATION_FORMATTER));
        // This value is the paging state that parse moves forward by Constants.PAGE_SIZE_N after
        // each reply, so each call asks for the next slice.
        JDomUtils.addChild(map, "currentIndex", getCurrentPage());// 当前页码
        // parse advances the index by Constants.PAGE_SIZE_N rather than by this literal, so
        // changing one without the other shifts which rows each page covers.
        JDomUtils.addChild(map, "pageSize", "16");

        return JDomUtils.root2String(root, EBContext.getContext().getCharsetName());
    }

    /**
     * 报文解析
     */
    @Override
    public EBBankDetailResponse parse(BankDetailRequest request,String responseStr) {
        // Set to true before anything else, so an early return or a non-numeric rowcnt ends paging
        // instead of asking for another page.
        setLastPage(true);  // 默认为最后一页
        List<DetailInfo> detailList = new ArrayList<>(1);

        Element root = JDomUtils.string2Root(responseStr, EBContext.getContext().getCharsetName());
        Element head = root.getChild("Head");
        String iBSReturnCode = head.getChildTextTrim("IBSReturnCode"); // 返回码
        String iBSReturnMsg = head.getChildTextTrim("IBSReturnMsg");
        String acNo = head.getChildTextTrim("AcNo"); // 帐户账号
        // Any return code other than "000000" aborts the whole query, with the code and message
        // joined by a space in the error.
        if (!"000000".equals(iBSReturnCode)) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("明细查询失败 :%s。", "DetailImpl_5", "ebg-aqap-banks-jnb-dc",new Object[0]),
                    StringUtils.catWithSpace(new String[]{iBSReturnCode, iBSReturnMsg})));
        }
        // The account echoed in the head must equal the requested account; a mismatch raises the
        // same failure text, reusing the head code and message.
        if (!request.getAcnt().getAccNo().equals(acNo)) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("明细查询失败 :%s。", "DetailImpl_5", "ebg-aqap-banks-jnb-dc",new Object[0]),
                    StringUtils.catWithSpace(new String[]{iBSReturnCode, iBSReturnMsg})));
        }

        Element body = root.getChild("Body");
        Element list = body.getChild("List");
        // A reply with no List, or with an empty List, gives an empty result while the last-page
        // flag stays true.
        if (null == list) {
            return new EBBankDetailResponse(detailList);
        }
        List maps = list.getChildren(); // 列表
        if (null == maps || maps.size() < 1) {
            return new EBBankDetailResponse(detailList);
        }

        String rowcnt = body.getChildTextTrim("rowcnt"); // 行数
        // Only an all-digit rowcnt updates paging. Example: with rowcnt 40 and current index 32,
        // the page is last when 32 + PAGE_SIZE_N is at least 40, and the index becomes 32 +
        // PAGE_SIZE_N for the next pack.
        if (rowcnt.matches("\\d+")) {
            int cnt = Integer.parseInt(rowcnt);
            int curPage = Integer.parseInt(getCurrentPage());
            setLastPage(cnt <= curPage + Constants.PAGE_SIZE_N);
            setCurrentPage(curPage + Constants.PAGE_SIZE_N);
        }
        for (int i = 0; i < maps.size(); i++) {
            Element map = (Element) maps.get(i);
            String transDate = map.getChildTextTrim("TransDate");
            String transTime = map.getChildTextTrim("TransTime");
            String amount = map.getChildTextTrim("Amount");
            String currency = map.getChildTextTrim("Currency");
            String dCFlag = map.getChildTextTrim("DCFlag");
            String balance = map.getChildTextTrim("Balance");
            String remark = map.getChildTextTrim("Remark"); // 详细摘要
            String Toacct = map.getChildTextTrim("Toacct");
            String Toacna = map.getChildTextTrim("Toacna");

            // A blank amount fails the whole reply, not just this row, because the exception
            // leaves the loop.
            if (StringUtils.isEmpty(amount)) { // 金额必填，不能为空
                throw EBExceiptionUtil.serviceException(
                        String.format(ResManager.loadKDString("银行返回的交易金额为空,Amount=", "DetailImpl_1", "ebg-aqap-banks-jnb-dc",new Object[0]), amount)
                );
            }

            DetailInfo detail = new DetailInfo();
            detail.setAccNo(acNo);
            detail.setCurrency(currency);
            // Only "C" books the amount as credit; any other flag, including a missing one, books
            // it as debit, and the other side is set to zero.
            if ("C".equals(dCFlag)) {
                detail.setDebitAmount(BigDecimal.ZERO);
                detail.setCreditAmount(new BigDecimal(amount));
            } else {
                detail.setDebitAmount(new BigDecimal(amount));
                detail.setCreditAmount(BigDecimal.ZERO);
            }
            // Balance is optional and stays unset on the record when the bank omits it.
            if (!StringUtils.isEmpty(balance)) {
                detail.setBalance(new BigDecimal(balance));
            }
            // None of the fields read here carries a counterparty bank, so the name is set to an
            // empty string.
            detail.setOppBankName("");
            detail.setOppAccNo(Toacct);
            detail.setOppAccName(Toacna);
            detail.setExplanation(remark);

            // The date is required because both the transaction time and the transaction date
            // below are built from it.
            if (StringUtils.isEmpty(transDate)) {
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("明细查询失败：银行返回的交易日期<TransDate>为空，请咨询银行处理。",
                    "DetailImpl_3", "ebg-aqap-banks-jnb-dc",new Object[0]));
            }
            if (StringUtils.isEmpty(transTime)) { // 时间为空
                // With no time, nine zeros are appended as the time part, so the string is parsed
                // with the same no-separator formatter as a compact time.
                detail.setTransTime(LocalDateTime.parse(transDate + "000000000", Packer.DATE_TIME_NO_POINT_FORMATTER));
            }else {
                // A dot in the time selects the formatter with a separator; otherwise the compact
                // formatter is used.
                if (transTime.contains(".")) { // 有分割符，
                    detail.setTransTime(LocalDateTime.parse(transDate + transTime, Packer.DATE_TIME_POINT_FORMATTER));
                } else { // 无分割符，
                    detail.setTransTime(LocalDateTime.parse(transDate + transTime, Packer.DATE_TIME_NO_POINT_FORMATTER));
                }
            }

            // The date is taken from the parsed timestamp, so the two fields always agree.
            detail.setTransDate(detail.getTransTime().toLocalDate());
            // The whole Map element is converted, so every field the bank sent is kept for
            // matching, not only those copied above.
            String jsonStr = MatchRule.getInstance().getDetailJsonWithStructuredData(map);

            detail.setJsonMap(jsonStr);
            detailList.add(detail);
        }
        return new EBBankDetailResponse(detailList);
    }

    @Override
    public String getDeveloper() {
        return "Corvin";
    }

    @Override
    public String getBizCode() {
        return "B2EActTrsQry";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("明细查询","DetailImpl_4","ebg-aqap-banks-jnb-dc",new Object[0]);
    }

    /**
     * Declares paging support, which goes with the currentIndex request field and the last-page
     * handling in parse.
     */
    @Override
    public boolean isSupportPage() {
        return true;
    }

    @Override
    public void configFactory(ConnectionFactory connectionFactory) {
        StringBuilder sb = new StringBuilder();
        // The path is built from the business code and carries the userPassword bank parameter and
        // SIGDATA=0; both payment classes send SIGDATA=1 instead.
        sb.append("/eweb/").append(getBizCode()).append(".do").append("?")
                .append("userPassword").append("=").append(RequestContextUtils.getBankParameterValue("userPassword"))
                .append("&").append("SIGDATA").append("=0");
        connectionFactory.setUri(sb.toString());
    }
}
