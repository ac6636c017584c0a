// Replacement for the plug-in framework's (kd.ebg.egf) hourly load figures of a bank login.
package kd.ebg.egf.common.model.monitor;

import java.io.Serializable;

/**
 * The requests of one bank login in one hour (timeSlot yyyyMMddHH): how many, how many were blocked, the block rate, the time spent waiting and working, and the share of the hour spent working.
 */
public class LoginMonitorStatisticInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String timeSlot;
    private Long totalCount;
    private Long blockCount;
    private String blockRate;
    private Long totalBlockTime;
    private Long totalProcessTime;
    private String processRate;

    public String getTimeSlot() { return timeSlot; }
    public void setTimeSlot(String timeSlot) { this.timeSlot = timeSlot; }
    public Long getTotalCount() { return totalCount; }
    public void setTotalCount(Long totalCount) { this.totalCount = totalCount; }
    public Long getBlockCount() { return blockCount; }
    public void setBlockCount(Long blockCount) { this.blockCount = blockCount; }
    public String getBlockRate() { return blockRate; }
    public void setBlockRate(String blockRate) { this.blockRate = blockRate; }
    public Long getTotalBlockTime() { return totalBlockTime; }
    public void setTotalBlockTime(Long totalBlockTime) { this.totalBlockTime = totalBlockTime; }
    public Long getTotalProcessTime() { return totalProcessTime; }
    public void setTotalProcessTime(Long totalProcessTime) { this.totalProcessTime = totalProcessTime; }
    public String getProcessRate() { return processRate; }
    public void setProcessRate(String processRate) { this.processRate = processRate; }
}
