package unnamed;

/**
 * Stands in for androidx.work.WorkInfo.State (renamed by the shrinker). No constant is named by
 * the code built.
 */
public enum ju2 {
}
