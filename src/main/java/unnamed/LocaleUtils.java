package unnamed;

import android.os.LocaleList;

/** Utility functions for interacting with {@link LocaleList}. */
public abstract class LocaleUtils {


    /**
     * Returns a {@link LocaleList} representing the specified language tags.
     *
     * @param stringifiedLocaleList A comma-separated list of language tags.
     * @return The corresponding {@link LocaleList}.
     */
    public static LocaleList parseLocaleList(String stringifiedLocaleList) {
        // A null or empty string yields an empty LocaleList rather than an exception.
        return LocaleList.forLanguageTags(stringifiedLocaleList);
    }
}
