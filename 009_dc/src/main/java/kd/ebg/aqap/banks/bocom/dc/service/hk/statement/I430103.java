/*
 * Builds the bank's 430103 statement query and turns its pipe-delimited reply into detail records,
 * one page at a time. pack writes account, area, currency, date range and an offset into the XML
 * body. parse maps each row of the reply to a DetailInfo and, when the bank reports more data,
 * stores the returned offset as the current page. Because isSupportPage returns true, calls
 * alternate pack then parse, and each pack sends the offset saved by the previous parse.
 */
package kd.ebg.aqap.banks.bocom.dc.service.hk.statement;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import kd.ebg.aqap.banks.bocom.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.bocom.dc.service.BOCOM_DC_Packer;
import kd.ebg.aqap.banks.bocom.dc.service.hk.Utils;
import kd.ebg.aqap.business.detail.atomic.AbstractDetailImpl;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.atomic.IHisDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.common.framework.utils.ParserUtils;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class I430103 extends AbstractDetailImpl implements IDetail, IHisDetail {
    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(I430103.class);

    /**
     * 打包方法
     *
     * @param bankDetailRequest
     * @return
     */
    @Override
    public String pack(BankDetailRequest bankDetailRequest) {
        Element root = BOCOM_DC_Packer.packRoot(getBizCode());
        Element body = Utils.createBody(root);
        String accNo = bankDetailRequest.getAcnt().getAccNo();
        JDomUtils.addChild(body, "acno", accNo);
        JDomUtils.addChild(body, "area", BankBusinessConfig.getCountryAreaAccount(accNo));
        JDomUtils.addChild(body, "cur_code", bankDetailRequest.getBankCurrency());
        JDomUtils.addChild(body, "beginDate", bankDetailRequest.getStartDate().format(DateTimeFormatter.BASIC_ISO_DATE));
        JDomUtils.addChild(body, "endDate", bankDetailRequest.getEndDate().format(DateTimeFormatter.BASIC_ISO_DATE));
        // The first page is marked "0" and goes out as an empty offset; later pages send the
        // offset the bank returned in the previous reply.
        String offset = "";
        if (!"0".equalsIgnoreCase(getCurrentPage())) {
            offset = getCurrentPage();
        }
        JDomUtils.addChild(body, "offset", offset);
        return Utils.intoString(root);
    }

    @Override
    public EBBankDetailResponse parse(BankDetailRequest bankDetailRequest, String responseStr) {
    	// Start by assuming a single page until the reply's endflag says otherwise.
    	setLastPage(true);
    	Element body = Utils.getBody(responseStr);
    	String serialRecord = body.getChildTextTrim("serial_record");
        String field_num = body.getChildTextTrim("field_num");
        String record_num = body.getChildTextTrim("record_num");
        // Missing counts become zero, so an empty reply yields no records; non-numeric counts
        // throw outside the per-row try and abort the whole parse.
        if (StringUtils.isEmpty(field_num)) field_num = "0";
        if (StringUtils.isEmpty(record_num)) record_num = "0";
        int fieldNum = Integer.parseInt(field_num);
        int recordNum = Integer.parseInt(record_num);
        // serial_record holds every field of every row in one "|"-separated string, with field_num
        // fields per row.
        String[] splits = StringUtils.split(serialRecord, "|");
        List<DetailInfo> detailList = new ArrayList<>(16);
        // Row i begins at token fieldNum * i, and i starts at 1, so the first fieldNum tokens are
        // never read as a record. For fieldNum 21, row 1 spans tokens 21 to 41, its currency is
        // token 31 and its amount is token 33.
        for (int i = 1; i <= recordNum; i++) {
            try {
                String currency = splits[fieldNum * i + 10];
                String drcrf = splits[fieldNum * i + 11];
                DetailInfo detail = new DetailInfo();
                detail.setCurrency(currency); //币种
                detail.setAccNo(splits[fieldNum * i]);
                detail.setAccName(bankDetailRequest.getAcnt().getAccName()); //账户名称
                BigDecimal amount = new BigDecimal(splits[fieldNum * i + 12]); // 交易金额
                // "D" fills the debit side and "C" the credit side, with zero on the other; any
                // other flag skips the row without adding it.
                if ("D".equalsIgnoreCase(drcrf)) {
                    detail.setDebitAmount(amount);
                    detail.setCreditAmount(ParserUtils.ZERO);
                } else {
                    if (!"C".equalsIgnoreCase(drcrf)) {
                        continue;
                    }
                    detail.setDebitAmount(ParserUtils.ZERO); //借方发生额
                    detail.setCreditAmount(amount); //贷方发生额
                }
                detail.setOppAccNo(splits[fieldNum * i + 15]); //交易对方账号
                detail.setOppAccName(splits[fieldNum * i + 16]); //交易对方名称
                detail.setOppBankName(splits[fieldNum * i + 20]); //开户行名称
                detail.setExplanation(splits[fieldNum * i + 19]); //备注
                JSONObject receiptJson = new JSONObject();
                String detailSequence = splits[fieldNum * i + 8];
                String logNo = splits[fieldNum * i + 9];
                receiptJson.put("transDate", splits[fieldNum * i + 6]); //交易日期
                // serialNo joins the detail sequence and the log number with "@", so "5" and "L9"
                // give "5@L9".
                receiptJson.put("serialNo", detailSequence + "@" + logNo);
                receiptJson.put("logNo", logNo);
                receiptJson.put("detailSequence", detailSequence);
                receiptJson.put("Amount", splits[fieldNum * i + 12]);
                receiptJson.put("remark", detail.getExplanation());
                receiptJson.put("cdFlag", drcrf);
                detail.setJsonMap(receiptJson.toJSONString());
                detail.setBankDetailNo(detailSequence);
                // The 8-digit date and 6-digit time are joined and read as one yyyyMMddHHmmss
                // value; a malformed value throws and drops only this row.
                LocalDateTime transDateTime = LocalDateTime.parse(splits[fieldNum * i + 6] + splits[fieldNum * i + 7], DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
                detail.setTransDate(transDateTime.toLocalDate());
                detail.setTransTime(transDateTime);
                // The balance stays unset when its field is empty.
                if (!StringUtils.isEmpty(splits[fieldNum * i + 13])) {
                    detail.setBalance(new BigDecimal(splits[fieldNum * i + 13].trim()));
                }
                detailList.add(detail);
            } catch (Exception e) {
                logger.error(String.format("解析第%s明细数据异常", i), e);
            }
        }
    	String endflag = body.getChildTextTrim("endflag");
        // "N" means more rows remain, so the returned offset becomes the current page for the next
        // pack; any other value, including a missing endflag, leaves this as the last page.
        if ("N".equalsIgnoreCase(endflag)) {
        	setLastPage(false);
        	String offset = body.getChildTextTrim("offset");
        	setCurrentPage(offset);
        }
    	return new EBBankDetailResponse(detailList);
    }

    /**
     * 可以指定开发者姓名
     *
     * @return
     */
    @Override
    public String getDeveloper() {
        return "";
    }

    /**
     * 业务编码
     *
     * @return
     */
    @Override
    public String getBizCode() {
        // Also passed to packRoot as the request's business code.
        return "430103";
    }

    /**
     * 此方法可以写入业务的描述
     *
     * @return
     */
    @Override
    public String getBizDesc() {
        return "";
    }

    @Override
    public boolean isSupportPage() {
    	return true;
    }
    
	@Override
	public boolean match(BankDetailRequest request) {
		return Utils.isHKBiz(request.getAcnt().getAccNo());
	}
}
