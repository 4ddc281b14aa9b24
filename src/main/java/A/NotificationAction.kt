package A

import android.app.PendingIntent
import android.app.RemoteInput
import android.os.Bundle
import androidx.core.graphics.drawable.IconCompat

/** A notification button: icon, label, the intent it fires and its extras. */
class NotificationAction(
    val icon: IconCompat?,
    val title: CharSequence?,
    val intent: PendingIntent?,
    val extras: Bundle,
    val remoteInputs: Array<RemoteInput>?,
    val dataOnlyRemoteInputs: Array<RemoteInput>?
)
