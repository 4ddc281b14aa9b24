/*
 * Runs one of two DataStore jobs as a suspend function, chosen by the variant that each
 * constructor fixes. Variant 0 loads the stored state into a holder and records the coordinator's
 * version. If the stored data is corrupt, it writes the holder's current value back instead.
 * Variant 1 reads the current data, runs the caller's transform in the caller's context, checks by
 * hash that the snapshot was not changed in place, and writes the result only when it differs.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.withContext

class DataStoreUpdateLambda private constructor(
    val variant: Int,
    val dataStore: LocalDataStore<Any?>,
    val firstArg: Any,
    val secondArg: Any
) : suspend () -> Any? {

    /**
     * Variant 0: firstArg is the holder that receives the state and secondArg the holder that
     * receives the version.
     */
    constructor(
        initData: Holder<Any?>,
        dataStore: LocalDataStore<Any?>,
        version: IntHolder
    ) : this(0, dataStore, initData, version)

    /**
     * Variant 1: firstArg is the context the transform runs in and secondArg the transform itself.
     */
    constructor(
        dataStore: LocalDataStore<Any?>,
        callerContext: CoroutineContext,
        transform: suspend (Any?) -> Any?
    ) : this(1, dataStore, callerContext, transform)

    override suspend fun invoke(): Any? {
        if (variant == 0) {
            @Suppress("UNCHECKED_CAST")
            val target = firstArg as Holder<Any?>

            val source = secondArg as IntHolder
            try {
                target.value = dataStore.readState()
                source.value = dataStore.coordinator().version()
            } catch (e: DataCorruptedException) {
                // unreadable data: write the current value back and take the resulting version
                source.value = dataStore.writeData(target.value, true)
            }
            return Unit
        }

        val mutation = dataStore.readCurrent(true)

        val callerContext = firstArg as CoroutineContext

        @Suppress("UNCHECKED_CAST")
        val transform = secondArg as suspend (Any?) -> Any?
        val value = withContext(callerContext) { transform(mutation.value) }

        val snapshot = mutation.value
        // A null snapshot hashes to 0, so a null value passes only if the stored hash is also 0.
        val originalSnapshotHash = snapshot?.hashCode() ?: 0

        if (originalSnapshotHash != mutation.hash) {
            error("Data in DataStore was mutated but DataStore is only compatible with Immutable types.")
        }
        // An equal result skips the write, but the value is returned either way.
        if (mutation.value != value) {
            dataStore.writeData(value, true)
        }
        return value
    }
}
