package kd.ebg.aqap.banks.jnb.dc.service;

import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;

/**
 * Date and time forms of the JNB messages: timestamps {@code yyyy-MM-dd HH:mm:ss}, dates {@code yyyy-MM-dd}; a detail's
 * date and time joined, the time as {@code HHmmss[SSS]} or with points {@code HH.mm.ss[.SSS]}.
 */
public class Packer {

    public static final DateTimeFormatter DATE_TIME_SEPARATION_FORMATTER = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    public static final DateTimeFormatter DATE_SEPARATION_FORMATTER = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    public static final DateTimeFormatter DATE_TIME_NO_POINT_FORMATTER = new DateTimeFormatterBuilder()
            .appendPattern("yyyy-MM-ddHHmmss").optionalStart().appendPattern("SSS").optionalEnd().toFormatter();

    public static final DateTimeFormatter DATE_TIME_POINT_FORMATTER = new DateTimeFormatterBuilder()
            .appendPattern("yyyy-MM-ddHH.mm.ss").optionalStart().appendPattern(".SSS").optionalEnd().toFormatter();
}
