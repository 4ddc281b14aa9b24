/*
 * Holds a ResponseMessage by passing it to the MessageHolder constructor.
 */
package unnamed;

public final class ResponseWrapper extends MessageHolder {
    public ResponseWrapper(ResponseMessage message) {
        super(message);
    }
}
