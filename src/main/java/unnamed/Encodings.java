/*
 * Names UTF-8 as the DEFAULT charset.
 */
package unnamed;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public abstract class Encodings {
    public static final Charset DEFAULT = StandardCharsets.UTF_8;
}
