package kd.ebg.aqap.business.balance.atomic;

import kd.sdk.annotation.SdkDeprecated;

/**
 * <p>
 *     实时余额批量查询接口
 * </p>
 */
@SdkDeprecated
public interface ITodayBatchBalance extends IBatchBalance {
}
