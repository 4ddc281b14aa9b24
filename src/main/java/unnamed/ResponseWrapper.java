package unnamed;

/**
 * Passes the message straight to the superclass and adds nothing else.
 */
public final class ResponseWrapper extends es0 {
    public ResponseWrapper(ls0 message) {
        super(message);
    }
}
