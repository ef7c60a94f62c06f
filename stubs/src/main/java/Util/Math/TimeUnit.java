// Stand-in for the host application, which cannot be had: only what the plug-in calls.
package Util.Math;

public enum TimeUnit {
    SECOND, MINUTE, HOUR, DAY, WEEK, MONTH, YEAR;

    /** The units offered to the user. */
    public static TimeUnit[] getUsualUnits() {
        return new TimeUnit[] { SECOND, MINUTE, HOUR, DAY, YEAR };
    }
}
