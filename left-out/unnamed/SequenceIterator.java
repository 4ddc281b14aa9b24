/*
 * Pulls elements from a suspended producer, with the state field steering every method. State 0
 * means nothing is buffered, 1 means an iterator is being drained, 2 means that iterator has an
 * element, 3 means one value is held, 4 means finished and 5 means the producer is running.
 * Whenever nothing is buffered, hasNext resumes the stored parent continuation and then reads the
 * state again. The code here reads states 1 and 3 but never sets them.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class SequenceIterator implements Iterator, Continuation, SequenceMarker {
    public int state;
    public Object value;
    public Iterator currentIterator;
    public Continuation parent;

    public final RuntimeException createStateException() {
        // State 5 lasts while the producer runs, so calling back into the iterator during that
        // time reports "has failed".
        return this.state == 4 ? new NoSuchElementException() : this.state == 5 ? new IllegalStateException("Iterator has failed.") : new IllegalStateException("Unexpected state of the iterator: " + this.state);
    }

    @Override
    public final CoroutineContext getContext() {
        return EmptyCoroutineContext.INSTANCE;
    }

    @Override
    public final void resumeWith(Object result) {
        // A failure result throws before the state changes, which leaves the state at 5.
        Util.throwOnFailure(result);
        this.state = 4;
    }

    @Override
    public final boolean hasNext() {
        while (true) {
            int state = this.state;
            if (state != 0) {
                if (state != 1) {
                    if (state == 2 || state == 3) {
                        return true;
                    }
                    if (state == 4) {
                        return false;
                    }
                    throw createStateException();
                }
                Iterator iterator = this.currentIterator;
                iterator.getClass();
                if (iterator.hasNext()) {
                    this.state = 2;
                    return true;
                }
                this.currentIterator = null;
            }
            // Sets state 5 and clears parent before resuming, so the producer is never resumed
            // twice; the loop then reads whatever state the producer left.
            this.state = 5;
            Continuation continuation = this.parent;
            continuation.getClass();
            this.parent = null;
            continuation.resumeWith(Unit.INSTANCE);
        }
    }

    @Override
    public final Object next() {
        int state = this.state;
        if (state != 0 && state != 1) {
            if (state == 2) {
                // Returning to 1 makes the next hasNext ask the same iterator again.
                this.state = 1;
                Iterator iterator = this.currentIterator;
                iterator.getClass();
                return iterator.next();
            }
            if (state == 3) {
                this.state = 0;
                Object result = this.value;
                // Clears the held value so the iterator keeps no reference to it.
                this.value = null;
                return result;
            }
            throw createStateException();
        }
        // For states 0 and 1, hasNext fills the buffer, and the recursive call then lands in case
        // 2 or 3.
        if (hasNext()) {
            return next();
        }
        TaskListener.onIteratorExhausted();
        // Reached only if onIteratorExhausted returns.
        return null;
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
