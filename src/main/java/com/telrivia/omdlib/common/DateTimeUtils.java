/*
 * Turns minutes since midnight into 12-hour text without zero padding: 810 gives "1 : 30 pm", 545
 * gives "9 : 5 am", and 0 gives "12 : 0 am".
 */
package com.telrivia.omdlib.common;

public class DateTimeUtils {

    public static String[] DaysOfWeek = {"Sun","Mon","Tue","Wed","Thu","Fri","Sat"};

    public static String convertToTwlveHoursFormat(int time)
    {
        int hr = time / 60;
        int mins = time % 60;

        String strHr = String.valueOf(hr > 12 ? hr - 12 : hr == 0 ? 12 : hr);

        String strTime = strHr + " : " + mins + (hr >= 12 ? " pm" : " am");
        return strTime;
    }
}
