package unnamed;

/** Base of ResponseWrapper: keeps the message it is given. */
public class MessageHolder {
    /**
     * Final; keeps whatever message it was given, null included.
     */
    public final ResponseMessage message;

    public MessageHolder(ResponseMessage message) {
        this.message = message;
    }
}
