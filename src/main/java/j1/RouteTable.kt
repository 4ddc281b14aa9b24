package j1

import r4.RouteEntry
import java.util.TreeSet

/** The routes gathered for one TUN setup. */
class RouteTable(val initialCapacity: Int) {
    val routes = TreeSet<RouteEntry>()
}
