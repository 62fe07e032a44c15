package unnamed;

/**
 * A set of entries, at most one for each key: empty (EmptyPipeline), a single entry
 * (KeyValueEntry) or a chain of them (LinkedPipeline).
 */
public interface Pipeline {

    KeyValueEntry find(Key key);

    Pipeline without(Key key);

    Object fold(Object initial, Combiner combiner);

    Pipeline plus(Pipeline other);
}
