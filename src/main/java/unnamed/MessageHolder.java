package unnamed;

/** Base of ResponseWrapper: keeps the message it is given. */
public class es0 {
    public final ls0 message;

    public es0(ls0 message) {
        this.message = message;
    }
}
