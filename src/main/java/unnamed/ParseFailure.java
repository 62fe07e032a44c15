package unnamed;

/**
 * A JSON value that does not parse as the type asked for.
 */
public final class ParseFailure extends RuntimeException {

    public ParseFailure(Throwable cause) {
        super(cause);
    }
}
