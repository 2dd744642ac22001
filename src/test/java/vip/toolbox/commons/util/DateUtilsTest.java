package vip.toolbox.commons.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;

import vip.toolbox.commons.util.DateUtils.Contrast;
import vip.toolbox.commons.util.DateUtils.ContrastType;

class DateUtilsTest {

    private static final LocalDate WEDNESDAY = LocalDate.of(2024, 3, 27);

    private static final LocalDate SUNDAY = LocalDate.of(2024, 3, 31);

    @Test
    void currentTimeAsText() {
        final LocalDateTime before = LocalDateTime.now().truncatedTo(ChronoUnit.MILLIS);
        final LocalDateTime now = LocalDateTime.parse(DateUtils.getCurrent(), DateTimeFormatter.ofPattern(DateUtils.FORMAT));
        assertFalse(now.isBefore(before) || now.isAfter(LocalDateTime.now()));
        assertEquals(LocalDate.now().toString(), DateUtils.getCurrent(DateUtils.FORMAT_DATE));
    }

    @Test
    void workDayAndWeekend() {
        assertTrue(DateUtils.isWork(WEDNESDAY));
        assertTrue(DateUtils.isWeekend(LocalDate.of(2024, 3, 30)));
        assertTrue(DateUtils.isWeekend(SUNDAY));
    }

    @Test
    void mondayBasedWeek() {
        final LocalDate monday = LocalDate.of(2024, 3, 25);
        assertEquals(monday, DateUtils.getWeekOfStart(WEDNESDAY));
        assertEquals(SUNDAY, DateUtils.getWeekOfEnd(WEDNESDAY));
        assertEquals(monday, DateUtils.getWeekOfStart(SUNDAY));
        assertEquals(SUNDAY, DateUtils.getWeekOfEnd(SUNDAY));
        assertEquals(monday, DateUtils.getWeekOfStart(monday));
    }

    @Test
    void everyDateOfInclusiveRange() {
        assertEquals(Arrays.asList(LocalDate.of(2024, 1, 30), LocalDate.of(2024, 1, 31), LocalDate.of(2024, 2, 1), LocalDate.of(2024, 2, 2)),
                DateUtils.getRangeAllList(LocalDate.of(2024, 1, 30), LocalDate.of(2024, 2, 2)));
        assertEquals(Collections.singletonList(SUNDAY), DateUtils.getRangeAllList(SUNDAY, SUNDAY));
        assertTrue(DateUtils.getRangeAllList(null, SUNDAY).isEmpty());
        assertTrue(DateUtils.getRangeAllList(SUNDAY, null).isEmpty());
        assertTrue(DateUtils.getRangeAllList(SUNDAY, WEDNESDAY).isEmpty());
    }

    @Test
    void containExcludesBounds() {
        final LocalDateTime start = LocalDateTime.of(2024, 3, 1, 8, 0);
        final LocalDateTime end = LocalDateTime.of(2024, 3, 1, 18, 0);
        assertTrue(DateUtils.contain(LocalDateTime.of(2024, 3, 1, 12, 0), start, end));
        assertFalse(DateUtils.contain(start, start, end));
        assertFalse(DateUtils.contain(end, start, end));
        assertFalse(DateUtils.contain(LocalDateTime.of(2024, 3, 1, 19, 0), start, end));
    }

    @Test
    void contrastRanges() {
        assertContrast(DateUtils.getContrastInfo(ContrastType.DAY, SUNDAY), "2024-03-31", "2024-03-31", "2024-03-30", "2024-03-30");
        assertContrast(DateUtils.getContrastInfo(ContrastType.WEEK, WEDNESDAY), "2024-03-25", "2024-03-31", "2024-03-18", "2024-03-24");
        assertContrast(DateUtils.getContrastInfo(ContrastType.WEEK, SUNDAY), "2024-03-25", "2024-03-31", "2024-03-18", "2024-03-24");
        assertContrast(DateUtils.getContrastInfo(ContrastType.MONTH, SUNDAY), "2024-03-01", "2024-03-31", "2024-02-01", "2024-02-29");
        assertContrast(DateUtils.getContrastInfo(ContrastType.YEAR, SUNDAY), "2024-01-01", "2024-12-31", "2023-01-01", "2023-12-31");
    }

    private static void assertContrast(final Contrast contrast, final String currentStart, final String currentEnd, final String prevStart, final String prevEnd) {
        assertEquals(LocalDate.parse(currentStart), contrast.getCurrentStart());
        assertEquals(LocalDate.parse(currentEnd), contrast.getCurrentEnd());
        assertEquals(LocalDate.parse(prevStart), contrast.getPrevStart());
        assertEquals(LocalDate.parse(prevEnd), contrast.getPrevEnd());
    }
}
