/*
 * The empty Pipeline: find returns null, without returns itself, fold returns the initial value
 * unchanged, and plus returns the other pipeline as is.
 */
package unnamed;

import java.io.Serializable;

public final class EmptyPipeline implements Pipeline, Serializable {
    public static final EmptyPipeline INSTANCE = new EmptyPipeline();

    @Override
    public KeyValueEntry find(Key key) {
        return null;
    }

    @Override
    public Pipeline without(Key key) {
        return this;
    }

    @Override
    public Object fold(Object initial, Combiner combiner) {
        return initial;
    }

    @Override
    public Pipeline plus(Pipeline other) {
        return other;
    }
}
