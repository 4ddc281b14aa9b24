package unnamed;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;

public final class DataMessage extends ks0 implements DataMessageOrBuilder {
    public static final int DATA_FIELD_NUMBER = 1;
    private static volatile dq1 PARSER;
    private static final DataMessage DEFAULT_INSTANCE = new DataMessage();
    private b21 data_ = ks0.emptyProtobufList();

    public static final class Builder extends ds0 implements DataMessageOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        public Builder addAllData(Iterable<? extends DataEntry> iterable) {
            copyOnWrite();
            ((DataMessage) this.instance).addAllData(iterable);
            return this;
        }

        public Builder addData(DataEntry.Builder builder) {
            copyOnWrite();
            ((DataMessage) this.instance).addData((DataEntry) builder.build());
            return this;
        }

        public Builder clearData() {
            copyOnWrite();
            ((DataMessage) this.instance).clearData();
            return this;
        }

        @Override // unnamed.DataMessageOrBuilder
        public DataEntry getData(int i) {
            return ((DataMessage) this.instance).getData(i);
        }

        @Override // unnamed.DataMessageOrBuilder
        public int getDataCount() {
            return ((DataMessage) this.instance).getDataCount();
        }

        @Override // unnamed.DataMessageOrBuilder
        public List<DataEntry> getDataList() {
            return Collections.unmodifiableList(((DataMessage) this.instance).getDataList());
        }

        public Builder removeData(int i) {
            copyOnWrite();
            ((DataMessage) this.instance).removeData(i);
            return this;
        }

        public Builder setData(int i, DataEntry.Builder builder) {
            copyOnWrite();
            ((DataMessage) this.instance).setData(i, (DataEntry) builder.build());
            return this;
        }

        public Builder addData(int i, DataEntry value) {
            copyOnWrite();
            ((DataMessage) this.instance).addData(i, value);
            return this;
        }

        public Builder setData(int i, DataEntry value) {
            copyOnWrite();
            ((DataMessage) this.instance).setData(i, value);
            return this;
        }

        public Builder addData(DataEntry value) {
            copyOnWrite();
            ((DataMessage) this.instance).addData(value);
            return this;
        }

        public Builder addData(int i, DataEntry.Builder builder) {
            copyOnWrite();
            ((DataMessage) this.instance).addData(i, (DataEntry) builder.build());
            return this;
        }
    }

    static {
        ks0.registerDefaultInstance(DataMessage.class, DEFAULT_INSTANCE);
    }

    private DataMessage() {
    }

    private void addAllData(Iterable<? extends DataEntry> iterable) {
        ensureDataIsMutable();
        w0.addAll(iterable, this.data_);
    }

    private void addData(int i, DataEntry value) {
        value.getClass();
        ensureDataIsMutable();
        this.data_.add(i, value);
    }

    private void addData(DataEntry value) {
        value.getClass();
        ensureDataIsMutable();
        this.data_.add(value);
    }

    private void clearData() {
        this.data_ = ks0.emptyProtobufList();
    }

    private void ensureDataIsMutable() {
        b21 current = this.data_;
        if (((b1) current).a) {
            return;
        }
        this.data_ = ks0.mutableCopy(current);
    }

    public static DataMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private void removeData(int i) {
        ensureDataIsMutable();
        this.data_.remove(i);
    }

    private void setData(int i, DataEntry value) {
        value.getClass();
        ensureDataIsMutable();
        this.data_.set(i, value);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static DataMessage parseDelimitedFrom(InputStream inputStream) throws d31 {
        return ks0.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    @Override // unnamed.ks0
    public final Object dynamicMethod(js0 method, Object arg0, Object arg1) {
        switch (method.ordinal()) {
            case 0:
                return (byte) 1;
            case 2:
                return ks0.newMessageInfo(DEFAULT_INSTANCE, "\0\u0001\0\0\u0001\u0001\u0001\0\u0001\0\u0001\u001b", new Object[]{"data_", DataEntry.class});
            case 3:
                return new DataMessage();
            case 4:
                return new Builder();
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                dq1 parser = PARSER;
                if (parser == null) {
                    synchronized (DataMessage.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new fs0(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            default:
                throw null;
        }
    }

    @Override // unnamed.DataMessageOrBuilder
    public DataEntry getData(int i) {
        return (DataEntry) this.data_.get(i);
    }

    @Override // unnamed.DataMessageOrBuilder
    public int getDataCount() {
        return this.data_.size();
    }

    @Override // unnamed.DataMessageOrBuilder
    public List<DataEntry> getDataList() {
        return this.data_;
    }

    public DataEntryOrBuilder getDataOrBuilder(int i) {
        return (DataEntryOrBuilder) this.data_.get(i);
    }

    public List<? extends DataEntryOrBuilder> getDataOrBuilderList() {
        return this.data_;
    }

    public static Builder newBuilder(DataMessage dataMessage) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(dataMessage);
    }

    public static DataMessage parseDelimitedFrom(InputStream inputStream, fj0 extensionRegistry) throws d31 {
        return ks0.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static DataMessage parseFrom(ByteBuffer byteBuffer) throws d31 {
        return ks0.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static DataMessage parseFrom(ByteBuffer byteBuffer, fj0 extensionRegistry) throws d31 {
        return ks0.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
    }

    public static DataMessage parseFrom(ul bytes) throws d31 {
        return ks0.parseFrom(DEFAULT_INSTANCE, bytes);
    }

    public static DataMessage parseFrom(ul bytes, fj0 extensionRegistry) throws d31 {
        return ks0.parseFrom(DEFAULT_INSTANCE, bytes, extensionRegistry);
    }

    public static DataMessage parseFrom(byte[] bytes) throws d31 {
        return ks0.parseFrom(DEFAULT_INSTANCE, bytes);
    }

    public static DataMessage parseFrom(byte[] bytes, fj0 extensionRegistry) throws d31 {
        return ks0.parseFrom(DEFAULT_INSTANCE, bytes, extensionRegistry);
    }

    public static DataMessage parseFrom(InputStream inputStream) throws d31 {
        return ks0.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static DataMessage parseFrom(InputStream inputStream, fj0 extensionRegistry) throws d31 {
        return ks0.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static DataMessage parseFrom(zq input) throws d31 {
        return ks0.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static DataMessage parseFrom(zq input, fj0 extensionRegistry) throws d31 {
        return ks0.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
}
