package unnamed;

import java.util.Collections;
import java.util.List;

public abstract class EmptyValues {
    /**
     * The shared empty list, read-only.
     */
    public static final List EMPTY_LIST = Collections.EMPTY_LIST;
}
