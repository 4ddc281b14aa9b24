package A3;

/** An IPv4 address with a prefix length, e.g. 10.0.0.0/8. */
public class IpPrefix {
    public final String address;
    public final int len;

    public IpPrefix(String address, int len) {
        this.address = address;
        this.len = len;
    }

    /** The address as an unsigned 32-bit number. */
    public long getInt() {
        long value = 0;
        for (String part : address.split("\\.")) {
            value = (value << 8) | Integer.parseInt(part);
        }
        return value;
    }
}
