// Replacement for the plug-in framework's (kd.ebg.egf) low-code date-time reader.
package kd.ebg.egf.common.codeless.dateUtil;

import java.time.LocalDateTime;

import kd.ebg.egf.common.utils.DTFactoryUtil;

public final class LocalDateTimeUtil {

    private LocalDateTimeUtil() {
    }

    /**
     * The date-time written in any usual form (see DTFactoryUtil; a date alone is its start of
     * day), or null when the text is blank or fits none.
     */
    public static LocalDateTime tryParse(String text) {
        try {
            return DTFactoryUtil.parseDateTime(text);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
