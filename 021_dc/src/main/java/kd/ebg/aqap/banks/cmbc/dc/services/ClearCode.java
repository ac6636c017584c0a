/*
 * Loads a list of bank entries, each an id and a name, from an XML resource when the class is
 * first initialized. It keeps the names in file order in an array and maps each name to its id.
 * getBackConpAndName finds the first configured name that occurs inside the payee bank name and
 * returns that id and name joined. A single instance is created lazily through instance(). If the
 * resource cannot be read or parsed, class initialization fails with a service exception.
 */
package kd.ebg.aqap.banks.cmbc.dc.services;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.communication.util.IOUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class ClearCode {

    /**
     * Keyed by bank name. If two entries share a name, put keeps the later id, while the names
     * array still holds both entries.
     */
    private static Map<String, String> shangHaiSameCityNames2Id = new HashMap<>(16);
    /**
     * Holds the names in the order of the bank elements, so matching tries them in file order and
     * the first hit wins.
     */
    private static String[] names;

    private ClearCode() {

    }

    private static ClearCode instance = null;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized ClearCode instance() {
        if (null == instance) {
            instance = new ClearCode();
        }
        return instance;
    }



    static {
        // Any failure while reading or parsing, such as an unreadable resource or malformed XML,
        // is wrapped in a service exception.
        try {
            try (InputStream is = getShangHaiSameCityConfigAsIS()) {
                String content = IOUtils.readFully(is, "UTF-8");
                Element root = JDomUtils.string2Root(content, "UTF-8");
                List list = root.getChildren("bank");
                names = new String[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    Element bank = (Element) list.get(i);
                    // getChildText gives null when the id or name child is absent.
                    String id = bank.getChildText("id");
                    String name = bank.getChildText("name");
                    names[i] = name;
                    shangHaiSameCityNames2Id.put(name, id);
                }
            }
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("初始化民生银行交换数据(接收清算行行号)异常。",
                    "ClearCode_0", "ebg-aqap-banks-cmbc-dc", new Object[0]),
                    e);
        }
    }

    public String getBackConpAndName(PaymentInfo paymentInfo) {
        String bankName = paymentInfo.getIncomeBankName();
        for (int i = 0; i < names.length; i++) {
            // This is a substring test, not an equality test. For example, with an entry of id
            // "123" and name "abc", a payee bank name of "abc branch" returns "123@_abc".
            if (-1 != bankName.indexOf(names[i])) {
                String bccd = shangHaiSameCityNames2Id.get(names[i]);
                return bccd + "@_" + names[i];
            }
        }
        // Returned when no configured name appears in the payee bank name.
        return "";
    }

    private static final String CONFIG_FILE = "cmbcshanghaisamecity.xml";

    private static InputStream getShangHaiSameCityConfigAsIS() {
        try {
            // The file is looked up at the classpath root through this class's loader.
            InputStream inputStream = ClearCode.class.getClassLoader().getResourceAsStream(CONFIG_FILE);
            return inputStream;
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("无法获取shanghaisamecity.xml文件。",
                    "ClearCode_1", "ebg-aqap-banks-cmbc-dc", new Object[0]), e);
        }

    }

}
