/*
 * Wraps a Writer with fixed Metadata. Writes go straight to the wrapped writer, and metadata()
 * returns the stored value. asReader() returns the same wrapped object only when it also
 * implements Reader, and null otherwise.
 */
package unnamed;

public final class ForwardingAdapter implements Writer, Reader {
    public final Writer writer;
    public final Metadata metadata;

    public ForwardingAdapter(Writer writer, Metadata metadata) {
        this.writer = writer;
        this.metadata = metadata;
    }

    @Override
    public final Reader asReader() {
        Writer delegate = this.writer;
        return delegate instanceof Reader ? (Reader) delegate : null;
    }

    @Override
    public final Metadata metadata() {
        return this.metadata;
    }

    @Override
    public final void write(Object value) {
        this.writer.write(value);
    }
}
