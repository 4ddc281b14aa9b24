/*
 * Writes three lines to the given Sink: the app name with a fixed version string and number, then
 * the device's manufacturer, model, OS release, SDK level and primary ABI, then the device
 * identifier from Identity. Each line is built by Strings.format with a key from Keys and turned
 * into text before it is logged.
 */
package unnamed

import android.app.Application
import android.os.Build

import com.speednetdt.lite.R

import java.util.Locale

class DeviceInfoReporter(
    val application: Application,
    private val identity: Identity
) {
    fun reportDeviceInfo(log: Sink) {
        val model = Build.MANUFACTURER + " " + Build.MODEL
        val release = Build.VERSION.RELEASE.uppercase(Locale.ROOT)
        val sdkInt = Build.VERSION.SDK_INT.toString()
        // The first entry of SUPPORTED_ABIS is the device's most preferred ABI.
        val abi = Build.SUPPORTED_ABIS[0].uppercase(Locale.ROOT)

        log.log(
            Strings.format(
                Keys.APP_INFO,
                application.getString(R.string.app_name),
                "4.6.4",
                26
            ).asText()
        )

        log.log(
            Strings.format(
                Keys.DEVICE_INFO,
                model.uppercase(Locale.ROOT),
                release,
                sdkInt,
                abi
            ).asText()
        )

        log.log(
            Strings.format(
                Keys.IDENTITY,
                identity.deviceId()
            ).asText()
        )
    }
}
