package s6

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.BitmapFactory
import android.os.Build
import com.speednetdt.lite.R
import java.net.URL

/** Posts the app's push notifications. */
object NotificationHelper {
    const val CHANNEL_ID = "notification"

    /**
     * Posts a notification with the small icon, title and text; an image URL, when given and
     * loadable, adds its picture. Called off the main thread, as Firebase delivers messages.
     */
    @JvmStatic
    fun show(context: Context, title: String, text: String, imageUrl: String?) {
        val manager = context.getSystemService(NotificationManager::class.java)!!
        // Notification channels exist from API 26. Creating an existing channel again leaves its
        // user settings as they are.
        val builder = if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT)
            )
            Notification.Builder(context, CHANNEL_ID)
        } else {
            Notification.Builder(context)
        }
        builder.setSmallIcon(R.drawable.ic_status_true).setContentTitle(title).setContentText(text).setAutoCancel(true)
        if (!imageUrl.isNullOrEmpty()) {
            val picture = try {
                // A blocking network read, which is why this must run off the main thread.
                URL(imageUrl).openStream().use { BitmapFactory.decodeStream(it) }
            } catch (e: Exception) {
                e.printStackTrace()
                // A failed image load still posts the notification, without a picture.
                null
            }
            if (picture != null) builder.setLargeIcon(picture).setStyle(Notification.BigPictureStyle().bigPicture(picture))
        }
        // The clock as the id gives each notification its own slot instead of replacing the last
        // one.
        manager.notify(System.currentTimeMillis().toInt(), builder.build())
    }
}
