/*
 * Starts the service as a foreground service from API 26 on, and as a plain started service below
 * that.
 */
package B2

import android.content.Context
import android.content.Intent
import android.os.Build

object ServiceStarter {
    @JvmStatic
    fun startForegroundService(context: Context, intent: Intent) {
        if (Build.VERSION.SDK_INT >= 26) context.startForegroundService(intent) else context.startService(intent)
    }
}
