package com.ralvetix.archiving.common.serialization.string;

import java.time.format.DateTimeFormatter;
import java.util.Calendar;

/**
 * Writes a Calendar as ISO 8601 text with milliseconds and the calendar's offset, e.g.
 * "2020-01-01T00:00:00.000+01:00" ("Z" for UTC).
 */
public class CalendarIso8601ToStringSerializer {
    /**
     * XXX prints "Z" for a zero offset and "+01:00" style otherwise. SSS keeps the milliseconds,
     * which is all the precision a Calendar has.
     */
    private static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");

    /**
     * @return the ISO 8601 text, or null for a null calendar
     */
    public String serialize(Calendar calendar) {
        if (calendar == null) {
            return null;
        }
        return FORMAT.format(calendar.toInstant().atZone(calendar.getTimeZone().toZoneId()));
    }
}
