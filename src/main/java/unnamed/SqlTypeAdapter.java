package unnamed;

/**
 * Adapts one java.sql type: kind 0 for Date, 1 for Timestamp.
 */
public final class SqlTypeAdapter {
    public final Class<?> type;
    public final int kind;

    public SqlTypeAdapter(Class<?> type, int kind) {
        this.type = type;
        this.kind = kind;
    }
}
