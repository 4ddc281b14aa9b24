package unnamed;

/** Stands in for kotlin.jvm.internal.Intrinsics (renamed by the shrinker): a is areEqual. */
public final class x21 {
    public static boolean a(Object first, Object second) {
        return kotlin.jvm.internal.Intrinsics.areEqual(first, second);
    }
}
