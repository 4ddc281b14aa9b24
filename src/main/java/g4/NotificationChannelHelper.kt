/*
 * Builds and tunes the channel object, but none of these calls registers it. The settings
 * therefore have to be applied before the channel is created with NotificationManager, after which
 * most of them are fixed.
 */
package g4

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager

/** The service's notification channel, "QUATANIX_ID": quiet, no badge. */
object NotificationChannelHelper {
    @JvmStatic
    fun createChannel() = NotificationChannel("QUATANIX_ID", "QuataNix", NotificationManager.IMPORTANCE_LOW)

    @JvmStatic
    fun configureChannel(channel: NotificationChannel) {
        channel.setShowBadge(false)
        channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
    }

    @JvmStatic
    fun applyChannelSettings(channel: NotificationChannel) {
        channel.setSound(null, null)
        channel.enableVibration(false)
    }
}
