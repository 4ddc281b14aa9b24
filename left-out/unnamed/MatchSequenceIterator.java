/*
 * Splits the input text around matches of its pattern and yields the pieces between matches as
 * IndexRange values. hasNext and next share a state flag: -1 means the next piece has not been
 * computed yet, 1 means current holds it, and 0 means the sequence has ended. Either call advances
 * lazily when needed.
 */
package unnamed;

import java.util.Iterator;

public final class MatchSequenceIterator implements Iterator, SequenceMarker {
    public IndexRange current;
    public int matchCount;
    public final MatchInput input;
    public int state;
    public int rangeStart;
    public int searchPos;

    public MatchSequenceIterator(MatchInput input) {
        this.input = input;
        this.state = -1;
        this.searchPos = this.rangeStart = Ranges.create(0, 0, input.text.length());
    }

    public final void advance() {
        CharSequence text = this.input.text;
        if (this.searchPos < 0) {
            this.state = 0;
            this.current = null;
            return;
        }
        int limit = this.input.limit;
        // With a positive limit the count rises on each advance. With a limit of 2, the second
        // advance takes the rest of the text, so at most two pieces come out.
        if ((limit > 0 && ++this.matchCount >= limit) || this.searchPos > text.length()) {
            // The rest of the text forms the last piece. A negative searchPos then makes the next
            // advance end the iteration.
            this.current = new IndexRange(this.rangeStart, text.length() - 1, 1);
            this.searchPos = -1;
        } else {
            MatchSpan matchSpan = (MatchSpan) this.input.pattern.find(text, this.searchPos);
            if (matchSpan == null) {
                this.current = new IndexRange(this.rangeStart, text.length() - 1, 1);
                this.searchPos = -1;
            } else {
                int intValue = ((Number) matchSpan.first).intValue();
                int intValue2 = ((Number) matchSpan.second).intValue();
                // For "a,b" with the match at 1 and length 1, this piece covers index 0 up to 1,
                // and the next piece starts at 2.
                this.current = Ranges.until(this.rangeStart, intValue);
                this.rangeStart = intValue + intValue2;
                // An empty match moves one step on so the search makes progress
                this.searchPos = this.rangeStart + (intValue2 == 0 ? 1 : 0);
            }
        }
        this.state = 1;
    }

    @Override
    public final boolean hasNext() {
        if (this.state == -1) {
            advance();
        }
        return this.state == 1;
    }

    @Override
    public final Object next() {
        if (this.state == -1) {
            advance();
        }
        if (this.state != 0) {
            IndexRange indexRange = this.current;
            this.current = null;
            this.state = -1;
            return indexRange;
        }
        TaskListener.fail();
        return null;
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
