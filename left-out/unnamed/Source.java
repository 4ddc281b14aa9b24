/*
 * Exposes a source as an Iterable together with a kind code. The code is 3 for an IterableSource,
 * 0 for an ElementSource, and the caller's value for a SequenceSource.
 */
package unnamed;

public final class Source {
    public final int kind;
    public final Iterable base;

    public Source(SequenceSource sequence, int kind) {
        this.kind = kind;
        // Both branches wrap the sequence the same way, so kind changes only what effectiveKind
        // reports.
        switch (kind) {
            case 2:
                this.base = IterableUtils.asIterable(sequence);
                return;
            default:
                this.base = IterableUtils.asIterable(sequence);
                return;
        }
    }

    // Kinds outside 0..2 report as 1.
    public final int effectiveKind() {
        switch (kind) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            default:
                return 1;
        }
    }

    public Source(IterableSource iterable) {
        this.kind = 3;
        // Unlike the other constructors, this keeps the iterable itself, so base is the same
        // object that was passed in.
        this.base = iterable;
    }

    public Source(ElementSource elements) {
        this.kind = 0;
        this.base = IterableUtils.asIterable(elements);
    }
}
