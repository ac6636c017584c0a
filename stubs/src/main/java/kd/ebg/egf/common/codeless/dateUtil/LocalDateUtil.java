// Replacement for the plug-in framework's (kd.ebg.egf) low-code date reader.
package kd.ebg.egf.common.codeless.dateUtil;

import java.time.LocalDate;

import kd.ebg.egf.common.utils.DTFactoryUtil;

public final class LocalDateUtil {

    private LocalDateUtil() {
    }

    /**
     * The date written in any usual form (the date part of a date-time too), or null when the
     * text is blank or fits none.
     */
    public static LocalDate tryParse(String text) {
        try {
            return DTFactoryUtil.parseDate(text);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
