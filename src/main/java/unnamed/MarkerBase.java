package unnamed;

/** Base type of Marker. */
public interface MarkerBase {
}
