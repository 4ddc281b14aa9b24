package unnamed;

/**
 * Stands in for com.google.android.gms.tasks.TaskCompletionSource (moved here by the shrinker).
 * Only its creation is used.
 */
public class TaskCompletionSource {
}
