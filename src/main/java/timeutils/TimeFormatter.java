/*
 * Formats a playback position in milliseconds as timer text, using Locale.US so the digits are
 * always ASCII.
 */
package timeutils;

import java.util.Locale;

public final class TimeFormatter {

    private TimeFormatter() {
    }

    /** Milliseconds as mm:ss, and as h:mm:ss from one hour up. */
    public static String formatMillis(int millis) {
        // The division truncates to whole seconds, so 5999 ms shows as 00:05.
        int seconds = millis / 1000;
        int hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
