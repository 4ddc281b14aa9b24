package appstate

/** What the app's start sets up for the rest of the app: this device's id. */
object AppState {
    /**
     * Set in App.onCreate. Reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var deviceId: String
}
