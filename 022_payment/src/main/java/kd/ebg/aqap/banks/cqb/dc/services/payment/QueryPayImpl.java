/*
 * Builds the bank's payment status query and reads its reply. Packing and parsing of batch-pay
 * queries are both delegated to the bank's shared packer and parser classes.
 */
package kd.ebg.aqap.banks.cqb.dc.services.payment;

import kd.ebg.aqap.banks.cqb.dc.services.CQB_DC_Packer;
import kd.ebg.aqap.banks.cqb.dc.services.CQB_DC_Parser;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;

public class QueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {

    public QueryPayImpl() {
    }

    public int getBatchSize() {
        // Reports a batch size of one to the inherited query flow.
        return 1;
    }

    public String pack(BankPayRequest bankPayRequest) {
        return CQB_DC_Packer.packQueryBatchPay(bankPayRequest);
    }

    /**
     * parse方法从responseMsg解析
     */
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String responseMsg) {
        return CQB_DC_Parser.parseQueryBatchPay(bankPayRequest, responseMsg);
    }

    public String getDeveloper() {
        return null;
    }

    public String getBizCode() {
        return "4407";
    }

    public String getBizDesc() {
        return null;
    }
}
