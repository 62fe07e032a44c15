package unnamed;

import java.io.IOException;

/**
 * Reads one value of its type from JSON and writes one back.
 */
public abstract class TypeAdapter {

    public abstract Object read(JsonReader in);

    public abstract void write(JsonWriter out, Object value) throws IOException;
}
