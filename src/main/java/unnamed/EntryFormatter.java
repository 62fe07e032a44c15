package unnamed;

/**
 * Kind 0, the one LinkedPipeline.toString folds with: joins the entries with ", ".
 */
public final class EntryFormatter implements Combiner {
    public final int kind;

    public EntryFormatter(int kind) {
        this.kind = kind;
    }

    @Override
    public Object combine(Object accumulated, KeyValueEntry entry) {
        String text = (String) accumulated;
        return text.isEmpty() ? entry.toString() : text + ", " + entry;
    }
}
