package j1

import r4.RouteEntry
import java.util.TreeSet

/** The routes gathered for one TUN setup (the number is the table's tag in the app; not used here). */
class RouteTable(val tag: Int) {
    /**
     * In a TreeSet the routes stay sorted by RouteEntry's ordering, and an equal route is kept
     * only once.
     */
    val routes = TreeSet<RouteEntry>()
}
