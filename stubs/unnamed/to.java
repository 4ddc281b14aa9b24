package unnamed;

import java.nio.charset.Charset;

/** Stands in for kotlin.text.Charsets (renamed by the shrinker): a is its UTF_8. */
public final class to {
    public static final Charset a = kotlin.text.Charsets.UTF_8;
}
