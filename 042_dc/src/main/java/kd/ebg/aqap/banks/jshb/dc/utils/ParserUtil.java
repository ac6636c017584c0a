package kd.ebg.aqap.banks.jshb.dc.utils;

import kd.ebg.aqap.business.proxy.AbstractProxyDownloadImpl;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * Reads the bank's "ap" answers: the head's result (succ_flag_ret_code, "0_0000" = handled, with ret_info), and a
 * result file the bank left on the front machine, fetched through the front proxy.
 */
public class ParserUtil {

    public static BankResponse parseResponeCode(Element root) {
        Element head = JDomUtils.getChildElementNotNull(root, "head");
        return new BankResponse(head.getChildTextTrim("succ_flag") + "_" + head.getChildTextTrim("ret_code"), head.getChildTextTrim("ret_info"));
    }

    public static String getDetailRspRecords(String fileName) {
        return new ResultDownload().doBiz(fileName);
    }

    private static final class ResultDownload extends AbstractProxyDownloadImpl {
        @Override
        public String getDownloadFile() {
            return "downloadFile";
        }

        @Override
        public String getCharSetName() {
            return "GBK";
        }
    }
}
