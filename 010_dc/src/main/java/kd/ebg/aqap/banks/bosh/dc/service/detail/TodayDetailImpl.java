/*
 * Builds the request for one account's details of the current day and hands the answer's rows to
 * DetailParser. Only the account number is sent, so the day is decided by the bank. The operation
 * name switches to its NEW variant when fzDetail is chosen. The class matches only when the
 * newDetail setting is off.
 */
package kd.ebg.aqap.banks.bosh.dc.service.detail;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bosh.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.bosh.dc.service.login.LoginAndOut;
import kd.ebg.aqap.banks.bosh.dc.utils.CommumicationHelper;
import kd.ebg.aqap.banks.bosh.dc.utils.Packer;
import kd.ebg.aqap.banks.bosh.dc.utils.Parser;
import kd.ebg.aqap.business.detail.atomic.AbstractDetailImpl;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * Today's details of one account: queryDailyCurrentList1_1Op, or queryDailyCurrentListNEW1_1Op
 * when the bank setting chooses the Founder interfaces (fzDetail). ReqParam ACNO; rows as
 * {@link DetailParser} reads them. Not used when the setting chooses MCAcctTxnRcrdPageQry1_1Op.
 */
public class TodayDetailImpl extends AbstractDetailImpl implements IDetail {

    @Override
    public boolean match(BankDetailRequest request) {
        // When newDetail is on, NewDetailImpl matches instead and serves today's details through
        // its paged query.
        return !BankBusinessConfig.isChooseNewDetail();
    }

    @Override
    public String pack(BankDetailRequest request) {
        Element reqParam = new Element("ReqParam");
        JDomUtils.addChild(reqParam, "ACNO", request.getAcnt().getAccNo());
        String message = JDomUtils.xml2XmlWithOutIndentLineSeparator(Packer.packAllInOne(Sequence.gen16Sequence(), reqParam),
                CommumicationHelper.getEncoding4Comm());
        // The request body is the same for both names; only the operation name sent changes.
        String opName = BankBusinessConfig.isChooseFzDetail() ? "queryDailyCurrentListNEW1_1Op" : getBizCode();
        return Packer.getCommonBizReqData(LoginAndOut.login4GetSession(), opName, message);
    }

    @Override
    public EBBankDetailResponse parse(BankDetailRequest request, String responseStr) {
        // A missing list element yields an empty response, and rows are read exactly as in the
        // history query.
        return new EBBankDetailResponse(DetailParser.parseRows(request, Parser.opResult(responseStr)));
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        CommumicationHelper.configFactory(factory);
    }

    @Override
    public String getDeveloper() {
        return "example_dev";
    }

    @Override
    public String getBizCode() {
        return "queryDailyCurrentList1_1Op";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("当日明细查询", "TodayDetailImpl_0", "ebg-aqap-banks-bosh-dc");
    }
}
