// Stand-in for the event runtime's DateTime keywords (stubs/): the clock and date/time formatting.
package anywheresoftware.b4a.keywords;

import java.text.SimpleDateFormat;

public class DateTime {
    public static long getNow() {
        return System.currentTimeMillis();
    }

    /** MM/dd/yyyy */
    public static String Date(long ticks) {
        // Always MM/dd/yyyy here; in B4A, Date follows DateTime.DateFormat, which only starts as
        // this pattern.
        return new SimpleDateFormat("MM/dd/yyyy", java.util.Locale.US).format(ticks);
    }

    /** HH:mm:ss */
    public static String Time(long ticks) {
        return new SimpleDateFormat("HH:mm:ss", java.util.Locale.US).format(ticks);
    }
}
