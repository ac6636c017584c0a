/*
 * A salary batch whose records are sent as a file, not inline.
 */
package kd.ebg.aqap.banks.bcs.dc.service.payment.salary;

/**
 * 长沙银行代发工资（300002）：明细记录以文件经前置机代理服务交给银行前置机，报文只带文件名。
 */
public class BCSSalaryPayImpl extends SalaryPayImpl {

    @Override
    protected boolean isRecordFile() {
        return true;
    }
}
