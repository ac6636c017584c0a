/*
 * Builds the XML for one page of the 6WD401 fixed-deposit sub-account query, carrying paging state
 * kept in the running request context.
 */
package kd.ebg.aqap.banks.ccb.dc.services.balance;

import kd.ebg.aqap.banks.ccb.dc.services.CCB_DC_Packer;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class FixedBalancePacker {

    public String pack(BankBalanceRequest rqst, int pageTag) throws EBServiceException {

        BankAcnt acnt = rqst.getAcnt();
        String request_sn = String.valueOf(Sequence.gen16NumSequence());
        //报文头
        Element root = CCB_DC_Packer.createTransactionHeader("6WD401", request_sn);

        // FixedBalanceParser stores LOCSTR1 here after each page. Before the first page it is
        // empty, so "" is sent.
        String LOCSTR1 = RequestContextUtils.getRunningParam("LOCSTR1");
        //交易头
        Element TX_INFO = new Element("TX_INFO");
        JDomUtils.addChild(TX_INFO, "ACCT_NO", acnt.getAccNo());
        JDomUtils.addChild(TX_INFO, "LOCSTR1", StringUtils.isEmpty(LOCSTR1) ? "" : LOCSTR1);
        // pageTag is sent as LOCSTR2, and MAXROW asks for at most 20 rows per page.
        JDomUtils.addChild(TX_INFO, "LOCSTR2", String.valueOf(pageTag));
        JDomUtils.addChild(TX_INFO, "MAXROW", String.valueOf(20));

        return CCB_DC_Packer.packAll2XML(root, TX_INFO);

    }

}
