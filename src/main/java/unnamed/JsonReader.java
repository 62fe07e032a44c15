package unnamed;

import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * The reading side a TypeAdapter sees, handed on to Android's JsonReader. Tokens are numbered from
 * 1 in android.util.JsonToken order, so 9 is NULL. A read error is rethrown unchecked; a number
 * that does not fit stays a NumberFormatException.
 */
public final class JsonReader {
    public final android.util.JsonReader reader;

    public JsonReader(android.util.JsonReader reader) {
        this.reader = reader;
    }

    public int peek() {
        try {
            return reader.peek().ordinal() + 1;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void nextNull() {
        try {
            reader.nextNull();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public long nextLong() {
        try {
            return reader.nextLong();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int nextInt() {
        try {
            return reader.nextInt();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
