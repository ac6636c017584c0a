package kd.ebg.aqap.banks.ccb.dc.services.detail;

import java.time.format.DateTimeFormatter;

import kd.ebg.aqap.banks.ccb.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.ccb.dc.services.CCB_DC_Packer;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * The detail requests of one page: 财资类 accounts 6WY108 (CZ_ACC_NO the treasury account of the
 * setting ccb_dc_MainAccount, else the account itself; ACC_NO), other accounts NWXM02 for today
 * and 6WY101 for history (ACCNO1); then STARTDATE, ENDDATE (yyyyMMdd), PAGE and TOTAL_RECORD
 * (rows per page).
 */
public class DetailPacker {

    private static final String ROWS_PER_PAGE = "100";

    public String packTodayDetail(BankDetailRequest request, String pageTag) {
        return pack(request, pageTag, "NWXM02");
    }

    public String packHisDetail(BankDetailRequest request, String pageTag) {
        return pack(request, pageTag, "6WY101");
    }

    private String pack(BankDetailRequest request, String pageTag, String normalCode) {
        String accNo = request.getAcnt().getAccNo();
        boolean caiZi = BankBusinessConfig.isCaiZiAcnt(accNo);
        Element header = CCB_DC_Packer.createTransactionHeader(caiZi ? "6WY108" : normalCode, Sequence.gen16NumSequence());
        Element txInfo = new Element("TX_INFO");
        if (caiZi) {
            String mainAccount = BankBusinessConfig.getMainAccount(accNo);
            JDomUtils.addChild(txInfo, "CZ_ACC_NO", StringUtils.isEmpty(mainAccount) ? accNo : mainAccount);
            JDomUtils.addChild(txInfo, "ACC_NO", accNo);
        } else {
            JDomUtils.addChild(txInfo, "ACCNO1", accNo);
        }
        JDomUtils.addChild(txInfo, "STARTDATE", request.getStartDate().format(DateTimeFormatter.BASIC_ISO_DATE));
        JDomUtils.addChild(txInfo, "ENDDATE", request.getEndDate().format(DateTimeFormatter.BASIC_ISO_DATE));
        JDomUtils.addChild(txInfo, "PAGE", pageTag);
        JDomUtils.addChild(txInfo, "TOTAL_RECORD", ROWS_PER_PAGE);
        return CCB_DC_Packer.packAll2XML(header, txInfo);
    }
}
