package unnamed;

import com.google.protobuf.GeneratedMessageLite;

/** Builder base of the lite messages: protobuf-javalite's GeneratedMessageLite.Builder. */
public abstract class GeneratedMessageLiteBuilder extends GeneratedMessageLite.Builder {
    protected GeneratedMessageLiteBuilder(GeneratedMessageLite defaultInstance) {
        // The builder starts from the message type's default instance.
        super(defaultInstance);
    }
}
