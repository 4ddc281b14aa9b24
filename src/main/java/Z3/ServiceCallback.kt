package Z3

import B2.ServiceStarter
import android.content.Context
import android.content.Intent
import com.velrifen.service.DtVpnService

/** Called back when an outside tunnel is up (kind 2: the DNSTT bridge): starts DtVpnService. */
class ServiceCallback(private val context: Context, private val kind: Int) : Runnable {
    override fun run() {
        // Always a foreground start, whatever the kind.
        ServiceStarter.startForegroundService(context, Intent(context, DtVpnService::class.java))
    }
}
