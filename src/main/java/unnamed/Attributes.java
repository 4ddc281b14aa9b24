package unnamed;

/** Attributes of an entity. */
public interface Attributes {
}
