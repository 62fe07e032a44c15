package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class MapBuilder {

    /**
     * The pairs in their given order; a later pair with the same key replaces the earlier value.
     */
    public static Map<String, Object> mapOf(KeyValuePair[] pairs) {
        Map<String, Object> map = new LinkedHashMap<>(capacity(pairs.length));
        for (KeyValuePair pair : pairs) {
            map.put(pair.key, pair.value);
        }
        return map;
    }

    /**
     * A hash table capacity that holds n entries under the default load factor 0.75 without
     * growing, e.g. 4 entries give 6.
     */
    public static int capacity(int n) {
        if (n < 3) return n + 1;
        if (n < (1 << 30)) return (int) (n / 0.75f + 1.0f);
        return Integer.MAX_VALUE;
    }
}
