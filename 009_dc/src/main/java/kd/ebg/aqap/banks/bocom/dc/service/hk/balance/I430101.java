/*
 * Queries current balances for overseas accounts page by page under business code 430101. pack
 * sends the first requested account, its configured area and the paging keys saved by the previous
 * parse. parse reads a pipe-delimited record table and turns each row into a BalanceInfo. When the
 * bank signals more pages, parse stores the next keys in the request context running parameter
 * lastInfo. The two methods share state only through that parameter, so the pack for a page has to
 * run after the parse of the page before it.
 */
package kd.ebg.aqap.banks.bocom.dc.service.hk.balance;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import kd.ebg.aqap.banks.bocom.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.bocom.dc.service.BOCOM_DC_Packer;
import kd.ebg.aqap.banks.bocom.dc.service.hk.Utils;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * @Description 交通银行境外账户余额查询（分页）
 */
public class I430101 extends AbstractBalanceImpl implements IBalance {

    @Override
    public String pack(BankBalanceRequest bankBalanceRequest) {
        Element root = BOCOM_DC_Packer.packRoot(this.getBizCode());
        Element body = Utils.createBody(root);
        // Only the first account of the request is sent. parse matches each returned account
        // number back against the full account list.
        String accNo = bankBalanceRequest.getBankAcntList().get(0).getAccNo();
        JDomUtils.addChild(body, "acno", accNo);
        JDomUtils.addChild(body, "area", BankBusinessConfig.getCountryAreaAccount(accNo));
        // 上一页返回的翻页参数
        String lastAcno="";
        String lastArea="";
        String lastCur="";
        // On the first page there is no lastInfo, so all three paging fields go out as empty
        // strings. On later pages they carry the keys the previous parse saved.
        String lastInfo = RequestContextUtils.getRunningParam("lastInfo");
        if (StringUtils.isNotEmpty(lastInfo)) {
            JSONObject li = JSONObject.parseObject(lastInfo);
            lastAcno = li.getString("lastAcno");
            lastArea = li.getString("lastArea");
            lastCur = li.getString("lastCur");
        }
        JDomUtils.addChild(body, "lastAcno", lastAcno);
        JDomUtils.addChild(body, "lastArea", lastArea);
        JDomUtils.addChild(body, "lastCur", lastCur);
        return Utils.intoString(root);
    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest bankBalanceRequest, String respStr) {
        // Treats the page as the last one until the end flag says otherwise.
        this.setLastPage(true);
        Element body = Utils.getBody(respStr);
        String serialRecord = body.getChildTextTrim("serial_record");
        String field_num = body.getChildTextTrim("field_num");
        String record_num = body.getChildTextTrim("record_num");
        // Missing counts are read as zero, so an empty result produces no rows instead of failing
        // to parse. A non-numeric count still throws NumberFormatException.
        if(StringUtils.isEmpty(field_num)){
            field_num = "0";
        }
        if(StringUtils.isEmpty(record_num)){
            record_num = "0";
        }
        int fieldNum = Integer.parseInt(field_num);
        int recordNum = Integer.parseInt(record_num);
        // serial_record is one flat pipe-separated list. The first fieldNum entries are the column
        // headers, and each record fills the next fieldNum entries.
        String[] splits = StringUtils.split(serialRecord, "|");
        List<BalanceInfo> balances = new ArrayList<>(10);
        // 第一组字段为表头，记录从第二组开始
        for(int i = 1;i<=recordNum;i++) {
            BalanceInfo balanceInfo = new BalanceInfo();
            // Record i starts at index i*fieldNum, with the account in column 0, currency in 6,
            // balance in 7 and available balance in 8. With fieldNum 10, record 1 reads indices
            // 10, 16, 17 and 18, and record 2 reads 20, 26, 27 and 28. A list too short for
            // recordNum records throws ArrayIndexOutOfBoundsException.
            String acNo = splits[i*fieldNum];
            String currency = splits[i*fieldNum+6];
            String bal = splits[i*fieldNum+7];
            String availBal = splits[i*fieldNum+8];

            setBankAcnt(balanceInfo, bankBalanceRequest.getBankAcntList(), acNo);
            setBankCurrency(balanceInfo, bankBalanceRequest.getBankCurrency(), currency);
            setCurrentBalance(balanceInfo, bal);
            setAvailableBalance(balanceInfo, availBal);
            balances.add(balanceInfo);
        }
        String endFlag = body.getChildTextTrim("endflag");
        // Only an exact N means more pages follow. Any other value, or a missing endflag, leaves
        // the page marked as the last.
        if("N".equals(endFlag)){
            //设置当前页为nextpage
            setLastPage(false);
            //设置下一页参数
            JSONObject pageInfo = new JSONObject();
            // The next-page keys are saved under the same names that pack reads back.
            pageInfo.put("lastAcno",body.getChildTextTrim("lastAcno"));
            pageInfo.put("lastArea",body.getChildTextTrim("lastArea"));
            pageInfo.put("lastCur",body.getChildTextTrim("lastCur"));
            RequestContextUtils.setRunningParam("lastInfo", pageInfo.toJSONString());
        }

        return new EBBankBalanceResponse(balances);
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "430101";
    }

    @Override
    public String getBizDesc() {
        return "";
    }

    @Override
    public boolean isSupportPage(BankBalanceRequest request) {
        return true;
    }

    @Override
    public boolean match(BankBalanceRequest request) {
        return Utils.isHKBiz(request.getBankAcntList().get(0).getAccNo());
    }
}
