/*
 * Holds one IPv4 or IPv6 network as a big integer and prefix length, with an include or exclude
 * flag. The first and last address come from clearing or setting the host bits. Ordering,
 * equality, hashing and the text form all go through the first address, so host bits left in the
 * stored address change none of them.
 */
package r4;

import A3.IpPrefix;
import java.math.BigInteger;
import java.net.Inet6Address;
import java.util.Locale;

/**
 * A network in the VPN's route set, included or excluded. Ordered by first address, the longer
 * prefix first at the same address, so that merging can walk them in order.
 */
public class RouteEntry implements Comparable<RouteEntry> {
    /**
     * May still carry host bits; firstAddress and lastAddress mask them off.
     */
    private final BigInteger netAddress;
    public final int prefixLength;
    public final boolean included;
    public final boolean isIpv4;

    public RouteEntry(IpPrefix ip, boolean included) {
        this(BigInteger.valueOf(ip.getInt()), ip.len, included, true);
    }

    /** A single IPv6 host, excluded. */
    public RouteEntry(Inet6Address address) {
        BigInteger value = BigInteger.ZERO;
        for (byte b : address.getAddress()) {
            // The mask of b with 0xFF stops a negative byte from sign-extending: byte -1 adds 255,
            // not -1. Sixteen bytes build one 128-bit value, most significant first.
            value = value.shiftLeft(8).add(BigInteger.valueOf(b & 0xFF));
        }
        netAddress = value;
        prefixLength = 128;
        included = false;
        isIpv4 = false;
    }

    public RouteEntry(BigInteger baseAddress, int prefixLength, boolean included, boolean isIpv4) {
        this.netAddress = baseAddress;
        this.prefixLength = prefixLength;
        this.included = included;
        this.isIpv4 = isIpv4;
    }

    public BigInteger firstAddress() {
        return masked(false);
    }

    public BigInteger lastAddress() {
        return masked(true);
    }

    private BigInteger masked(boolean ones) {
        BigInteger value = netAddress;
        int bits = (isIpv4 ? 32 : 128) - prefixLength;
        for (int i = 0; i < bits; i++) {
            value = ones ? value.setBit(i) : value.clearBit(i);
        }
        return value;
    }

    /** The first address as text, without the prefix length. */
    public String ipString() {
        BigInteger first = firstAddress();
        StringBuilder sb = new StringBuilder();
        if (isIpv4) {
            long v = first.longValue();
            for (int shift = 24; shift >= 0; shift -= 8) {
                if (sb.length() > 0) sb.append('.');
                sb.append((v >> shift) & 0xFF);
            }
        } else {
            // Writes all eight 16-bit groups in hex with no zero compression, so the IPv6 loopback
            // address prints as 0:0:0:0:0:0:0:1.
            for (int shift = 112; shift >= 0; shift -= 16) {
                if (sb.length() > 0) sb.append(':');
                sb.append(Long.toHexString(first.shiftRight(shift).longValue() & 0xFFFF));
            }
        }
        return sb.toString();
    }

    @Override
    public int compareTo(RouteEntry other) {
        int c = firstAddress().compareTo(other.firstAddress());
        if (c != 0) return c;
        return Integer.compare(other.prefixLength, prefixLength);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RouteEntry)) return false;
        RouteEntry other = (RouteEntry) o;
        // Ignores included and isIpv4, so an included and an excluded entry for the same network
        // are equal.
        return prefixLength == other.prefixLength && firstAddress().equals(other.firstAddress());
    }

    @Override
    public int hashCode() {
        return firstAddress().hashCode() * 31 + prefixLength;
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "%s/%d", ipString(), prefixLength);
    }
}
