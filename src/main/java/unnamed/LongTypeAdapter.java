/*
 * Reads and writes nullable long values as JSON numbers, mapping JSON null to Java null in both
 * directions. Malformed input is wrapped in ParseFailure.
 */
package unnamed;

import java.io.IOException;

public class LongTypeAdapter extends TypeAdapter {

  @Override
  public final Object read(JsonReader in) {
    // 9 is the null token
    if (in.peek() == 9) {
      in.nextNull();
      return null;
    }

    try {
      return in.nextLong();
    } catch (NumberFormatException e) {
      throw new ParseFailure(e);
    }
  }

  @Override
  public final void write(JsonWriter out, Object value) throws IOException {
    Number number = (Number) value;

    if (number == null) {
      out.nullValue();
      return;
    }

    // Other Number types are narrowed through longValue, so 2.9 is written as 2.
    out.value(number.longValue());
  }

}
