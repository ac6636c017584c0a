/*
 * Queries account transaction details from the bank as XML, one page per call. configFactory
 * builds the request URI from the password and signing flag. pack writes the common header and a
 * body with the account, the date range and any page keys. parse checks the response code, records
 * whether more pages follow, and turns each returned Map element into a DetailInfo. Paging state
 * travels in the request's ext data: parse writes the next StartKey and EndKey there and the next
 * pack reads them back, so for later pages pack must run after a parse of the same request object.
 */
package kd.ebg.aqap.banks.sdnx.dc.services.detail;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.sdnx.dc.services.Constant;
import kd.ebg.aqap.banks.sdnx.dc.services.SDNX_DC_Packer;
import kd.ebg.aqap.banks.sdnx.dc.services.SDNX_DC_Parser;
import kd.ebg.aqap.business.detail.atomic.AbstractDetailImpl;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.atomic.IHisDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.business.detail.utils.DetailSysFiled;
import kd.ebg.aqap.business.util.ShowTipUtil;
import kd.ebg.aqap.common.framework.match.MatchRule;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class DetailImpl extends AbstractDetailImpl implements IDetail, IHisDetail {

    @Override
    public void configFactory(ConnectionFactory factory) {
        StringBuilder uri = new StringBuilder(Constant.REQUSET_URI);
        String signFlag = RequestContextUtils.getBankParameterValue("signData");
        // The password is URL-encoded so that characters such as & or = cannot break the query
        // string.
        String accessnum = encodeParam(String.valueOf(RequestContextUtils.getBankParameterValue("password")));
        if(!StringUtils.isEmpty(signFlag) && !"0".equalsIgnoreCase(signFlag)){
            uri.append("?userPassword=").append(accessnum).append("&SIGDATA=1");
        }else {
            uri.append("?userPassword=").append(accessnum).append("&SIGDATA=0");
        }
        factory.setUri(uri.toString());
    }

    /**
     * UTF-8 is always present in Java, so the checked exception should not occur and is rethrown
     * unchecked.
     */
    public static String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String getDeveloper() {
        return "HSQ";
    }

    @Override
    public String getBizCode() {
        return Constant.DETAIL_CODE;
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("IESI109012，账户明细查询。","DetailImpl_0","ebg-aqap-banks-sdnx-dc",new Object[0]);
    }

    @Override
    public String pack(BankDetailRequest rqst) {
        // The header carries the QRCB002 code, this request's sequence number and the current
        // time.
        Element root = SDNX_DC_Packer.getCommonHeader(getBizCode(), RequestContextUtils.getRequestContext().getBankRequestSeq(), LocalDateTime.now());
        Element body = JDomUtils.addChild(root, "Body");
        JDomUtils.addChild(body, "PayerAcNo", rqst.getAcnt().getAccNo());
        JDomUtils.addChild(body, "BeginDate", rqst.getStartDate().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
        JDomUtils.addChild(body, "EndDate", rqst.getEndDate().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
        // Ext data is null on the first page; after that it holds "StartKey|EndKey" written by
        // parse, so "20|40" becomes StartKey 20 and EndKey 40.
        if(rqst.getExtData() != null){
            String[] page = rqst.getExtData().split("\\|");
            JDomUtils.addChild(body, "StartKey", page[0]);
            JDomUtils.addChild(body, "EndKey", page[1]);
        }
        return JDomUtils.root2StringNoIndentLineNoSeparator(root,RequestContextUtils.getCharset());
    }

    @Override
    public EBBankDetailResponse parse(BankDetailRequest rqst, String rspStr) {
        // Starts as the last page so that paging stops unless the NextData check below resets it.
        this.setLastPage(true);
        List<DetailInfo> result = new ArrayList<>(1);
        Element root = JDomUtils.string2Root(rspStr,RequestContextUtils.getCharset());

        // 1.银行返回报文解析后的内容
        BankResponse bankResponse = SDNX_DC_Parser.parserCommonHeader(root);
        // Any code other than "000000", or no code at all, is raised as an error.
        if (null == bankResponse.getResponseCode() || !("000000".equals(bankResponse.getResponseCode()))) {
            throw EBExceiptionUtil.serviceException(ShowTipUtil.getResponseErrorTips(bankResponse.getResponseCode(), bankResponse.getResponseMessage()));
        }

        Element body = JDomUtils.getChildElement(root, "Body");
        String NextData = JDomUtils.getChildText(body, "NextData");
        // Any NextData value without an N means more pages follow, and the keys are saved on the
        // request for the next pack.
        if(!NextData.contains("N")){
            this.setLastPage(false);
            String StartKey = JDomUtils.getChildText(body, "StartKey");
            String EndKey = JDomUtils.getChildText(body, "EndKey");
            rqst.setExtData(StartKey + "|" + EndKey);
        }

        Element list = JDomUtils.getChildElement(body, "List");
        // A response with no List gives an empty result, but the paging state set above still
        // applies.
        if(null == list) return new EBBankDetailResponse(result);
        List<Element> mapList = list.getChildren("Map");
        for(int i = 0; i < mapList.size(); i++){

            Element map = mapList.get(i);
            String oppositeAccNo = JDomUtils.getChildText(map, "oppositeAccNo"); //对方账号
            String oppositeName = JDomUtils.getChildText(map, "oppositeName"); //对方户名
            String OpInsinName = JDomUtils.getChildText(map, "OpInsinName"); //对方账户银行
            String currency = JDomUtils.getChildText(map, "Currency"); //币种
            String onloanFlag = JDomUtils.getChildText(map, "onloanFlag"); //借贷标识
            String amountStr = JDomUtils.getChildText(map, "amount"); //发生额
            String balance = JDomUtils.getChildText(map, "balance"); //余额
            String hostFlowNo = JDomUtils.getChildText(map, "hostFlowNo"); //明细流水号
            String payUse = JDomUtils.getChildText(map, "payUse"); //交易注释
            String summary = JDomUtils.getChildText(map, "summary"); //交易摘要
            String payerAcName = JDomUtils.getChildText(map, "bkhName"); //本行客户户名
            String payerAcNo = JDomUtils.getChildText(map, "bkhNo"); //本行客户账号


            String transferDate = JDomUtils.getChildText(map, "transferDate");//交易日期

            String transferTime = JDomUtils.getChildText(map, "transferTime");//交易时间

            DetailInfo detailInfo = new DetailInfo();
            // A missing time counts as midnight, so an 8-digit date plus "000000" fills the
            // 14-digit yyyyMMddHHmmss pattern.
            if(StringUtils.isEmpty(transferTime)) transferTime = "000000";
            LocalDateTime transTime = LocalDateTime.parse(transferDate + transferTime, DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
            detailInfo.setTransTime(transTime);
            detailInfo.setTransDate(transTime.toLocalDate());
            // The account's own name and number come from the request, not the response.
            detailInfo.setAccName(rqst.getAcnt().getAccName());
            detailInfo.setAccNo(rqst.getAcnt().getAccNo());
            detailInfo.setUseCn(payUse); //交易注释

            detailInfo.setExplanation(summary);// 交易摘要
            // An empty currency falls back to the request's bank currency.
            if(StringUtils.isEmpty(currency)) {
                detailInfo.setCurrency(rqst.getBankCurrency());
            }else {
                detailInfo.setCurrency(currency);
            }
            // Flag D is a debit: the opposite party comes from the opposite fields, and an amount
            // of "12.50" gives debit 12.50 and credit 0.
            if(onloanFlag.equals("D")){
                detailInfo.setOppAccName(oppositeName);
                detailInfo.setOppAccNo(oppositeAccNo);
                detailInfo.setOppBankName(OpInsinName); //对方银行信息
                detailInfo.setCreditAmount(new BigDecimal("0"));
                detailInfo.setDebitAmount(new BigDecimal(amountStr));
            }else {
                detailInfo.setOppAccName(payerAcName);
                detailInfo.setOppAccNo(payerAcNo);
                detailInfo.setOppBankName(rqst.getAcnt().getBankName()); //对方银行信息
                detailInfo.setCreditAmount(new BigDecimal(amountStr));
                detailInfo.setDebitAmount(new BigDecimal("0"));
            }
            // The balance is left unset when the bank omits it.
            if(StringUtils.isNotEmpty(balance)){
                detailInfo.setBalance(new BigDecimal(balance));
            }

            // The host flow number serves as both the business reference and the bank detail
            // number, and it is one of the unique-rule fields.
            DetailSysFiled.set(detailInfo, "bizRefNo", hostFlowNo);
            // The whole Map element, including fields not mapped above, is stored on the detail as
            // JSON.
            String jsonStr = MatchRule.getInstance().getDetailJsonWithStructuredData(map);
            detailInfo.setJsonMap(jsonStr);
            detailInfo.setBankDetailNo(hostFlowNo);
            result.add(detailInfo);
        }
        return new EBBankDetailResponse(result);
    }
    @Override
    public boolean isSupportPage() {
        return true;
    }

}
