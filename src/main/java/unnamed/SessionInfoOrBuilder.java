package unnamed;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

/** The read side shared by SessionInfo and its Builder. */
public interface SessionInfoOrBuilder extends MessageLiteOrBuilder {
    String getDeviceId();

    /**
     * The bytes form of the same field, which protobuf holds as UTF-8.
     */
    ByteString getDeviceIdBytes();

    String getUsername();

    ByteString getUsernameBytes();
}
