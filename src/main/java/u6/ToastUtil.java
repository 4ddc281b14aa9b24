package u6;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows short messages to the user.
 */
public final class ToastUtil {
    private ToastUtil() {
    }

    public static void show(Context context, String message) {
        // Toast needs a thread with a Looper, usually the main thread.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
