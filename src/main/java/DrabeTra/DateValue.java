package DrabeTra;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeParseException;
import java.util.Date;

/**
 * A point in time read from the text a query or the web API gives: ISO-8601 with or without a
 * zone ("2024-01-05T10:00:00Z", "2024-01-05 10:00:00", "2024-01-05"), read as UTC when it has none.
 * A trailing " CST" (the API's central-time dates) counts as UTC-6.
 */
public class DateValue {
    private Instant instant;

    public DateValue(Instant instant) {
        this.instant = instant;
    }

    /**
     * A null text throws NullPointerException rather than BaseRestException.
     */
    public static DateValue parse(String text) throws BaseRestException {
        String value = text.trim();
        ZoneOffset zone = ZoneOffset.UTC;
        // The CST offset applies only to a zoneless time; a time with its own offset keeps that
        // offset.
        if (value.toUpperCase().endsWith(" CST")) {
            value = value.substring(0, value.length() - 4).trim();
            zone = ZoneOffset.ofHours(-6);
        }
        // "2024-01-05 10:00:00" becomes "2024-01-05T10:00:00", the form the java.time parsers
        // read.
        value = value.replace(' ', 'T');
        try {
            try {
                // Text with a zone or offset is read here; anything else falls through to the
                // local forms.
                return new DateValue(OffsetDateTime.parse(value).toInstant());
            } catch (DateTimeParseException e) {
                // Ten characters is a bare date such as "2024-01-05", taken as midnight:
                // "2024-01-05 CST" gives 2024-01-05T06:00:00Z.
                if (value.length() == 10)
                    return new DateValue(LocalDate.parse(value).atStartOfDay().toInstant(zone));
                return new DateValue(LocalDateTime.parse(value).toInstant(zone));
            }
        } catch (DateTimeParseException e) {
            throw RestErrors.create("'{0}' is not a date.", text);
        }
    }

    /**
     * Reads text as parse(text) does; local reads a zoneless time in this machine's zone instead
     * of UTC, and strict refuses text that is not a date (else the result is null).
     */
    public static DateValue parse(String text, boolean local, boolean strict) throws BaseRestException {
        try {
            DateValue value = parse(text);
            // Only text that ends in Z or an offset such as +02:00 or -0500 keeps its instant.
            if (local && !text.matches(".*(Z|[+-]\\d\\d:?\\d\\d)$"))
                value.instant = LocalDateTime.ofInstant(value.instant, ZoneOffset.UTC).atZone(java.time.ZoneId.systemDefault()).toInstant();
            return value;
        } catch (BaseRestException e) {
            if (strict)
                throw e;
            // Without strict, text that is not a date gives null, so callers must check.
            return null;
        }
    }

    /**
     * Moves the time by the given milliseconds.
     */
    public void shift(int millis) {
        instant = instant.plusMillis(millis);
    }

    /**
     * The time written in a SimpleDateFormat pattern, in UTC.
     */
    public String format(String pattern) {
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat(pattern);
        // Formatting is always in UTC, whatever the machine's zone.
        format.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        return format.format(toDate());
    }

    public Date toDate() {
        return Date.from(instant);
    }

    public Instant toInstant() {
        return instant;
    }

    public void addDays(int days) {
        instant = instant.plus(java.time.Duration.ofDays(days));
    }
}
