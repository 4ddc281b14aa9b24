/*
 * Holds a keepalive time in nanoseconds under a fixed name in an AtomicLong, after passing the
 * check value > 0 to Checks.checkTrue before storing it.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Logger;

public final class KeepAliveTime {
    public static final Logger logger;

    public final String name;
    public final AtomicLong nanos;

    public KeepAliveTime(long value) {
        this.nanos = new AtomicLong();
        Checks.checkTrue( "value must be positive", value > 0L);

        this.name = "keepalive time nanos";
        this.nanos.set(value);
    }

    static {
        logger = Logger.getLogger(KeepAliveTime.class.getName());
    }
}
