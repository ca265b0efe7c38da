package com.telrivia.omdlib.common;

public class Globals {
    /**
     * Takes a day number, 0 for Sunday, as the shop service sends it.
     */
    public static String getDayName(int day) {
        return DateTimeUtils.DaysOfWeek[day];
    }
}
