/*
 * Turns a Date into a relative phrase such as a count of minutes or weeks from string and plural
 * resources, or into an absolute date once it is more than a given number of days away. Each call
 * also stores the distance in minutes in a public field.
 */
package com.mellevia.Utils;

import android.content.Context;
import android.content.res.Resources;

import cc.bridenex.community.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeAgo {
    protected Context context;
    /**
     * Distance in minutes computed by the last format call.
     */
    public double minutes;

    public TimeAgo(Context context) {
        this.context = context;
    }

    /**
     * When set, format returns this string as-is instead of a formatted date; the format parameter
     * of the same name is used only when this is null.
     */
    String customFormat;

    public void setCustomFormat(String customFormat) {
        this.customFormat = customFormat;
    }


    public String format(Date from , int limitToSimpleFormat , String customFormat)
    {
        String result 		= "";
        if(from 	== null)
        {
            return "";
        }

        long fromTime  = from.getTime();
        long toTime 	= new Date().getTime();
        // The absolute value makes past and future dates format alike.
        long distance 	= Math.abs(toTime - fromTime);

        Resources res 	= context.getResources();
        String prefix 	= res.getString(R.string.time_ago_prefix);
        String suffix   = res.getString(R.string.time_ago_suffix);

        // Long division leaves whole seconds: 90,500 ms gives 90 s and 1.5 minutes.
        double seconds 	= distance / 1000;
        double minutes 	= seconds / 60;
        this.minutes    = minutes;
        double hours 	= minutes / 60;
        double days 	= hours / 24;
        double weeks 	= days / 7;
        double months 	= days / 30;
        double years 	= months / 12;

        // Compared with fractional days: a limit of 3 with 3.5 days takes the absolute-date
        // branch.
        if(days > limitToSimpleFormat)
        {
            result = this.customFormat;
            if(result == null)
            {
                result      = new SimpleDateFormat(customFormat, Locale.ENGLISH).format(new Date(fromTime));
            }

        }
        else
        {
            // The largest unit with a whole count of at least 1 wins, with months of 30 days and
            // years of 12 such months. Example: 45 days gives 1.5 months, so the one-month plural
            // is used.
            if(((int)years) > 0)
            {
                int year = (int)years;
                result	= res.getQuantityString(R.plurals.time_ago_year, year, year);
            }
            else if(((int)months) > 0)
            {
                int month = (int)months;
                result	= res.getQuantityString(R.plurals.time_ago_month, month, month);
            }
            else if(((int)weeks) > 0)
            {
                int week = ((int)weeks);
                result	= res.getQuantityString(R.plurals.time_ago_week, week, week);
            }
            else if(((int)days) > 0)
            {
                int day = ((int)days);
                result	= res.getQuantityString(R.plurals.time_ago_days, day, day);
            }
            else if(((int)hours) > 0)
            {
                int hour = ((int)hours);
                result	= res.getQuantityString(R.plurals.time_ago_hours, hour, hour);
            }
            else if(((int) minutes) > 0)
            {
                int minute = (int) minutes;
                result	= res.getQuantityString(R.plurals.time_ago_minutes, minute, minute);
            }
            else if(((int) seconds) > 0)
            {
                int second = (int) seconds;
                result	= res.getQuantityString(R.plurals.time_ago_seconds, second, second);
            }
            // Under one second no unit matches and result stays empty, so only the suffix and
            // prefix text with their spaces is returned.
            StringBuilder sb = new StringBuilder();
            if(suffix != null &&  suffix.length() > 0)
            {

                sb.append(suffix);

            }

            sb.append(" ").append(result);

            if(prefix != null &&  prefix.length() > 0)
            {
                sb.append(" " + prefix + " ");
                sb.append(" ");
            }
            result = sb.toString();

        }

        return result;
    }

}
