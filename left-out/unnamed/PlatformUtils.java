/*
 * Gathers pass-through and no-op implementations of several small interfaces, plus static helpers
 * for buffer pool sizing, lookup by name, protocol parsing, HTML conversion and stack-trace
 * deduplication. The codec methods return or cast their argument unchanged, and clear and the
 * listener callbacks do nothing. nowNanos reads the wall clock through Instant, not a monotonic
 * source.
 */
package unnamed;

import android.text.Html;

import java.net.ProxySelector;
import java.time.Instant;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public final class PlatformUtils implements BytesCodec, StringCodec, InstanceFactory, ValueProvider, SizeCalculator, Clearable, NanoClock, ScrollFeedbackImpl, StackTraceTrimmer, ItemSetListener {
    public static BufferPool createBufferPool(int defaultBufferLength) {
        // Rounds up to a multiple of 8192 and caps the result at 1048576: 10000 gives 16384, and
        // 2000000 gives 1048576.
        int initialSize = Math.min(1048576, (defaultBufferLength + 8192 - 1) / 8192 * 8192);
        return new BufferPool(new ByteArrayPool(), initialSize);
    }

    @Override
    public final byte[] toByteArray(Object obj) {
        return (byte[]) obj;
    }

    @Override
    public final Object wrapBytes(byte[] buf) {
        return buf;
    }

    @Override
    public final Object newInstance() {
        return new PooledItem();
    }

    /**
     * getClass throws NullPointerException for null, and the cast throws for a value that is not a
     * SizedEntry; any other value is accepted.
     */
    @Override
    public final boolean validate(Object value) {
        ((SizedEntry) value).getClass();
        return true;
    }

    @Override
    public final void clear() {
    }

    /**
     * Converts epoch seconds to nanoseconds and adds the nano-of-second field.
     */
    @Override
    public final long nowNanos() {
        Instant now = Instant.now();
        long epochSecond = now.getEpochSecond();
        long timestampSeconds = TimeUnit.SECONDS.toNanos(epochSecond);
        long nanoseconds = now.getNano();
        long result = timestampSeconds + nanoseconds;
        // Adds with saturation. The sum is kept unless two same-sign operands gave a sum of the
        // other sign; then the result is Long.MAX_VALUE for a positive overflow and Long.MIN_VALUE
        // for a negative one.
        return ((result ^ timestampSeconds) >= 0L) | ((timestampSeconds ^ nanoseconds) < 0L) ? result : ((result >>> 63) ^ 1L) + Long.MAX_VALUE;
    }

    @Override
    public final Object get() {
        return ProxySelector.getDefault();
    }

    @Override
    public final Object wrapString(String str) {
        return str;
    }

    @Override
    public final String decodeString(Object obj) {
        return (String) obj;
    }

    /**
     * Every SizedEntry counts as 5, after the same null and type check as validate.
     */
    @Override
    public final int getSize(Object value) {
        ((SizedEntry) value).getClass();
        return 5;
    }

    @Override
    public final void onItemSet(int i, Object k) {
    }

    @Override
    public final void onScrollLimit(int inputDeviceId, int source, int axis, boolean isStart) {
    }

    @Override
    public final void onScrollProgress(int inputDeviceId, int source, int axis, int deltaInPixels) {
    }

    /**
     * Scans linearly and returns the first entry whose name equals the argument exactly, or null
     * when none matches.
     */
    public static NamedEntry findByName(String name) {
        EntryList entries = NamedEntry.entries;
        EntryIterator iterator = new EntryIterator(0, entries);
        while (iterator.hasNext()) {
            Object entry = iterator.next();
            if (((NamedEntry) entry).name.equals(name)) {
                return (NamedEntry) entry;
            }
        }
        return null;
    }

    /**
     * Exact names are tried first. Any other string starting with h3 maps to HTTP_3, and
     * everything else ends in an IOException from Assertions.
     */
    public static Protocol parseProtocol(String protocol) {
        if (protocol.equals("http/1.0")) {
            return Protocol.HTTP_1_0;
        }
        if (protocol.equals("http/1.1")) {
            return Protocol.HTTP_1_1;
        }
        if (protocol.equals("h2_prior_knowledge")) {
            return Protocol.H2_PRIOR_KNOWLEDGE;
        }
        if (protocol.equals("h2")) {
            return Protocol.HTTP_2;
        }
        if (protocol.equals("spdy/3.1")) {
            return Protocol.SPDY_3;
        }
        if (protocol.equals("quic")) {
            return Protocol.QUIC;
        }
        if (StringPrefixes.startsWith(protocol, "h3", false)) {
            return Protocol.HTTP_3;
        }
        Assertions.throwIoException("Unexpected protocol: ".concat(protocol));
        return null;
    }

    public static CharSequence fromHtml(CharSequence charSequence) {
        // Null stays null. Only String values are parsed as HTML, with flag value 63, while other
        // CharSequences are returned untouched.
        if (charSequence == null) {
            return null;
        }
        if (charSequence instanceof String) {
            charSequence = Html.fromHtml((String) charSequence, 63);
            charSequence.getClass();
        }
        return charSequence;
    }

    /**
     * Collapses directly repeated blocks of frames, as in deep recursion. previousDepth holds the
     * last index of each frame. When a frame recurs at distance L and the next L frames equal the
     * L before them, the block counts as a repeat and the scan jumps past it. A run keeps its
     * first copy plus up to 9 repeats, and a frame that does not repeat resets the count. Example:
     * 30 copies of A B yield 20 frames.
     */
    @Override
    public final StackTraceElement[] dedupeStackTrace(StackTraceElement[] stackTrace) {
        int length = stackTrace.length;
        HashMap previousDepth = new HashMap();
        int uniqueCount = 0;
        StackTraceElement[] uniqueStackTrace = new StackTraceElement[length];
        int countBeforeBlockStart = 1;
        int index = 0;
        while (index < stackTrace.length) {
            StackTraceElement element = stackTrace[index];
            Integer previousIndex = (Integer) previousDepth.get(element);
            int nextIndex = index;
            boolean repeated = false;
            if (previousIndex != null) {
                int length2 = index - previousIndex;
                if (index + length2 <= stackTrace.length) {
                    int i = 0;
                    while (true) {
                        if (i < length2) {
                            if (!stackTrace[i + previousIndex.intValue()].equals(stackTrace[i + index])) break;
                            i++;
                            continue;
                        }
                        int blockSize = index - previousIndex;
                        // countBeforeBlockStart counts the copies kept so far, starting at 1 for
                        // the first, so copying stops once 10 copies are in the output.
                        if (countBeforeBlockStart < 10) {
                            System.arraycopy(stackTrace, index, uniqueStackTrace, uniqueCount, blockSize);
                            uniqueCount += blockSize;
                            countBeforeBlockStart++;
                        }
                        // Skip over the repeated block
                        nextIndex = index + blockSize - 1;
                        repeated = true;
                        break;
                    }
                }
            }
            if (!repeated) {
                uniqueStackTrace[uniqueCount] = stackTrace[index];
                ++uniqueCount;
                countBeforeBlockStart = 1;
            }
            previousDepth.put(element, index);
            index = nextIndex + 1;
        }
        StackTraceElement[] sizedResult = new StackTraceElement[uniqueCount];
        System.arraycopy(uniqueStackTrace, 0, sizedResult, 0, uniqueCount);
        // Returns the input array itself when nothing was dropped, otherwise a copy trimmed to
        // uniqueCount.
        return uniqueCount < length ? sizedResult : stackTrace;
    }
}
