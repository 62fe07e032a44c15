package unnamed;

public abstract class PipelineOps {

    /**
     * The value kept within min and max, e.g. 30 within 50 and 2000 gives 50.
     */
    public static int clamp(int value, int min, int max) {
        return value < min ? min : value > max ? max : value;
    }

    /**
     * left with right's entries added, each replacing left's entry of the same key and then
     * standing newest, at the head of the chain.
     */
    public static Pipeline merge(Pipeline left, Pipeline right) {
        return (Pipeline) right.fold(left, (accumulated, entry) -> {
            Pipeline rest = ((Pipeline) accumulated).without(entry.getKey());
            return rest == EmptyPipeline.INSTANCE ? entry : new LinkedPipeline(entry, rest);
        });
    }
}
