/*
 * Keeps key-value entries as a linked chain of nodes whose fields are final: each node pairs one
 * entry in head with the rest of the chain in tail, and the last tail is an entry rather than a
 * node. find, without and equals walk from head toward that last entry, while fold recurses into
 * the tail first.
 */
package unnamed;

import java.io.Serializable;

public final class LinkedPipeline implements Pipeline, Serializable {
    public final Pipeline tail;
    public final KeyValueEntry head;

    public LinkedPipeline(KeyValueEntry keyValueEntry, Pipeline pipeline) {
        this.tail = pipeline;
        this.head = keyValueEntry;
    }

    @Override
    public final Object fold(Object initial, Combiner combiner) {
        // The tail's result is passed to combine before head, so entries are combined from the far
        // end inward and head comes last.
        return combiner.combine(tail.fold(initial, combiner), head);
    }

    @Override
    public final Pipeline plus(Pipeline context) {
        return PipelineOps.merge(this, context);
    }

    @Override
    public final KeyValueEntry find(Key key) {
        // Loops instead of recursing, and the first head that matches wins, so an earlier entry
        // hides a later one with the same key.
        LinkedPipeline linkedPipeline = this;
        while (true) {
            KeyValueEntry keyValueEntry = linkedPipeline.head.find(key);
            if (keyValueEntry != null) {
                return keyValueEntry;
            }
            Pipeline pipeline = linkedPipeline.tail;
            if (!(pipeline instanceof LinkedPipeline)) {
                return pipeline.find(key);
            }
            linkedPipeline = (LinkedPipeline) pipeline;
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof LinkedPipeline) {
                LinkedPipeline other = (LinkedPipeline) obj;
                // Both chains must hold the same number of entries
                int otherSize = 2;
                LinkedPipeline cursor = other;
                // Counting starts at 2 because the last node holds two entries, so three nodes
                // count 2, 3, 4.
                while (cursor.tail instanceof LinkedPipeline) {
                    cursor = (LinkedPipeline) cursor.tail;
                    otherSize++;
                }
                int size = 2;
                cursor = this;
                while (cursor.tail instanceof LinkedPipeline) {
                    cursor = (LinkedPipeline) cursor.tail;
                    size++;
                }
                if (otherSize != size) {
                    return false;
                }
                // Every entry of this chain must be found unchanged in the other one
                LinkedPipeline current = this;
                while (true) {
                    KeyValueEntry keyValueEntry = current.head;
                    // Entries are matched by key lookup in other, so when the sizes are equal the
                    // order of entries does not matter.
                    if (!AlarmIntents.areEqual(other.find(keyValueEntry.getKey()), keyValueEntry)) {
                        return false;
                    }
                    Pipeline next = current.tail;
                    if (!(next instanceof LinkedPipeline)) {
                        KeyValueEntry last = (KeyValueEntry) next;
                        return AlarmIntents.areEqual(other.find(last.getKey()), last);
                    }
                    current = (LinkedPipeline) next;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final Pipeline without(Key key) {
        KeyValueEntry keyValueEntry = this.head;
        if (keyValueEntry.find(key) != null) {
            return this.tail;
        }
        Pipeline pipelineWithout = this.tail.without(key);
        // Returns this when nothing was removed further down; if the tail empties to
        // EmptyPipeline.INSTANCE, head alone becomes the result instead of a node with an empty
        // tail.
        return pipelineWithout == this.tail ? this : pipelineWithout == EmptyPipeline.INSTANCE ? keyValueEntry : new LinkedPipeline(keyValueEntry, pipelineWithout);
    }

    public int hashCode() {
        // The sum ignores entry order, which matches equals.
        return this.tail.hashCode() + this.head.hashCode();
    }

    public String toString() {
        return "[" + fold("", new EntryFormatter(0)) + "]";
    }
}
