package D2

/** A background loop's flag and thread (the ping thread). */
class ThreadState {
    /**
     * Volatile, because the flag is set on one thread and read by the loop on another.
     */
    @Volatile
    var running = false
    @Volatile
    var thread: Thread? = null
}
