/*
 * Runs under the "ar" qualifier and checks TimeAgo.format with a limit of 30 and a date pattern.
 * Dates 5 minutes, 2 hours and 3 days old read as Arabic relative text. A date 40 days old uses
 * the pattern, and a null date gives "".
 */
package com.mellevia.Utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "ar")
public class TimeAgoTest {

    private final TimeAgo timeAgo = new TimeAgo(RuntimeEnvironment.getApplication());

    private Date ago(long millis) {
        return new Date(System.currentTimeMillis() - millis);
    }

    @Test
    public void recentDatesReadAsArabicTimeAgo() {
        // The extra 500 ms keeps the elapsed time just above 5 minutes even if the call runs a
        // little late. trim() drops any whitespace around the text.
        assertEquals("منذ ٥ دقائق", timeAgo.format(ago(5 * 60_000L + 500), 30, "dd/MM/yyyy").trim());
        assertEquals("منذ ساعتين", timeAgo.format(ago(2 * 3_600_000L + 500), 30, "dd/MM/yyyy").trim());
        assertEquals("منذ ٣ أيام", timeAgo.format(ago(3 * 86_400_000L + 500), 30, "dd/MM/yyyy").trim());
    }

    @Test
    public void olderDatesUseTheSimpleFormat() {
        Date old = ago(40 * 86_400_000L);
        // The expected date is built with the English locale, so it uses Western digits, unlike
        // the Arabic-Indic digits in the relative texts.
        String expected = new java.text.SimpleDateFormat("dd/MM/yyyy", java.util.Locale.ENGLISH).format(old);
        assertEquals(expected, timeAgo.format(old, 30, "dd/MM/yyyy"));
        // A null date returns an empty string rather than throwing.
        assertEquals("", timeAgo.format(null, 30, "dd/MM/yyyy"));
    }
}
