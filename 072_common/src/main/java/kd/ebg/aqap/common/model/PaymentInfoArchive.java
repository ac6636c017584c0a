package kd.ebg.aqap.common.model;

import java.time.LocalDateTime;

/**
 * 归档的付款记录
 *
 * A payment record moved out of the live table once it reached a final state. It carries every
 * field of the payment plus the time it was archived.
 */
public class PaymentInfoArchive extends PaymentInfo {
    private LocalDateTime archiveTime;  //归档时间

    public LocalDateTime getArchiveTime() {
        return archiveTime;
    }

    public void setArchiveTime(LocalDateTime archiveTime) {
        this.archiveTime = archiveTime;
    }
}
