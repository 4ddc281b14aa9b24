package D2

import android.os.ParcelFileDescriptor
import java.io.IOException
import com.velrifen.service.DtVpnService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.runInterruptible

/** One run of the tun2socks process over the TUN descriptor: its output and its exit. */
class Tun2SocksSession(
    val service: DtVpnService,
    tun: ParcelFileDescriptor,
    val socksServer: String,
    val udpGateway: String?,
    val dnsGateway: String?,
    val transparentDns: Boolean
) {
    /**
     * Volatile, because the stopping side clears it and the monitor reads it after waitFor
     * returns.
     */
    @Volatile
    var running = true
    var process: Process? = null
    var pfd: ParcelFileDescriptor? = tun
    var listener: ((String) -> Unit)? = null
    /**
     * With a SupervisorJob, one failing child does not cancel the others.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** Hands each line the process prints to the listener, until the process ends or is destroyed. */
    suspend fun logProcessOutput(process: Process) = runInterruptible {
        try {
            // useLines closes the reader. An IOException, as when the process is destroyed, ends
            // the loop quietly.
            process.inputStream.bufferedReader().useLines { lines -> lines.forEach { listener?.invoke(it) } }
        } catch (_: IOException) {
        }
    }

    /** Waits for the process; an exit while still running is reported. */
    suspend fun monitorProcess() {
        // runInterruptible lets cancellation interrupt the blocking waitFor. Without a process
        // there is nothing to report.
        val code = runInterruptible { process?.waitFor() } ?: return
        // A stop that clears running before the process ends is not reported.
        if (running) listener?.invoke("tun2socks exited with code $code")
    }
}
