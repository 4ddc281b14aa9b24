package unnamed;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class SessionInfo extends GeneratedMessageLite implements SessionInfoOrBuilder {
    public static final int DEVICE_ID_FIELD_NUMBER = 1;
    private static final SessionInfo DEFAULT_INSTANCE;
    private static volatile Parser PARSER = null;
    public static final int USERNAME_FIELD_NUMBER = 3;
    private String deviceId_ = "";
    private String username_ = "";

    static {
        SessionInfo sessionInfo = new SessionInfo();
        DEFAULT_INSTANCE = sessionInfo;
        GeneratedMessageLite.registerDefaultInstance(SessionInfo.class, sessionInfo);
    }

    private SessionInfo() {
    }

    private void clearDeviceId() {
        this.deviceId_ = getDefaultInstance().getDeviceId();
    }

    private void clearUsername() {
        this.username_ = getDefaultInstance().getUsername();
    }

    public static void resetDeviceId(SessionInfo sessionInfo) {
        sessionInfo.clearDeviceId();
    }

    public static void resetUsername(SessionInfo sessionInfo) {
        sessionInfo.clearUsername();
    }

    public static SessionInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static void assignDeviceId(SessionInfo sessionInfo, String value) {
        sessionInfo.setDeviceId(value);
    }

    public static void assignDeviceIdBytes(SessionInfo sessionInfo, ByteString value) {
        sessionInfo.setDeviceIdBytes(value);
    }

    public static void assignUsername(SessionInfo sessionInfo, String value) {
        sessionInfo.setUsername(value);
    }

    public static void assignUsernameBytes(SessionInfo sessionInfo, ByteString value) {
        sessionInfo.setUsernameBytes(value);
    }

    public static SessionInfo fetchDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static SessionInfo parseDelimitedFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static SessionInfo parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static Parser parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void setDeviceId(String value) {
        value.getClass();
        this.deviceId_ = value;
    }

    private void setDeviceIdBytes(ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        this.deviceId_ = value.toStringUtf8();
    }

    private void setUsername(String value) {
        value.getClass();
        this.username_ = value;
    }

    private void setUsernameBytes(ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        this.username_ = value.toStringUtf8();
    }

    @Override
    public final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method.ordinal()) {
            case 0:
                return (byte) 1;
            case 3:
                return new SessionInfo();
            case 4:
                return new Builder(0);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                Parser parser = PARSER;
                if (parser == null) {
                    synchronized (SessionInfo.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case 1:
            default:
                throw null;
            case 2:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0002\u0000\u0000\u0001\u0003\u0002\u0000\u0000\u0000\u0001Ȉ\u0003Ȉ", new Object[]{"deviceId_", "username_"});
        }
    }

    @Override
    public String getDeviceId() {
        return this.deviceId_;
    }

    @Override
    public ByteString getDeviceIdBytes() {
        return ByteString.copyFromUtf8(this.deviceId_);
    }

    @Override
    public String getUsername() {
        return this.username_;
    }

    @Override
    public ByteString getUsernameBytes() {
        return ByteString.copyFromUtf8(this.username_);
    }

    public static final class Builder extends GeneratedMessageLiteBuilder implements SessionInfoOrBuilder {
        public Builder(int unused) {
            this();
        }

        public Builder clearDeviceId() {
            copyOnWrite();
            SessionInfo.resetDeviceId((SessionInfo) this.instance);
            return this;
        }

        public Builder clearUsername() {
            copyOnWrite();
            SessionInfo.resetUsername((SessionInfo) this.instance);
            return this;
        }

        @Override
        public String getDeviceId() {
            return ((SessionInfo) this.instance).getDeviceId();
        }

        @Override
        public ByteString getDeviceIdBytes() {
            return ((SessionInfo) this.instance).getDeviceIdBytes();
        }

        @Override
        public String getUsername() {
            return ((SessionInfo) this.instance).getUsername();
        }

        @Override
        public ByteString getUsernameBytes() {
            return ((SessionInfo) this.instance).getUsernameBytes();
        }

        public Builder setDeviceId(String value) {
            copyOnWrite();
            SessionInfo.assignDeviceId((SessionInfo) this.instance, value);
            return this;
        }

        public Builder setDeviceIdBytes(ByteString value) {
            copyOnWrite();
            SessionInfo.assignDeviceIdBytes((SessionInfo) this.instance, value);
            return this;
        }

        public Builder setUsername(String value) {
            copyOnWrite();
            SessionInfo.assignUsername((SessionInfo) this.instance, value);
            return this;
        }

        public Builder setUsernameBytes(ByteString value) {
            copyOnWrite();
            SessionInfo.assignUsernameBytes((SessionInfo) this.instance, value);
            return this;
        }

        private Builder() {
            super(SessionInfo.fetchDefaultInstance());
        }
    }

    public static SessionInfo parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
    }

    public static Builder newBuilder(SessionInfo sessionInfo) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(sessionInfo);
    }

    public static SessionInfo parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static SessionInfo parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static SessionInfo parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static SessionInfo parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static SessionInfo parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static SessionInfo parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static SessionInfo parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static SessionInfo parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static SessionInfo parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }
}
