/*
 * Fetches an account's transaction details for a date range from the bank page by page, using
 * transaction code 3108 with up to 500 records per page. doBiz loops: packDetail builds the XML
 * request for the current page tag, a new connection sends it, recv reads the reply, and
 * parseDetail turns each RecordSet element into a DetailInfo. A DetailPage helper reads the next
 * page tag from each raw reply and decides when the loop stops. Records from all pages are
 * gathered into one list and returned as a single response.
 */
package kd.ebg.aqap.banks.psbc.dc.service.detail;

import com.google.common.collect.Lists;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.psbc.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.psbc.dc.Packer;
import kd.ebg.aqap.banks.psbc.dc.Parser;
import kd.ebg.aqap.banks.psbc.dc.util.DomHelper;
import kd.ebg.aqap.banks.psbc.dc.util.PsbcSocketUtil;
import kd.ebg.aqap.business.detail.atomic.AbstractDetailImpl;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.atomic.IHisDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.business.detail.utils.DetailSysFiled;
import kd.ebg.aqap.common.core.utils.BizNoUtil;
import kd.ebg.aqap.common.framework.match.MatchRule;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.aqap.common.utils.BigDecimalHelper;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.communication.IConnection;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class DetailPageImpl extends AbstractDetailImpl implements IDetail, IHisDetail {
    private EBGLogger logger = EBGLogger.getInstance().getLogger(DetailPageImpl.class);
    private static final String PAGE_SIZE = "500";
    private static final String DETAIL_PAGE_TRANS_CODE = "3108";

    @Override
    public boolean match(BankDetailRequest request) {
        // The choice depends only on the bank configuration flag; the request itself is not
        // inspected.
        return BankBusinessConfig.isDetailWithPage();
    }

    @Override
    public EBBankDetailResponse doBiz(BankDetailRequest request) {
        // Collects the records of every page, so the response holds the whole date range.
        List<DetailInfo> detailList = new ArrayList<>(1);
        try{
            DetailPage page = new DetailPage();
            // DetailPage supplies the first tag and later tags, so page numbering is kept out of
            // this class.
            String pageTag = page.getFirstPageTag();
            String rspStr = null;
            String bizSeqId = request.getHeader().getBizSeqID();
            // Each pass packs the request with the current tag and then opens its own connection,
            // so every page is a separate round trip.
            do{
                String rqstStr = packDetail(request, pageTag);
                super.setDetailImpl();
                ConnectionFactory factory = this.getConnectionFactory();
                IConnection conn = this.getConnection(factory);
                this.openConnection(conn);
                try(OutputStream os = this.getOutputStream(conn)){
                    this.send(os, rqstStr);
                    try (InputStream is = this.getInputStream(conn)){
                        rspStr = recv(is, bizSeqId);
                        logger.info(rspStr);
                        List<DetailInfo> tempList = parseDetail(request, rspStr);
                        detailList.addAll(tempList);
                        // The next tag comes from the raw response text, and the loop condition
                        // tests this new tag. The loop therefore ends only after the reply whose
                        // derived tag DetailPage treats as the last page.
                        pageTag = page.getNextPageTag(rspStr);
                    }
                }
            }while (!page.isLastPage(pageTag));

            return new EBBankDetailResponse(detailList);
        }
        catch (Exception e){
            // Any failure on any page, including a non-success bank code thrown from parseDetail,
            // ends the whole query, and pages already gathered are not returned.
            throw EBExceiptionUtil.serviceException(e);
        }
    }

    public String recv(InputStream inputStream, String bizSeqId) {
        // Reads the reply bytes off the stream and decodes them with the request charset. If that
        // charset is unsupported, the error is logged and an empty string is returned.
        byte bytes[] = PsbcSocketUtil.readTcpByte(inputStream,"10", RequestContextUtils.getCharset());
        String rspStr = "";
        try {
            rspStr = new String(bytes, RequestContextUtils.getCharset());
        } catch (UnsupportedEncodingException e) {
            logger.error("不支持的字符集", e);
        }
        return rspStr;
    }
    //查询明细 3108
    private String packDetail(BankDetailRequest request,String pageTag) {
        // The root element carries the 3108 transaction code for this paged query.
        Element root = Packer.createReqRootElement(DETAIL_PAGE_TRANS_CODE);
        //3、报文体
        Element Param = JDomUtils.addChild(root, "Param");
        JDomUtils.addChild(Param, "Query_Account", request.getAcnt().getAccNo());
        // Both dates are sent as eight digits in year, month, day order, matching the pattern that
        // parseDetail later uses to read Trans_Date.
        JDomUtils.addChild(Param, "Begin_Date", request.getStartDate().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
        JDomUtils.addChild(Param, "End_Date", request.getEndDate().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
        // PageNo carries the tag from DetailPage, and PageNum always asks for the fixed size of
        // 500.
        JDomUtils.addChild(Param, "PageNo", pageTag);
        JDomUtils.addChild(Param, "PageNum", PAGE_SIZE);
        // The four reserved fields are always sent, but empty.
        JDomUtils.addChild(Param, "Reserved1", "");
        JDomUtils.addChild(Param, "Reserved2", "");
        JDomUtils.addChild(Param, "Reserved3", "");
        JDomUtils.addChild(Param, "Reserved4", "");

        String encoding = RequestContextUtils.getCharset();
        String xmlStr = JDomUtils.root2String(root, encoding);
        // The XML is serialised in the request charset and then wrapped by Packer into the common
        // message frame before sending.
        return Packer.createCommonMsg(xmlStr);
    }

    private List<DetailInfo> parseDetail(BankDetailRequest request, String rspStr) {
        Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        BankResponse bankResponse = Parser.checkResponse(root,ResManager.loadKDString("指定日期交指易明细查询","DetailPageImpl_0","ebg-aqap-banks-psbc-dc",new Object[0]));
        // Only the code "00" counts as success. Any other code throws an error naming the account,
        // the code and the message, and this aborts doBiz.
        if (!"00".equalsIgnoreCase(bankResponse.getResponseCode())) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("查询账户账号%1$s交易明细失败，银行返回交易状态[%2$s]。","DetailPageImpl_17","ebg-aqap-banks-psbc-dc",new Object[0]), request.getAcnt().getAccNo(), StringUtils.catWithSpace(bankResponse.getResponseCode(), bankResponse.getResponseMessage())));
        }

        Element Param = DomHelper.getChildElementNotNull(root, "Param");
        List<Element> RecordSet = Param.getChildren("RecordSet");
        // A page with no RecordSet elements yields an empty list rather than an error.
        if (RecordSet.size() == 0) {
            return Lists.newArrayListWithCapacity(1);
        }
        List<DetailInfo> totalList = new ArrayList<>(16);
        // Counts how often each receipt number has been seen, so that duplicates within this page
        // can be given suffixes.
        Map<String, Integer> countMap = new HashMap<>(16);
        for (int i = 0; i < RecordSet.size(); i++) {
            // Each record is parsed inside its own try. A bad record, including one with no date,
            // is logged with its index and dropped, while the rest of the page is kept.
            try {
                Element record = RecordSet.get(i);
                //对方户名
                String Name = DomHelper.getChildTextNullAsBlank(record, "Name");
                //对方账号
                String Account = DomHelper.getChildTextNullAsBlank(record, "Account");
                //所属机构
                String Bank = DomHelper.getChildTextNullAsBlank(record, "Bank");
                //交易金额
                String Amount = DomHelper.getChildTextNullAsBlank(record, "Amount");
                //账户余额
                String Balance = DomHelper.getChildTextNullAsBlank(record, "Balance");
                //借贷标志  0 借
                String Flag = DomHelper.getChildTextNullAsBlank(record, "Flag");
                //交易日期
                String Trans_Date = DomHelper.getChildTextNullAsBlank(record, "Trans_Date");
                //交易时间
                String Trans_Time = DomHelper.getChildTextNullAsBlank(record, "Trans_Time");
                //用途
                String Usage = DomHelper.getChildTextNullAsBlank(record, "Usage");
                //序列号
                String Remark = DomHelper.getChildTextNullAsBlank(record, "Remark");

                DetailInfo detail = new DetailInfo();
                detail.setAccNo(request.getAcnt().getAccNo());
                detail.setAccName(request.getAcnt().getAccName());

                detail.setOppAccNo(Account);
                detail.setOppAccName(Name);
                detail.setOppBankName(Bank);
                detail.setCurrency(request.getBankCurrency());

                try {
                    // A record without a date cannot be placed in time. The exception raised here
                    // is caught below and the record is skipped.
                    if(StringUtils.isEmpty(Trans_Date)){
                        throw EBExceiptionUtil.serviceException(ResManager.loadKDString("银行未提供转账日期，无法确定交易日期。","DetailPageImpl_13","ebg-aqap-banks-psbc-dc",new Object[0]));
                    }
                    if(!StringUtils.isEmpty(Trans_Time)){
                        // When a time is given, the date and time digits are joined and parsed as
                        // yyyyMMddHHmmss, for example eight date digits followed by 143005 for
                        // 14:30:05.
                        detail.setTransDate(LocalDate.parse(Trans_Date, DateTimeFormatter.ofPattern("yyyyMMdd")));
                        detail.setTransTime(LocalDateTime.parse(Trans_Date + Trans_Time, DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));
                    }
                    else {
                        detail.setTransDate(LocalDate.parse(Trans_Date, DateTimeFormatter.ofPattern("yyyyMMdd")));
                        // When no time is given, midnight is used by appending six zeros.
                        detail.setTransTime(LocalDateTime.parse(Trans_Date + "000000", DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));
                    }
                } catch (Exception e) {
                    throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("交易时间转换异常：%s。","DetailPageImpl_19","ebg-aqap-banks-psbc-dc",new Object[0]), e.getMessage()), e);
                }
                // A flag of 1 is a credit and a flag of 0 is a debit, and the other side is set to
                // zero. Amounts arrive in hundredths, so an Amount of 12345 becomes 123.45.
                if("1".equalsIgnoreCase(Flag)){
                    detail.setCreditAmount(BigDecimalHelper.div(Amount, "100.00"));
                    detail.setDebitAmount(new BigDecimal("0.00"));
                }
                else if("0".equalsIgnoreCase(Flag)){
                    detail.setCreditAmount(new BigDecimal("0.00"));
                    detail.setDebitAmount(BigDecimalHelper.div(Amount, "100.00"));
                }
                else {
                    // A record with any other flag is logged and left out of the result.
                    logger.info("返回了未知的借贷标志:{}", Flag);
                    continue;
                }
                // An empty Balance leaves the balance unset instead of failing the division.
                if(!"".equals(Balance)){
                    detail.setBalance(BigDecimalHelper.div(Balance, "100.00"));
                }
                //设置附言
                detail.setExplanation(Usage);
                if(!StringUtils.isEmpty(Remark)){
                    int index = Remark.indexOf("_KD_");
                    // A remark containing _KD_ is split by BizNoUtil into an id and a message. The
                    // id is stored as the KD flag, as the pay bank detail sequence id and as the
                    // KDRetFlag system field.
                    if(index != -1){
                        String bankDetailSeqId = BizNoUtil.getId(Remark);
                        String remark = BizNoUtil.getMsg(Remark);
                        detail.setKdFlag(bankDetailSeqId);
                        detail.setPayBankDetailSeqID(bankDetailSeqId);
                        if (StringUtils.isEmpty(detail.getExplanation())) {
                            detail.setExplanation(remark);
                        }
                        DetailSysFiled.set(detail, "KDRetFlag", bankDetailSeqId);
                    }else{
                        if (StringUtils.isEmpty(detail.getExplanation())) {
                            detail.setExplanation(Remark);
                        }
                    }
                }
                // The structured JSON of the raw record is kept on the detail and also feeds the
                // receipt number below.
                String jsonStr = MatchRule.getInstance().getDetailJsonWithStructuredData(record);
                detail.setJsonMap(jsonStr);

                String accNo = request.getAcnt().getAccNo();
                String transDate = Trans_Date;
                String receiptNo = MatchRule.getInstance().getReceiptNo(accNo, transDate, jsonStr);
                // The first occurrence keeps the base number and stores 0. The second gets the
                // suffix -0001 and stores 1, and the third gets -0002. The map is per page, so
                // repeats across pages are not suffixed.
                if (countMap.containsKey(receiptNo)) {
                    int count = countMap.get(receiptNo) + 1;
                    countMap.put(receiptNo, count);
                    receiptNo = receiptNo + "-" + String.format("%04d", count);
                } else {
                    countMap.put(receiptNo, 0);
                }
                detail.setReceiptNo(receiptNo);
                totalList.add(detail);
            } catch (Exception e) {
                logger.info("第{}条明细解析异常：{}", i, e.getMessage());
            }
        }
        return totalList;
    }

    public String pack(BankDetailRequest request) {
        return null;
    }

    public EBBankDetailResponse parse(BankDetailRequest request, String responseStr) {
        return null;
    }

    public String getDeveloper() {
        return "";
    }

    public String getBizCode() {
        // Reports the same 3108 code that packDetail sends.
        return DETAIL_PAGE_TRANS_CODE;
    }

    public String getBizDesc() {
        return ResManager.loadKDString("指定日期交易明细分页查询（3108）。","DetailPageImpl_16","ebg-aqap-banks-psbc-dc",new Object[0]);
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        super.configFactory(factory);
        // Keeps the base factory setup and then adds a text/xml Content-Type header for the XML
        // requests.
        factory.setHttpHeader("Content-Type", "text/xml");
    }
}
