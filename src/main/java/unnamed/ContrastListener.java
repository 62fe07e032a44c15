package unnamed;

/**
 * Marks a listener of the system's contrast setting.
 */
public interface ContrastListener {
}
