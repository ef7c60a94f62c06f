/*
 * Pins down which date texts DateMapper accepts, the local date-time each one yields, and which
 * inputs it refuses with which exception.
 */
package Services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.util.Date;

import org.junit.jupiter.api.Test;

class DateMapperTest {
    @Test
    void acceptedForms() {
        final LocalDateTime ten = LocalDateTime.of(2024, 1, 15, 10, 0);
        // With an explicit zone, a UTC instant is moved into that zone: Paris is one hour ahead in
        // January, giving 11:00.
        assertEquals(ten.plusHours(1), DateMapper.parseToLocalDateTime("2024-01-15T10:00:00Z", ZoneId.of("Europe/Paris")));
        // Without a zone, 10:00+02:00 gives 08:00, its UTC time, which is the same instant
        // parseToDate returns below.
        assertEquals(ten.minusHours(2), DateMapper.parseToLocalDateTime("2024-01-15T10:00+02:00"));
        assertEquals(ten, DateMapper.parseToLocalDateTime("2024-01-15T10:00"));
        // A date without a time gives midnight.
        assertEquals(ten.minusHours(10), DateMapper.parseToLocalDateTime("2024-01-15"));
        assertEquals(ten.minusHours(2), DateMapper.parseToLocalDateTime("15/01/2024 10:00+02:00"));
        assertEquals(ten, DateMapper.parseToLocalDateTime("15.01.2024 10:00:00"));
        // Slash dates are read day first, giving 3 April. When the first number can't be a month,
        // as with 25, month first is used.
        assertEquals(LocalDateTime.of(2024, 4, 3, 10, 0), DateMapper.parseToLocalDateTime("03/04/2024 10:00"));
        assertEquals(LocalDateTime.of(2024, 12, 25, 10, 0), DateMapper.parseToLocalDateTime("12/25/2024 10:00"));
        assertEquals(ten, DateMapper.parseToLocalDateTime("2024-01-15 10"));
        assertEquals(ten.minusHours(10), DateMapper.parseToLocalDateTime(" 15-01-2024 "));
        assertEquals(Date.from(java.time.Instant.parse("2024-01-15T08:00:00Z")), DateMapper.parseToDate("2024-01-15T10:00+02:00"));
    }

    @Test
    void rejectedForms() {
        assertThrows(IllegalArgumentException.class, () -> DateMapper.parseToLocalDateTime(null));
        assertThrows(IllegalArgumentException.class, () -> DateMapper.parseToLocalDateTime("  "));
        // An impossible date is refused, not moved to the end of the month.
        assertThrows(DateTimeParseException.class, () -> DateMapper.parseToLocalDateTime("31/02/2024"));
        assertThrows(DateTimeParseException.class, () -> DateMapper.parseToDate("yesterday"));
    }
}
