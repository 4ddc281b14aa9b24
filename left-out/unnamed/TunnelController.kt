/*
 * Starts and stops a VPN tunnel whose traffic a native helper process forwards to a local SOCKS
 * port, optionally with a local DNS proxy. startTunnel cleans the DNS list, builds the tunnel
 * request and logs it, then establishes the VPN. After that it writes the proxy config and
 * launches the proxy, then launches the forwarding process and hands it the tunnel descriptor over
 * a local socket. tunnelDescriptor is the shared running flag. Older processes held in
 * PdnsdRunner.current and processManager.running are destroyed before being replaced.
 */
package unnamed

import android.os.ParcelFileDescriptor
import com.taldalio.service.SshVpnService
import java.io.File
import java.net.Inet6Address
import java.net.InetAddress
import kotlin.concurrent.thread

class TunnelController(
    val vpnService: SshVpnService,
    val shell: Sink
) {
    /**
     * Non-null while a tunnel is up: startTunnel returns early while it is set, and stopTunnel
     * clears it.
     */
    var tunnelDescriptor: ParcelFileDescriptor? = null

    val appContext: SshVpnService = vpnService
    val processManager = TunnelProcessHolder()

    fun stopTunnel() {
        // Stops the forwarding process first, then the DNS proxy, then closes the tunnel
        // descriptor.
        val steps = arrayOf<() -> Unit>(
            processManager::stop,
            {
                val pdnsd = PdnsdRunner.current
                pdnsd?.process?.destroy()
                pdnsd?.logThread?.interrupt()
                PdnsdRunner.current = null
            },
            { tunnelDescriptor?.close() }
        )
        for (step in steps) {
            try {
                step()
            } catch (e: Throwable) {
                // a failing step must not keep the remaining ones from running
            }
        }
        // Cleared even if close threw, so the next startTunnel builds a fresh tunnel.
        tunnelDescriptor = null
    }

    fun startTunnel(config: TunnelSettings): Boolean {
        // A running tunnel counts as success, so new settings take effect only after stopTunnel.
        if (tunnelDescriptor != null) return true

        val packageName = appContext.packageName

        val vpnDnsServers = config.dnsServers
            .map { it.trim() }
            .filter { it.isNotEmpty() }
            .filterNot { it == "0.0.0.0" }

        // only servers that resolve to IPv4 addresses are handed to the local DNS proxy
        val remoteDnsResolvers = vpnDnsServers.filter { value ->
            val address = runCatching { InetAddress.getByName(value) }.getOrNull()
            // A name that fails to resolve is dropped. A hostname entry triggers a lookup, which
            // can block the caller.
            address != null && address !is Inet6Address
        }
        val dnsProxy = if (remoteDnsResolvers.isNotEmpty()) {
            Pdnsd(remoteDnsResolvers)
        } else {
            null
        }

        val vpnAddress = "10.10.0.1"
        val vpnPrefix = 16
        val mtu = 1500
        val routes = listOf(IpPrefix("0.0.0.0", 0))

        val request = TunnelParams(
            mtu,
            listOf(IpPrefix(vpnAddress, vpnPrefix)),
            routes,
            config.sessionName,
            vpnDnsServers,
            if (config.proxyOnly) listOf(packageName) else emptyList()
        )

        val socksPort = config.socksPort
        val socksHost = "127.0.0.1"
        val resolverAddress = if (dnsProxy != null) {
            "$vpnAddress:$DNS_PROXY_COMMUNICATION_PORT"
        } else {
            null
        }
        val udpgwServer = config.udpgwServer
        // This flag is passed on only when a udpgw server is configured.
        val transparentDnsEnabled = dnsProxy != null

        (shell as LogSink).log(Strings.get(Keys.startingText).text as String)

        shell.log(
            Strings.get(
                if (dnsProxy != null) {
                    Keys.dnsProxyEnabledText
                } else {
                    Keys.dnsProxyDisabledText
                }
            ).text as String
        )
        shell.log(Strings.format(Keys.tunAddressText, vpnAddress, vpnPrefix, mtu).text as String)
        shell.log(Strings.format(Keys.dnsServersText, vpnDnsServers.joinToString(", ")).text as String)
        shell.log(
            Strings.format(
                Keys.routesText,
                routes.joinToString(", ") { "${it.address}/${it.prefixLength}" }
            ).text as String
        )

        // If the VPN cannot be established, nothing has been started and tunnelDescriptor stays
        // null.
        val descriptor = establishVpn(vpnService, request) ?: return false
        tunnelDescriptor = descriptor

        // Any earlier proxy is killed before its config file is rewritten.
        if (dnsProxy != null) {
            val servers = dnsProxy.servers
            val previousPdnsd = PdnsdRunner.current
            previousPdnsd?.process?.destroy()
            previousPdnsd?.logThread?.interrupt()
            PdnsdRunner.current = null

            val filesPath = appContext.filesDir.absolutePath
            // The host and port placeholders must be replaced before "__SERVER__" is, because
            // "__SERVER__" is also a prefix of them.
            val globalSection = "\n        global {\n            perm_cache=2048;\n            cache_dir=\"__CACHE_DIR__\";\n            server_port=__SERVER__PORT__;\n            server_ip=__SERVER__HOST__;\n            query_method=tcp_only;\n            min_ttl=15m;\n            max_ttl=1w;\n            timeout=10;\n            daemon=off;\n        }\n        __SERVER__\n        rr {\n            name=localhost;\n            reverse=on;\n            a=127.0.0.1;\n            owner=localhost;\n            soa=localhost,root.localhost,42,86400,900,86400,86400;\n        }\n    "
                .replace("__SERVER__HOST__", vpnAddress)
                .replace("__SERVER__PORT__", DNS_PROXY_COMMUNICATION_PORT.toString())
                .replace("__CACHE_DIR__", filesPath)

            // Two resolvers, for example, give blocks labelled s1 and s2, each on port 53.
            val serverSections = servers.mapIndexed { index, server ->
                "\n        server {\n            label=__LABEL__;\n            ip=__DNS__;\n            port=__PORT__;\n            uptest=none;\n        }\n    "
                    .replace("__LABEL__", "s" + (index + 1))
                    .replace("__DNS__", server)
                    .replace("__PORT__", "53")
                    .trimIndent()
            }
            val pdnsdConfig = globalSection.replace("__SERVER__", serverSections.joinToString("\n")).trimIndent()

            val configFile = File(appContext.filesDir, "pdnsd.conf")
            configFile.writeText(pdnsdConfig)
            // createNewFile leaves an existing cache file untouched.
            File(appContext.filesDir, "pdnsd.cache").createNewFile()

            PdnsdRunner.current = launchProcess(
                appContext,
                listOf(
                    nativeLibraryFile(appContext, "libpdnsd.so").absolutePath,
                    "-v9",
                    "-c",
                    configFile.absolutePath
                ),
                "Pdnsd",
                "Pdnsd-Logger"
            )
        }

        val fileDescriptor = descriptor.fileDescriptor
        val tag = processManager.tag
        val previousProcess = processManager.running
        previousProcess?.process?.destroy()
        previousProcess?.logThread?.interrupt()
        processManager.running = null

        // With udpgwServer set and a proxy running, the command adds the udpgw address and
        // transparent DNS. Without a proxy, it adds neither transparent DNS nor dnsgw.
        val binaryPath = nativeLibraryFile(appContext, processManager.binaryName).absolutePath
        val command = buildList {
            add(binaryPath)
            add("--netif-ipaddr")
            add("10.10.0.2")
            add("--netif-netmask")
            add("255.255.255.0")
            add("--socks-server-addr")
            add("$socksHost:$socksPort")
            add("--tunmtu")
            add(mtu.toString())
            add("--sock")
            add("sock_path")
            if (udpgwServer != null) {
                add("--udpgw-remote-server-addr")
                add(udpgwServer)
                if (transparentDnsEnabled) {
                    add("--udpgw-transparent-dns")
                }
            }
            if (resolverAddress != null) {
                add("--dnsgw")
                add(resolverAddress)
            }
            add("--loglevel")
            add("notice")
        }
        // The descriptor is sent after launch on its own non-daemon thread, so startTunnel returns
        // without waiting for the transfer.
        processManager.running = launchProcess(appContext, command, tag, processManager.loggerTag)

        // hands the tun descriptor to the started process through its socket
        thread(start = true, isDaemon = false, name = processManager.threadName) {
            passFileDescriptor(appContext, "sock_path", tag, fileDescriptor)
        }
        return true
    }

    private companion object {
        /**
         * Port on the tunnel address where the DNS proxy listens and where the forwarder's dnsgw
         * option points.
         */
        const val DNS_PROXY_COMMUNICATION_PORT = 10808
    }

}
