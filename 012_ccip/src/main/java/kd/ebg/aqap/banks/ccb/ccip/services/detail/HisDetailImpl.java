/*
 * Queries historical statement details from the bank over a front-end connection. hisDetail calls
 * doBiz page by page; doBiz logs in, packs the XML request, sends it, checks the front-end reply
 * and passes the inner bank message to parse. pack and parse pick the P1CMSER65 format or the
 * P1CMSERB4 format per account through BankBusinessConfig.isCZDetailByB4, and P1CMSERB4 replies
 * are parsed by TodayDetailImpl. The page number travels on the request object, which hisDetail
 * increments between calls.
 */
package kd.ebg.aqap.banks.ccb.ccip.services.detail;

import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.ccb.ccip.BankBusinessConfig;
import kd.ebg.aqap.banks.ccb.ccip.services.CCBHCBankResponse;
import kd.ebg.aqap.banks.cexim.dc.util.CommonPacker;
import kd.ebg.aqap.banks.ccb.ccip.services.CommonParser;
import kd.ebg.aqap.banks.ccb.ccip.services.LoginUtils;
import kd.ebg.aqap.banks.cexim.dc.util.JDomExtUtils;
import kd.ebg.aqap.business.detail.atomic.AbstractDetailImpl;
import kd.ebg.aqap.business.detail.atomic.IHisDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.framework.match.MatchRule;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.constant.PropertiesConstants;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.communication.IConnection;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.jdom2.Element;

public class HisDetailImpl extends AbstractDetailImpl implements IHisDetail {
    @Override
    public EBBankDetailResponse hisDetail(BankDetailRequest request) {
        EBBankDetailResponse detailResponse = new EBBankDetailResponse();
        detailResponse.setDetails(new ArrayList<>(1));
        EBBankDetailResponse tempResponse = doBiz(request);
        while (!tempResponse.isLastPage() && tempResponse.getDetails().size() > 0) {
            detailResponse.getDetails().addAll(tempResponse.getDetails());
            request.setPageNum(request.getPageNum() + 1);
            tempResponse = doBiz(request);
        }
        detailResponse.getDetails().addAll(tempResponse.getDetails());
        return detailResponse;
    }
    @Override
    public String pack(BankDetailRequest request) {
        // The same account test is repeated in parse, so a request is packed and parsed in the
        // same format.
        if(BankBusinessConfig.isCZDetailByB4(request.getAcnt().getAccNo()))
            return packP1CMSERB4DetailStr(request);
        return packDetailStr(request);
    }

    @Override
    public EBBankDetailResponse parse(BankDetailRequest request,String responseStr) {
        if(BankBusinessConfig.isCZDetailByB4(request.getAcnt().getAccNo()))
            return new TodayDetailImpl().parse(request,responseStr);

        EBBankDetailResponse detailResponse = new EBBankDetailResponse();
        // Checks the bank-level status inside the message; doBiz has already checked the front-end
        // envelope. A failure throws with the response code and message joined.
        CCBHCBankResponse bankResp = CommonParser.getBankPreResponse(responseStr);
        if (!bankResp.isSuccess()) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("查询明细银行返回失败。%s", "HisDetailImpl_4",
                    "ebg-aqap-banks-ccb-ccip", new Object[0]),
                    bankResp.getResponseCode() + bankResp.getResponseMessage()));
        }

        List<DetailInfo> result = new ArrayList<>(1);
        Element root = JDomExtUtils.string2Root(responseStr, EBContext.getContext().getCharsetName());
        Element body = JDomExtUtils.getChildElement(root, "Transaction_Body");
        Element response = JDomExtUtils.getChildElement(body, "response");

        String Rvl_Rcrd_Num = JDomExtUtils.getChildText(response, "Rvl_Rcrd_Num");
        List<Element> detaiList = response.getChildren("LIST1");
        // Counts receipt numbers within this one reply only, so duplicates across pages are not
        // numbered apart.
        Map<String, Integer> countMap = new HashMap<>(16);
        //返回记录数，没有数据为0
        if (!"0".equalsIgnoreCase(Rvl_Rcrd_Num)) {
            for (Element node : detaiList) {
                DetailInfo info = new DetailInfo();
                //交易日期
                String txDt = JDomExtUtils.getChildText(node, "Txn_Dt");
                String txTm = JDomExtUtils.getChildText(node, "Txn_Tm");
                String detailNo = JDomExtUtils.getChildText(node, "Txn_Dtl_No");
                //没有时间的 设定为当前时间
                if (StringUtils.isEmpty(txTm)) {
                    txTm = LocalDateTime.now().format(DateTimeFormatter.ofPattern("HHmmss"));
                }
                // An 8-digit date plus a 6-digit time gives the 14-digit yyyyMMddHHmmss text. Any
                // other length or a missing date makes both parses throw, and doBiz wraps the
                // exception.
                txTm = txDt + txTm;
                info.setTransDate((LocalDate.parse(txTm, DateTimeFormatter.ofPattern("yyyyMMddHHmmss"))));
                info.setTransTime((LocalDateTime.parse(txTm, DateTimeFormatter.ofPattern("yyyyMMddHHmmss"))));
                //借方发生额
                String dhamount = JDomExtUtils.getChildText(node, "DHAmt");
                // A missing amount leaves the debit or credit field null rather than zero, and the
                // amount JSON logic below relies on that.
                if (!StringUtils.isEmpty(dhamount)) {
                    info.setDebitAmount(new BigDecimal(dhamount));
                }
                //贷方发生额
                String cramount = JDomExtUtils.getChildText(node, "Cr_HpnAm");
                String ExoStm_Py_Rmrk = JDomExtUtils.getChildText(node, "ExoStm_Py_Rmrk");

                if (!StringUtils.isEmpty(cramount)) {
                    info.setCreditAmount(new BigDecimal(cramount));
                }
                //本方账号
                info.setAccNo(request.getHeader().getAcnt().getAccNo());
                info.setAccName(request.getHeader().getAcnt().getAccName());
                //币种
                String Ccy_Cd = JDomExtUtils.getChildText(node, "CcyCd");
                info.setCurrency(Ccy_Cd);
                //对方单位账号
                String Cntprt_Acc = JDomExtUtils.getChildText(node, "CntprtAcc");
                info.setOppAccNo(Cntprt_Acc);
                //对方单位名称
                String Cntrprt_AccNm = JDomExtUtils.getChildText(node, "Cntrprt_AccNm");
                info.setOppAccName(Cntrprt_AccNm);
                //银行流水号
                String CCBS_TxnSrlNo = JDomExtUtils.getChildText(node, "CCBS_TxnSrlNo");
                //借贷标志
                String DbtCrDrcCd = JDomExtUtils.getChildText(node, "DbtCrDrcCd");
                //流水幅标示
                String CstPty_Py_Jrnl_No = JDomExtUtils.getChildText(node, "CstPty_Py_Jrnl_No");
                // A KD_ prefix marks a payment made by this system: "KD_123" sets both kdFlag and
                // payBankDetailSeqID to "123".
                if(!StringUtils.isEmpty(CstPty_Py_Jrnl_No)&&CstPty_Py_Jrnl_No.startsWith("KD_")){
                    String bankDetailSeqId = CstPty_Py_Jrnl_No.substring("KD_".length());
                    info.setKdFlag(bankDetailSeqId);
                    info.setPayBankDetailSeqID(bankDetailSeqId);
                }
                // Checked after CstPty_Py_Jrnl_No, so a KD_ value in ExoStm_Py_Rmrk wins when both
                // carry one.
                if (!StringUtils.isEmpty(ExoStm_Py_Rmrk) && ExoStm_Py_Rmrk.startsWith("KD_")) {
                    String bankDetailSeqId = ExoStm_Py_Rmrk.substring("KD_".length());
                    info.setKdFlag(bankDetailSeqId);
                    info.setPayBankDetailSeqID(bankDetailSeqId);
                }

                //摘要类别代码
                String Smy_Cd = JDomExtUtils.getChildText(node, "Smy_Cd");
                //摘要
                String Smy = JDomExtUtils.getChildText(node, "Smy");

                //摘要代码为 0083（表示收款）的，不做领用
                if ("0083".equalsIgnoreCase(Smy_Cd)) {
                    // These clears must stay after the KD_ extraction above, or the receipt
                    // records would keep their markers.
                    info.setKdFlag(null);
                    info.setPayBankDetailSeqID(null);
                }
                //对方银行名称
                String CDBank_Nm = JDomExtUtils.getChildText(node, "CDBank_Nm");
                // CDBank_Nm is preferred, with CADBank_Nm used when it is empty; the name is left
                // unset if both are empty.
                if (StringUtils.isEmpty(CDBank_Nm)) {
                    CDBank_Nm = JDomExtUtils.getChildText(node, "CADBank_Nm");
                }
                if (!StringUtils.isEmpty(CDBank_Nm)) {
                    info.setOppBankName(CDBank_Nm);
                }

                String Rmrk = JDomExtUtils.getChildText(node, "Rmrk");
                //交易概要
                if(StringUtils.isEmpty(Rmrk)){
                    // The explanation prefers Rmrk and falls back to the summary text.
                    info.setExplanation(Smy);
                } else {
                    info.setExplanation(Rmrk);
                }
                //根据备注判断是否是企业付款
                if(!StringUtils.isEmpty(Rmrk) && Rmrk.contains(PropertiesConstants.getValue("COMPANY_PAY"))){
                    info.setKdFlag(null);
                    info.setPayBankDetailSeqID(null);
                }
                //账户余额
                String bal = JDomExtUtils.getChildText(node, "AcBa");
                // AcBa is preferred and Bal is the fallback; a missing balance stays null.
                if (StringUtils.isEmpty(bal)) {
                    bal = JDomExtUtils.getChildText(node, "Bal");
                }
                if (!StringUtils.isEmpty(bal)) {
                    info.setBalance(new BigDecimal(bal));
                }

                // Code 0136 only sets a type when both remark fields carry the same marker.
                // DetailTransTypeUtil runs next and may override this result.
                if("0136".equalsIgnoreCase(Smy_Cd) && "#zdshanghua#".equalsIgnoreCase(ExoStm_Py_Rmrk) && "#zdshanghua#".equalsIgnoreCase(Rmrk)){
                    info.setTransType("autotransup");
                } else if ("0136".equalsIgnoreCase(Smy_Cd) && "#zdxiabo#".equalsIgnoreCase(ExoStm_Py_Rmrk) && "#zdxiabo#".equalsIgnoreCase(Rmrk)){
                    info.setTransType("autotransdown");
                }
                // Tells DetailTransTypeUtil whether this account is the pool master account, which
                // reverses the up/down direction for code 0134.
                boolean isCashPoolMAccNo = BankBusinessConfig.isUpAccount(request.getHeader().getAcnt().getAccNo());
                DetailTransTypeUtil.setTransType(info,isCashPoolMAccNo,Smy_Cd,Smy,Rmrk,dhamount,cramount);
                String jsonStr = MatchRule.getInstance().getDetailJsonWithStructuredData(node);
                // Outside push mode, Amount prefers a nonzero debit, then a nonzero credit, and
                // otherwise stays "e". For example, debit 0.00 and credit 50.00 give "50.00".
                String amount = "e";
                JSONObject jsonObject = JSONObject.parseObject(jsonStr);
                if (!BankBusinessConfig.isPushWay(request.getHeader().getBankLoginID(), request.getHeader().getCustomerID())){
                    if (info.getDebitAmount() != null && info.getDebitAmount().compareTo(new BigDecimal("0.00")) != 0){
                        amount = info.getDebitAmount().toString();
                    } else if (info.getCreditAmount() != null && info.getCreditAmount().compareTo(new BigDecimal("0.00")) != 0) {
                        amount = info.getCreditAmount().toString();
                    }
                    jsonObject.put("Amount", amount);
                }
                if (BankBusinessConfig.isUserNewApi(request.getHeader().getBankLoginID(), request.getHeader().getCustomerID())){
                    jsonObject.put("cdFlag", DbtCrDrcCd);
                }
                // The JSON map must be set before getReceiptNo, which reads it from info to build
                // the receipt number.
                info.setJsonMap(jsonObject.toJSONString());

                String accNo = request.getHeader().getAcnt().getAccNo();
                String transDate = LocalDateUtil.formatDate(info.getTransDate());


                /***
                 *TxDt  交易日期+（Txn_Dtl_No  交易明细序号）
                 */
                StringBuilder sortSb = new StringBuilder();
                // Builds the sort key as date|detail number, for example 20xx0105|7. It orders by
                // date and then by the bank's detail sequence.
                sortSb.append(txDt).append("|").append(detailNo);
                info.setSortField(sortSb.toString());

                String receiptNo = MatchRule.getInstance().getReceiptNo(accNo, transDate, info.getJsonMap());
                // The first occurrence keeps the base number and stores 0; later ones get -0001,
                // -0002 and so on. Three identical bases yield R, R-0001 and R-0002.
                if(countMap.containsKey(receiptNo)){
                    int count = countMap.get(receiptNo) + 1;
                    countMap.put(receiptNo,count);
                    receiptNo = receiptNo + "-"+String.format("%04d", count);
                }else{
                    countMap.put(receiptNo,0);
                }
                info.setReceiptNo(receiptNo);
                info.setBankDetailNo(CCBS_TxnSrlNo);
                result.add(info);
            }
        }
        // TOTAL_PAGE must be present and numeric. A null or non-numeric value makes
        // Integer.parseInt throw, even when no records were returned.
        String TOTAL_PAGE = response.getChildTextTrim("TOTAL_PAGE");
        int total_page = Integer.parseInt(TOTAL_PAGE);
        // A total of 0, or a page number at or past the total, marks the last page and ends the
        // loop in hisDetail.
        if (request.getPageNum()>=total_page)
            detailResponse.setLastPage(true);
        else
            detailResponse.setLastPage(false);
        // Reports the next page number; hisDetail itself advances the request instead of reading
        // this value.
        detailResponse.setPageNum(request.getPageNum() + 1);
        detailResponse.setDetails(result);
        return detailResponse;
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        // Both request formats are served by this class, and the account setting selects between
        // them.
        return "P1CMSER65,P1CMSERB4";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("建行直联版历史明细查询，财资类账户历史明细查询",
                "HisDetailImpl_1", "ebg-aqap-banks-ccb-ccip", new Object[0]);
    }

    @Override
    public boolean match(BankDetailRequest bankDetailRequest) {
        // Always false, so this implementation is never selected through match.
        return false;
    }

    @Override
    public EBBankDetailResponse doBiz(BankDetailRequest request) {

        EBGLogger logger = EBGLogger.getInstance().getLogger(HisDetailImpl.class);

        try {

            // Login happens before packing, so every page call logs in again.
            LoginUtils.login(logger);

            EBContext.getContext().setProcessFlag(PROCESS_PACK);
            String requestStr = this.pack(request);

            super.setDetailImpl();

            EBContext.getContext().setProcessFlag(PROCESS_CONNECTION);
            ConnectionFactory connectionFactory = getConnectionFactory();
            IConnection connection = getConnection(connectionFactory);
            openConnection(connection);

            EBContext.getContext().setProcessFlag(PROCESS_CONNECTED);
            // Try-with-resources closes the output and input streams even when sending or parsing
            // throws.
            try (OutputStream outputStream = getOutputStream(connection)) {
                send(outputStream, requestStr);
                try (InputStream inputStream = getInputStream(connection)) {
                    String responseStr = recv(inputStream);
                    EBContext.getContext().setProcessFlag(PROCESS_PARSE);

                    // The front-end envelope is checked first, and only its inner bank message
                    // reaches parse.
                    CCBHCBankResponse rsp = CommonParser.getFrontResponse(responseStr);
                    if (!rsp.isSuccess()) {
                        throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("云桥前置机返回异常。%s",
                                "HisDetailImpl_5", "ebg-aqap-banks-ccb-ccip", new Object[0]),
                                rsp.getResponseCode() + rsp.getResponseMessage()));
                    }
                    responseStr = rsp.getBankMsg();
                    EBBankDetailResponse response = this.parse(request,responseStr);
                    return response;
                }
            }
        } catch (Exception e) {
            EBContext.getContext().setExceptionMsg(e);
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("明细查询出现异常。",
                    "HisDetailImpl_3", "ebg-aqap-banks-ccb-ccip", new Object[0]),e);
        }
    }

    /**
     * Builds the P1CMSER65 request: the header carries the page number, LIST1 holds the account,
     * and the start and end dates are formatted as yyyyMMdd.
     */
    public String packDetailStr(BankDetailRequest rqst) {
        Element root = new Element("Transaction");
        Element body = JDomExtUtils.addChild(root, "Transaction_Body");
        Element headr = CommonPacker.packCommonHeader("P1CMSER65", Sequence.genSequence(), "", String.valueOf(rqst.getPageNum()));
        root.addContent(headr);
        Element request = CommonPacker.packComEntity("00000886", Sequence.genSequence());
        body.addContent(request);
        Element list1 = JDomExtUtils.addChild(request, "LIST1");
        JDomExtUtils.addChildCDData(list1, "AccNo", rqst.getHeader().getAcnt().getAccNo());
        JDomExtUtils.addChildCDData(request, "StDt", rqst.getStartDate().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
        JDomExtUtils.addChildCDData(request, "EdDt", rqst.getEndDate().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
        return JDomExtUtils.root2String(root, EBContext.getContext().getCharsetName());
    }

    /**
     * Builds the P1CMSERB4 request. It sends a record count of 1, an account in LIST1, the enquiry
     * start and end dates as yyyyMMdd, and the bank currency code. Unlike P1CMSER65, this format
     * also sends currency.
     */
    public static String packP1CMSERB4DetailStr(BankDetailRequest rqst) {
        Element root = new Element("Transaction");
        Element body = JDomExtUtils.addChild(root, "Transaction_Body");

        Element headr = CommonPacker.packCommonHeader("P1CMSERB4", Sequence.genSequence(), "", String.valueOf(rqst.getPageNum()));
        root.addContent(headr);

        Element request = CommonPacker.packComEntity("00000886", Sequence.genSequence());
        body.addContent(request);

        JDomExtUtils.addChildCDData(request, "Rvl_Rcrd_Num", "1");
        Element list1 = JDomExtUtils.addChild(request, "LIST1");
        JDomExtUtils.addChildCDData(list1, "AccNo", rqst.getHeader().getAcnt().getAccNo());

        JDomExtUtils.addChildCDData(request, "Enqr_StDt", rqst.getStartDate().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
        JDomExtUtils.addChildCDData(request, "Enqr_CODt", rqst.getEndDate().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
        JDomExtUtils.addChildCDData(request, "CcyCd", rqst.getBankCurrency());
        return JDomExtUtils.root2String(root, EBContext.getContext().getCharsetName());
    }

}
