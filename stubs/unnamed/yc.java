package unnamed;

/**
 * Stands in for io.grpc.Attributes.Key as the shrinker merged it: a key labeled by its name, with
 * the merged class's kind.
 */
public final class yc {
    public final String name;
    public final int kind;

    public yc(String name, int kind) {
        this.name = name;
        this.kind = kind;
    }

    @Override
    public String toString() {
        return name;
    }
}
