package unnamed;

import java.io.IOException;

/**
 * The writing side a TypeAdapter sees, handed on to Android's JsonWriter.
 */
public final class JsonWriter {
    public final android.util.JsonWriter writer;

    public JsonWriter(android.util.JsonWriter writer) {
        this.writer = writer;
    }

    public void value(long value) throws IOException {
        writer.value(value);
    }

    public void nullValue() throws IOException {
        writer.nullValue();
    }
}
