package unnamed;

/** Settings carried by an Interval. */
public class IntervalSettings {
}
