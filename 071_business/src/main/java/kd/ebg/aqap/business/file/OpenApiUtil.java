package kd.ebg.aqap.business.file;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.common.framework.properties.BusinessPropertyConfig;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

/**
 * The host platform's open API, used to download payment attachments when the platform's file
 * service cannot be reached directly. Its address, app id, secret and user are the business
 * properties cosmic_api_url, cosmic_app_id, cosmic_app_securet and cosmic_user_name; the open API
 * is used when an address and an app id are configured. The app token is asked for at
 * {address}/getAppToken and the access token at {address}/getAccessToken (JSON posts answered
 * with data.app_token / data.access_token). The account (data center) id is the system property
 * kd.accountId when set.
 */
public class OpenApiUtil {

    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(OpenApiUtil.class);

    public static boolean isUseOpenApi() {
        return StringUtils.isNotEmpty(value(BusinessPropertyConfig.cosmicApiUrl.getCurrentValue()))
                && StringUtils.isNotEmpty(value(BusinessPropertyConfig.cosmicAppId.getCurrentValue()));
    }

    public static String getAppTokenUrlFromCosmic() {
        return apiUrl() + "/getAppToken";
    }

    public static String getAccessTokenUrlCangqiong() {
        return apiUrl() + "/getAccessToken";
    }

    public static String getAppIdCangqiong() {
        return value(BusinessPropertyConfig.cosmicAppId.getCurrentValue());
    }

    public static String getAppSecuretCangqiong() {
        return value(BusinessPropertyConfig.cosmicAppSecuret.getCurrentValue());
    }

    public static String getUserCangqiong() {
        return value(BusinessPropertyConfig.cosmicUserName.getCurrentValue());
    }

    /**
     * null when not configured; the caller then uses the request context's account.
     */
    public static String getCosmicAccountId() {
        String accountId = System.getProperty("kd.accountId");
        return StringUtils.isEmpty(accountId) ? null : accountId;
    }

    /**
     * Downloads the URL into path/fileName, replacing a file already there.
     */
    public static void download(String url, String fileName, String path) throws Exception {
        try (CloseableHttpClient httpClient = HttpClients.createDefault()) {
            HttpResponse response = httpClient.execute(new HttpGet(url));
            int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode != 200) {
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("下载附件失败，http状态码%s。", "OpenApiUtil_0", "ebg-aqap-business", new Object[0]), statusCode));
            }
            HttpEntity entity = response.getEntity();
            File target = new File(path, fileName);
            try (InputStream in = entity.getContent()) {
                Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            logger.info("附件下载完成：" + target.getPath());
        }
    }

    private static String apiUrl() {
        String url = value(BusinessPropertyConfig.cosmicApiUrl.getCurrentValue());
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    private static String value(String value) {
        return value == null ? "" : value.trim();
    }
}
