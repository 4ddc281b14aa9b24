package p4

/** Marks the VPN service as the holder of the tunnel's running setup. */
interface ConfigMap
