package deviceapi

/** A device as the device API registers it. */
data class DeviceInfo(val deviceId: String, val deviceName: String)
