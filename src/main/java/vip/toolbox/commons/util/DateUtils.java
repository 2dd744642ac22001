/*
 * Date helpers: formatting the current time, telling weekdays from weekends, finding Monday-based
 * week bounds, listing every day in an inclusive range, testing strict containment of a time, and
 * building current and previous period bounds for period-over-period comparison. The comparison
 * bounds are returned as a Contrast, with the period chosen by ContrastType. All methods are
 * static and share no state, so they can be called in any order.
 */
package vip.toolbox.commons.util;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.time.temporal.TemporalField;
import java.time.temporal.WeekFields;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;

public class DateUtils {

    /**
     * Patterns are fed to DateTimeFormatter.ofPattern, and the no-argument getCurrent uses this
     * one, which includes milliseconds.
     */
    public static final String FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";

    public static final String FORMAT_NOT_MS = "yyyy-MM-dd HH:mm:ss";

    public static final String FORMAT_DATE = "yyyy-MM-dd";

    public static final String FORMAT_TIME = "HH:mm:ss";

    public static String getCurrent() {
        return getCurrent(FORMAT);
    }

    public static String getCurrent(final String format) {
        // Reads the system clock in the default time zone, and an invalid pattern makes ofPattern
        // throw IllegalArgumentException.
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern(format));
    }

    public static boolean isWork(final LocalDate dt) {
        // Works by comparing enum names, so only Saturday and Sunday yield false and the other
        // five days yield true.
        final String name = dt.getDayOfWeek().name();
        // 判断是否是周日
        if (DayOfWeek.SUNDAY.name().equals(name)) {
            return false;
        }
        // 判断是否是周六
        if (DayOfWeek.SATURDAY.name().equals(name)) {
            return false;
        }
        return true;
    }

    public static boolean isWeekend(final LocalDate dt) {
        return !isWork(dt);
    }

    public static LocalDate getWeekOfStart(final LocalDate dt) {
        // With Monday as the first day of the week, field value 1 is Monday, so a Wednesday maps
        // to the Monday two days earlier and a Sunday maps back six days.
        final TemporalField field = WeekFields.of(DayOfWeek.MONDAY, 1).dayOfWeek();
        return dt.with(field, 1L);
    }

    public static LocalDate getWeekOfEnd(final LocalDate dt) {
        final TemporalField field = WeekFields.of(DayOfWeek.MONDAY, 1).dayOfWeek();
        // Value 7 is Sunday under the Monday-first rule, so a Wednesday maps to the Sunday four
        // days later and a Sunday maps to itself.
        return dt.with(field, 7L);
    }

    /**
     * Both ends are inclusive, so start equal to end yields one element, while a null bound or
     * start after end yields an empty list; reassigning start is local because LocalDate is
     * immutable.
     */
    public static List<LocalDate> getRangeAllList(LocalDate start, final LocalDate end) {
        final List<LocalDate> list = new ArrayList<>();
        if (start == null || end == null) {
            return list;
        }
        if (start.isAfter(end)) {
            return list;
        }

        // 先加上起始日期
        list.add(start);
        // 循环加一天
        while (true) {
            start = start.plusDays(1L);
            if (start.isAfter(end)) {
                break;
            }
            list.add(start);
        }
        return list;
    }

    /**
     * 判断时间是否在范围
     *
     * @param dateTime 要判断的时间
     * @param start    开始时间
     * @param end      结束时间
     * @return 是否
     */
    public static boolean contain(final LocalDateTime dateTime, final LocalDateTime start, final LocalDateTime end) {
        // Both bounds are excluded, so a time equal to start or end returns false, and a null
        // argument throws NullPointerException.
        return dateTime.isAfter(start) && dateTime.isBefore(end);
    }

    /**
     * Contrast 获取环比信息
     *
     * @param type 环比类型
     * @param dt   日期
     * @return 环比信息
     */
    public static Contrast getContrastInfo(final ContrastType type, final LocalDate dt) {
        final Contrast contrast = new Contrast();
        // 以周为维度进行环比
        if (ContrastType.WEEK.equals(type)) {
            // A week runs Monday to Sunday around dt, and previousOrSame leaves a Monday as it is,
            // so the previous week starts exactly seven days before the current Monday.
            contrast.setCurrentStart(dt.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)));
            contrast.setCurrentEnd(dt.with(TemporalAdjusters.nextOrSame(DayOfWeek.SUNDAY)));
            contrast.setPrevStart(contrast.getCurrentStart().minusWeeks(1).with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)));
            contrast.setPrevEnd(contrast.getPrevStart().with(TemporalAdjusters.nextOrSame(DayOfWeek.SUNDAY)));
        }
        // 以月为维度进行环比
        else if (ContrastType.MONTH.equals(type)) {
            // The current month runs from its first to its last day, and stepping back one month
            // from day 1 can never be clamped, so prevStart is always the first of the prior
            // month.
            contrast.setCurrentStart(dt.with(TemporalAdjusters.firstDayOfMonth()));
            contrast.setCurrentEnd(contrast.getCurrentStart().with(TemporalAdjusters.lastDayOfMonth()));
            contrast.setPrevStart(contrast.getCurrentStart().minusMonths(1).with(TemporalAdjusters.firstDayOfMonth()));
            contrast.setPrevEnd(contrast.getPrevStart().with(TemporalAdjusters.lastDayOfMonth()));
        }
        // 以年为维度进行环比
        else if (ContrastType.YEAR.equals(type)) {
            // Year bounds run from the first to the last day of dt's year, and the previous year
            // starts one year before that first day.
            contrast.setCurrentStart(dt.with(TemporalAdjusters.firstDayOfYear()));
            contrast.setCurrentEnd(contrast.getCurrentStart().with(TemporalAdjusters.lastDayOfYear()));
            contrast.setPrevStart(contrast.getCurrentStart().minusYears(1));
            contrast.setPrevEnd(contrast.getPrevStart().with(TemporalAdjusters.lastDayOfYear()));
        }
        // 以日为维度进行环比，默认按日
        else {
            // Any type not matched above, DAY or null, compares each period to the single day
            // before dt, for example with both current bounds equal to dt and both previous bounds
            // one day earlier.
            contrast.setCurrentStart(dt);
            contrast.setCurrentEnd(dt);
            contrast.setPrevStart(dt.minusDays(1L));
            contrast.setPrevEnd(contrast.getPrevStart());
        }
        return contrast;
    }

    public enum ContrastType {
        DAY, WEEK, MONTH, YEAR
    }

    @Data
    public static class Contrast {

        private LocalDate currentStart;

        private LocalDate currentEnd;

        private LocalDate prevStart;

        private LocalDate prevEnd;
    }

}
