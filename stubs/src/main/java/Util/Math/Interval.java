// Stand-in for the host application, which cannot be had: only what the plug-in calls.
package Util.Math;

/** A closed interval of doubles. */
public class Interval {
    public static final Interval POSITIV_OR_NULL_INTERVAL = new Interval(0, Double.POSITIVE_INFINITY);

    private final double min;
    private final double max;

    public Interval(double min, double max) {
        this.min = min;
        this.max = max;
    }

    public boolean contains(double value) {
        return value >= min && value <= max;
    }
}
