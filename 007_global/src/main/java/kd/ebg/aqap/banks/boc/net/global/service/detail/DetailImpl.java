/*
 * Fetches the transaction history of one account page by page through bank transaction b2e0220 and
 * maps each returned record to a DetailInfo. hisDetail drives the paging loop, pack writes the
 * current page position as begnum, and parse reads the packet status and sets the last-page flag
 * that ends the loop. The current page and the last-page flag are instance state shared by these
 * methods. parseEachDetailB2e0220rs converts single records, and the extract methods split the
 * interinfo remark for composeMsg to join into the explanation.
 */
package kd.ebg.aqap.banks.boc.net.global.service.detail;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.boc.net.global.service.BocNetUtils;
import kd.ebg.aqap.banks.boc.net.global.service.Packer;
import kd.ebg.aqap.banks.boc.net.global.service.login.LoginAccess;
import kd.ebg.aqap.banks.boc.net.global.service.login.LoginAccessManager;
import kd.ebg.aqap.business.detail.atomic.AbstractDetailImpl;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.atomic.IHisDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.business.detail.utils.DetailSysFiled;
import kd.ebg.aqap.common.framework.match.MatchRule;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.aqap.common.utils.ISOCountryUtils;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.CountryISOCode;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.string.StrUtil;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class DetailImpl
        extends AbstractDetailImpl
        implements IDetail, IHisDetail {

    /**
     * Serves both as the recnum sent in each request and as the step added to begnum, so pages
     * neither overlap nor skip records only while the two stay equal.
     */
    static final int PAGE_SIZE = 20;  //一页20笔

    EBGLogger log = EBGLogger.getInstance().getLogger(DetailImpl.class);

    @Override
    public EBBankDetailResponse hisDetail(BankDetailRequest request) {

        List<DetailInfo> detailInfos = new ArrayList<>(16);

        // Paging starts at record 1 and each round adds PAGE_SIZE, so begnum runs 1, 21, 41 and so
        // on.
        setCurrentPage("1");      // 初始化每页从第一页开始记录

        boolean lastPage = false;      // 不是最后一页

        // Clears any flag left over from an earlier query on this instance; after each round the
        // loop reads the flag back through isLastPage.
        setLastPage(lastPage);

        while (!lastPage) {

            EBBankDetailResponse response = this.doBiz(request);

            // A null response or a null detail list adds nothing to the result but does not stop
            // the paging.
            if (Objects.nonNull(response) && Objects.nonNull(response.getDetails())) {
                detailInfos.addAll(response.getDetails());
            }

            setCurrentPage(Integer.parseInt(getCurrentPage()) + PAGE_SIZE);

            // The flag is the one parse sets: B001 and B003 end the loop, and B002 asks for
            // another page.
            lastPage = isLastPage();

        }
        return new EBBankDetailResponse(detailInfos);
    }

    @Override
    public String pack(BankDetailRequest request) {

        // The token is read only while the login access is held; unavailableRelease in finally
        // runs whether packing succeeds or throws.
        LoginAccess la = LoginAccessManager.searchLock();

        try {
            String token = la.getToken();

            // 获取账号
            BankAcnt acnt = request.getHeader().getAcnt();

            //外层节点
            Element root = Packer.getHeader(token, "b2e0220");

            //中间节点
            Element trans = JDomUtils.addChild(root, "trans");
            Element trn = JDomUtils.addChild(trans, "trn-b2e0220-rq");

            //内部节点
            Element rq = JDomUtils.addChild(trn, "b2e0220-rq");
            // 机构号,账号
            JDomUtils.addChild(rq, "ibknum", acnt.getAreaCode());
            JDomUtils.addChild(rq, "actacn", acnt.getAccNo());
            // 根据账户所在国家或地区确定查询类型
            String country = acnt.getCountry();
            // The country is looked up first by name and then as a code; if both lookups fail the
            // area code becomes EMPTY, which is treated like any area other than HK below.
            CountryISOCode code = ISOCountryUtils.getInstance().getCountryInfoByName(country);
            if (null == code) {
                code = ISOCountryUtils.getInstance().getCountryInfo(country);
            }

            String areaCode = (code == null) ? "EMPTY" : code.geteChart2();

            log.info("账户地区{}", country);
            log.info("地区代码{}", areaCode);
            // Example: a start date of today for an account outside HK sends type 2001, while an
            // HK account, or any start date other than today, keeps 2002.
            String type = "2002";

            // 起始日期为当天且非香港地区时使用2001
            if (LocalDate.now().isEqual(request.getStartDate()) && !"HK".equalsIgnoreCase(areaCode)) {
                type = "2001";
            }
            JDomUtils.addChild(rq, "type", type);

            Element datescope = JDomUtils.addChild(rq, "datescope");
            JDomUtils.addChild(datescope, "from", request.getStartDate().format(DateTimeFormatter.BASIC_ISO_DATE));
            JDomUtils.addChild(datescope, "to", request.getEndDate().format(DateTimeFormatter.BASIC_ISO_DATE));

            Element amountscope = JDomUtils.addChild(rq, "amountscope");
            // The amount range and direction A are fixed for every request; only the account,
            // type, dates and begnum vary between calls.
            JDomUtils.addChild(amountscope, "from", "0.01");
            JDomUtils.addChild(amountscope, "to", "9999999999999");

            // begnum comes from the shared current page, which hisDetail advances by PAGE_SIZE
            // after each round.
            JDomUtils.addChild(rq, "begnum", getCurrentPage());
            JDomUtils.addChild(rq, "recnum", String.valueOf(PAGE_SIZE)); //获取从begnum开始的recnum条记录
            JDomUtils.addChild(rq, "direction", "A");

            return JDomUtils.root2String(root, RequestContextUtils.getCharset());
        } finally {
            la.unavailableRelease();
        }
    }

    @Override
    public EBBankDetailResponse parse(BankDetailRequest request, String responseStr) {

        List<DetailInfo> detailList = new ArrayList<>(16);
        Element root = JDomUtils.string2Root(responseStr, RequestContextUtils.getCharset());
        Element trans = root.getChild("trans");
        Element trn = trans.getChild("trn-b2e0220-rs");
        Element status = trn.getChild("status");  // Packet Controll Information
        /**
         * 当status为空的时候，表示银行返回查询错误，那么要直接返回错误信息。
         */
        if (null != status) {
            // The last-page flag is set before any record is read: B001 and B003 mark the final
            // page, and B002 asks hisDetail for another; any other code leaves the flag as it was
            // and throws below.
            String rspcod = status.getChildTextTrim("rspcod");    //响应码
            String rspmsg = status.getChildTextTrim("rspmsg");    //错误信息
            //等待B003,有了直接返回零长度list
            if ("B001".equalsIgnoreCase(rspcod) || "B003".equalsIgnoreCase(rspcod)) {
                setLastPage(true);
            } else if ("B002".equalsIgnoreCase(rspcod)) {
                setLastPage(false);
            }

            if ("B003".equalsIgnoreCase(rspcod)) {
                return new EBBankDetailResponse(detailList);
            } else if ("B001".equalsIgnoreCase(rspcod) || "B002".equalsIgnoreCase(rspcod)) {

                trn.getChild("totalnum");

                // 获取当前页明细记录
                List list = trn.getChildren("b2e0220-rs");
                // An empty page returns at once; the flag set above still decides whether paging
                // continues.
                if (null == list || list.size() == 0) { //空集，明确返回
                    return new EBBankDetailResponse(list);
                }

                for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
                    Element record = (Element) iterator.next();
                    // Only children named b2e0220-rs are parsed, and records the helper rejects
                    // with null are dropped, so the list can be shorter than the page.
                    if ("b2e0220-rs".equalsIgnoreCase(record.getName())) {
                        DetailInfo info = parseEachDetailB2e0220rs(record, request.getHeader().getAcnt());
                        if (info != null) {
                            detailList.add(info);
                        }
                    }
                }
            } else {
                // Any other rspcod throws with the bank's code and message instead of returning a
                // partial page.
                throw EBExceiptionUtil.serviceException(
                        String.format(
                                ResManager.loadKDString(
                                        "查询交易明细失败:%1$s，%2$s。",
                                        "DetailImpl_3",
                                        "ebg-aqap-banks-boc-net-global",
                                        new Object[0]),
                                rspcod,
                                rspmsg));
            }
        } else {
            throw EBExceiptionUtil.serviceException(
                    ResManager.loadKDString(
                            "银行返回状态为空。",
                            "DetailImpl_1",
                            "ebg-aqap-banks-boc-net-global",
                            new Object[0]));
        }
        return new EBBankDetailResponse(detailList);
    }

    /**
     * Returns null, which parse drops, when the record status is not B001 or the direction is
     * empty or neither C nor D. Otherwise it returns a DetailInfo that holds both account sides,
     * the signed amount, the balance, the remark text and the matching data.
     */
    private DetailInfo parseEachDetailB2e0220rs(Element record, BankAcnt acnt) {
        Element status = record.getChild("status");
        Element rspCode = status.getChild("rspcod");  //有可能成功，也有可能是失败有明确的错误提示
        if ("B001".equalsIgnoreCase(rspCode.getTextTrim())) { //成功的处理

            //交易流水（来往账）<fractn>
            Element fractn = record.getChild("fractn");
            //往账信息
            String payAcntNumber = fractn.getChildTextTrim("actacn");
            String payAcntName = fractn.getChildTextTrim("acntname");
            String payAcntBankName = fractn.getChildTextTrim("ibkname");
            // fractn holds the paying side and toactn the receiving side; which of the two is the
            // queried account depends on direction below.
            BankAcnt payAcnt = new BankAcnt();
            payAcnt.setAccName(StrUtil.nullToEmpty(payAcntName));
            payAcnt.setAccNo(StrUtil.nullToEmpty(payAcntNumber));
            payAcnt.setBankName(StrUtil.nullToEmpty(payAcntBankName));

            //对方信息<toactn>
            Element toactn = record.getChild("toactn");
            //收款人信息
            String oppAcntNumber = toactn.getChildTextTrim("actacn");
            String oppAcntName = toactn.getChildTextTrim("toname");
            String oppAcntBankName = toactn.getChildTextTrim("tobank");

            BankAcnt oppPayAcnt = new BankAcnt();
            oppPayAcnt.setAccName(StrUtil.nullToEmpty(oppAcntName));
            oppPayAcnt.setAccNo(StrUtil.nullToEmpty(oppAcntNumber));
            oppPayAcnt.setBankName(StrUtil.nullToEmpty(oppAcntBankName));

            String transtype = record.getChildTextTrim("transtype");
            String insid = record.getChildTextTrim("insid"); //有可能为空
            String reserve1 = record.getChildTextTrim("reserve1");
            String reserve2 = record.getChildTextTrim("reserve2");
            // The insid and reserve fields are packed into an
            // EXT_MSG:insid=...;reserve1=...;reserve2=... string and stored under businessName.
            StringBuilder extMessage = new StringBuilder();
            extMessage.append("EXT_MSG:");
            extMessage
                    .append("insid=")
                    .append(insid)
                    .append(";")
                    .append("reserve1=")
                    .append(reserve1)
                    .append(";")
                    .append("reserve2=")
                    .append(reserve2);
            // 以下均是来往账共同属性
            // 交易日期、交易时间
            String txndate = record.getChildTextTrim("txndate");
            String txntime = record.getChildTextTrim("txntime");

            // 交易金额、交易货币、账户余额
            String txnamt = record.getChildTextTrim("txnamt");
            String trncur = record.getChildTextTrim("trncur");
            String acctbal = record.getChildTextTrim("acctbal");

            StrUtil.nullToEmpty(record.getChildTextTrim("useinfo"));
            String interinfo = StrUtil.nullToEmpty(record.getChildTextTrim("interinfo"));  // 备注
            String direction = record.getChildText("direction");
            if (StrUtil.isEmpty(direction)) {
                log.info(
                        "[<direction> 来往账标识（C-来账，D-往账）]节点的值为空，无法设置交易明细借贷方向。本条交易明细无效。");
                return null;
            }
            DetailInfo detail = new DetailInfo();
            // A missing time falls back to the current clock time. Colons are stripped, so
            // 12:30:45 becomes 123045 before it is appended to the yyyyMMdd date.
            if (StringUtils.isEmpty(txntime)) {
                txntime = LocalDateTime.now().format(DateTimeFormatter.ofPattern("HHmmss"));
            }
            detail.setTransDate(LocalDate.parse(txndate, DateTimeFormatter.ofPattern("yyyyMMdd")));
            detail.setTransTime(LocalDateTime.parse(txndate + txntime.replaceAll(":", ""), DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));
            DetailSysFiled.set(detail, "businessName", extMessage.toString());
            // 设置金额
            BigDecimal amt = new BigDecimal(txnamt);
            // Transaction type 11 flips the sign, so 100.00 is recorded as -100.00 on whichever
            // side the direction picks.
            if ("11".equalsIgnoreCase(transtype)) {
                amt = amt.multiply(new BigDecimal("-1"));  //冲正交易负数
            }
            // <direction> 来往账标识（C-来账，D-往账）
            if ("C".equalsIgnoreCase(direction)) { //来账
                // For incoming (C) entries the account comes from toactn and the counterparty from
                // fractn, with slashes removed from the counterparty number (12/34 becomes 1234).
                // The amount goes to credit and debit is set to zero.
                detail.setAccNo(oppPayAcnt.getAccNo());
                detail.setAccName(oppPayAcnt.getAccName());
                detail.setBankName(oppPayAcnt.getBankName());

                detail.setOppAccNo(payAcnt.getAccNo().replaceAll("/", ""));
                detail.setOppAccName(payAcnt.getAccName());
                detail.setOppBankName(payAcnt.getBankName());

                detail.setCreditAmount(amt);
                detail.setDebitAmount(new BigDecimal("0.00"));
            } else if ("D".equalsIgnoreCase(direction)) {  //往账
                // For outgoing (D) entries the sides are swapped and the amount goes to debit.
                detail.setAccNo(payAcnt.getAccNo());
                detail.setAccName(payAcnt.getAccName());
                detail.setBankName(payAcnt.getBankName());

                detail.setOppAccNo(oppPayAcnt.getAccNo());
                detail.setOppAccName(oppPayAcnt.getAccName());
                detail.setOppBankName(oppPayAcnt.getBankName());

                detail.setCreditAmount(new BigDecimal("0.00"));
                detail.setDebitAmount(amt);
            } else {
                log.info(
                        "[<direction> 来往账标识（C-来账，D-往账）]节点的值[" + direction + "]未知，无法设置交易明细借贷方向。本条交易明细无效。");
                return null;
            }

            // The balance stays unset when acctbal is empty.
            if (!StrUtil.isEmpty(acctbal)) {
                detail.setBalance(new BigDecimal(acctbal));
            }
            detail.setCurrency(trncur);

            //设置上送金蝶外围流水
            if (!StrUtil.isEmpty(insid)) {    //KD/insid
                // Only the text after the first KD/ is kept, so AB-KD/789 yields 789. It becomes
                // both kdFlag and payBankDetailSeqID; an insid without KD/ sets neither.
                if (insid.indexOf(BocNetUtils.INSID_PREFIX) != -1) { //存在KD/

                    //去除KD/
                    int INDEX = insid.indexOf(BocNetUtils.INSID_PREFIX);
                    String KDDetailNo = insid.substring(INDEX + BocNetUtils.INSID_PREFIX.length()); //exp:KD/123

                    //金蝶外围流水
                    detail.setKdFlag(KDDetailNo);
                    detail.setPayBankDetailSeqID(KDDetailNo);
                }
            }
            // The four remark parts are cut out of interinfo and merged by composeMsg into the
            // explanation.
            detail.setExplanation(
                    composeMsg(extractF(interinfo), extractA(interinfo), extractU(interinfo), extractR(interinfo)));

            String vchnum = record.getChildTextTrim("vchnum");
            if (!StrUtil.isEmpty(vchnum)) {
                detail.setBizRefNo(vchnum);
            }
            // The receipt number joins the queried account number, txndate and vchnum with
            // hyphens, so account 123 and voucher V9 give 123-<txndate>-V9.
            StringBuilder sBuffer = new StringBuilder();
            sBuffer.append(acnt.getAccNo())
                    .append("-")
                    .append(txndate)
                    .append("-")
                    .append(vchnum);
            detail.setReceiptNo(sBuffer.toString()); // 回单编号

            String billNo = record.getChildTextTrim("vouchnum");
            if (!StrUtil.isEmpty(billNo)) {
                detail.setVouhNo(billNo); // 结算回单编号
            }
            // 保存匹配所需的key-value结构
            String jsonStr = MatchRule.getInstance().getDetailJsonWithStructuredData(record);
            // The raw record is also turned into a structured JSON string that is kept for later
            // matching.
            detail.setJsonMap(jsonStr);

            // vchnum also serves as the bank detail number, and as bizRefNo when it is non-empty.
            detail.setBankDetailNo(vchnum);
            return detail;
        } else {
            // Records with any other status are only logged; the null below goes back to parse,
            // which skips it.
            log.info("大客户交易信息查询银行返回状态(rspcod不是B001,银企不处理)" + rspCode.getTextTrim() + "," + status.getTextTrim());
        }
        return null;
    }

    /**
     * Returns the text between //U: and the next //R:. It returns an empty string if //U: is
     * missing or no //R: follows it; for F:a//A:b//U:c//R:d it gives c.
     */
    private String extractU(String interinfo) {
        int index = interinfo.indexOf("//U:");
        if (-1 != index) {
            int endIndex = interinfo.indexOf("//R:", index);
            if (index <= endIndex) {
                return interinfo.substring(index + 4, endIndex);
            }
        }
        return "";
    }

    /**
     * Takes the text between the first F: and the following //A:. In F:a//A:b//U:c//R:d, F: is at
     * index 0 and //A: at index 3, so substring(2, 3) gives a; without a later //A: the result is
     * an empty string.
     */
    private String extractF(String interinfo) {
        int index = interinfo.indexOf("F:");
        if (-1 != index) {
            int endIndex = interinfo.indexOf("//A:", index);
            if (index <= endIndex) {
                return interinfo.substring(index + 2, endIndex);
            }
        }
        return "";
    }

    /**
     * Takes the text between //A: and the next //U:, which is b in the same example, or an empty
     * string when no //U: follows.
     */
    private String extractA(String interinfo) {
        int index = interinfo.indexOf("//A:");
        if (-1 != index) {
            int endIndex = interinfo.indexOf("//U:", index);
            if (index <= endIndex) {
                return interinfo.substring(index + 4, endIndex);
            }
        }
        return "";
    }

    /**
     * Returns everything after the first //R: to the end of the string, d in the example, or an
     * empty string when the marker is absent.
     */
    private String extractR(String interinfo) {
        int index = interinfo.indexOf("//R:");
        if (-1 != index) {
            return interinfo.substring(index + 4);
        } else {
            return "";
        }
    }

    /**
     * Joins the non-empty parts with commas. A later part is skipped when its text already appears
     * in what has been built, and so is an explanation starting with OBSS. For (abc, abc, x,
     * empty) the second abc is skipped and the result is abc,x; all-empty input gives an empty
     * string.
     */
    private String composeMsg(String postscript, String explanation, String useCn, String beizhu) {
        String msg;

        StringBuilder buffer = new StringBuilder();

        if (!StrUtil.isEmpty(postscript)) {
            buffer.append(postscript).append(',');
        }

        if (!StrUtil.isEmpty(explanation) && -1 == buffer.toString().indexOf(explanation) && !explanation.startsWith("OBSS")) {
            buffer.append(explanation).append(',');
        }
        if (!StrUtil.isEmpty(useCn) && -1 == buffer.toString().indexOf(useCn)) {
            buffer.append(useCn).append(',');
        }
        if (!StrUtil.isEmpty(beizhu) && -1 == buffer.toString().indexOf(beizhu)) {
            buffer.append(beizhu).append(',');
        }
        msg = buffer.toString();
        // Every appended part ends with a comma, so the last comma is always the trailing one, and
        // only that comma is removed.
        int index = msg.lastIndexOf(",");
        if (-1 != index) {
            msg = msg.substring(0, index);
        }
        return msg;
    }


//======================== 以上是历史交易明细查询 ========================

    @Override
    public String getDeveloper() {
        return "dev_author";
    }

    /**
     * b2e0220 matches the transaction code that pack writes into the header and into the trn and
     * rq element names.
     */
    @Override
    public String getBizCode() {
        return "b2e0220";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString(
                "全球账户交易查询",
                "DetailImpl_2",
                "ebg-aqap-banks-boc-net-global",
                new Object[0]);
    }

    /**
     * Uses the same servlet path as the balance query; only the transaction code in the request
     * body differs.
     */
    @Override
    public void configFactory(ConnectionFactory factory) {
        factory.setUri("/B2EC/E2BServlet");
    }
}
