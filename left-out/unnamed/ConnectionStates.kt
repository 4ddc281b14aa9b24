/*
 * Builds eight fixed connection states once, each pairing a ConnectionStatus with a ServiceState
 * and a display text read from SettingsStore under its own key. The fields are initialized when
 * the object is first accessed. Their texts therefore reflect the store's contents at that moment
 * and are not refreshed afterwards.
 */
package unnamed

public object ConnectionStates {
  @JvmField
  public val noNetwork: ConnectionState = run {
    val entry = SettingsStore.get(Keys.noNetwork)
    // With the constant subject String::class the first branch always runs; if the entry value is
    // not a String, the cast fails during object initialization and surfaces as
    // ExceptionInInitializerError on first access.
    val text: String = when (String::class) {
      String::class -> entry.value as String
      CharSequence::class -> entry.text() as String
      else -> error("Type ${String::class} not supported")
    }
    ConnectionState(
      ConnectionStatus.NoNetwork,
      ServiceState.NoNetwork,
      text
    )
  }

  @JvmField
  public val connecting: ConnectionState = run {
    val entry = SettingsStore.get(Keys.connecting)
    val text: String = when (String::class) {
      String::class -> entry.value as String
      CharSequence::class -> entry.text() as String
      else -> error("Type ${String::class} not supported")
    }
    ConnectionState(
      ConnectionStatus.Connecting,
      ServiceState.Starting,
      text
    )
  }

  @JvmField
  public val connected: ConnectionState = run {
    val entry = SettingsStore.get(Keys.connected)
    val text: String = when (String::class) {
      String::class -> entry.value as String
      CharSequence::class -> entry.text() as String
      else -> error("Type ${String::class} not supported")
    }
    ConnectionState(
      ConnectionStatus.Connected,
      ServiceState.StartSucceeded,
      text
    )
  }

  @JvmField
  public val authenticating: ConnectionState = run {
    val entry = SettingsStore.get(Keys.authenticating)
    val text: String = when (String::class) {
      String::class -> entry.value as String
      CharSequence::class -> entry.text() as String
      else -> error("Type ${String::class} not supported")
    }
    ConnectionState(
      ConnectionStatus.Auth,
      ServiceState.Authenticating,
      text
    )
  }

  @JvmField
  public val authFailed: ConnectionState = run {
    val entry = SettingsStore.get(Keys.authFailed)
    val text: String = when (String::class) {
      String::class -> entry.value as String
      CharSequence::class -> entry.text() as String
      else -> error("Type ${String::class} not supported")
    }
    ConnectionState(
      ConnectionStatus.AuthFailed,
      ServiceState.AuthFailed,
      text
    )
  }

  @JvmField
  public val authSucceeded: ConnectionState = run {
    val entry = SettingsStore.get(Keys.authSucceeded)
    val text: String = when (String::class) {
      String::class -> entry.value as String
      CharSequence::class -> entry.text() as String
      else -> error("Type ${String::class} not supported")
    }
    // This is the only state whose ConnectionStatus is null, so code reading the status of any of
    // these states must accept null.
    ConnectionState(
      null,
      ServiceState.AuthSucceeded,
      text
    )
  }

  @JvmField
  public val stopping: ConnectionState = run {
    val entry = SettingsStore.get(Keys.stopping)
    val text: String = when (String::class) {
      String::class -> entry.value as String
      CharSequence::class -> entry.text() as String
      else -> error("Type ${String::class} not supported")
    }
    ConnectionState(
      ConnectionStatus.Stopping,
      ServiceState.Stopping,
      text
    )
  }

  /**
   * Disconnected pairs with the StopSucceeded service state, while stopping above pairs with
   * Stopping.
   */
  @JvmField
  public val disconnected: ConnectionState = run {
    val entry = SettingsStore.get(Keys.disconnected)
    val text: String = when (String::class) {
      String::class -> entry.value as String
      CharSequence::class -> entry.text() as String
      else -> error("Type ${String::class} not supported")
    }
    ConnectionState(
      ConnectionStatus.Disconnected,
      ServiceState.StopSucceeded,
      text
    )
  }
}
