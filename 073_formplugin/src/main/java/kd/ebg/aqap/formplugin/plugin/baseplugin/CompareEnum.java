package kd.ebg.aqap.formplugin.plugin.baseplugin;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/**
 * Preset ranges of a date filter, picked by id. Each range runs from its first day's 00:00:00 to the 00:00:00 after
 * its last day (exclusive), both as "yyyy-MM-dd HH:mm:ss" for the current date.
 */
public enum CompareEnum {

    TODAY("today", 0) {
        @Override
        LocalDate first(LocalDate now) {
            return now;
        }
    },
    YESTERDAY("yesterday", 0) {
        @Override
        LocalDate first(LocalDate now) {
            return now.minusDays(1);
        }
    },
    THIS_WEEK("thisweek", 6) {
        @Override
        LocalDate first(LocalDate now) {
            return now.with(DayOfWeek.MONDAY);
        }
    },
    THIS_MONTH("thismonth", -1) {
        @Override
        LocalDate first(LocalDate now) {
            return now.withDayOfMonth(1);
        }
    };

    private static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final String id;
    /**
     * Days from the first to the last day of the range; -1 for the rest of the month.
     */
    private final int extraDays;

    CompareEnum(String id, int extraDays) {
        this.id = id;
        this.extraDays = extraDays;
    }

    abstract LocalDate first(LocalDate now);

    public String getId() {
        return id;
    }

    public String getStartDate() {
        return first(LocalDate.now()).atStartOfDay().format(FORMAT);
    }

    public String getEndDate() {
        LocalDate first = first(LocalDate.now());
        LocalDate last = extraDays < 0 ? first.withDayOfMonth(first.lengthOfMonth()) : first.plusDays(extraDays);
        return last.plusDays(1).atStartOfDay().format(FORMAT);
    }

    /**
     * The preset with this id, or null for an unknown id.
     */
    public static CompareEnum getCompareEnumByID(String id) {
        for (CompareEnum compareEnum : values()) {
            if (compareEnum.id.equalsIgnoreCase(id)) {
                return compareEnum;
            }
        }
        return null;
    }
}
