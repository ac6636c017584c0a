/*
 * Opens the bank CA setting card for tenant fitest and runs the download operation. It then reads
 * the produced zip from the temp-file cache and checks that the key pair in it matches. The new
 * record takes the tenant as custom_id.
 */
package kd.ebg.aqap.formplugin.plugin.cacert.bankCert;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.IOUtils;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.util.encoders.Hex;
import org.junit.jupiter.api.Test;

import kd.bos.cache.CacheFactory;
import kd.ebg.aqap.formplugin.FormRun;

/** The bank CA setting form: a new record belongs to the user's tenant; "download" hands out a new SM2 key pair. */
class BankCASettingPluginTest {

    @Test
    void downloadGivesAZipWithAMatchingSm2KeyPair() throws Exception {
        // The bankVersion parameter reappears as the zip file name's suffix.
        FormRun form = FormRun.open("{}", "{page:'card',entity:'aqap_bank_ca_setting',tenant:'fitest',plugin:'"
                + BankCASettingPlugin.class.getName() + "',params:{bankVersion:'CIB_DC'},actions:[{operation:'downloadcert'}]}");

        assertEquals("fitest", form.value("custom_id"));
        String url = form.<List<String>>get("downloads").get(0);
        Map<String, String> files = new HashMap<>();
        // The download is a temp-file cache URL; each entry is read into name-to-text, and
        // IOUtils.toByteArray on the ZipInputStream reads only the current entry.
        try (ZipInputStream zip = new ZipInputStream(CacheFactory.getCommonCacheFactory().getTempFileCache().get(url).getInputStream())) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                files.put(entry.getName(), new String(IOUtils.toByteArray(zip), StandardCharsets.UTF_8));
            }
        }
        assertTrue(CacheFactory.getCommonCacheFactory().getTempFileCache().get(url).getFilename().endsWith("_CIB_DC.zip"));
        // The private file holds scalar d in hex, and the public file holds Base64 of the hex of
        // the uncompressed point; recomputing d times G on sm2p256v1 and comparing the hex
        // case-insensitively proves the public key belongs to that private key.
        BigInteger d = new BigInteger(files.get("签名及解密私钥.txt").trim(), 16);
        String q = new String(Base64.getDecoder().decode(files.get("银行交换公钥.txt").trim()), StandardCharsets.US_ASCII);
        X9ECParameters sm2 = GMNamedCurves.getByName("sm2p256v1");
        assertEquals(Hex.toHexString(sm2.getG().multiply(d).normalize().getEncoded(false)).toUpperCase(), q.toUpperCase());
    }
}
