package kd.ebg.aqap.business.balance.atomic;

import kd.sdk.annotation.SdkDeprecated;

/**
 * <p>
 *     历史余额批量查询接口
 * </p>
 */
@SdkDeprecated
public interface IHisBatchBalance extends IBatchBalance {
}
