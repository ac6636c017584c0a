/*
 * Tests DetailUniqueUtils turning a bank record into a field map and formatting the values a
 * detail key is built from. Records can be XML elements or separated text.
 */
package kd.ebg.aqap.common.framework.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import kd.ebg.aqap.common.constant.DetailUniqueTypeEnum;
import kd.ebg.egf.common.utils.JsonUtil;

import org.jdom2.Element;
import org.junit.jupiter.api.Test;

class DetailUniqueUtilsTest {

    /**
     * Passes the type's code, as the utility takes it.
     */
    private static String format(DetailUniqueTypeEnum type, String value) {
        return DetailUniqueUtils.getDataFormat(type.getType(), value);
    }

    @Test
    void bankRecordBecomesTheFieldMapTheKeyIsBuiltFrom() {
        Element record = new Element("Record")
                .addContent(new Element("SerialNo").setText(" 0001 "))
                .addContent(new Element("TransTime").setText("2022-04-22-09.22.55.274359"));
        // Element names become map keys and their text the values.
        Map<?, ?> structured = JsonUtil.fromJson(DetailUniqueUtils.getInstance().getDetailJsonWithStructuredData(record), Map.class);
        Map<?, ?> separated = JsonUtil.fromJson(DetailUniqueUtils.getInstance()
                .getDetailJsonWithNonStructuredData("SerialNo|Amount", "0001|12.34", "\\|"), Map.class);

        // " 0001 " comes back trimmed to "0001".
        assertEquals("0001", structured.get("SerialNo"));
        assertEquals("12.34", separated.get("Amount"));
        assertEquals("0001", separated.get("SerialNo"));
    }

    @Test
    void timeAndTextPartsOfTheKey() {
        // A timestamp keeps only its digits up to seconds (yyyyMMddHHmmss) and drops the fraction;
        // a date alone gives yyyyMMdd.
        assertEquals("20220422092255", format(DetailUniqueTypeEnum.TIMESTAMP, "2022-04-22-09.22.55.274359"));
        assertEquals("20220422", format(DetailUniqueTypeEnum.TIMESTAMP, "2022-04-22"));
        assertEquals("A-1 B", format(DetailUniqueTypeEnum.STRING, "A-1 B"));
        // A null string gives "".
        assertEquals("", format(DetailUniqueTypeEnum.STRING, null));
    }

    @Test
    void amountPartIsHundredfoldWithoutPoint() {
        // DetailUniqueTypeEnum.BIGDECIMAL: multiplied by 100, then the decimal point dropped
        assertEquals("1234", format(DetailUniqueTypeEnum.BIGDECIMAL, "12.34"));
        // Scale does not change the result: 12.30 and 12.3 both give "1230".
        assertEquals(format(DetailUniqueTypeEnum.BIGDECIMAL, "12.30"), format(DetailUniqueTypeEnum.BIGDECIMAL, "12.3"));
    }
}
