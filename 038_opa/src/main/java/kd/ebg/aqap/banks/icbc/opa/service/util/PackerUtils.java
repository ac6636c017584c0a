/*
 * Static helpers for a bank-payment integration built on the com.icbc.api client. They convert
 * yuan amounts into cent values and totals, send requests with the request and response logged as
 * JSON, and map status codes to localized messages. They also copy a remark into a payment
 * detail's summary, postscript and purpose fields. zip and unzip are inverses: when zipFlag is
 * "1", one packs the "rd" array into a Base64 zip string under "zip", and the other restores it.
 */
package kd.ebg.aqap.banks.icbc.opa.service.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.icbc.api.AbstractIcbcRequest;
import com.icbc.api.DefaultIcbcClient;
import com.icbc.api.IcbcApiException;
import com.icbc.api.IcbcResponse;
import com.icbc.api.request.MybankEnterprisePayPayentRequestV2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.icbc.opa.BankBusinessConfig;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.model.financing.FinancingInfo;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.apache.commons.io.IOUtils;

public class PackerUtils {

    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(PackerUtils.class);

    public static final BigDecimal ONE_HUNDRED = new BigDecimal("100.00");
    public static final BigDecimal ZERO = new BigDecimal("0.00");

    public static final String REF_PREFIX = "KD@";

    /**
     * 元字符串为分
     *
     * @param yuan
     * @return
     */
    public static String convertYuan2CentStr(BigDecimal yuan) {
        // Multiplying by 100.00 adds two to the scale, so 12.34 becomes 1234.0000 and setScale(0)
        // yields "1234". No rounding mode is given, so any nonzero digit left after the decimal
        // point makes setScale throw ArithmeticException, for example 12.345 becoming 1234.50000.
        yuan = yuan.multiply(ONE_HUNDRED);
        yuan = yuan.setScale(0);
        return yuan.toString();
    }

    /**
     * 汇总金额（元），保留两位小数
     *
     * @param paymentInfos
     * @return
     */
    public static String getTotalAmount(PaymentInfo[] paymentInfos) {
        BigDecimal bigDecimal = new BigDecimal("0.00");
        for (PaymentInfo paymentInfo : paymentInfos) {
            bigDecimal = bigDecimal.add(paymentInfo.getAmount());
        }
        // The sum starts at 0.00, so an empty array returns "0.00". Rounding is half-up to two
        // places, so amounts 1.005 and 2 give "3.01".
        return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
    }

    /**
     * 判断是否小于等于0
     *
     * @param amount
     * @return
     */
    public static boolean isBelowZero(BigDecimal amount) {
        boolean flag = true;
        // Returns true for null and for any amount at or below 0.00; for example null and 0.00
        // give true, and 0.01 gives false.
        if (null != amount && amount.compareTo(ZERO) > 0) {
            flag = false;
        }
        return flag;
    }

    public static <R extends IcbcResponse> R send(AbstractIcbcRequest<R> request, String url, DefaultIcbcClient client) throws IcbcApiException {
        // The URL is set on the request before execution. The request and response are then
        // serialized with fastjson only for logging and are not otherwise changed.
        request.setServiceUrl(url);
        logger.info("银行请求参数:\n" + JSON.toJSONString(request));
        R response = client.execute(request);
        logger.info("银行响应参数:\n" + JSON.toJSONString(response));
        return response;
    }

    public static <R extends IcbcResponse> R send(AbstractIcbcRequest<R> request, String path) throws IcbcApiException {
        // The base URL and client come from GetStore, and the path is appended by plain string
        // concatenation before delegating to the three-argument send.
        String baseUrl = GetStore.getBaseUrl();
        DefaultIcbcClient client = GetStore.getClient();
        return send(request, baseUrl + path, client);
    }

    /**
     * 汇总金额，单位为分
     *
     * @param paymentInfos paymentInfos
     * @return 总金额（分）
     */
    public static Long getTotalAmountLong(PaymentInfo[] paymentInfos) {
        BigDecimal bigDecimal = new BigDecimal("0.00");
        for (PaymentInfo paymentInfo : paymentInfos) {
            bigDecimal = bigDecimal.add(paymentInfo.getAmount());
        }
        bigDecimal = bigDecimal.multiply(ONE_HUNDRED);
        // longValue drops any fraction without rounding, so a total of 1.239 becomes 123.9 and
        // then 123. An empty array gives 0.
        return bigDecimal.longValue();
    }

    /**
     * 汇总金额，单位为分
     *
     * @param paymentInfos paymentInfos
     * @return 总金额（分）
     */
    public static Long getTotalAmountLong(List<PaymentInfo> paymentInfos) {
        BigDecimal bigDecimal = new BigDecimal("0.00");
        for (PaymentInfo paymentInfo : paymentInfos) {
            bigDecimal = bigDecimal.add(paymentInfo.getAmount());
        }
        bigDecimal = bigDecimal.multiply(ONE_HUNDRED);
        // Same as the array overload: it sums the list, scales by 100 and truncates to a long.
        return bigDecimal.longValue();
    }

    /**
     * 单笔金额，单位为分
     *
     * @param paymentInfos paymentInfos
     * @return 金额（分）
     */
    public static Long getAmountLong(PaymentInfo paymentInfos) {

        BigDecimal bigDecimal = paymentInfos.getAmount();
        bigDecimal = bigDecimal.multiply(ONE_HUNDRED);
        // The amount must be non-null. The fraction is truncated, so 0.015 yields 1.
        return bigDecimal.longValue();
    }

    /**
     * 单笔金额，单位为分
     *
     * @param paymentInfos paymentInfos
     * @return 金额（分）
     */
    public static BigDecimal getAmount(PaymentInfo paymentInfos) {

        BigDecimal bigDecimal = paymentInfos.getAmount();
        // Unlike getAmountLong, this keeps every fractional digit, so 12.345 yields 1234.50000.
        return bigDecimal.multiply(ONE_HUNDRED);
    }

    public static BigDecimal getAmount(FinancingInfo financingInfo) {
        // The financing amount is wrapped in a new BigDecimal, then scaled to cents without
        // rounding or truncation.
        BigDecimal bigDecimal = new BigDecimal(financingInfo.getAmount());
        return bigDecimal.multiply(ONE_HUNDRED);
    }

    /**
     * Maps status codes "0" to "9" to localized messages from the ebg-aqap-banks-icbc-opa resource
     * bundle. The static block below fills the map once when the class loads.
     */
    public static Map<String, String> staMap = new HashMap<>(10);
    public static final String ZIP_FLAG = "zipFlag";
    public static final String ZIP = "zip";
    public static final String RD = "rd";

    static {
        staMap.put("0", ResManager.loadKDString("提交成功，等待银行答复。", "PackerUtils_0", "ebg-aqap-banks-icbc-opa"));
        staMap.put("1", ResManager.loadKDString("授权成功等待银行答复。", "PackerUtils_1", "ebg-aqap-banks-icbc-opa"));
        staMap.put("2", ResManager.loadKDString("等待授权", "PackerUtils_2", "ebg-aqap-banks-icbc-opa"));
        staMap.put("3", ResManager.loadKDString("等待二次授权", "PackerUtils_3", "ebg-aqap-banks-icbc-opa"));
        staMap.put("4", ResManager.loadKDString("等待银行答复", "PackerUtils_4", "ebg-aqap-banks-icbc-opa"));
        staMap.put("5", ResManager.loadKDString("超期作废", "PackerUtils_5", "ebg-aqap-banks-icbc-opa"));
        staMap.put("6", ResManager.loadKDString("被银行拒绝", "PackerUtils_6", "ebg-aqap-banks-icbc-opa"));
        staMap.put("7", ResManager.loadKDString("处理成功", "PackerUtils_7", "ebg-aqap-banks-icbc-opa"));
        staMap.put("8", ResManager.loadKDString("指令被授权拒绝。", "PackerUtils_8", "ebg-aqap-banks-icbc-opa"));
        staMap.put("9", ResManager.loadKDString("银行正在处理", "PackerUtils_9", "ebg-aqap-banks-icbc-opa"));
    }

    /**
     * 按配置将备注写入摘要、附言和用途
     *
     * @param rd          rd
     * @param explanation 备注
     */
    public static void optimize(MybankEnterprisePayPayentRequestV2.MybankEnterprisePayPayentRequestRdV2 rd, String explanation) {
        // The configured choice must be non-null, because a switch on a null String throws
        // NullPointerException. A null or empty remark becomes "", so both substring calls are
        // safe.
        String choice = BankBusinessConfig.popResult();
        if (StringUtils.isEmpty(explanation)) {
            explanation = "";
        }
        // The summary keeps at most the first 20 characters and the postscript at most 100. A
        // 30-character remark therefore gives a 20-character summary and a 30-character
        // postscript.
        String summary = explanation.substring(0, Math.min(explanation.length(), 20));
        String postScript = explanation.substring(0, Math.min(explanation.length(), 100));
        // Choice "1" sets both the postscript and the summary, "2" sets only the postscript, and
        // any other value sets only the summary. The purpose is set to the summary in every case.
        switch (choice) {
            case "1":
                rd.setPostscript(postScript);
                rd.setSummary(summary);
                break;
            case "2":
                rd.setPostscript(postScript);
                break;
            default:
                rd.setSummary(summary);
                break;
        }
        rd.setPurpose(summary);
    }

    public static void zip(JSONObject json) throws IOException {
        if ("1".equals(json.getString(ZIP_FLAG))) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The rd array's JSON text is written as one entry named "~", using the platform
            // default charset; unzip reads it back with the default charset too.
            ZipOutputStream zos = new ZipOutputStream(baos);
            zos.putNextEntry(new ZipEntry("~"));
            zos.write(json.getJSONArray(RD).toJSONString().getBytes());
            // Closing the zip stream writes the central directory, so it must come before
            // toByteArray or the Base64 text would hold an incomplete archive.
            zos.close();
            json.put(ZIP, Base64.getEncoder().encodeToString(baos.toByteArray()));
            json.remove(RD);
        }
    }

    /**
     * 解压的最外层为一个对象，且里面确切存在名为rd的字段；
     *
     * @param json json
     * @throws IOException
     */
    public static void unzip(JSONObject json) throws IOException {
        if ("1".equals(json.getString(ZIP_FLAG))) {
            ByteArrayInputStream bais = new ByteArrayInputStream(Base64.getDecoder().decode(json.getString(ZIP)));
            ZipInputStream zis = new ZipInputStream(bais);
            // Only the first entry is read. An archive with no entry raises an IOException, and in
            // that case the stream is not closed and the json is left unchanged.
            ZipEntry zipEntry = zis.getNextEntry();
            if (null == zipEntry) {
                throw new IOException();
            }
            // IOUtils.toString reads only up to the end of the current entry. That text must parse
            // as a JSON array, which replaces "rd" before "zip" is removed.
            json.put(RD, JSONArray.parseArray(IOUtils.toString(zis)));
            zis.close();
            json.remove(ZIP);
        }
    }
}
