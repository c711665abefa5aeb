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
    private final Instant instant;

    public DateValue(Instant instant) {
        this.instant = instant;
    }

    public static DateValue parse(String text) throws BaseRestException {
        String value = text.trim();
        ZoneOffset zone = ZoneOffset.UTC;
        if (value.toUpperCase().endsWith(" CST")) {
            value = value.substring(0, value.length() - 4).trim();
            zone = ZoneOffset.ofHours(-6);
        }
        value = value.replace(' ', 'T');
        try {
            try {
                return new DateValue(OffsetDateTime.parse(value).toInstant());
            } catch (DateTimeParseException e) {
                if (value.length() == 10)
                    return new DateValue(LocalDate.parse(value).atStartOfDay().toInstant(zone));
                return new DateValue(LocalDateTime.parse(value).toInstant(zone));
            }
        } catch (DateTimeParseException e) {
            throw RestErrors.create("'{0}' is not a date.", text);
        }
    }

    public Date toDate() {
        return Date.from(instant);
    }

    public Instant toInstant() {
        return instant;
    }
}
