// Stands in for androidx.work.WorkerParameters (AndroidX WorkManager, not served here): what
// WorkManager hands a worker it builds.
package androidx.work;

public final class WorkerParameters {
    final Data inputData;

    WorkerParameters(Data inputData) { this.inputData = inputData; }
}
