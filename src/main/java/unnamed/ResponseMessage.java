package unnamed;

/** The message that a ResponseWrapper carries. */
public class ResponseMessage {
}
