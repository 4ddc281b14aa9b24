package A

import android.app.Notification
import android.app.Service
import android.os.Build

object ForegroundServiceHelper {
    /** Puts the service in the foreground; the type is passed from API 29 on. */
    @JvmStatic
    fun startForeground(service: Service, id: Int, notification: Notification, type: Int) {
        // The overload taking a foreground service type only exists from API 29.
        if (Build.VERSION.SDK_INT >= 29) service.startForeground(id, notification, type)
        else service.startForeground(id, notification)
    }
}
