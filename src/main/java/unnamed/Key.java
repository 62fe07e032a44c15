package unnamed;

/**
 * Names the kind of a KeyValueEntry; a Pipeline holds one entry for each key.
 */
public interface Key {
}
