/*
 * Holds one tunnel's settings. The base class gives every mode its host, login, DNS and ping
 * fields, and each subclass overrides only the optional properties its mode uses, leaving the rest
 * at null or 0. A config also owns its engine: connection() reuses the last one made, and
 * createEngine() replaces it.
 */
package o4

import java.net.ServerSocket

/** A tunnel as the user set it up; each mode adds what its connection needs. */
abstract class TunnelConfig(
    val name: String,
    val host: String,
    val port: Int,
    val username: String,
    val password: String,
    val dnsPrimary: String,
    val dnsSecondary: String,
    val pingEnabled: Boolean,
    val cdns: List<String?>,
    val udpgwPorts: List<Any>
) {
    /**
     * These defaults apply to modes without the setting, so callers must handle null and a proxy
     * port of 0.
     */
    open val payload: String? get() = null
    open val proxyHost: String? get() = null
    open val proxyPort: Int get() = 0
    open val sni: String? get() = null
    open val tlsVersion: String? get() = null

    val sessionName: String get() = name

    /** The local SOCKS port, a free one picked once per tunnel. */
    val socksPort = lazy { ServerSocket(0).use { it.localPort } }

    /**
     * Set only by createEngine, so it stays null until the first engine is made.
     */
    private var engine: TunnelEngine? = null

    /**
     * Each call makes a fresh engine, which becomes the one connection() returns.
     */
    fun createEngine() = TunnelEngine(this).also { engine = it }

    /** The engine of the last session, holding the socket to the server (or proxy). */
    fun connection() = engine ?: createEngine()
}

/**
 * Direct SSH adds only a payload.
 */
class SshDirectConfig(
    name: String, host: String, port: Int, username: String, password: String, dns1: String, dns2: String,
    ping: Boolean, cdns: List<String?>, udpPorts: List<Any>, override val payload: String
) : TunnelConfig(name, host, port, username, password, dns1, dns2, ping, cdns, udpPorts)

/**
 * SSH through a proxy adds the payload plus the proxy's host and port.
 */
class SshProxyConfig(
    name: String, host: String, port: Int, username: String, password: String, dns1: String, dns2: String,
    ping: Boolean, cdns: List<String?>, udpPorts: List<Any>, override val payload: String,
    override val proxyHost: String, override val proxyPort: Int
) : TunnelConfig(name, host, port, username, password, dns1, dns2, ping, cdns, udpPorts)

/**
 * Direct SSL adds the SNI name and the TLS version.
 */
class SslDirectConfig(
    name: String, host: String, port: Int, username: String, password: String, dns1: String, dns2: String,
    ping: Boolean, cdns: List<String?>, udpPorts: List<Any>, override val sni: String, override val tlsVersion: String
) : TunnelConfig(name, host, port, username, password, dns1, dns2, ping, cdns, udpPorts)

/**
 * SSL through a proxy adds SNI, TLS version, proxy host and port, and a payload.
 */
class SslProxyConfig(
    name: String, host: String, port: Int, username: String, password: String, dns1: String, dns2: String,
    ping: Boolean, cdns: List<String?>, udpPorts: List<Any>, override val sni: String, override val tlsVersion: String,
    override val proxyHost: String, override val proxyPort: Int, override val payload: String
) : TunnelConfig(name, host, port, username, password, dns1, dns2, ping, cdns, udpPorts)

/**
 * DNSTT adds nothing, so every optional property keeps its default.
 */
class DnsttConfig(
    name: String, host: String, port: Int, username: String, password: String, dns1: String, dns2: String,
    ping: Boolean, cdns: List<String?>, udpPorts: List<Any>
) : TunnelConfig(name, host, port, username, password, dns1, dns2, ping, cdns, udpPorts)
