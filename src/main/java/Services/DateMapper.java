/*
 * Turns a date or date-time string in many ISO and regional layouts into a LocalDateTime, trying
 * parsers in a fixed order and returning the first one that consumes the whole trimmed text.
 * Inputs that carry an offset or zone are shifted to a target zone, UTC by default, before the
 * zone is dropped. Inputs without one are kept as written, and date-only or hour-only forms get
 * zero for the missing time fields. The pattern arrays are compiled once, at class load, into
 * strict, case-insensitive formatters, and parseToDate reads the result as a UTC wall time.
 */
package Services;

import java.time.DateTimeException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.time.temporal.ChronoField;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Utilitaire robuste pour parser des dates/heures venant de sources diverses.
 *
 */
public class DateMapper {
    /**
     * Within each array the order is the order of trial, so day-first layouts win over month-first
     * ones: "03/04/2000 10:00" is read as 3 April, while "04/13/2000 10:00" fails dd/MM (month 13
     * under STRICT) and falls through to MM/dd as 13 April.
     */
    public final static String LDT_PATTERNS[] = {
        "uuuu-MM-dd'T'HH:mm:ss",
        "uuuu-MM-dd'T'HH:mm:ss.SSS",
        "uuuu-MM-dd'T'HH:mm:ss.SSSSSS",
        "uuuu-MM-dd'T'HH:mm:ss.SSSSSSSSS",
        "uuuu-MM-dd'T'HH:mm",
        "uuuu-MM-dd HH:mm:ss",
        "uuuu-MM-dd HH:mm:ss.SSS",
        "uuuu-MM-dd HH:mm:ss.SSSSSS",
        "uuuu-MM-dd HH:mm:ss.SSSSSSSSS",
        "uuuu-MM-dd HH:mm",
        "dd/MM/uuuu HH:mm:ss",
        "dd/MM/uuuu HH:mm",
        "dd-MM-uuuu HH:mm:ss",
        "dd-MM-uuuu HH:mm",
        "dd.MM.uuuu HH:mm:ss",
        "dd.MM.uuuu HH:mm",
        "MM/dd/uuuu HH:mm:ss",
        "MM/dd/uuuu HH:mm"
     };
    /**
     * XXX accepts either 'Z' or an offset such as +01:00. A parse must consume the whole string,
     * so text with a trailing offset can only match these patterns and never the local ones.
     */
    public final static String OFFSET_LDT_PATTERNS[] = {
        "uuuu-MM-dd'T'HH:mmXXX",
        "uuuu-MM-dd'T'HH:mm:ssXXX",
        "uuuu-MM-dd'T'HH:mm:ss.SSSXXX",
        "uuuu-MM-dd'T'HH:mm:ss.SSSSSSXXX",
        "uuuu-MM-dd'T'HH:mm:ss.SSSSSSSSSXXX",
        "uuuu-MM-dd HH:mmXXX",
        "uuuu-MM-dd HH:mm:ssXXX",
        "uuuu-MM-dd HH:mm:ss.SSSXXX",
        "uuuu/MM/dd HH:mmXXX",
        "uuuu/MM/dd HH:mm:ssXXX",
        "dd/MM/uuuu HH:mmXXX",
        "dd/MM/uuuu HH:mm:ssXXX",
        "dd-MM-uuuu HH:mmXXX",
        "dd-MM-uuuu HH:mm:ssXXX",
        "MM/dd/uuuu HH:mmXXX",
        "MM/dd/uuuu HH:mm:ssXXX"
    };
    public final static String DATE_HOUR_PATTERNS  [] = {
        "uuuu-MM-dd HH", "dd/MM/uuuu HH", "dd-MM-uuuu HH", "dd.MM.uuuu HH", "MM/dd/uuuu HH"
    };
    public final static String DATE_ONLY_PATTERNS  [] = {
        "uuuu-MM-dd", "dd/MM/uuuu", "dd-MM-uuuu", "dd.MM.uuuu", "MM/dd/uuuu"
    };
    
    /**
     * Compiled once during class initialisation from the arrays above, so later edits to the
     * public arrays do not change these formatters.
     */
    private static final DateTimeFormatter[] LDT_FORMATTERS =
            buildFormatters(LDT_PATTERNS);
    private static final DateTimeFormatter[] OFFSET_LDT_FORMATTERS =
            buildFormatters(OFFSET_LDT_PATTERNS);
    /**
     * Hour-only layouts use their own builder so the missing minute, second and nano fields
     * default to zero.
     */
    private static final DateTimeFormatter[] DATE_HOUR_FORMATTERS =
            buildDateHourFormatters(DATE_HOUR_PATTERNS);
    private static final DateTimeFormatter[] DATE_ONLY_FORMATTERS =
            buildFormatters(DATE_ONLY_PATTERNS);

    /** Parse en supposant une zone par défaut UTC. */
    public static LocalDateTime parseToLocalDateTime(String raw) {
        return parseToLocalDateTime(raw, ZoneOffset.UTC);
    }
    
    public static Date parseToDate(String date) {
        LocalDateTime ldt = DateMapper.parseToLocalDateTime(date);
        if (ldt == null) {
            return null;
        }
        // The wall time is read back as UTC. Offset inputs were already converted to UTC by the
        // one-argument overload, so "10:15+01:00" yields the instant 09:15Z, while inputs without
        // an offset are taken to be UTC.
        return Date.from(ldt.toInstant(ZoneOffset.UTC));
    }

    /** Parse en convertissant vers la zone cible les entrées qui portent un offset/une zone. */
    public static LocalDateTime parseToLocalDateTime(String raw, ZoneId targetZone) {
        String s = (raw == null) ? null : raw.trim();
        // Null, empty or blank text raises IllegalArgumentException, unlike unrecognised content,
        // which raises DateTimeParseException.
        if (s == null || s.isEmpty()) throw new IllegalArgumentException("date vide");

        // 1) Instant ISO (UTC avec 'Z')
        try {
            // Instant.parse accepts only the ISO form ending in 'Z', such as
            // "2000-01-02T10:15:30Z". Every catch here handles DateTimeException, which covers
            // both syntax failures and strict resolution errors, so any failure moves on to the
            // next parser.
            return Instant.parse(s).atZone(targetZone).toLocalDateTime();
        } catch (DateTimeException ignore) {}

        // 2) Offset ISO (+01:00 etc.)
        try {
            return OffsetDateTime.parse(s, DateTimeFormatter.ISO_OFFSET_DATE_TIME)
                                 .atZoneSameInstant(targetZone)
                                 .toLocalDateTime();
        } catch (DateTimeException ignore) {}

        // 3) ZonedDateTime ISO (zone ID like Europe/Paris, ou Z…)
        try {
            // Handles ISO text with a bracketed region ID, such as "+01:00[Europe/Paris]", which
            // the offset parser above rejects because of the trailing bracket.
            return ZonedDateTime.parse(s, DateTimeFormatter.ISO_ZONED_DATE_TIME)
                                .withZoneSameInstant(targetZone)
                                .toLocalDateTime();
        } catch (DateTimeException ignore) {}

        // 4) LocalDateTime ISO (sans offset/zone)
        try {
            // Wall times without an offset are returned unchanged, and targetZone is not applied
            // to them.
            return LocalDateTime.parse(s, DateTimeFormatter.ISO_LOCAL_DATE_TIME);
        } catch (DateTimeException ignore) {}

        // 5) LocalDate ISO -> 00:00
        try {
            return LocalDate.parse(s, DateTimeFormatter.ISO_LOCAL_DATE).atStartOfDay();
        } catch (DateTimeException ignore) {}

        // 6) Offset + patterns personnalisés
        for (DateTimeFormatter f : OFFSET_LDT_FORMATTERS) {
            try {
                return OffsetDateTime.parse(s, f)
                                     .atZoneSameInstant(targetZone)
                                     .toLocalDateTime();
            } catch (DateTimeException ignore) {}
        }

        // 7) LocalDateTime + patterns personnalisés
        for (DateTimeFormatter f : LDT_FORMATTERS) {
            try {
                return LocalDateTime.parse(s, f);
            } catch (DateTimeException ignore) {}
        }

        // 8) "uuuu-MM-dd HH" / "dd/MM/uuuu HH" / etc. -> minutes = 00
        for (DateTimeFormatter f : DATE_HOUR_FORMATTERS) {
            try {
                return LocalDateTime.parse(s, f);
            } catch (DateTimeException ignore) {}
        }

        // 9) Dates seules -> 00:00
        for (DateTimeFormatter f : DATE_ONLY_FORMATTERS) {
            try {
                return LocalDate.parse(s, f).atStartOfDay();
            } catch (DateTimeException ignore) {}
        }

        // The error index is 0 because no single parser reports how far it got.
        throw new DateTimeParseException("Format de date/heure non support\u00e9", s, 0);
    }

    /**
     * STRICT resolution rejects impossible values such as day 31 in April instead of adjusting
     * them. It is also why the patterns use 'uuuu': a 'yyyy' year-of-era would need an era field
     * under STRICT. Case-insensitive parsing lets a lowercase 't' separator match.
     */
    private static DateTimeFormatter[] buildFormatters(String[] patterns) {
        List<DateTimeFormatter> list = new ArrayList<>(patterns.length);
        for (String p : patterns) {
            list.add(new DateTimeFormatterBuilder()
                    .parseCaseInsensitive()
                    .appendPattern(p)
                    .toFormatter(Locale.ROOT)
                    .withResolverStyle(ResolverStyle.STRICT));
        }
        return list.toArray(new DateTimeFormatter[0]);
    }

    /** Construit des formatters "heure seulement" qui defaultent à :00. */
    private static DateTimeFormatter[] buildDateHourFormatters(String[] patterns) {
        List<DateTimeFormatter> list = new ArrayList<>(patterns.length);
        for (String p : patterns) {
            // Example: "dd/MM/uuuu HH" applied to "03/04/2000 07" yields 07:00:00.0 on 3 April.
            list.add(new DateTimeFormatterBuilder()
                    .parseCaseInsensitive()
                    .appendPattern(p)
                    .parseDefaulting(ChronoField.MINUTE_OF_HOUR, 0)
                    .parseDefaulting(ChronoField.SECOND_OF_MINUTE, 0)
                    .parseDefaulting(ChronoField.NANO_OF_SECOND, 0)
                    .toFormatter(Locale.ROOT)
                    .withResolverStyle(ResolverStyle.STRICT));
        }
        return list.toArray(new DateTimeFormatter[0]);
    }
}
