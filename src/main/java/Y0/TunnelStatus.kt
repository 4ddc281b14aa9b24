/*
 * A session's two states: CONNECTED after a finished connect, STOPPED after stop or a lost link.
 */
package Y0

enum class TunnelStatus { STOPPED, CONNECTED }
