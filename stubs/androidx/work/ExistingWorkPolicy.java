// Stands in for androidx.work.ExistingWorkPolicy (AndroidX WorkManager, not served here): what
// enqueueUniqueWork does when work of the name is unfinished; KEEP leaves that work in place.
package androidx.work;

public enum ExistingWorkPolicy { KEEP }
