package unnamed;

import android.view.View;
import android.view.WindowInsets;

public class WindowInsetsCompatApi30 extends WindowInsetsCompatBase {
    public static final WindowInsetsCompat CONSUMED_INSETS;

    @Override
    public Insets getInsetsIgnoringVisibility(int typeMask) {
        // Converts the compat type mask to platform types and the platform result back to compat
        // insets.
        return Insets.toCompatInsets(platformInsets.getInsetsIgnoringVisibility(InsetsType.toPlatformType(typeMask)));
    }

    @Override
    public Insets getInsets(int typeMask) {
        return Insets.toCompatInsets(platformInsets.getInsets(InsetsType.toPlatformType(typeMask)));
    }

    /**
     * Delegates to the base class, which keeps the platform insets that the lookups read.
     */
    public WindowInsetsCompatApi30(WindowInsetsCompat windowInsetsCompat, WindowInsets windowInsets) {
        super(windowInsetsCompat, windowInsets);
    }

    static {
        // Built once at class load from the platform's consumed insets, with no view attached.
        CONSUMED_INSETS = WindowInsetsCompat.toWindowInsetsCompat(WindowInsets.CONSUMED, (View) null);
    }

    @Override
    public final void onViewAttached(View v) {
    }
}
