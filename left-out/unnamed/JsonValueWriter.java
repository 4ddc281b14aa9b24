/*
 * Streams Java values as JSON through Android's JsonWriter and serves as both the object writer
 * and the field writer handed to registered writers. writeObject chooses an encoding by type in a
 * fixed order: null, Number, arrays (byte arrays as Base64 text), collections, maps with String
 * keys, registered converters, type adapters, enums, and finally the reflective fallback.
 * Converters and the fallback are wrapped in beginObject/endObject here, while type adapters write
 * their whole value themselves. writeNamedObject writes a name followed by its value. Every method
 * that takes a NamedField returns this, so calls can be chained.
 */
package unnamed;

import android.util.Base64;
import android.util.JsonWriter;

import java.io.IOException;
import java.io.Writer;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class JsonValueWriter implements JsonObjectWriter, JsonFieldWriter {
    /**
     * The field is final and always true, so checkOpen passes on every call made through this
     * instance.
     */
    public final boolean open;
    public final JsonWriter writer;
    /**
     * Keyed by exact runtime class. Each converter writes fields into an object that this class
     * opens and closes around it.
     */
    public final Map converters;
    /**
     * Also keyed by exact class. An adapter writes a complete value itself, and no object wrapper
     * is added.
     */
    public final Map typeAdapters;
    public final ValueWriter fallbackWriter;
    /**
     * When true, a named field whose value is null is left out entirely instead of being written
     * as null.
     */
    public final boolean skipNulls;

    public JsonValueWriter(Writer writer, HashMap map, HashMap map2, ReflectiveWriter reflectiveWriter, boolean z) {
        this.open = true;
        this.writer = new JsonWriter(writer);
        this.converters = map;
        this.typeAdapters = map2;
        this.fallbackWriter = reflectiveWriter;
        this.skipNulls = z;
    }

    @Override
    public final JsonObjectWriter writeObject(NamedField namedField, Object obj) throws IOException {
        // Goes through writeNamedObject, so skipNulls applies to these fields too.
        writeNamedObject(namedField.name, obj);
        return this;
    }

    @Override
    public final JsonFieldWriter add(String str) throws IOException {
        checkOpen();
        this.writer.value(str);
        return this;
    }

    @Override
    public final JsonFieldWriter add(boolean z) throws IOException {
        checkOpen();
        this.writer.value(z);
        return this;
    }

    @Override
    public final JsonObjectWriter writeBoolean(NamedField namedField, boolean z) throws IOException {
        String name = namedField.name;
        checkOpen();
        JsonWriter jsonWriter = this.writer;
        // Inside an object, JsonWriter needs a name before each value, so the name must be written
        // first.
        jsonWriter.name(name);
        checkOpen();
        jsonWriter.value(z);
        return this;
    }

    @Override
    public final JsonObjectWriter writeInt(NamedField namedField, int i) throws IOException {
        String name = namedField.name;
        checkOpen();
        JsonWriter jsonWriter = this.writer;
        jsonWriter.name(name);
        checkOpen();
        jsonWriter.value(i);
        return this;
    }

    @Override
    public final JsonObjectWriter writeDouble(NamedField namedField, double d) throws IOException {
        String name = namedField.name;
        checkOpen();
        JsonWriter jsonWriter = this.writer;
        jsonWriter.name(name);
        checkOpen();
        jsonWriter.value(d);
        return this;
    }

    @Override
    public final JsonObjectWriter writeLong(NamedField namedField, long j) throws IOException {
        String name = namedField.name;
        checkOpen();
        JsonWriter jsonWriter = this.writer;
        jsonWriter.name(name);
        checkOpen();
        jsonWriter.value(j);
        return this;
    }

    public final JsonValueWriter writeObject(Object obj) throws IOException {
        // A bare null is always written as JSON null; skipping nulls happens only in
        // writeNamedObject.
        if (obj == null) {
            this.writer.nullValue();
            return this;
        }
        if (obj instanceof Number) {
            this.writer.value((Number) obj);
            return this;
        }
        if (obj.getClass().isArray()) {
            if (obj instanceof byte[]) {
                byte[] bytes = (byte[]) obj;
                checkOpen();
                // Flag 2 is Base64.NO_WRAP, so the text has no line breaks; for example, the bytes
                // {1, 2, 3} become "AQID".
                this.writer.value(Base64.encodeToString(bytes, 2));
                return this;
            }
            // Primitive arrays each need their own branch because they cannot be cast to Object[].
            this.writer.beginArray();
            if (obj instanceof int[]) {
                for (int i : (int[]) obj) {
                    this.writer.value(i);
                }
            } else if (obj instanceof long[]) {
                for (long j : (long[]) obj) {
                    checkOpen();
                    this.writer.value(j);
                }
            } else if (obj instanceof double[]) {
                for (double d : (double[]) obj) {
                    this.writer.value(d);
                }
            } else if (obj instanceof boolean[]) {
                for (boolean z : (boolean[]) obj) {
                    this.writer.value(z);
                }
            } else if (obj instanceof Number[]) {
                for (Number number : (Number[]) obj) {
                    writeObject(number);
                }
            } else {
                Object[] objArr = (Object[]) obj;
                int length = objArr.length;
                int i2 = 0;
                while (i2 < length) {
                    Object obj2 = objArr[i2];
                    i2++;
                    // Each element goes back through writeObject, so nested arrays, nulls, maps
                    // and objects are encoded in the same way.
                    writeObject(obj2);
                }
            }
            this.writer.endArray();
            return this;
        }
        if (obj instanceof Collection) {
            Collection collection = (Collection) obj;
            this.writer.beginArray();
            for (Object item : collection) {
                writeObject(item);
            }
            this.writer.endArray();
            return this;
        }
        if (obj instanceof Map) {
            Set<Map.Entry> setEntrySet = ((Map) obj).entrySet();
            this.writer.beginObject();
            for (Map.Entry entry : setEntrySet) {
                Object key = entry.getKey();
                try {
                    // Map entries become object fields. A key that is not a String fails the cast,
                    // and the error is rethrown as EncodingFailure naming the key and its class.
                    writeNamedObject((String) key, entry.getValue());
                } catch (ClassCastException e) {
                    throw new EncodingFailure(String.format("Only String keys are currently supported in maps, got %s of type %s instead.", key, key.getClass()), e);
                }
            }
            this.writer.endObject();
            return this;
        }
        // Lookup uses the exact class, so a subclass of a registered type does not match its
        // converter and moves on to the later checks.
        ValueWriter valueWriter = (ValueWriter) this.converters.get(obj.getClass());
        if (valueWriter != null) {
            this.writer.beginObject();
            valueWriter.write(obj, this);
            this.writer.endObject();
            return this;
        }
        TypeEncoder typeEncoder = (TypeEncoder) this.typeAdapters.get(obj.getClass());
        if (typeEncoder != null) {
            typeEncoder.write(obj, this);
            return this;
        }
        if (obj instanceof Enum) {
            // An enum that implements IntEnum is written as its int value; any other enum is
            // written as its constant name, so a constant RED becomes "RED".
            if (obj instanceof IntEnum) {
                int value = ((IntEnum) obj).value();
                checkOpen();
                this.writer.value(value);
                return this;
            }
            String name = ((Enum) obj).name();
            checkOpen();
            this.writer.value(name);
            return this;
        }
        // Any value that matched nothing above goes to the reflective writer, inside a JSON
        // object.
        this.writer.beginObject();
        this.fallbackWriter.write(obj, this);
        this.writer.endObject();
        return this;
    }

    public final JsonValueWriter writeNamedObject(String str, Object obj) throws IOException {
        // With skipNulls set, a null value writes neither the name nor a value; without it, the
        // name is followed by JSON null.
        if (this.skipNulls) {
            if (obj == null) {
                return this;
            }
            checkOpen();
            this.writer.name(str);
            writeObject(obj);
            return this;
        }
        checkOpen();
        this.writer.name(str);
        if (obj == null) {
            this.writer.nullValue();
            return this;
        }
        writeObject(obj);
        return this;
    }

    public final void checkOpen() {
        if (this.open) {
            return;
        }
        Guards.fail("Parent context used since this context was created. Cannot use this context anymore.");
    }
}
