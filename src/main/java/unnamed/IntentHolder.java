/*
 * Pairs an Intent with its own new TaskCompletionSource, whose task can be completed once handling
 * finishes.
 */
package unnamed;

import android.content.Intent;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class IntentHolder {
    public final Intent intent;
    public final TaskCompletionSource state = new TaskCompletionSource();

    public IntentHolder(Intent intent) {
        this.intent = intent;
    }
}
