/*
 * Collects notification fields in mutable properties and turns them into a platform Notification
 * in build, whose channel constructor needs API 26. The icon, the timestamp and the flags live in
 * the inner notification object until then and are copied over at build time.
 */
package A

import android.app.Notification
import android.app.PendingIntent
import android.content.Context

/** The app's notification builder: keeps the fields, then builds them over Notification.Builder. */
class ServiceNotificationBuilder(private val context: Context, private val channelId: String) {
    var contentTitle: CharSequence? = null
    var contentText: CharSequence? = null
    var priority = 0
    var visibility = 0
    var contentIntent: PendingIntent? = null
    var usesChronometer = false
    val actions = ArrayList<NotificationAction>()
    /** Holds the icon, the time and the flags until build. */
    val notification = Notification().apply { `when` = System.currentTimeMillis() }

    fun setFlag(mask: Int, value: Boolean) {
        // Sets or clears the bits of mask. For example, flags 0b0100 with mask 0b0010 gives 0b0110
        // when value is true and stays 0b0100 when it is false.
        notification.flags = if (value) notification.flags or mask else notification.flags and mask.inv()
    }

    @Suppress("DEPRECATION")
    fun build(): Notification {
        val builder = Notification.Builder(context, channelId)
            .setContentTitle(contentTitle)
            .setContentText(contentText)
            .setContentIntent(contentIntent)
            .setSmallIcon(notification.icon)
            .setWhen(notification.`when`)
            .setShowWhen(true)
            .setUsesChronometer(usesChronometer)
            .setPriority(priority)
            .setVisibility(visibility)
        for (action in actions) {
            builder.addAction(
                Notification.Action.Builder(action.icon?.toIcon(context), action.title, action.intent)
                    .addExtras(action.extras).build()
            )
        }
        // The flags the platform builder set are kept, and the collected flags are OR-ed on top,
        // so this step can add bits but never remove them.
        return builder.build().also { it.flags = it.flags or notification.flags }
    }

    companion object {
        /**
         * Texts longer than 5 * 1024 = 5120 characters are cut to their first 5120; null and
         * shorter texts pass through unchanged.
         */
        private const val MAX_CHARSEQUENCE_LENGTH = 5 * 1024

        /** Cuts a text to the length a notification keeps. */
        @JvmStatic
        fun limitCharSequenceLength(cs: CharSequence?): CharSequence? =
            if (cs != null && cs.length > MAX_CHARSEQUENCE_LENGTH) cs.subSequence(0, MAX_CHARSEQUENCE_LENGTH) else cs
    }
}
