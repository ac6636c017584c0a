/*
 * Tests ISOCountryUtils lookups of CountryISOCode by two- or three-letter code and by Chinese
 * name, and that its sheet is read from the first row to the last.
 */
package kd.ebg.aqap.common.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import kd.ebg.egf.common.framework.bank.info.CountryISOCode;

import org.junit.jupiter.api.Test;

class ISOCountryUtilsTest {

    @Test
    void countryFoundByEitherCodeAndByName() {
        CountryISOCode byAlpha2 = ISOCountryUtils.getInstance().getCountryInfo("CN");

        assertEquals("CHN", byAlpha2.geteChart3());
        assertEquals("156", byAlpha2.getNumberCode());
        // getCountryInfo takes a three-letter code as well.
        assertEquals("CN", ISOCountryUtils.getInstance().getCountryInfo("CHN").geteChart2());
        // Lookup by the country's Chinese name.
        assertEquals("USA", ISOCountryUtils.getInstance().getCountryInfoByName("美国").geteChart3());
    }

    @Test
    void everyRowOfTheSheetIsRead() {
        // first and last data rows of the shipped sheet
        assertEquals("AFG", ISOCountryUtils.getInstance().getCountryInfo("AF").geteChart3());
        assertEquals("ZWE", ISOCountryUtils.getInstance().getCountryInfo("ZW").geteChart3());
        // An unknown code gives null.
        assertNull(ISOCountryUtils.getInstance().getCountryInfo("QQ"));
    }
}
