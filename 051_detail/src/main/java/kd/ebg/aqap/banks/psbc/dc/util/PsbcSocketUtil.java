package kd.ebg.aqap.banks.psbc.dc.util;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.exception.EBExceiptionUtil;

/**
 * Reads one framed answer of the bank's front machine: the byte length of the message as a
 * fixed number of digits, then the message.
 */
public class PsbcSocketUtil {

    /**
     * The message bytes after a length header of {@code headLength} digits (in the given charset).
     */
    public static byte[] readTcpByte(InputStream inputStream, String headLength, String charset) {
        try {
            String head = new String(readFully(inputStream, Integer.parseInt(headLength)), Charset.forName(charset)).trim();
            int length;
            try {
                length = Integer.parseInt(head);
            } catch (NumberFormatException e) {
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("银行返回报文长度头不正确：%s。",
                        "PsbcSocketUtil_0", "ebg-aqap-banks-psbc-dc", new Object[0]), head));
            }
            return readFully(inputStream, length);
        } catch (IOException e) {
            throw EBExceiptionUtil.serviceException(e.getMessage(), e);
        }
    }

    private static byte[] readFully(InputStream in, int length) throws IOException {
        byte[] bytes = new byte[length];
        int read = 0;
        while (read < length) {
            int n = in.read(bytes, read, length - read);
            if (n < 0) {
                throw new IOException(String.format(ResManager.loadKDString("银行报文不完整：应有%1$s字节，收到%2$s字节。",
                        "PsbcSocketUtil_1", "ebg-aqap-banks-psbc-dc", new Object[0]), length, read));
            }
            read += n;
        }
        return bytes;
    }
}
