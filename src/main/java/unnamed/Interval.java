/*
 * An immutable value that holds a start, an end, an active flag and its settings, all fixed at
 * construction.
 */
package unnamed;

public final class Interval {
    public final boolean active;

    public final long start;

    public final long end;

    public final IntervalSettings config;

    public Interval(long start, long end, boolean active, IntervalSettings config) {
        this.start = start;
        this.end = end;
        this.active = active;
        this.config = config;
    }
}
