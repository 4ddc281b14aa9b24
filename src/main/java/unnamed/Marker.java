/*
 * Empty final class that implements MarkerBase and adds no members.
 */
package unnamed;

public final class Marker implements MarkerBase {}
