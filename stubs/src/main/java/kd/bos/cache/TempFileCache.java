// Stand-in for the host platform's temporary file cache (kd.bos): files kept in memory behind a download url.
package kd.bos.cache;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.cache.tempfile.TempFileCacheDownloadable;

/** Each saved file gets the url "tempfile/download.do?configKey=<key>&id=<id>"; it expires after the given seconds. */
public class TempFileCache implements TempFileCacheDownloadable {

    private static final String URL_PREFIX = "tempfile/download.do?configKey=";

    private final Map<String, Content> files = new ConcurrentHashMap<>();
    private final Map<String, Long> expiries = new ConcurrentHashMap<>();

    public String saveAsUrl(String name, byte[] data, int timeoutSeconds) {
        String key = UUID.randomUUID().toString().replace("-", "");
        files.put(key, new Content(name, data));
        expiries.put(key, System.currentTimeMillis() + timeoutSeconds * 1000L);
        return URL_PREFIX + key + "&id=" + key;
    }

    public String saveAsUrl(String name, InputStream in, int timeoutSeconds) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return saveAsUrl(name, out.toByteArray(), timeoutSeconds);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The file behind a url (or its config key), or null when unknown or expired. */
    @Override
    public Content get(String urlOrKey) {
        String key = urlOrKey;
        int at = key.indexOf(URL_PREFIX);
        if (at >= 0) {
            key = key.substring(at + URL_PREFIX.length());
            int amp = key.indexOf('&');
            key = amp >= 0 ? key.substring(0, amp) : key;
        }
        Long expiry = expiries.get(key);
        if (expiry == null || expiry < System.currentTimeMillis()) {
            files.remove(key);
            expiries.remove(key);
            return null;
        }
        return files.get(key);
    }
}
