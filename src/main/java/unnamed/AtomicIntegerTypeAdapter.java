/*
 * Converts AtomicInteger values to and from JSON numbers. A malformed number read from input is
 * rethrown as ParseFailure.
 */
package unnamed;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

public class AtomicIntegerTypeAdapter extends TypeAdapter {

  @Override
  public final Object read(JsonReader in) {
    try {
      return new AtomicInteger(in.nextInt());
    } catch (NumberFormatException e) {
      throw new ParseFailure(e);
    }
  }

  @Override
  public final void write(JsonWriter out, Object value) throws IOException {
    out.value(((AtomicInteger) value).get());
  }

}
