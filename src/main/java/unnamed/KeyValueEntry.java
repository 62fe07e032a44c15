/*
 * Lets a single entry act as a whole Pipeline. Lookup matches only its own key through
 * AlarmIntents.areEqual, removing that key leaves EmptyPipeline, folding visits the entry once,
 * and plus defers to PipelineOps.merge.
 */
package unnamed;

/**
 * One entry, which is also the Pipeline holding just itself.
 */
public interface KeyValueEntry extends Pipeline {

    Key getKey();

    @Override
    default KeyValueEntry find(Key key) {
        return AlarmIntents.areEqual(getKey(), key) ? this : null;
    }

    @Override
    default Pipeline without(Key key) {
        return find(key) != null ? EmptyPipeline.INSTANCE : this;
    }

    @Override
    default Object fold(Object initial, Combiner combiner) {
        return combiner.combine(initial, this);
    }

    @Override
    default Pipeline plus(Pipeline other) {
        return PipelineOps.merge(this, other);
    }
}
